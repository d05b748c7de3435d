/*
 * Carries one report record to BGSDK.dataUpload. ITXDefaultChannel.reportData copies the game's
 * role and server fields into it through chained setters. Only dataCreateTime is fixed when the
 * object is built. Every other field stays null, or 0 for dataType, until it is set. ext holds
 * extra key-value data, and setExt keeps the caller's map object, so later changes the caller
 * makes to that map show through.
 */
package com.bg.sdk.report;

import com.bg.sdk.common.helper.BGTimeHelper;

import java.util.Map;

/**
 * 上报数据：类型 1-3 为角色上报（创建、升级、进入游戏），大于 10 为行为日志。
 * 创建时间（秒）在创建对象时记录。
 */
public class BGDataEntity {
    /**
     * Defaults to 0, which falls in neither of the two ranges the class note describes.
     */
    private int dataType;
    /**
     * Final and has no setter, so reusing one object for a later report keeps the first time. It
     * reflects construction, not when the setters run or when the upload happens.
     */
    private final long dataCreateTime = BGTimeHelper.getTimestampForSecond();
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * The accessors keep the spelling originSrverId, the same as the order classes.
     */
    private String originSrverId;
    private String originServerName;
    private String serverZoneId;
    private String serverUniqueId;
    private String roleUniqueId;
    private Map<String, Object> ext;

    public int getDataType() {
        return dataType;
    }

    /**
     * Each setter returns this for chaining.
     */
    public BGDataEntity setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public long getDataCreateTime() {
        return dataCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public BGDataEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public BGDataEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public BGDataEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public BGDataEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public BGDataEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getOriginSrverId() {
        return originSrverId;
    }

    public BGDataEntity setOriginSrverId(String originSrverId) {
        this.originSrverId = originSrverId;
        return this;
    }

    public String getOriginServerName() {
        return originServerName;
    }

    public BGDataEntity setOriginServerName(String originServerName) {
        this.originServerName = originServerName;
        return this;
    }

    public String getServerZoneId() {
        return serverZoneId;
    }

    public BGDataEntity setServerZoneId(String serverZoneId) {
        this.serverZoneId = serverZoneId;
        return this;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public BGDataEntity setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
        return this;
    }

    public String getRoleUniqueId() {
        return roleUniqueId;
    }

    public BGDataEntity setRoleUniqueId(String roleUniqueId) {
        this.roleUniqueId = roleUniqueId;
        return this;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    /**
     * Stores the reference it is given, without copying the map.
     */
    public BGDataEntity setExt(Map<String, Object> ext) {
        this.ext = ext;
        return this;
    }
}
