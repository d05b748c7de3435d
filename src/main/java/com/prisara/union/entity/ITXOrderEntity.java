/*
 * Game-side order data, built with create() and chained setters and then read field by field by
 * ITXDefaultChannel.pay into a BGOrderInfo. The constructor is private, so create() is the only
 * way to get an instance. Nothing is validated or defaulted, so unset strings stay null and money
 * stays 0. toString lists every field for logging and prints null for any field that was not set.
 */
package com.prisara.union.entity;

/**
 * 支付订单，由 create() 和链式 setter 构建
 */
public class ITXOrderEntity {
    /**
     * Copied unchanged into BGOrderInfo.setMoney; as an int it cannot hold a fractional amount.
     */
    private int money;
    private String productName;
    private String productValue;
    private String productId;
    /**
     * The role and server fields are copied one-to-one into the matching BGOrderInfo setters.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * The accessors are spelled originSrverId, the same as in BGOrderInfo and BGDataEntity, so the
     * copy lines up.
     */
    private String originSrverId;
    private String originServerName;
    private String serverZoneId;
    private String serverUniqueId;
    private String roleUniqueId;
    /**
     * Free text passed to BGOrderInfo.setCustom untouched.
     */
    private String custom;

    /**
     * Private, so instances come only from create().
     */
    private ITXOrderEntity() {
    }

    /**
     * Returns a new, empty entity on each call; no instance is shared.
     */
    public static ITXOrderEntity create() {
        return new ITXOrderEntity();
    }

    public int getMoney() {
        return money;
    }

    /**
     * Each setter returns this, so an order can be filled in one expression starting from
     * create().
     */
    public ITXOrderEntity setMoney(int money) {
        this.money = money;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public ITXOrderEntity setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductValue() {
        return productValue;
    }

    public ITXOrderEntity setProductValue(String productValue) {
        this.productValue = productValue;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public ITXOrderEntity setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ITXOrderEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public ITXOrderEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public ITXOrderEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ITXOrderEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public ITXOrderEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getOriginSrverId() {
        return originSrverId;
    }

    public ITXOrderEntity setOriginSrverId(String originSrverId) {
        this.originSrverId = originSrverId;
        return this;
    }

    public String getOriginServerName() {
        return originServerName;
    }

    public ITXOrderEntity setOriginServerName(String originServerName) {
        this.originServerName = originServerName;
        return this;
    }

    public String getServerZoneId() {
        return serverZoneId;
    }

    public ITXOrderEntity setServerZoneId(String serverZoneId) {
        this.serverZoneId = serverZoneId;
        return this;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public ITXOrderEntity setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
        return this;
    }

    public String getRoleUniqueId() {
        return roleUniqueId;
    }

    public ITXOrderEntity setRoleUniqueId(String roleUniqueId) {
        this.roleUniqueId = roleUniqueId;
        return this;
    }

    public String getCustom() {
        return custom;
    }

    public ITXOrderEntity setCustom(String custom) {
        this.custom = custom;
        return this;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and money is not, and nothing is escaped. For
        // example, an entity with only money set to 6 begins "ITXOrderEntity{money=6,
        // productName='null'".
        return "ITXOrderEntity{" +
                "money=" + money +
                ", productName='" + productName + '\'' +
                ", productValue='" + productValue + '\'' +
                ", productId='" + productId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", originSrverId='" + originSrverId + '\'' +
                ", originServerName='" + originServerName + '\'' +
                ", serverZoneId='" + serverZoneId + '\'' +
                ", serverUniqueId='" + serverUniqueId + '\'' +
                ", roleUniqueId='" + roleUniqueId + '\'' +
                ", custom='" + custom + '\'' +
                '}';
    }
}
