package ir.tapsell.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the ad SDK's report listener (ad services are not rebuilt here): told how a
 * "done" report ended.
 */
public interface ReportListener {

    void onSuccess(Context context);

    void onFailure(Context context);

    void onError(Context context);
}
