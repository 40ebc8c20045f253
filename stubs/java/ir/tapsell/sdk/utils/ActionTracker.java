package ir.tapsell.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's action tracker (ad services are not rebuilt here). It counts the
 * suggested actions that were started and done, in the app's preferences "ad_action_tracker".
 */
public class ActionTracker {
    private static final String PREFS = "ad_action_tracker";
    private static final String STARTED = "started";
    private static final String DONE = "done";

    public static void onActionStarted(Context context) {
        count(context, STARTED);
    }

    public static void onActionDone(Context context) {
        count(context, DONE);
    }

    private static synchronized void count(Context context, String key) {
        SharedPreferences preferences = prefs(context);
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
