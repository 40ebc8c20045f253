package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's suggestion validation rule (ad services are not rebuilt here): the
 * rule type (2: the package must be installed, 3: it must not be), the package name and the
 * version code that Suggestion.isEligible checks against the installed packages.
 */
public class ValidationRule implements Serializable {
    @SerializedName("type")
    private Integer type;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("versionCode")
    private Integer versionCode;

    public Integer getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }
}
