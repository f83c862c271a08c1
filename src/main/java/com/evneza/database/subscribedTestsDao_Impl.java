/*
 * Stores and reads rows of the subscribedtests table through a Room database. It can insert or
 * replace one record, rewrite one row's testimageurl, delete every row, fetch one row by id, or
 * observe the whole table as a LiveData list with the highest id first. The constructor builds the
 * entity adapters and shared statements once against the given RoomDatabase, and the methods reuse
 * them. Each write method takes its statement, binds arguments, runs it inside its own transaction
 * and then hands the statement back. Each read method maps cursor rows column by column into the
 * eleven-argument SubscribedTests constructor.
 */
package com.evneza.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class subscribedTestsDao_Impl implements subscribedTestsDao {
  /**
   * Database that runs every statement and transaction in this class; it is passed in once and
   * shared by all adapters and statements below.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole SubscribedTests with INSERT OR REPLACE, so inserting an id that already exists
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<SubscribedTests> __insertionAdapterOfSubscribedTests;

  private final EntityDeletionOrUpdateAdapter<SubscribedTests> __deletionAdapterOfSubscribedTests;

  private final EntityDeletionOrUpdateAdapter<SubscribedTests> __updateAdapterOfSubscribedTests;

  /**
   * Reusable statement for changing one row's image column. Callers acquire it before binding and
   * release it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTestImageURL;

  private final SharedSQLiteStatement __preparedStmtOfDeleteThisSubscribedTests;

  /**
   * Reusable statement with no arguments that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSubscribedTests;

  public subscribedTestsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscribedTests = new EntityInsertionAdapter<SubscribedTests>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscribedtests` (`id`,`testquestions`,`subjectcode`,`chaptercode`,`rors`,`testname`,`testby`,`testprice`,`testimageurl`,`testtime`,`expirydate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedTests value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTestquestions());
        stmt.bindLong(3, value.getSubjectcode());
        stmt.bindLong(4, value.getChaptercode());
        stmt.bindLong(5, value.getRors());
        if (value.getTestname() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTestname());
        }
        if (value.getTestby() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTestby());
        }
        if (value.getTestprice() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTestprice());
        }
        if (value.getTestimageurl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTestimageurl());
        }
        if (value.getTesttime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTesttime());
        }
        if (value.getExpirydate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpirydate());
        }
      }
    };
    this.__deletionAdapterOfSubscribedTests = new EntityDeletionOrUpdateAdapter<SubscribedTests>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscribedtests` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedTests value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSubscribedTests = new EntityDeletionOrUpdateAdapter<SubscribedTests>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `subscribedtests` SET `id` = ?,`testquestions` = ?,`subjectcode` = ?,`chaptercode` = ?,`rors` = ?,`testname` = ?,`testby` = ?,`testprice` = ?,`testimageurl` = ?,`testtime` = ?,`expirydate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedTests value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTestquestions());
        stmt.bindLong(3, value.getSubjectcode());
        stmt.bindLong(4, value.getChaptercode());
        stmt.bindLong(5, value.getRors());
        if (value.getTestname() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTestname());
        }
        if (value.getTestby() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTestby());
        }
        if (value.getTestprice() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTestprice());
        }
        if (value.getTestimageurl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTestimageurl());
        }
        if (value.getTesttime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTesttime());
        }
        if (value.getExpirydate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpirydate());
        }
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfUpdateTestImageURL = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE subscribedtests SET testimageurl = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteThisSubscribedTests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from subscribedtests WHERE id = ?;";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSubscribedTests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from subscribedtests";
        return _query;
      }
    };
  }

  @Override
  public void insertSubscribedTests(final SubscribedTests subscribedTests) {
    // Refuses to run inside a suspending transaction before any work starts.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. setTransactionSuccessful is reached only if insert
    // did not throw, so endTransaction in the finally block commits on success and rolls back on
    // an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscribedTests.insert(subscribedTests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTestImageURL(final String image_path, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTestImageURL.acquire();
    int _argIndex = 1;
    if (image_path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image_path);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs in finally, after the transaction ends, so the shared statement is handed
      // back even when execution throws; otherwise later calls could not reuse it.
      __preparedStmtOfUpdateTestImageURL.release(_stmt);
    }
  }

  @Override
  public void deleteAllSubscribedTests() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSubscribedTests.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSubscribedTests.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscribedTests>> getAllSubscribedTests() {
    final String _sql = "SELECT `subscribedtests`.`id` AS `id`, `subscribedtests`.`testquestions` AS `testquestions`, `subscribedtests`.`subjectcode` AS `subjectcode`, `subscribedtests`.`chaptercode` AS `chaptercode`, `subscribedtests`.`rors` AS `rors`, `subscribedtests`.`testname` AS `testname`, `subscribedtests`.`testby` AS `testby`, `subscribedtests`.`testprice` AS `testprice`, `subscribedtests`.`testimageurl` AS `testimageurl`, `subscribedtests`.`testtime` AS `testtime`, `subscribedtests`.`expirydate` AS `expirydate` FROM subscribedtests ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag makes each re-run query outside a transaction; the table name array is what
    // ties this LiveData to writes on subscribedtests.
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscribedtests"}, false, new Callable<List<SubscribedTests>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<SubscribedTests> call() throws Exception {
        // The cursor is read directly, without copying, and is closed in the finally block after
        // the list is built.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop; a missing column throws
          // here instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTestquestions = CursorUtil.getColumnIndexOrThrow(_cursor, "testquestions");
          final int _cursorIndexOfSubjectcode = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectcode");
          final int _cursorIndexOfChaptercode = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercode");
          final int _cursorIndexOfRors = CursorUtil.getColumnIndexOrThrow(_cursor, "rors");
          final int _cursorIndexOfTestname = CursorUtil.getColumnIndexOrThrow(_cursor, "testname");
          final int _cursorIndexOfTestby = CursorUtil.getColumnIndexOrThrow(_cursor, "testby");
          final int _cursorIndexOfTestprice = CursorUtil.getColumnIndexOrThrow(_cursor, "testprice");
          final int _cursorIndexOfTestimageurl = CursorUtil.getColumnIndexOrThrow(_cursor, "testimageurl");
          final int _cursorIndexOfTesttime = CursorUtil.getColumnIndexOrThrow(_cursor, "testtime");
          final int _cursorIndexOfExpirydate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirydate");
          // The list is pre-sized from the cursor's row count; an empty table yields an empty
          // list, not null.
          final List<SubscribedTests> _result = new ArrayList<SubscribedTests>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscribedTests _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpTestquestions;
            _tmpTestquestions = _cursor.getInt(_cursorIndexOfTestquestions);
            final int _tmpSubjectcode;
            _tmpSubjectcode = _cursor.getInt(_cursorIndexOfSubjectcode);
            final int _tmpChaptercode;
            _tmpChaptercode = _cursor.getInt(_cursorIndexOfChaptercode);
            final int _tmpRors;
            _tmpRors = _cursor.getInt(_cursorIndexOfRors);
            final String _tmpTestname;
            // Every text column is checked with isNull first, so stored NULLs reach the
            // SubscribedTests object as Java null.
            if (_cursor.isNull(_cursorIndexOfTestname)) {
              _tmpTestname = null;
            } else {
              _tmpTestname = _cursor.getString(_cursorIndexOfTestname);
            }
            final String _tmpTestby;
            if (_cursor.isNull(_cursorIndexOfTestby)) {
              _tmpTestby = null;
            } else {
              _tmpTestby = _cursor.getString(_cursorIndexOfTestby);
            }
            final String _tmpTestprice;
            if (_cursor.isNull(_cursorIndexOfTestprice)) {
              _tmpTestprice = null;
            } else {
              _tmpTestprice = _cursor.getString(_cursorIndexOfTestprice);
            }
            final String _tmpTestimageurl;
            if (_cursor.isNull(_cursorIndexOfTestimageurl)) {
              _tmpTestimageurl = null;
            } else {
              _tmpTestimageurl = _cursor.getString(_cursorIndexOfTestimageurl);
            }
            final String _tmpTesttime;
            if (_cursor.isNull(_cursorIndexOfTesttime)) {
              _tmpTesttime = null;
            } else {
              _tmpTesttime = _cursor.getString(_cursorIndexOfTesttime);
            }
            final String _tmpExpirydate;
            if (_cursor.isNull(_cursorIndexOfExpirydate)) {
              _tmpExpirydate = null;
            } else {
              _tmpExpirydate = _cursor.getString(_cursorIndexOfExpirydate);
            }
            _item = new SubscribedTests(_tmpId,_tmpTestquestions,_tmpSubjectcode,_tmpChaptercode,_tmpRors,_tmpTestname,_tmpTestby,_tmpTestprice,_tmpTestimageurl,_tmpTesttime,_tmpExpirydate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public SubscribedTests getThisSubscribedTest(final int id) {
    final String _sql = "SELECT * FROM subscribedtests WHERE id = ? ";
    // Acquired with one bind slot for the id; it is released together with the cursor close in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTestquestions = CursorUtil.getColumnIndexOrThrow(_cursor, "testquestions");
      final int _cursorIndexOfSubjectcode = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectcode");
      final int _cursorIndexOfChaptercode = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercode");
      final int _cursorIndexOfRors = CursorUtil.getColumnIndexOrThrow(_cursor, "rors");
      final int _cursorIndexOfTestname = CursorUtil.getColumnIndexOrThrow(_cursor, "testname");
      final int _cursorIndexOfTestby = CursorUtil.getColumnIndexOrThrow(_cursor, "testby");
      final int _cursorIndexOfTestprice = CursorUtil.getColumnIndexOrThrow(_cursor, "testprice");
      final int _cursorIndexOfTestimageurl = CursorUtil.getColumnIndexOrThrow(_cursor, "testimageurl");
      final int _cursorIndexOfTesttime = CursorUtil.getColumnIndexOrThrow(_cursor, "testtime");
      final int _cursorIndexOfExpirydate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirydate");
      final SubscribedTests _result;
      // When no row matches, moveToFirst returns false and the method returns null, so callers
      // must handle null. For example, with rows for ids 1 and 2, asking for id 5 returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTestquestions;
        _tmpTestquestions = _cursor.getInt(_cursorIndexOfTestquestions);
        final int _tmpSubjectcode;
        _tmpSubjectcode = _cursor.getInt(_cursorIndexOfSubjectcode);
        final int _tmpChaptercode;
        _tmpChaptercode = _cursor.getInt(_cursorIndexOfChaptercode);
        final int _tmpRors;
        _tmpRors = _cursor.getInt(_cursorIndexOfRors);
        final String _tmpTestname;
        if (_cursor.isNull(_cursorIndexOfTestname)) {
          _tmpTestname = null;
        } else {
          _tmpTestname = _cursor.getString(_cursorIndexOfTestname);
        }
        final String _tmpTestby;
        if (_cursor.isNull(_cursorIndexOfTestby)) {
          _tmpTestby = null;
        } else {
          _tmpTestby = _cursor.getString(_cursorIndexOfTestby);
        }
        final String _tmpTestprice;
        if (_cursor.isNull(_cursorIndexOfTestprice)) {
          _tmpTestprice = null;
        } else {
          _tmpTestprice = _cursor.getString(_cursorIndexOfTestprice);
        }
        final String _tmpTestimageurl;
        if (_cursor.isNull(_cursorIndexOfTestimageurl)) {
          _tmpTestimageurl = null;
        } else {
          _tmpTestimageurl = _cursor.getString(_cursorIndexOfTestimageurl);
        }
        final String _tmpTesttime;
        if (_cursor.isNull(_cursorIndexOfTesttime)) {
          _tmpTesttime = null;
        } else {
          _tmpTesttime = _cursor.getString(_cursorIndexOfTesttime);
        }
        final String _tmpExpirydate;
        if (_cursor.isNull(_cursorIndexOfExpirydate)) {
          _tmpExpirydate = null;
        } else {
          _tmpExpirydate = _cursor.getString(_cursorIndexOfExpirydate);
        }
        _result = new SubscribedTests(_tmpId,_tmpTestquestions,_tmpSubjectcode,_tmpChaptercode,_tmpRors,_tmpTestname,_tmpTestby,_tmpTestprice,_tmpTestimageurl,_tmpTesttime,_tmpExpirydate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports an empty list of converter classes; every column here is bound and read as a plain
   * long or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
