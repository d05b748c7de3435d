package com.bg.sdk.common.incrementalupdate.bean;

/**
 * 增量更新信息（初始化数据中的 increUpdateInfo）。本 SDK 不做增量更新，未读取任何字段。
 */
public class BGIncreUpdateInfo {
}
