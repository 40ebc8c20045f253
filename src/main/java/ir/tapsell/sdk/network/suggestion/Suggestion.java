/*
 * Holds one deserialized suggestion (ids, texts, creative, eligibility rule, tracker, icon and
 * expiry) and reports what happens to it to the server. Callers use reportFilled, reportDoing and
 * reportDone, each guarded by its own flag so it sends at most once per object, which then hands
 * off to the matching protected send method. Each send method builds a SuggestionReportRequest
 * from the suggestion id, a fixed status code and the subclass's getType(), and on failure or
 * error stores the id with that same code in FailedReportStore. isEligible separately checks the
 * validation rule against the apps installed on the device.
 */
package ir.tapsell.sdk.network.suggestion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ir.tapsell.gson.annotations.SerializedName;
import ir.tapsell.sdk.TrackingManager;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.network.remote.FailedReportStore;
import ir.tapsell.sdk.network.remote.SuggestionReporter;
import ir.tapsell.sdk.network.requestmodels.SuggestionReportRequest;
import ir.tapsell.sdk.sync.TrackingSync;
import ir.tapsell.sdk.tracking.TrackedSuggestion;
import ir.tapsell.sdk.utils.ActionTracker;
import ir.tapsell.sdk.utils.ReportListener;
import ir.tapsell.sdk.utils.TaskRunner;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public abstract class Suggestion<T extends Creative> implements Serializable {
    @SerializedName("suggestionId")
    private UUID suggestionId;

    @SerializedName("callToActionId")
    private UUID callToActionId;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("creative")
    private T creative;

    /**
     * A null rule, a null type or any type other than 2 or 3 makes isEligible return true.
     */
    @SerializedName("suggestionValidationRule")
    private ValidationRule validationRule;

    /**
     * Only a tracker whose type is 1 makes sendDoing and sendDone add this suggestion to
     * TrackingManager and schedule TrackingSync.
     */
    @SerializedName("tracker")
    private Tracker tracker;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("expirationTimeInMillis")
    private Long expirationTimeInMillis;

    /**
     * These three flags are serialized with the object and, once true, stop the matching report
     * method from sending again.
     */
    @SerializedName("filledIsReported")
    private boolean filledIsReported = false;

    @SerializedName("doingIsReported")
    private boolean doingIsReported = false;

    @SerializedName("doneIsReported")
    private boolean doneIsReported = false;

    public UUID getSuggestionId() {
        return suggestionId;
    }

    /**
     * Sets the flag before sending, so a later call never resends, even if this send fails; after
     * a failure only the FailedReportStore entry written by sendDone remains. The listener is
     * passed through and hears success, failure or error.
     */
    public void reportDone(final Context context, ReportListener listener) {
        if (!doneIsReported) {
            doneIsReported = true;
            sendDone(context, listener);
        }
    }

    /**
     * Scans the full list from getInstalledApplications and stops at the first package whose name
     * equals the rule's.
     */
    public boolean isEligible(final Context context) {
        boolean result = true;
        if (validationRule != null && validationRule.getType() != null) {
            switch (validationRule.getType()) {
                // the given app must be installed, at least at the given version
                case 2:
                    // With no package named, the rule is skipped and the result stays true.
                    if (validationRule.getPackageName() != null) {
                        PackageManager packageManager = context.getPackageManager();
                        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                        // Starts false, so a package that is not installed fails the rule.
                        // Example: rule version 10 with version 9 installed gives false, version
                        // 12 gives true, and a null rule version accepts any installed version.
                        result = false;
                        for (ApplicationInfo packageInfo : packages) {
                            if (validationRule.getPackageName().equals(packageInfo.packageName)) {
                                try {
                                    if (validationRule.getVersionCode() != null && packageManager.getPackageInfo(packageInfo.packageName, 0).versionCode < validationRule.getVersionCode()) {
                                        result = false;
                                    } else {
                                        result = true;
                                    }
                                } catch (PackageManager.NameNotFoundException ex) {
                                    // If the package cannot be looked up here, the result stays
                                    // false.
                                    Logger.logError("AppSuggestion", ex);
                                }
                                break;
                            }
                        }
                    }
                    break;
                // the given app must not be installed, unless older than the given version
                case 3:
                    PackageManager packageManager = context.getPackageManager();
                    List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    // Starts true, so an app that is not installed (or no package named) leaves this eligible. A rule
                    // version of null or -1 means any installed copy blocks it.
                    result = true;
                    for (ApplicationInfo packageInfo : packages) {
                        if (packageInfo.packageName.equals(validationRule.getPackageName())) {
                            try {
                                // Example: rule version 5 with version 3 installed stays eligible,
                                // while version 5 or newer makes it ineligible.
                                if (validationRule.getVersionCode() != null && validationRule.getVersionCode() != -1 && packageManager.getPackageInfo(packageInfo.packageName, 0).versionCode < validationRule.getVersionCode()) {
                                    result = true;
                                } else
                                    result = false;

                            } catch (PackageManager.NameNotFoundException ex) {
                                // If the package cannot be looked up here, the result stays true.
                                Logger.logError("AppSuggestion", ex);
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        return result;
    }

    public UUID getCallToActionId() {
        return callToActionId;
    }

    /**
     * Like reportDone, sets the flag first, so the filled report goes out at most once for this
     * object; with no listener, the caller learns nothing of the outcome.
     */
    public void reportFilled(final Context context) {
        if (!filledIsReported) {
            filledIsReported = true;
            sendFilled(context);
        }
    }

    protected void sendDone(final Context context, final ReportListener callback) {
        if (getSuggestionId() != null) {
            // ActionSuggestion instances also notify ActionTracker before the request is sent.
            if (this instanceof ActionSuggestion) {
                ActionTracker.onActionDone(context.getApplicationContext());
            }
            // Status code 4 is sent here and is the same code stored on failure, so a stored entry
            // matches this request.
            SuggestionReporter.report(
                    context,
                    new SuggestionReportRequest(getSuggestionId(), 4, getType()),
                    new SuggestionReporter.Callback<String>() {
                        @Override
                        public void onResponse(String result) {
                            if (callback != null)
                                callback.onSuccess(context);
                        }

                        @Override
                        public void onFailure() {
                            // Both failure paths record the id with code 4 before telling the
                            // listener, which may be null.
                            FailedReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 4);
                            if (callback != null)
                                callback.onFailure(context);
                        }

                        @Override
                        public void onError(int errorCode, Throwable e) {
                            Logger.logThrowable(e);
                            FailedReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 4);
                            if (callback != null)
                                callback.onError(context);
                        }
                    }
            );
        }
        // Runs whether or not the suggestion has an id, unlike the same step in sendDoing, which
        // sits inside the id check.
        if (getTracker() != null && getTracker().getType() != null && getTracker().getType() == 1) {
            // The work is handed to TaskRunner; it builds a TrackedSuggestion from this object,
            // adds it to TrackingManager and schedules a sync.
            TaskRunner.run(new Runnable() {
                @Override
                public void run() {
                    TrackedSuggestion trackedSuggestion = TrackedSuggestion.from(Suggestion.this);
                    TrackingManager.getInstance()
                            .add(context.getApplicationContext(), trackedSuggestion);
                    TrackingSync.schedule(context.getApplicationContext());
                }
            });
        }
    }

    public String getTitle() {
        return title;
    }

    public void reportDoing(final Context context) {
        if (!doingIsReported) {
            doingIsReported = true;
            sendDoing(context);
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Sends status code 5 without a listener; a response is ignored, and only failures leave a
     * trace, in FailedReportStore.
     */
    protected void sendFilled(final Context context) {
        if (getSuggestionId() != null)
            SuggestionReporter.report(
                    context,
                    new SuggestionReportRequest(getSuggestionId(), 5, getType()),
                    new SuggestionReporter.Callback<String>() {
                        @Override
                        public void onResponse(String result) {

                        }

                        @Override
                        public void onFailure() {
                            FailedReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 5);
                        }

                        @Override
                        public void onError(int errorCode, Throwable e) {
                            Logger.logThrowable(e);
                            FailedReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 5);
                        }
                    }
            );
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Everything here, including ActionTracker.onActionStarted and the tracker step, is skipped
     * when there is no suggestion id; the tracker work is queued before the request with code 2 is
     * sent.
     */
    protected void sendDoing(final Context context) {
        if (getSuggestionId() != null) {
            if (this instanceof ActionSuggestion) {
                ActionTracker.onActionStarted(context.getApplicationContext());
            }
            if (getTracker() != null && getTracker().getType() != null && getTracker().getType() == 1) {
                TaskRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        TrackedSuggestion trackedSuggestion = TrackedSuggestion.from(Suggestion.this);
                        TrackingManager.getInstance()
                                .add(context.getApplicationContext(), trackedSuggestion);
                        TrackingSync.schedule(context.getApplicationContext());
                    }
                });
            }
            SuggestionReporter.report(
                    context,
                    new SuggestionReportRequest(getSuggestionId(), 2, getType()),
                    new SuggestionReporter.Callback<String>() {
                        @Override
                        public void onResponse(String result) {
                        }

                        @Override
                        public void onFailure() {
                            FailedReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 2);
                        }

                        @Override
                        public void onError(int errorCode, Throwable e) {
                            Logger.logThrowable(e);
                            FailedReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 2);
                        }
                    }
            );
        }
    }

    /**
     * Each subclass supplies this value, which goes into every report request next to the status
     * code.
     */
    abstract int getType();

    public Long getExpirationTimeInMillis() {
        return expirationTimeInMillis;
    }

    public T getCreative() {
        return creative;
    }

    public String getDescription() {
        return description;
    }

}
