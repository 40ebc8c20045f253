package ir.tapsell.sdk;

import android.content.Context;

import ir.tapsell.sdk.tracking.TrackedSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's tracking manager (ad services are not rebuilt here). The single
 * instance keeps, in memory, every suggestion handed to it, in the order received.
 */
public class TrackingManager {
    private static final TrackingManager instance = new TrackingManager();

    private final List<TrackedSuggestion> tracked = new ArrayList<>();

    public static TrackingManager getInstance() {
        return instance;
    }

    public synchronized void add(Context context, TrackedSuggestion suggestion) {
        tracked.add(suggestion);
    }

    public synchronized List<TrackedSuggestion> getTracked() {
        return new ArrayList<>(tracked);
    }
}
