/*
 * Bean that PluginInfoDao fills by reflection; field names must match the table's columns exactly.
 */
package com.zenletia.sdk.base.bean;

/**
 * One row of a database's plugin table: the schema version stored for a named DbSchema.
 */
public class PluginInfo {
    public long id;
    public String name;
    public int version;
    public long creTime;
    public long modTime;
}
