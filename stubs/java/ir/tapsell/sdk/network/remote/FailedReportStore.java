package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's store of failed reports (ad services are not rebuilt here, so they
 * are never re-sent). Each failed report is kept as its suggestion id and report code (5 filled,
 * 2 doing, 4 done), in the order added, as a JSON list in the app's preferences
 * "ad_failed_reports".
 */
public class FailedReportStore {
    private static final String PREFS = "ad_failed_reports";
    private static final String REPORTS = "reports";

    public static synchronized void add(Context context, String suggestionId, int code) {
        JSONArray reports = read(context);
        try {
            reports.put(new JSONObject().put("suggestionId", suggestionId).put("code", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(REPORTS, reports.toString()).apply();
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(prefs(context).getString(REPORTS, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
