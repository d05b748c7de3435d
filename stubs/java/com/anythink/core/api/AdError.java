// Stand-in for the outside ad SDK's error (the ad SDK itself is not part of this project).
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ] desc:[ " + desc + " ]";
    }
}
