/*
 * Base DbSchema whose callbacks do nothing until a subclass overrides them. It stores the name and
 * version that migrate compares. It also keeps the manager passed to attach, so callbacks can open
 * databases through it.
 */
package com.zenletia.sdk.base.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class Migration implements DbSchema {
    public String name;
    public DbManager database;
    public int version;

    public Migration(String name, int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int from, int to) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int from, int to) {
    }

    @Override
    public void attach(DbManager db) {
        // Keeps the manager so getReadableDatabase works while migrate runs. detach does not
        // clear it.
        this.database = db;
    }

    @Override
    public void detach(DbManager db) {
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Valid only after attach; before that, database is null.
     */
    public SQLiteDatabase getReadableDatabase() {
        return database.getHelper().getReadableDatabase();
    }

    public DbManager getDatabase() {
        return database;
    }

    /**
     * Checks only the first byte and returns true for -2 or -1 (0xFE or 0xFF); an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isUtf16Bom(final byte[] bom) {
        return bom[0] == -2 || bom[0] == -1;
    }
}
