package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's suggestion tracker (ad services are not rebuilt here): its type,
 * where type 1 makes Suggestion hand itself to TrackingManager.
 */
public class Tracker implements Serializable {
    @SerializedName("type")
    private Integer type;

    public Integer getType() {
        return type;
    }
}
