package ir.tapsell.sdk.network.requestmodels;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's suggestion report request (ad services are not rebuilt here): which
 * suggestion, which report code (5 filled, 2 doing, 4 done) and the suggestion's type.
 */
public class SuggestionReportRequest {
    private final UUID suggestionId;
    private final int code;
    private final int suggestionType;

    public SuggestionReportRequest(UUID suggestionId, int code, int suggestionType) {
        this.suggestionId = suggestionId;
        this.code = code;
        this.suggestionType = suggestionType;
    }
}
