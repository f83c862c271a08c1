/*
 * Implements the subjects DAO on a RoomDatabase. bulkInsert writes a list inside one transaction,
 * getAllSubjects returns LiveData rebuilt from the subjects table after each change, and
 * getSubjectsCount runs a one-off count. All three share the same __db, whose invalidation tracker
 * turns writes from bulkInsert into fresh emissions from getAllSubjects.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class subjectsDao_Impl implements subjectsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Subjects> __insertionAdapterOfSubjects;

  private final EntityDeletionOrUpdateAdapter<Subjects> __deletionAdapterOfSubjects;

  private final EntityDeletionOrUpdateAdapter<Subjects> __updateAdapterOfSubjects;

  private final SharedSQLiteStatement __preparedStmtOfDeleteThisSubjects;

  public subjectsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubjects = new EntityInsertionAdapter<Subjects>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif on id here, so the key is written as given and an id of 0 is stored
        // as 0 rather than generated.
        return "INSERT OR REPLACE INTO `subjects` (`id`,`subject`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subjects value) {
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL because bindString does not accept null.
        if (value.getSubName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubName());
        }
      }
    };
    this.__deletionAdapterOfSubjects = new EntityDeletionOrUpdateAdapter<Subjects>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subjects` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subjects value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSubjects = new EntityDeletionOrUpdateAdapter<Subjects>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `subjects` SET `id` = ?,`subject` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subjects value) {
        stmt.bindLong(1, value.getId());
        if (value.getSubName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubName());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteThisSubjects = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from subjects WHERE id = ?;";
        return _query;
      }
    };
  }

  @Override
  public void bulkInsert(final List<Subjects> subjects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the prepared INSERT once for each list element. If any insert throws, the transaction
      // is never marked successful, and endTransaction undoes every row already written. An empty
      // list writes nothing.
      __insertionAdapterOfSubjects.insert(subjects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Subjects>> getAllSubjects() {
    // Columns are aliased to the names that getColumnIndexOrThrow looks up below.
    final String _sql = "SELECT `subjects`.`id` AS `id`, `subjects`.`subject` AS `subject` FROM subjects ORDER BY subject ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"subjects"}, false, new Callable<List<Subjects>>() {
      @Override
      public List<Subjects> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSubName = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          // The list is sized from the row count so it does not have to grow while being filled.
          final List<Subjects> _result = new ArrayList<Subjects>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subjects _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSubName;
            // Checks for NULL first so that a missing name becomes null instead of depending on
            // what getString returns for NULL.
            if (_cursor.isNull(_cursorIndexOfSubName)) {
              _tmpSubName = null;
            } else {
              _tmpSubName = _cursor.getString(_cursorIndexOfSubName);
            }
            _item = new Subjects(_tmpId,_tmpSubName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long getSubjectsCount() {
    final String _sql = "SELECT COUNT(*) FROM subjects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) returns one row even on an empty table, where the value is 0, so the else branch
      // is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after its single use, unlike the LiveData query, which
      // keeps its statement until finalize.
      _statement.release();
    }
  }

  // Both columns are int or String, so no type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
