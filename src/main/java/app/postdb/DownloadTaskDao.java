/*
 * Declares the four operations on the download_task table for DownloadTaskInfo rows: read every
 * row, insert, update and delete, with Room supplying the SQL behind each annotation.
 */
package app.postdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.android.vd.bean.DownloadTaskInfo;

import java.util.List;

@Dao
public interface DownloadTaskDao {

    @Query("SELECT * FROM download_task")
    List<DownloadTaskInfo> getAll();

    @Insert
    void insert(DownloadTaskInfo downloadTaskInfo);

    @Update
    void update(DownloadTaskInfo downloadTaskInfo);

    @Delete
    void delete(DownloadTaskInfo downloadTaskInfo);
}
