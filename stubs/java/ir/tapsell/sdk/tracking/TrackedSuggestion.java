package ir.tapsell.sdk.tracking;

import ir.tapsell.sdk.network.suggestion.Suggestion;
import ir.tapsell.sdk.network.suggestion.Tracker;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's tracked suggestion (ad services are not rebuilt here): the
 * suggestion's id and tracker, taken from the suggestion handed to the tracking manager.
 */
public class TrackedSuggestion {
    private final UUID suggestionId;
    private final Tracker tracker;

    private TrackedSuggestion(UUID suggestionId, Tracker tracker) {
        this.suggestionId = suggestionId;
        this.tracker = tracker;
    }

    public static TrackedSuggestion from(Suggestion<?> suggestion) {
        return new TrackedSuggestion(suggestion.getSuggestionId(), suggestion.getTracker());
    }
}
