/*
 * Implements DownloadTaskDao over Room for the download_task table, turning DownloadTaskInfo
 * objects into rows and back. The constructor builds three statement adapters, one each for
 * insert, update and delete; each holds its SQL and binds the columns in a fixed order. Each write
 * method runs one adapter call inside its own transaction. getAll reads every row through a cursor
 * and copies each column into a new DownloadTaskInfo. The downloadMedia column holds text from the
 * shared MediaInfoConverter: toJson when writing and fromJson when reading, so both directions
 * must agree on that format.
 */
package app.postdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.vd.bean.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadTaskDaoImpl implements DownloadTaskDao {
    /**
     * Database that every adapter and query in this class runs against; it also owns the
     * transactions opened by the write methods.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<DownloadTaskInfo> __insertionAdapterOfDownloadTaskInfo;

    /**
     * One converter instance serves all three adapters and getAll, so writes and reads of
     * downloadMedia always go through the same toJson/fromJson pair.
     */
    public final MediaInfoConverter __mediaInfoConverter = new MediaInfoConverter();

    public final EntityDeletionOrUpdateAdapter<DownloadTaskInfo> __updateAdapterOfDownloadTaskInfo;

    public final EntityDeletionOrUpdateAdapter<DownloadTaskInfo> __deletionAdapterOfDownloadTaskInfo;

    /**
     * The adapters are built once here and reused for every call, so each write method only binds
     * values and runs the statement.
     */
    public DownloadTaskDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadTaskInfo = new EntityInsertionAdapter<DownloadTaskInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a task id of 0 into NULL before it reaches the id column,
                // while any other id passes through unchanged: taskId 0 becomes NULL, taskId 7
                // stays 7. OR ABORT makes a constraint conflict, such as an existing id, fail the
                // statement with an exception instead of replacing the row.
                return "INSERT OR ABORT INTO `download_task` (`id`,`mediaTotalSize`,`haveDownloadSize`,`taskCreateTimeStamp`,`linkUrl`,`downloadTaskId`,`downloadState`,`savePath`,`mediaFileName`,`exceptionMessage`,`reserve1`,`reserve2`,`reserve3`,`reserve4`,`reserve5`,`reserve6`,`downloadMedia`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTaskInfo value) {
                stmt.bindLong(1, value.getTaskId());
                stmt.bindLong(2, value.getMediaTotalSize());
                stmt.bindLong(3, value.getHaveDownloadSize());
                stmt.bindLong(4, value.getTaskCreateTimeStamp());
                // bindString does not accept null, so each nullable string column checks first and
                // binds NULL explicitly; the same pattern repeats for every text column below.
                if (value.getLinkUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLinkUrl());
                }
                stmt.bindLong(6, value.getDownloadTaskId());
                stmt.bindLong(7, value.getDownloadState());
                if (value.getSavePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSavePath());
                }
                if (value.getMediaFileName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMediaFileName());
                }
                if (value.getExceptionMessage() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExceptionMessage());
                }
                if (value.getReserve1() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReserve1());
                }
                if (value.getReserve2() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getReserve2());
                }
                if (value.getReserve3() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReserve3());
                }
                if (value.getReserve4() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getReserve4());
                }
                if (value.getReserve5() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getReserve5());
                }
                if (value.getReserve6() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getReserve6());
                }
                final String _tmp;
                // The media object is serialised to text first; if the converter gives null, the
                // column is stored as SQL NULL rather than an empty string.
                _tmp = __mediaInfoConverter.toJson(value.getDownloadMedia());
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp);
                }
            }
        };
        this.__updateAdapterOfDownloadTaskInfo = new EntityDeletionOrUpdateAdapter<DownloadTaskInfo>(__db) {
            @Override
            public String createQuery() {
                // Eighteen parameters: the first seventeen set every column, and the last one
                // picks the row by id. Because the same taskId fills both the SET id and the WHERE
                // id, a row keeps its key; for taskId 7 it runs SET id = 7 ... WHERE id = 7.
                return "UPDATE OR ABORT `download_task` SET `id` = ?,`mediaTotalSize` = ?,`haveDownloadSize` = ?,`taskCreateTimeStamp` = ?,`linkUrl` = ?,`downloadTaskId` = ?,`downloadState` = ?,`savePath` = ?,`mediaFileName` = ?,`exceptionMessage` = ?,`reserve1` = ?,`reserve2` = ?,`reserve3` = ?,`reserve4` = ?,`reserve5` = ?,`reserve6` = ?,`downloadMedia` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTaskInfo value) {
                stmt.bindLong(1, value.getTaskId());
                stmt.bindLong(2, value.getMediaTotalSize());
                stmt.bindLong(3, value.getHaveDownloadSize());
                stmt.bindLong(4, value.getTaskCreateTimeStamp());
                if (value.getLinkUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLinkUrl());
                }
                stmt.bindLong(6, value.getDownloadTaskId());
                stmt.bindLong(7, value.getDownloadState());
                if (value.getSavePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSavePath());
                }
                if (value.getMediaFileName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMediaFileName());
                }
                if (value.getExceptionMessage() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExceptionMessage());
                }
                if (value.getReserve1() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReserve1());
                }
                if (value.getReserve2() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getReserve2());
                }
                if (value.getReserve3() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReserve3());
                }
                if (value.getReserve4() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getReserve4());
                }
                if (value.getReserve5() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getReserve5());
                }
                if (value.getReserve6() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getReserve6());
                }
                final String _tmp;
                _tmp = __mediaInfoConverter.toJson(value.getDownloadMedia());
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp);
                }
                // Parameter 18 is the WHERE id value. A taskId that matches no row updates nothing
                // and raises no error.
                stmt.bindLong(18, value.getTaskId());
            }
        };
        this.__deletionAdapterOfDownloadTaskInfo = new EntityDeletionOrUpdateAdapter<DownloadTaskInfo>(__db) {
            @Override
            public String createQuery() {
                // Only the key is used, so a DownloadTaskInfo whose other fields differ from the
                // stored row still deletes that row.
                return "DELETE FROM `download_task` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTaskInfo value) {
                // The row is chosen by taskId alone; a taskId of 0 or one absent from the table
                // deletes nothing.
                stmt.bindLong(1, value.getTaskId());
            }
        };
    }

    // No extra type converter classes are required by this DAO
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(DownloadTaskInfo downloadTaskInfo) {
        // Fails fast if this blocking call is made from inside a coroutine-based Room transaction
        // on the same thread.
        __db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the write back; the same structure guards update and delete below.
        __db.beginTransaction();
        try {
            // A constraint conflict here throws because of OR ABORT, so the exception reaches the
            // caller after the rollback.
            __insertionAdapterOfDownloadTaskInfo.insert(downloadTaskInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(DownloadTaskInfo downloadTaskInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, but that count is dropped here, so
            // callers cannot tell whether the id existed.
            __updateAdapterOfDownloadTaskInfo.handle(downloadTaskInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DownloadTaskInfo downloadTaskInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes by taskId through the DELETE statement built in the constructor; the
            // affected-row count is likewise discarded.
            __deletionAdapterOfDownloadTaskInfo.handle(downloadTaskInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DownloadTaskInfo> getAll() {
        final String _sql = "SELECT * FROM download_task";
        // The query object comes from a shared pool and takes zero arguments; it must be released
        // in the finally block so it can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied into memory first, and null means no
        // cancellation signal, so the read runs to completion on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Every column index is looked up once before the loop; a missing column throws here,
            // before any row is read, which catches a table that does not match these names.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMediaTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaTotalSize");
            final int _cursorIndexOfHaveDownloadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "haveDownloadSize");
            final int _cursorIndexOfTaskCreateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "taskCreateTimeStamp");
            final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
            final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTaskId");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
            final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
            final int _cursorIndexOfMediaFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaFileName");
            final int _cursorIndexOfExceptionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptionMessage");
            final int _cursorIndexOfReserve1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve1");
            final int _cursorIndexOfReserve2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve2");
            final int _cursorIndexOfReserve3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve3");
            final int _cursorIndexOfReserve4 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve4");
            final int _cursorIndexOfReserve5 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve5");
            final int _cursorIndexOfReserve6 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve6");
            final int _cursorIndexOfDownloadMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMedia");
            // The list is sized from the row count up front, so an empty table returns an empty
            // list rather than null.
            final List<DownloadTaskInfo> _result = new ArrayList<DownloadTaskInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DownloadTaskInfo _item;
                _item = new DownloadTaskInfo();
                final long _tmpTaskId;
                // The id column fills taskId, the same value the update and delete statements
                // later use as their key.
                _tmpTaskId = _cursor.getLong(_cursorIndexOfId);
                _item.setTaskId(_tmpTaskId);
                final long _tmpTotalSize;
                _tmpTotalSize = _cursor.getLong(_cursorIndexOfMediaTotalSize);
                // The mediaTotalSize column is written from getMediaTotalSize but read back
                // through setTotalSize, so both accessors must refer to the same field for a round
                // trip to keep the value.
                _item.setTotalSize(_tmpTotalSize);
                final long _tmpHaveDownloadSize;
                _tmpHaveDownloadSize = _cursor.getLong(_cursorIndexOfHaveDownloadSize);
                _item.setHaveDownloadSize(_tmpHaveDownloadSize);
                final long _tmpTaskCreateTimeStamp;
                _tmpTaskCreateTimeStamp = _cursor.getLong(_cursorIndexOfTaskCreateTimeStamp);
                _item.setTaskCreateTimeStamp(_tmpTaskCreateTimeStamp);
                final String _tmpLinkUrl;
                // Text columns are checked for NULL before reading, so a stored NULL comes back as
                // a Java null; each string field below does the same.
                if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
                    _tmpLinkUrl = null;
                } else {
                    _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                }
                _item.setLinkUrl(_tmpLinkUrl);
                final int _tmpDownloadTaskId;
                // downloadTaskId and downloadState are read with getInt, although the adapters
                // write them with bindLong.
                _tmpDownloadTaskId = _cursor.getInt(_cursorIndexOfDownloadTaskId);
                _item.setDownloadTaskId(_tmpDownloadTaskId);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpSavePath;
                if (_cursor.isNull(_cursorIndexOfSavePath)) {
                    _tmpSavePath = null;
                } else {
                    _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                }
                _item.setSavePath(_tmpSavePath);
                final String _tmpMediaFileName;
                if (_cursor.isNull(_cursorIndexOfMediaFileName)) {
                    _tmpMediaFileName = null;
                } else {
                    _tmpMediaFileName = _cursor.getString(_cursorIndexOfMediaFileName);
                }
                _item.setMediaFileName(_tmpMediaFileName);
                final String _tmpExceptionMessage;
                if (_cursor.isNull(_cursorIndexOfExceptionMessage)) {
                    _tmpExceptionMessage = null;
                } else {
                    _tmpExceptionMessage = _cursor.getString(_cursorIndexOfExceptionMessage);
                }
                _item.setExceptionMessage(_tmpExceptionMessage);
                final String _tmpReserve1;
                if (_cursor.isNull(_cursorIndexOfReserve1)) {
                    _tmpReserve1 = null;
                } else {
                    _tmpReserve1 = _cursor.getString(_cursorIndexOfReserve1);
                }
                _item.setReserve1(_tmpReserve1);
                final String _tmpReserve2;
                if (_cursor.isNull(_cursorIndexOfReserve2)) {
                    _tmpReserve2 = null;
                } else {
                    _tmpReserve2 = _cursor.getString(_cursorIndexOfReserve2);
                }
                _item.setReserve2(_tmpReserve2);
                final String _tmpReserve3;
                if (_cursor.isNull(_cursorIndexOfReserve3)) {
                    _tmpReserve3 = null;
                } else {
                    _tmpReserve3 = _cursor.getString(_cursorIndexOfReserve3);
                }
                _item.setReserve3(_tmpReserve3);
                final String _tmpReserve4;
                if (_cursor.isNull(_cursorIndexOfReserve4)) {
                    _tmpReserve4 = null;
                } else {
                    _tmpReserve4 = _cursor.getString(_cursorIndexOfReserve4);
                }
                _item.setReserve4(_tmpReserve4);
                final String _tmpReserve5;
                if (_cursor.isNull(_cursorIndexOfReserve5)) {
                    _tmpReserve5 = null;
                } else {
                    _tmpReserve5 = _cursor.getString(_cursorIndexOfReserve5);
                }
                _item.setReserve5(_tmpReserve5);
                final String _tmpReserve6;
                if (_cursor.isNull(_cursorIndexOfReserve6)) {
                    _tmpReserve6 = null;
                } else {
                    _tmpReserve6 = _cursor.getString(_cursorIndexOfReserve6);
                }
                _item.setReserve6(_tmpReserve6);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDownloadMedia)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDownloadMedia);
                }
                // The raw text, possibly null, goes straight to the converter, so how a missing
                // media value is rebuilt depends entirely on fromJson.
                _item.setDownloadMedia(__mediaInfoConverter.fromJson(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released; both steps run even
            // when a column lookup or a read throws.
            _cursor.close();
            _statement.release();
        }
    }
}
