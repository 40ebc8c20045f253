package ir.tapsell.sdk.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's tracking sync job (ad services are not rebuilt here, so nothing is
 * sent). schedule records each request to sync, with its count and time, in the app's
 * preferences "ad_tracking_sync".
 */
public class TrackingSync {
    private static final String PREFS = "ad_tracking_sync";
    private static final String COUNT = "count";
    private static final String TIME = "time";

    public static synchronized void schedule(Context context) {
        SharedPreferences preferences = prefs(context);
        preferences.edit()
                .putInt(COUNT, preferences.getInt(COUNT, 0) + 1)
                .putLong(TIME, System.currentTimeMillis())
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
