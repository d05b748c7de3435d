/*
 * Holds the process-wide main database, created on the first getInstance call as
 * com_zenletia_main.db at version 1; open must still be called with a Context before use.
 */
package com.zenletia.sdk.base.database;

public class MainDb extends DbManager {

    public static MainDb instance;

    public MainDb(String name, int version) {
        super(name, version);
    }

    public static MainDb getInstance() {
        if (null == instance) {
            synchronized (MainDb.class) {
                if (null == instance) {
                    instance = new MainDb("com_zenletia_main.db", 1);
                }
            }
        }
        return instance;
    }
}
