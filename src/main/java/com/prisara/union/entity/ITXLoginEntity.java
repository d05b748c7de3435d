/*
 * Mutable holder for a logged-in user's data, filled field by field by ITXUtils.entityExchange.
 * Fields start with defaults: empty strings, age "0", type 0, false and an empty map. Getters
 * therefore return non-null values unless a setter passes null.
 */
package com.prisara.union.entity;

import java.util.HashMap;
import java.util.Map;

public class ITXLoginEntity {
    private String authorizeCode = "",userId = "";
    private int type;
    private String adPositionId = "";
    private String packageId = "";
    /**
     * age is kept as a string, defaulting to "0" rather than empty.
     */
    private String age = "0";
    private boolean isFirstLogin = false;
    /**
     * A fresh map per instance; setExt replaces it by reference, so the caller's map is shared
     * afterwards.
     */
    private Map<String,Object> ext = new HashMap<>();
    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    /**
     * Lists all eight fields; ext prints through the map's own toString.
     */
    @Override
    public String toString() {
        return "ITXLoginEntity{" +
                "authorizeCode='" + authorizeCode + '\'' +
                ", userId='" + userId + '\'' +
                ", type=" + type +
                ", adPositionId='" + adPositionId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", age='" + age + '\'' +
                ", isFirstLogin=" + isFirstLogin +
                ", ext=" + ext +
                '}';
    }
}
