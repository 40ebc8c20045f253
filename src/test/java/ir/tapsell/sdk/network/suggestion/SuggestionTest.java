/*
 * Checks under Robolectric that a suggestion's report calls record each outcome once, however
 * often they are repeated, and that isEligible follows a package rule. Fields the SDK would fill
 * from JSON are set through the reflective helper set, which returns its target so settings can
 * nest. Failed reports are read back from the ad_failed_reports preferences as a JSON array of
 * objects with a code. TrackingManager is a singleton, so the first test compares its tracked
 * count with the count taken at its start rather than with zero.
 */
package ir.tapsell.sdk.network.suggestion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import ir.tapsell.sdk.TrackingManager;
import ir.tapsell.sdk.utils.ReportListener;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ad suggestion's once-only reports (on the ad SDK's stand-ins) and its eligibility rules. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    /**
     * Plain and Action only fix getType (1 and 2), so the test has one instance of each suggestion
     * kind to fill by reflection.
     */
    static class Plain extends Suggestion<Creative> {
        int getType() {
            return 1;
        }
    }

    static class Action extends ActionSuggestion<Creative> {
        int getType() {
            return 2;
        }
    }

    final Context app = RuntimeEnvironment.getApplication();

    /** Sets a private field as the SDK's JSON reader does. */
    static <T> T set(T target, String name, Object value) throws Exception {
        // Walks from the runtime class up through each superclass, because getDeclaredField sees
        // only one class's own fields. The first class declaring the name wins, and a miss on
        // every level ends in NoSuchFieldException.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return target;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    List<Integer> failedCodes() throws Exception {
        // A missing "reports" key reads as "[]", so no failures gives an empty list; the codes
        // keep the array's order.
        JSONArray reports = new JSONArray(prefs("ad_failed_reports").getString("reports", "[]"));
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < reports.length(); i++) {
            codes.add(reports.getJSONObject(i).getInt("code"));
        }
        return codes;
    }

    @Test
    public void eachReportGoesOnceAndItsFailureIsKeptWithItsCode() throws Exception {
        int tracked = TrackingManager.getInstance().getTracked().size();
        final List<String> told = new ArrayList<>();
        ReportListener listener = new ReportListener() {
            public void onSuccess(Context context) {
                told.add("success");
            }

            public void onFailure(Context context) {
                told.add("failure");
            }

            public void onError(Context context) {
                told.add("error");
            }
        };
        Plain plain = set(new Plain(), "suggestionId", UUID.randomUUID());
        // Each report runs twice, so the assertions below prove that the second round adds
        // nothing.
        for (int i = 0; i < 2; i++) {
            plain.reportFilled(app);
            plain.reportDoing(app);
            plain.reportDone(app, listener);
        }
        // the stand-in ad server can't be reached: each report fails once, kept with its code
        assertEquals(Arrays.asList(5, 2, 4), failedCodes());
        // Two reportDone calls reach the listener once, and only through onFailure.
        assertEquals(Arrays.asList("failure"), told);
        // A plain suggestion leaves the action tracker's preferences and TrackingManager
        // untouched.
        assertEquals(0, prefs("ad_action_tracker").getAll().size());
        assertEquals(tracked, TrackingManager.getInstance().getTracked().size());

        // an action suggestion with a tracker of type 1: ActionTracker, TrackingManager, TrackingSync
        Action action = set(new Action(), "suggestionId", UUID.randomUUID());
        set(action, "tracker", set(new Tracker(), "type", 1));
        for (int i = 0; i < 2; i++) {
            action.reportDoing(app);
            action.reportDone(app, null);
        }
        // Started and done are each counted once, although reportDoing and reportDone ran twice.
        assertEquals(1, prefs("ad_action_tracker").getInt("started", 0));
        assertEquals(1, prefs("ad_action_tracker").getInt("done", 0));
        assertEquals(tracked + 2, TrackingManager.getInstance().getTracked().size());
        assertEquals(2, prefs("ad_tracking_sync").getInt("count", 0));
        // Only codes 2 and 4 are added, the ones the plain suggestion recorded for its doing and
        // done reports; there is no 5 because reportFilled was not called here.
        assertEquals(Arrays.asList(5, 2, 4, 2, 4), failedCodes());
    }

    @Test
    public void isEligibleFollowsInstalledPackagesAndVersions() throws Exception {
        String[] names = {"pkg.current", "pkg.old", "pkg.missing"};
        // Only two versions are listed, so the loop installs pkg.current at 12 and pkg.old at 8
        // and leaves pkg.missing uninstalled.
        int[] versions = {12, 8};
        for (int i = 0; i < versions.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = names[i];
            info.versionCode = versions[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = names[i];
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // With the rule's version 10, type 2 is eligible only for the package installed at 12, and
        // type 3 for the one at 8 and the missing one.
        boolean[] mustBeInstalled = {true, false, false};    // rule type 2, version 10
        boolean[] mustNotBeInstalled = {false, true, true};  // rule type 3, version 10
        for (int i = 0; i < names.length; i++) {
            assertEquals("type 2, " + names[i], mustBeInstalled[i], withRule(2, names[i]).isEligible(app));
            assertEquals("type 3, " + names[i], mustNotBeInstalled[i], withRule(3, names[i]).isEligible(app));
        }
        // a rule without a package name checks nothing, for type 3 as for type 2
        assertEquals(true, withRule(3, null).isEligible(app));
    }

    /**
     * Builds a Plain that carries a rule of the given type and package, always with versionCode
     * 10.
     */
    Plain withRule(int type, String packageName) throws Exception {
        ValidationRule rule = set(new ValidationRule(), "type", type);
        set(rule, "packageName", packageName);
        set(rule, "versionCode", 10);
        return set(new Plain(), "validationRule", rule);
    }
}
