/*
 * This is the contract migrate drives: attach, then onCreate, onUpgrade or onDowngrade chosen by
 * comparing the stored version with getVersion, then detach.
 */
package com.zenletia.sdk.base.database;

import android.database.sqlite.SQLiteDatabase;

public interface DbSchema {
    void onCreate(SQLiteDatabase db);
    void onUpgrade(SQLiteDatabase db, int from, int to);
    void onDowngrade(SQLiteDatabase db, int from, int to);
    void attach(DbManager db);
    void detach(DbManager db);
    int getVersion();
    String getName();
}
