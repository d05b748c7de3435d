/*
 * Holds the role and server data passed to reportData, with dataType selecting one of the REPORT_
 * constants. The private constructor leaves create() as the only way to get an instance. Each
 * setter returns this so a report is built in one chain, for example
 * create().setRoleId("7").setDataType(REPORT_ENTER_GAME). Nothing checks that fields are set or
 * that dataType matches a constant.
 */
package com.prisara.union.entity;

import java.util.Map;

public class ITXDataEntity {
	private String roleName;
	private String roleId;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String originSrverId;
	private String originServerName;
	private String serverZoneId;
	private String serverUniqueId;
	private String roleUniqueId;
	/**
	 * Only uniqueID starts as an empty string; the other string fields and ext stay null until
	 * set, and toString prints them as null.
	 */
	private String uniqueID = "";
	
	/**
	 * Defaults to 0, which matches none of the REPORT_ constants.
	 */
	private int dataType;
	/**上报数据类型**/
	public static final int REPORT_CREATE_ROLE = 1;
	public static final int REPORT_UPDATE_ROLE = 2;
	public static final int REPORT_ENTER_GAME = 3;
	/**
	 * Values 11 to 15 leave a gap after the role events 1 to 3.
	 */
	public static final int REPORT_SPLASH_START = 11;
	public static final int REPORT_SPLASH_FINISH = 12;
	public static final int REPORT_LOADING_START = 13;
	public static final int REPORT_LOADING_FINISH = 14;
	public static final int REPORT_LOGIN_PAGE = 15;
	
	/**
	 * Stored as given, so later changes to the caller's map show up here; null unless setExt is
	 * called.
	 */
	private Map<String, Object> ext;
	
	private ITXDataEntity() {}
	
	public String getUniqueID() {
		return uniqueID;
	}

	/**
	 * Like every setter here, returns this for chaining and accepts null without checks.
	 */
	public ITXDataEntity setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
		return this;
	}

	public static ITXDataEntity create() {
		return new ITXDataEntity();
	}
	
	public String getRoleName() {
		return roleName;
	}
	public ITXDataEntity setRoleName(String roleName) {
		this.roleName = roleName;
		return this;
	}
	
	public String getRoleId() {
		return roleId;
	}
	public ITXDataEntity setRoleId(String roleId) {
		this.roleId = roleId;
		return this;
	}
	
	public String getRoleLevel() {
		return roleLevel;
	}
	public ITXDataEntity setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
		return this;
	}
	
	public String getOriginSrverId() {
		return originSrverId;
	}
	public ITXDataEntity setOriginSrverId(String originSrverId) {
		this.originSrverId = originSrverId;
		return this;
	}
	
	public String getOriginServerName() {
		return originServerName;
	}
	public ITXDataEntity setOriginServerName(String originServerName) {
		this.originServerName = originServerName;
		return this;
	}
	
	public String getServerZoneId() {
		return serverZoneId;
	}
	public ITXDataEntity setServerZoneId(String serverZoneId) {
		this.serverZoneId = serverZoneId;
		return this;
	}
	
	public String getServerUniqueId() {
		return serverUniqueId;
	}
	public ITXDataEntity setServerUniqueId(String serverUniqueId) {
		this.serverUniqueId = serverUniqueId;
		return this;
	}
	
	public String getRoleUniqueId() {
		return roleUniqueId;
	}
	public ITXDataEntity setRoleUniqueId(String roleUniqueId) {
		this.roleUniqueId = roleUniqueId;
		return this;
	}
	
	public String getServerId() {
		return serverId;
	}
	public ITXDataEntity setServerId(String serverId) {
		this.serverId = serverId;
		return this;
	}
	
	public String getServerName() {
		return serverName;
	}
	public ITXDataEntity setServerName(String serverName) {
		this.serverName = serverName;
		return this;
	}
	
	public int getDataType() {
		return dataType;
	}
	/**
	 * Any int is accepted; callers pick one of the REPORT_ values.
	 */
	public ITXDataEntity setDataType(int dataType) {
		this.dataType = dataType;
		return this;
	}
	
	public Map<String, Object> getExt() {
		return ext;
	}
	public ITXDataEntity setExt(Map<String, Object> ext) {
		this.ext = ext;
		return this;
	}

	/**
	 * Prints every field including ext, whose entries appear through the map's own toString.
	 */
	@Override
	public String toString() {
		return "ITXDataEntity{" +
				"roleName='" + roleName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", originSrverId='" + originSrverId + '\'' +
				", originServerName='" + originServerName + '\'' +
				", serverZoneId='" + serverZoneId + '\'' +
				", serverUniqueId='" + serverUniqueId + '\'' +
				", roleUniqueId='" + roleUniqueId + '\'' +
				", uniqueID='" + uniqueID + '\'' +
				", dataType=" + dataType +
				", ext=" + ext +
				'}';
	}
}
