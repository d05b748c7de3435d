// Stand-in for the outside ad SDK's ad info (the ad SDK itself is not part of this project).
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String format;

    public ATAdInfo(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    @Override
    public String toString() {
        return "{placement:" + placementId + ", format:" + format + "}";
    }
}
