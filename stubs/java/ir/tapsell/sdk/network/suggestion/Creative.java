package ir.tapsell.sdk.network.suggestion;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's suggestion creative (ad services are not rebuilt here): the base
 * type of a suggestion's content. Suggestion reads nothing from it.
 */
public class Creative implements Serializable {
}
