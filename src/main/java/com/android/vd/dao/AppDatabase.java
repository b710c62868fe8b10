package com.android.vd.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.PostResultInfo;

import app.postdb.DownloadTaskDao;
import app.postdb.PostResultDao;

/**
 * The downloads and the posts they came from. Room.databaseBuilder loads AppDatabase_Impl by name.
 */
@Database(entities = {DownloadTaskInfo.class, PostResultInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadTaskDao downloadTaskDao();

    public abstract PostResultDao postResultDao();
}
