/*
 * Opens the app's SQLite database through Room. The fixed CREATE statements build the
 * download_task and post_result_info tables on first open, and the DROP statements remove them
 * when Room rebuilds. Room calls createOpenHelper and createInvalidationTracker while building the
 * database. onOpen then hands over the open connection and starts change tracking for both tables.
 * The two DAO getters create their implementations lazily, once per database, and clearAllTables
 * empties both tables in one transaction.
 */
package com.android.vd.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.postdb.DownloadTaskDao;
import app.postdb.DownloadTaskDaoImpl;
import app.postdb.PostResultDao;
import app.postdb.PostResultDaoImpl;

/**
 * Room's implementation of AppDatabase: it creates both tables with the columns the project's DAO
 * implementations bind and read, and hands those DAOs out.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Column names and NOT NULL flags must match what DownloadTaskDaoImpl binds and reads. CREATE
     * IF NOT EXISTS skips an existing table, so a column change here alone never reaches an
     * installed database.
     */
    public static final String CREATE_DOWNLOAD_TASK = "CREATE TABLE IF NOT EXISTS `download_task` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaTotalSize` INTEGER NOT NULL, "
            + "`haveDownloadSize` INTEGER NOT NULL, `taskCreateTimeStamp` INTEGER NOT NULL, `linkUrl` TEXT, "
            + "`downloadTaskId` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `savePath` TEXT, "
            + "`mediaFileName` TEXT, `exceptionMessage` TEXT, `reserve1` TEXT, `reserve2` TEXT, `reserve3` TEXT, "
            + "`reserve4` TEXT, `reserve5` TEXT, `reserve6` TEXT, `downloadMedia` TEXT)";
    public static final String CREATE_POST_RESULT = "CREATE TABLE IF NOT EXISTS `post_result_info` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postUrl` TEXT, `maskUrl` TEXT, `videoTitle` TEXT, "
            + "`videoDesc` TEXT, `downloadMedias` TEXT, `postId` TEXT, `tag` TEXT, `userUrl` TEXT, `userName` TEXT, "
            + "`userId` TEXT, `requestTimeStamp` INTEGER NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` TEXT, "
            + "`reserve4` TEXT, `reserve5` TEXT, `reserve6` TEXT, `reserve7` TEXT, `reserve8` TEXT, `reserve9` TEXT)";
    /**
     * Passed as both the identity hash and the legacy hash. Room records it in the database and
     * checks it on each open, so a schema change needs this string and the version changed
     * together.
     */
    public static final String IDENTITY_HASH = "download-task-post-result-v1";

    /**
     * Volatile so that the double-checked lazy creation in the getters publishes a fully built DAO
     * to other threads.
     */
    public volatile DownloadTaskDao downloadTaskDao;
    public volatile PostResultDao postResultDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Delegate(1) carries schema version 1, which has to agree with the version in the
        // @Database annotation.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL(CREATE_DOWNLOAD_TASK);
                db.execSQL(CREATE_POST_RESULT);
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Room calls this for a destructive rebuild. Neither table references the other,
                // so the drop order has no effect.
                db.execSQL("DROP TABLE IF EXISTS `download_task`");
                db.execSQL("DROP TABLE IF EXISTS `post_result_info`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the connection for RoomDatabase's own use, then starts the invalidation
                // tracker on it so writes to either table reach observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the builder configuration. A null name gives an in-memory
        // database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openHelper)
                .build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views. Only the two tables named can be
        // observed.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "download_task", "post_result_info");
    }

    @Override
    public void clearAllTables() {
        // Room throws when this runs on the main thread, because every row is deleted
        // synchronously.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so a failure rolls both back. endTransaction in
            // finally closes the transaction even when execSQL throws.
            beginTransaction();
            db.execSQL("DELETE FROM `download_task`");
            db.execSQL("DELETE FROM `post_result_info`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room compares these converter classes with the ones registered on the builder.
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(DownloadTaskDao.class, DownloadTaskDaoImpl.getRequiredConverters());
        converters.put(PostResultDao.class, PostResultDaoImpl.getRequiredConverters());
        return converters;
    }

    @Override
    public DownloadTaskDao downloadTaskDao() {
        // The unlocked read skips the lock once the DAO exists. The second check inside the lock
        // stops two threads from each creating one.
        if (downloadTaskDao == null) {
            synchronized (this) {
                if (downloadTaskDao == null) {
                    downloadTaskDao = new DownloadTaskDaoImpl(this);
                }
            }
        }
        return downloadTaskDao;
    }

    @Override
    public PostResultDao postResultDao() {
        if (postResultDao == null) {
            synchronized (this) {
                if (postResultDao == null) {
                    postResultDao = new PostResultDaoImpl(this);
                }
            }
        }
        return postResultDao;
    }
}
