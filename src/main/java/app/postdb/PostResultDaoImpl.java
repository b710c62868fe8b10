/*
 * Data access implementation for the post_result_info table that inserts, deletes and reads
 * PostResultInfo rows and looks up an id by post URL and request time. The constructor builds
 * prepared-statement adapters whose bind methods map each entity getter to a numbered SQL
 * parameter in the same order as the column list in the SQL text, so the SQL and the binds must
 * change together. The downloadMedias list passes through the shared MediaInfoListConverter as
 * JSON on write and on read. Writes run inside a database transaction; reads acquire a pooled
 * query, walk a cursor, and close the cursor and release the query in finally blocks.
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

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance is tied to the one RoomDatabase given to its constructor, and every statement it
 * runs goes through that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostResultDaoImpl implements PostResultDao {
  // Database every method queries; the write methods also open, mark and end their transactions on
  // it.
  public final RoomDatabase __db;

  // Holds the INSERT statement and binds a PostResultInfo into its 21 parameters on each insert.
  public final EntityInsertionAdapter<PostResultInfo> __insertionAdapterOfPostResultInfo;

  // Shared by the insert and update bind code to write downloadMedias as JSON, and by
  // getAllPostResults to parse it back.
  public final MediaInfoListConverter mediaListConverter = new MediaInfoListConverter();

  // Deletes by the entity's id only; the other fields of the passed object play no part.
  public final EntityDeletionOrUpdateAdapter<PostResultInfo> __deletionAdapterOfPostResultInfo;

  // Rewrites every column of the row whose id equals the entity's id, with 22 parameters: 21 new
  // values plus the id for the WHERE clause.
  public final EntityDeletionOrUpdateAdapter<PostResultInfo> __updateAdapterOfPostResultInfo;

  public PostResultDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // All three adapters are built here, up front, so each write method only has to bind values
    // and run the statement.
    this.__insertionAdapterOfPostResultInfo = new EntityInsertionAdapter<PostResultInfo>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that breaks a constraint, such as a duplicate id, is skipped
        // without an exception. nullif(?, 0) turns an id of 0 into NULL, which SQLite replaces
        // with a new rowid when id is an INTEGER PRIMARY KEY; any other id is inserted as given.
        return "INSERT OR IGNORE INTO `post_result_info` (`id`,`postUrl`,`maskUrl`,`videoTitle`,`videoDesc`,`downloadMedias`,`postId`,`tag`,`userUrl`,`userName`,`userId`,`requestTimeStamp`,`reserve1`,`reserve2`,`reserve3`,`reserve4`,`reserve5`,`reserve6`,`reserve7`,`reserve8`,`reserve9`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostResultInfo value) {
        // Parameter indexes follow the column list in createQuery: 1 is id, 2 is postUrl, and so
        // on up to 21 for reserve9. Reordering only one side would store values in the wrong
        // columns without any error.
        stmt.bindLong(1, value.getResultId());
        // Each nullable String is bound as an explicit NULL when absent instead of passing null to
        // bindString.
        if (value.getPostUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPostUrl());
        }
        if (value.getMaskUrlField() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMaskUrlField());
        }
        if (value.getVideoTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideoTitle());
        }
        if (value.getVideoDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoDesc());
        }
        // Gson turns a null list into the text null rather than returning null, so a missing list
        // is stored as that text; getAllPostResults parses it back to a null list.
        final String _tmp = mediaListConverter.toJson(value.getDownloadMedias());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getPostId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPostId());
        }
        if (value.getTag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTag());
        }
        if (value.getUserUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserUrl());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        // Bound with bindLong and no null check; it is one of the two values findIdByUrlAndTime
        // matches on.
        stmt.bindLong(12, value.getRequestTimeStamp());
        // reserve1 to reserve9 are bound in order to parameters 13 to 21.
        if (value.getReserve1() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReserve1());
        }
        if (value.getReserve2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReserve2());
        }
        if (value.getReserve3() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserve3());
        }
        if (value.getReserve4() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserve4());
        }
        if (value.getReserve5() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserve5());
        }
        if (value.getReserve6() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReserve6());
        }
        if (value.getReserve7() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getReserve7());
        }
        if (value.getReserve8() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReserve8());
        }
        if (value.getReserve9() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReserve9());
        }
      }
    };
    // Delete adapter; it uses only the id, so a partly filled entity with the right id is enough.
    this.__deletionAdapterOfPostResultInfo = new EntityDeletionOrUpdateAdapter<PostResultInfo>(__db) {
      @Override
      public String createQuery() {
        // If no row has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `post_result_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostResultInfo value) {
        stmt.bindLong(1, value.getResultId());
      }
    };
    // Update adapter; it writes every field, so fields left unset on the passed entity overwrite
    // the stored values.
    this.__updateAdapterOfPostResultInfo = new EntityDeletionOrUpdateAdapter<PostResultInfo>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means an update that would break a constraint leaves the row unchanged without
        // an exception. The SET list repeats the insert column order, so parameters 1 to 21 bind
        // exactly as in the insert adapter.
        return "UPDATE OR IGNORE `post_result_info` SET `id` = ?,`postUrl` = ?,`maskUrl` = ?,`videoTitle` = ?,`videoDesc` = ?,`downloadMedias` = ?,`postId` = ?,`tag` = ?,`userUrl` = ?,`userName` = ?,`userId` = ?,`requestTimeStamp` = ?,`reserve1` = ?,`reserve2` = ?,`reserve3` = ?,`reserve4` = ?,`reserve5` = ?,`reserve6` = ?,`reserve7` = ?,`reserve8` = ?,`reserve9` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostResultInfo value) {
        // The id is written back to itself: parameter 1 sets it and parameter 22 selects the row,
        // and both come from getResultId.
        stmt.bindLong(1, value.getResultId());
        if (value.getPostUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPostUrl());
        }
        if (value.getMaskUrlField() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMaskUrlField());
        }
        if (value.getVideoTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideoTitle());
        }
        if (value.getVideoDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoDesc());
        }
        // Same JSON conversion as on insert, so a null list is again stored as the text null.
        final String _tmp = mediaListConverter.toJson(value.getDownloadMedias());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getPostId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPostId());
        }
        if (value.getTag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTag());
        }
        if (value.getUserUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserUrl());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        stmt.bindLong(12, value.getRequestTimeStamp());
        if (value.getReserve1() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReserve1());
        }
        if (value.getReserve2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReserve2());
        }
        if (value.getReserve3() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReserve3());
        }
        if (value.getReserve4() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReserve4());
        }
        if (value.getReserve5() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserve5());
        }
        if (value.getReserve6() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReserve6());
        }
        if (value.getReserve7() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getReserve7());
        }
        if (value.getReserve8() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReserve8());
        }
        if (value.getReserve9() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReserve9());
        }
        // Selects the row to change; if that id is not in the table, no row is updated.
        stmt.bindLong(22, value.getResultId());
      }
    };
  }

  // Runs the insert inside a transaction. setTransactionSuccessful is reached only if the insert
  // does not throw, and endTransaction in finally then commits, or rolls back when the transaction
  // was not marked. A duplicate skipped by OR IGNORE still commits, with no row added.
  @Override
  public void insertPostResult(final PostResultInfo postResult) {
    // Throws if the caller is inside a suspending transaction, before any transaction is begun
    // here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity through the adapter's bind method and executes the statement.
      __insertionAdapterOfPostResultInfo.insert(postResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Follows the same transaction pattern as insertPostResult. The count of deleted rows returned
  // by handle is discarded, so callers cannot tell whether a row existed.
  @Override
  public void deletePostResult(final PostResultInfo postResult) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPostResultInfo.handle(postResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the id of the first row whose postUrl matches url under LIKE and whose
  // requestTimeStamp equals time, or 0 when no row matches. There is no ORDER BY, so SQLite
  // decides which matching row comes first.
  @Override
  public long findIdByUrlAndTime(final String url, final long time) {
    // LIKE is used, not =, so % and _ inside url act as wildcards and ASCII letters compare
    // case-insensitively. For example, url "a_c" also matches a stored "ABC".
    final String _sql = "SELECT id FROM post_result_info WHERE postUrl LIKE ? and requestTimeStamp == ?";
    // The second argument is the number of ? placeholders; the query object comes from a pool and
    // is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null url binds NULL, and postUrl LIKE NULL is never true, so the method then returns 0.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // Only the first row is read; column 0 is id, the single selected column.
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = _tmp;
      } else {
        // 0 stands for no match, so a caller cannot tell it apart from a row whose stored id is 0.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every row, in no set order, into a new list. An empty table gives an empty list, never
  // null.
  @Override
  public List<PostResultInfo> getAllPostResults() {
    final String _sql = "SELECT * FROM post_result_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT with no arguments; the cursor is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
      final int _cursorIndexOfMaskUrlField = CursorUtil.getColumnIndexOrThrow(_cursor, "maskUrl");
      final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
      final int _cursorIndexOfVideoDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDesc");
      final int _cursorIndexOfDownloadMedias = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMedias");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfUserUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userUrl");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
      final int _cursorIndexOfReserve1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve1");
      final int _cursorIndexOfReserve2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve2");
      final int _cursorIndexOfReserve3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve3");
      final int _cursorIndexOfReserve4 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve4");
      final int _cursorIndexOfReserve5 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve5");
      final int _cursorIndexOfReserve6 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve6");
      final int _cursorIndexOfReserve7 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve7");
      final int _cursorIndexOfReserve8 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve8");
      final int _cursorIndexOfReserve9 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve9");
      // The cursor's row count sets the list's starting capacity.
      final List<PostResultInfo> _result = new ArrayList<PostResultInfo>(_cursor.getCount());
      // A fresh cursor starts before the first row, so moveToNext visits every row and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final PostResultInfo _item;
        // Each row becomes a new entity, filled through setters one column at a time.
        _item = new PostResultInfo();
        final long _tmpResultId;
        _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
        _item.setResultId(_tmpResultId);
        final String _tmpPostUrl;
        // isNull is checked before getString so that a NULL column becomes a null field.
        if (_cursor.isNull(_cursorIndexOfPostUrl)) {
          _tmpPostUrl = null;
        } else {
          _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
        }
        _item.setPostUrl(_tmpPostUrl);
        final String _tmpMaskUrlField;
        if (_cursor.isNull(_cursorIndexOfMaskUrlField)) {
          _tmpMaskUrlField = null;
        } else {
          _tmpMaskUrlField = _cursor.getString(_cursorIndexOfMaskUrlField);
        }
        _item.setMaskUrl(_tmpMaskUrlField);
        final String _tmpVideoTitle;
        if (_cursor.isNull(_cursorIndexOfVideoTitle)) {
          _tmpVideoTitle = null;
        } else {
          _tmpVideoTitle = _cursor.getString(_cursorIndexOfVideoTitle);
        }
        _item.setVideoTitle(_tmpVideoTitle);
        final String _tmpVideoDesc;
        if (_cursor.isNull(_cursorIndexOfVideoDesc)) {
          _tmpVideoDesc = null;
        } else {
          _tmpVideoDesc = _cursor.getString(_cursorIndexOfVideoDesc);
        }
        _item.setVideoDesc(_tmpVideoDesc);
        final String _tmp;
        // The stored JSON text is read first and then parsed by the shared converter. Both a NULL
        // column and the stored text null end up as a null list.
        if (_cursor.isNull(_cursorIndexOfDownloadMedias)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDownloadMedias);
        }
        final List<MediaInfo> _tmpDownloadMedias;
        // Parsing happens per row; malformed JSON in any row makes Gson throw, and the whole call
        // fails after the cursor is closed.
        _tmpDownloadMedias = mediaListConverter.fromJson(_tmp);
        _item.setDownloadMedias(_tmpDownloadMedias);
        final String _tmpPostId;
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _tmpPostId = null;
        } else {
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.setPostId(_tmpPostId);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        final String _tmpUserUrl;
        if (_cursor.isNull(_cursorIndexOfUserUrl)) {
          _tmpUserUrl = null;
        } else {
          _tmpUserUrl = _cursor.getString(_cursorIndexOfUserUrl);
        }
        _item.setUserUrl(_tmpUserUrl);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final long _tmpRequestTimeStamp;
        // Read with getLong and no null check, matching how the insert always binds this column.
        _tmpRequestTimeStamp = _cursor.getLong(_cursorIndexOfRequestTimeStamp);
        _item.setRequestTimeStamp(_tmpRequestTimeStamp);
        // reserve1 to reserve9 are restored the same way as the other nullable text columns.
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
        final String _tmpReserve7;
        if (_cursor.isNull(_cursorIndexOfReserve7)) {
          _tmpReserve7 = null;
        } else {
          _tmpReserve7 = _cursor.getString(_cursorIndexOfReserve7);
        }
        _item.setReserve7(_tmpReserve7);
        final String _tmpReserve8;
        if (_cursor.isNull(_cursorIndexOfReserve8)) {
          _tmpReserve8 = null;
        } else {
          _tmpReserve8 = _cursor.getString(_cursorIndexOfReserve8);
        }
        _item.setReserve8(_tmpReserve8);
        final String _tmpReserve9;
        if (_cursor.isNull(_cursorIndexOfReserve9)) {
          _tmpReserve9 = null;
        } else {
          _tmpReserve9 = _cursor.getString(_cursorIndexOfReserve9);
        }
        _item.setReserve9(_tmpReserve9);
        _result.add(_item);
      }
      // Rows keep the order in which the cursor returned them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters for the database to provide; the only converter this class uses is
  // created directly as the mediaListConverter field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
