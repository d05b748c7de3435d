/*
 * Manages one SQLite file through a lazily built SQLiteOpenHelper and a plugin-info table that
 * stores each schema's name and version. Callers call open with a Context, then migrate for each
 * DbSchema, then run their work through write, read or runInTransaction. Those three methods share
 * one lock. The two transactional ones commit only when the operation returns without throwing.
 */
package com.zenletia.sdk.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletia.sdk.base.ReferrerHandler.ErrorReporter;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.ReferrerHandler.PluginInfoDao;
import com.zenletia.sdk.base.bean.PluginInfo;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DbManager implements Closeable {
    public String dbName;
    public int version;
    public SQLiteOpenHelper helper;
    public PluginInfoDao<PluginInfo> pluginDao;
    /**
     * Reentrant, so an operation may call read or write again on the same thread without blocking
     * itself.
     */
    public ReentrantLock lock;

    public Logger logger;

    public DbManager(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
        this.pluginDao = new PluginInfoDao<>(PluginInfo.class, null);
        this.lock = new ReentrantLock();
        this.logger = new Logger("DB|" + dbName);
    }

    /**
     * Must run before any other call, since the other methods dereference helper; a second call
     * keeps the first helper.
     */
    public void open(Context context) {
        if (null == helper) {
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    pluginDao.createTable(db, true);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
            };
        }
    }

    /**
     * Compares the stored version with schema.getVersion(). A higher schema version calls
     * onUpgrade, a lower one calls onDowngrade, an equal one does nothing, and a missing row calls
     * onCreate and inserts one. E.g. stored 1 and schema 3 gives onUpgrade(db, 1, 3), and the row
     * then holds 3. The callback and the row write share a transaction, so if the callback throws,
     * both roll back and the exception leaves migrate before detach runs.
     */
    public void migrate(DbSchema schema) {
        // attach runs first so that schema callbacks can reach this manager.
        schema.attach(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<PluginInfo> pluginInfos = pluginDao.query(db, 1, 0, new Object[]{pluginDao.columns.name, schema.getName()});
        if (null != pluginInfos && pluginInfos.size() > 0) { // 有则进入 读取版本号，检查是否需要升级
            PluginInfo info = pluginInfos.get(0);
            if (schema.getVersion() > info.version) {
                db.beginTransaction();
                try {
                    schema.onUpgrade(db, info.version, schema.getVersion());
                    pluginDao.update(db, info.id, new Object[]{pluginDao.columns.version, schema.getVersion(), pluginDao.columns.modTime, System.currentTimeMillis()});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } else if (schema.getVersion() < info.version) {
                db.beginTransaction();
                try {
                    schema.onDowngrade(db, info.version, schema.getVersion());
                    pluginDao.update(db, info.id, new Object[]{pluginDao.columns.version, schema.getVersion(), pluginDao.columns.modTime, System.currentTimeMillis()});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } else { // 无则进入 保存当前版本号，并创建插件数据表
            db.beginTransaction();
            try {
                schema.onCreate(db);
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.version = schema.getVersion();
                pluginInfo.name = schema.getName();
                pluginInfo.modTime = pluginInfo.creTime = System.currentTimeMillis();
                pluginDao.insert(db, pluginInfo);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        schema.detach(this);
    }

    public void execute(DbOperation<Void> operation) {
        write(operation);
    }

    /**
     * A throwing operation is logged and reported, and its transaction ends without being marked
     * successful, so its changes roll back. The method then returns null, the same value as an
     * operation that returns null.
     */
    public <T> T write(DbOperation<T> operation) {
        SQLiteDatabase db = helper.getWritableDatabase();
        lock.lock();
        db.beginTransaction();
        T ret = null;
        try {
            ret = operation.run(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("write failed", e);
            ErrorReporter.getInstance().report(549 + 1, 500, "sdk_exception", String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
        return ret;
    }

    /**
     * There is no transaction here; a failure also comes back as null after it is logged and
     * reported.
     */
    public <T> T read(DbOperation<T> operation) {
        lock.lock();
        T ret = null;
        try {
            ret = operation.run(helper.getReadableDatabase());
        } catch (Exception e) {
            logger.error("read failed", e);
            ErrorReporter.getInstance().report(549 + 1, 500, "sdk_exception", String.format("%s: read failed", logger.getTag()), e);
        } finally {
            lock.unlock();
        }
        return ret;
    }

    /**
     * Works like write, but on a database the caller supplies, such as the one a schema callback
     * receives; SQLite nests this transaction inside any transaction already open on that
     * database.
     */
    public <T> T runInTransaction(SQLiteDatabase db, DbOperation<T> operation) {
        lock.lock();
        db.beginTransaction();
        T ret = null;
        try {
            ret = operation.run(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("write failed", e);
            ErrorReporter.getInstance().report(549 + 1, 500, "sdk_exception", String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
        return ret;
    }

    public interface DbOperation<T> {
        T run(SQLiteDatabase db);
    }

    /**
     * After close, open must run again before any other call.
     */
    @Override
    public void close() {
        if (null != helper) {
            helper.close();
            helper = null;
        }
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    public static PluginInfoDao getPluginDao(DbManager db) {
        return db.pluginDao;
    }
}
