package ir.tapsell.sdk.network.suggestion;

/**
 * Stand-in for the ad SDK's action suggestion (ad services are not rebuilt here): the kind of
 * suggestion whose doing and done reports also go to ActionTracker. Its type comes from the
 * subclass, as for every Suggestion.
 */
public abstract class ActionSuggestion<T extends Creative> extends Suggestion<T> {
}
