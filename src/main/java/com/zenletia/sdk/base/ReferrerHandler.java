/*
 * Declares the hook that subclasses implement for the referrer broadcast, and nests two helpers: a
 * lazily created singleton that logs error reports under one tag, and a generic DAO that uses
 * reflection for the plugin table. PluginInfoDao builds SQL from its fixed column names and table
 * name. It binds values as string arguments or ContentValues and maps cursor columns back onto
 * public fields of the bean class by name. Callers own the SQLiteDatabase and any transaction; the
 * DAO opens none and closes only the cursors it creates.
 */
package com.zenletia.sdk.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Takes the install referrer broadcast. Also holds the SDK's error reporter and the plugin table
 * access used by DbManager.
 */
public abstract class ReferrerHandler {

    /**
     * Keeps the key=value pairs of the intent's "referrer" extra.
     */
    public abstract void handleReferrer(Context context, Intent intent);

    /**
     * Writes each reported SDK error, with its code, to the log.
     */
    public static class ErrorReporter {
        private static ErrorReporter instance;
        private final Logger logger = new Logger("ZenletiaError");

        /**
         * Created on first call; synchronized so two threads racing here still share one instance.
         */
        public static synchronized ErrorReporter getInstance() {
            if (instance == null) {
                instance = new ErrorReporter();
            }
            return instance;
        }

        public void report(int code, int status, String type, String message, Exception e) {
            // Locale.US keeps the numbers in ASCII digits whatever the device locale, so log lines
            // read the same everywhere.
            logger.error(String.format(Locale.US, "error %d (status %d, %s): %s", code, status, type, message), e);
        }
    }

    /**
     * The plugin table: one row per schema with id, name, version, creTime and modTime, read into
     * and written from the public fields of T of the same names. Values always go in as parameters.
     */
    public static class PluginInfoDao<T> {
        public final Columns columns = new Columns();
        private final Class<T> type;
        private final String table;

        /**
         * A null table name means the bean class's simple name.
         */
        public PluginInfoDao(Class<T> type, String table) {
            this.type = type;
            // The name is concatenated into SQL unquoted, so it must be a plain identifier.
            this.table = table != null ? table : type.getSimpleName();
        }

        public static class Columns {
            public final String id = "id";
            public final String name = "name";
            public final String version = "version";
            public final String creTime = "creTime";
            public final String modTime = "modTime";
        }

        public void createTable(SQLiteDatabase db, boolean ifNotExists) {
            // Passing ifNotExists true makes this harmless to repeat on an existing database;
            // false throws SQLException if the table is already there.
            db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + table + " ("
                    + columns.id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + columns.name + " TEXT, "
                    + columns.version + " INTEGER, " + columns.creTime + " INTEGER, " + columns.modTime + " INTEGER)");
        }

        /**
         * Rows whose columns equal the given values, as {column, value, column, value, ...}, in id
         * order.
         */
        public List<T> query(SQLiteDatabase db, int limit, int offset, Object[] colValuePairs) {
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
            // One slot per value plus two for LIMIT and OFFSET, e.g. {"name","a","version",3}
            // gives four slots: "a", "3", limit, offset. The pairs must have even length, or
            // reading the missing value throws ArrayIndexOutOfBoundsException.
            String[] args = new String[colValuePairs.length / 2 + 2];
            for (int i = 0; i < colValuePairs.length; i += 2) {
                // Column names go into the SQL text as given, so they must be real column names;
                // only the values are bound. An empty array adds no WHERE and returns every row,
                // within limit and offset.
                sql.append(i == 0 ? " WHERE " : " AND ").append(colValuePairs[i]).append(" = ?");
                args[i / 2] = String.valueOf(colValuePairs[i + 1]);
            }
            sql.append(" ORDER BY ").append(columns.id).append(" LIMIT ? OFFSET ?");
            args[args.length - 2] = String.valueOf(limit);
            args[args.length - 1] = String.valueOf(offset);
            List<T> rows = new ArrayList<>();
            // try-with-resources closes the cursor even when read throws.
            try (Cursor cursor = db.rawQuery(sql.toString(), args)) {
                while (cursor.moveToNext()) {
                    rows.add(read(cursor));
                }
            }
            return rows;
        }

        public long insert(SQLiteDatabase db, T item) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : type.getFields()) {
                    // id is left out so AUTOINCREMENT assigns it; getFields returns public fields
                    // only, inherited ones included, and each must be a table column or the insert
                    // fails.
                    if (!field.getName().equals(columns.id)) {
                        put(values, field.getName(), field.get(item));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Returns the new row id; insertOrThrow throws SQLException rather than returning -1
            // on failure.
            return db.insertOrThrow(table, null, values);
        }

        /**
         * Sets the given {column, value, ...} pairs on the row with this id.
         */
        public int update(SQLiteDatabase db, long id, Object[] colValuePairs) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < colValuePairs.length; i += 2) {
                // Each name must be a String, or the cast throws ClassCastException.
                put(values, (String) colValuePairs[i], colValuePairs[i + 1]);
            }
            // Returns the number of rows changed, 0 when no row has this id.
            return db.update(table, values, columns.id + " = ?", new String[]{String.valueOf(id)});
        }

        private T read(Cursor cursor) {
            try {
                // T needs a public no-argument constructor; a missing one surfaces as
                // IllegalStateException.
                T item = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getField needs a public field for every selected column, so SELECT * works
                    // only while the table and bean have matching names.
                    Field field = type.getField(cursor.getColumnName(i));
                    if (field.getType() == long.class) {
                        field.setLong(item, cursor.getLong(i));
                    } else if (field.getType() == int.class) {
                        field.setInt(item, cursor.getInt(i));
                    } else {
                        // Any field that is neither long nor int gets the column's text, so those
                        // fields must be able to hold a String.
                        field.set(item, cursor.getString(i));
                    }
                }
                return item;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void put(ContentValues values, String column, Object value) {
            if (value instanceof Number) {
                // All numbers, int version included, are stored as INTEGER via longValue; a Double
                // would lose its fraction here.
                values.put(column, ((Number) value).longValue());
            } else {
                // Anything else, Booleans too, is stored as its text; null becomes SQL NULL.
                values.put(column, value == null ? null : String.valueOf(value));
            }
        }
    }
}
