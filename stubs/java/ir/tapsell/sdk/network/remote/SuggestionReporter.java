package ir.tapsell.sdk.network.remote;

import android.content.Context;

import ir.tapsell.sdk.network.requestmodels.SuggestionReportRequest;

/**
 * Stand-in for the ad SDK's suggestion reporter (ad services are not rebuilt here). It answers as
 * an ad server that can't be reached: every report fails at once, through the callback's
 * onFailure, on the caller's thread.
 */
public class SuggestionReporter {

    public interface Callback<T> {
        void onResponse(T result);

        void onFailure();

        void onError(int errorCode, Throwable e);
    }

    public static void report(Context context, SuggestionReportRequest request, Callback<String> callback) {
        callback.onFailure();
    }
}
