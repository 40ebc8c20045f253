package ir.tapsell.sdk.log;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (ad services are not rebuilt here). Errors go to logcat.
 */
public class Logger {
    private static final String TAG = "AdSdk";

    public static void logError(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logThrowable(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
