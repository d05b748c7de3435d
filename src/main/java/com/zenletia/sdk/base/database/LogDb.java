/*
 * Holds the process-wide log database, created on the first getInstance call as
 * com_zenletia_log.db at version 1; open must still be called with a Context before use.
 */
package com.zenletia.sdk.base.database;

public class LogDb extends DbManager {

    public static LogDb instance;

    public LogDb(String name, int version) {
        super(name, version);
    }

    public static LogDb getInstance() {
        if (null == instance) {
            synchronized (LogDb.class) {
                if (null == instance) {
                    instance = new LogDb("com_zenletia_log.db", 1);
                }
            }
        }
        return instance;
    }
}
