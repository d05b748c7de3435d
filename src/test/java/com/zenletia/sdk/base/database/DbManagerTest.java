/*
 * Tests the DbManager singletons MainDb and LogDb on Robolectric's SQLite. open() closes and
 * reopens a database, Schema records every hook it receives in calls, and storedVersion reads the
 * version that pluginDao saved under the migration name "test_log". The tests check that migrate
 * creates once and then upgrades or downgrades to the requested version, that write, read and
 * runInTransaction roll back, return null and log when the lambda fails, and that a failing
 * migration leaves no transaction open and keeps the old version. close() after each test releases
 * both singletons so the next open starts fresh.
 */
package com.zenletia.sdk.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    /**
     * Filled by Schema, an inner class, in the order migrate calls its hooks.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void close() {
        MainDb.getInstance().close();
        LogDb.getInstance().close();
    }

    @Test
    public void migrateCreatesOnceThenUpgradesOrDowngrades() {
        MainDb db = open(MainDb.getInstance());
        // Migrating to the same version a second time calls no hook, so onCreate runs only once.
        db.migrate(new Schema(1));
        db.migrate(new Schema(1));
        assertEquals(Arrays.asList("create"), calls);
        assertEquals(1, storedVersion(db));

        // Going from 1 to 3 is a single upgrade call with both versions, not one call per step.
        db.migrate(new Schema(3));
        assertEquals(3, storedVersion(db));
        db.migrate(new Schema(2));
        assertEquals(Arrays.asList("create", "upgrade 1->3", "downgrade 3->2"), calls);
        assertEquals(2, storedVersion(db));
        // The row made in onCreate is still the only one, because upgrade and downgrade leave the
        // table alone; read returns the lambda's result.
        assertEquals(1, db.read(sql -> DatabaseUtils.queryNumEntries(sql, "log")).intValue());
    }

    @Test
    public void writeReadAndTransactionsRollBackAndReportFailures() {
        LogDb db = open(LogDb.getInstance());
        db.migrate(new Schema(1));
        // After the created row 1 and this written row 2, the insert in the transaction gets row
        // id 3.
        db.write(sql -> sql.insert("log", null, values("written")));
        SQLiteDatabase handle = db.getHelper().getWritableDatabase();
        assertEquals(3L, (long) db.runInTransaction(handle, sql -> sql.insert("log", null, values("in transaction"))));

        // Clearing the log leaves only the three failures below to be counted.
        ShadowLog.clear();
        assertNull(db.write(sql -> {
            sql.insert("log", null, values("rolled back"));
            throw new IllegalStateException("write broke");
        }));
        assertNull(db.runInTransaction(handle, sql -> {
            sql.insert("log", null, values("rolled back too"));
            throw new IllegalStateException("transaction broke");
        }));
        assertNull(db.read(sql -> sql.rawQuery("SELECT * FROM missing", null)));
        // Both failed inserts were rolled back, so the table still holds three rows.
        assertEquals(3, DatabaseUtils.queryNumEntries(handle, "log"));
        // Each failure is logged under ZenletiaError with a message starting "error 550" and its
        // throwable attached.
        long reports = ShadowLog.getLogsForTag("ZenletiaError").stream()
                .filter(log -> log.msg.startsWith("error 550") && log.throwable != null).count();
        assertEquals(3, reports);
    }

    @Test
    public void aFailedMigrationEndsItsTransactionAndAnUnopenedWriteLeavesTheLockFree() {
        MainDb db = open(MainDb.getInstance());
        db.migrate(new Schema(1));
        // migrate rethrows the hook's exception.
        assertThrows(IllegalStateException.class, () -> db.migrate(new Schema(2) {
            @Override
            public void onUpgrade(SQLiteDatabase sql, int from, int to) {
                throw new IllegalStateException("upgrade broke");
            }
        }));
        // After that failure, no transaction is left open and the stored version remains 1.
        assertFalse(db.getHelper().getWritableDatabase().inTransaction());
        assertEquals(1, storedVersion(db));

        db.close();
        // A write on a closed database throws, yet the lock is not left held.
        assertThrows(NullPointerException.class, () -> db.write(sql -> null));
        assertFalse(db.lock.isLocked());
    }

    private static <T extends DbManager> T open(T db) {
        // Closes first, because a singleton may still be open from an earlier test.
        db.close();
        db.open(RuntimeEnvironment.getApplication());
        return db;
    }

    private static int storedVersion(DbManager db) {
        // Reads the pluginDao row whose name column is "test_log" and takes its version.
        List<PluginInfo> rows = db.pluginDao.query(db.getHelper().getReadableDatabase(), 1, 0,
                new Object[]{db.pluginDao.columns.name, "test_log"});
        return rows.get(0).version;
    }

    private static ContentValues values(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        return values;
    }

    /** A schema that records each hook and whose onCreate makes a table with one row. */
    private class Schema extends Migration {
        Schema(int version) {
            super("test_log", version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            calls.add("create");
            db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)");
            db.execSQL("INSERT INTO log (text) VALUES (?)", new Object[]{"created"});
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int from, int to) {
            calls.add("upgrade " + from + "->" + to);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int from, int to) {
            calls.add("downgrade " + from + "->" + to);
        }
    }
}
