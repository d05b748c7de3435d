/*
 * Mutable order data passed from the game side into the payment flow. ITXDefaultChannel.pay fills
 * it through chained setters and hands it to BGSDK.pay, and BGPayManager passes the same object on
 * when it asks for pay ways and when it places the order. Role and server fields describe the
 * buyer and product fields describe the purchase. Nothing here validates or defaults a field
 * except payFrom and vipPay, so anything the caller skips stays null or zero.
 */
package com.bg.sdk.pay;

/**
 * 下单信息。下单成功后以 JSON 缓存（见 BGPayAction.order），classCreateTime 为缓存时间，用于七天后清理。
 */
public class BGOrderInfo {
    /**
     * Copied unchanged from ITXOrderEntity.getMoney; as an int it cannot hold a fractional amount.
     */
    private int money;
    /**
     * currency, tradeNo and notifyUrl are never assigned within this class, so on an object built
     * through the setters they stay null.
     */
    private String currency;
    private String tradeNo;
    private String notifyUrl;
    /**
     * Starts at "0", which the getter's rule counts as a payment started by the game; no setter
     * here changes it.
     */
    private String payFrom = "0";
    /**
     * Has no setter in this class, so it stays false on an object built through the setters.
     */
    private boolean vipPay = false;
    private String productName;
    private String productValue;
    private String productId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * The accessors are spelled originSrverId, the same as in ITXOrderEntity, which is what
     * ITXDefaultChannel.pay copies from.
     */
    private String originSrverId;
    private String originServerName;
    private String serverZoneId;
    private String serverUniqueId;
    private String roleUniqueId;
    private String custom;
    /**
     * Stays 0 until setClassCreateTime is called; the setter chain in ITXDefaultChannel.pay never
     * sets it.
     */
    private long classCreateTime;

    public int getMoney() {
        return money;
    }

    /**
     * Each setter returns this, so a whole order can be built in one chained expression.
     */
    public BGOrderInfo setMoney(int money) {
        this.money = money;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * "1" 为从 SDK 内部页面发起的支付，其它为游戏发起
     */
    public String getPayFrom() {
        return payFrom;
    }

    public boolean isVipPay() {
        return vipPay;
    }

    public String getProductName() {
        return productName;
    }

    public BGOrderInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductValue() {
        return productValue;
    }

    public BGOrderInfo setProductValue(String productValue) {
        this.productValue = productValue;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public BGOrderInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public BGOrderInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public BGOrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public BGOrderInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public BGOrderInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public BGOrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getOriginSrverId() {
        return originSrverId;
    }

    public BGOrderInfo setOriginSrverId(String originSrverId) {
        this.originSrverId = originSrverId;
        return this;
    }

    public String getOriginServerName() {
        return originServerName;
    }

    public BGOrderInfo setOriginServerName(String originServerName) {
        this.originServerName = originServerName;
        return this;
    }

    public String getServerZoneId() {
        return serverZoneId;
    }

    public BGOrderInfo setServerZoneId(String serverZoneId) {
        this.serverZoneId = serverZoneId;
        return this;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public BGOrderInfo setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
        return this;
    }

    public String getRoleUniqueId() {
        return roleUniqueId;
    }

    public BGOrderInfo setRoleUniqueId(String roleUniqueId) {
        this.roleUniqueId = roleUniqueId;
        return this;
    }

    public String getCustom() {
        return custom;
    }

    public BGOrderInfo setCustom(String custom) {
        this.custom = custom;
        return this;
    }

    public long getClassCreateTime() {
        return classCreateTime;
    }

    /**
     * Returns void rather than this, so it cannot be part of a setter chain and must be its own
     * statement.
     */
    public void setClassCreateTime(long classCreateTime) {
        this.classCreateTime = classCreateTime;
    }
}
