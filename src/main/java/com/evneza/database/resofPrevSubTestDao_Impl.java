/*
 * Implements the result DAO on top of a RoomDatabase. The constructor prepares the statement
 * adapters once. insertResOfPrevSubTest binds an entity into the prepared INSERT inside a
 * transaction. getReulstOfPreviousTest returns LiveData whose callable re-reads the row whenever
 * resofprevsubtest is written, for example after that insert.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class resofPrevSubTestDao_Impl implements resofPrevSubTestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ResOfPrevSubTest> __insertionAdapterOfResOfPrevSubTest;

  private final EntityDeletionOrUpdateAdapter<ResOfPrevSubTest> __deletionAdapterOfResOfPrevSubTest;

  private final EntityDeletionOrUpdateAdapter<ResOfPrevSubTest> __updateAdapterOfResOfPrevSubTest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteThisResOfPrevSubTest;

  // Each adapter compiles its SQL on first use and then reuses the compiled statement, so building
  // them here does no database work.
  public resofPrevSubTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResOfPrevSubTest = new EntityInsertionAdapter<ResOfPrevSubTest>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any row that clashes on a key or unique column and writes the
        // new one. Saving a result again overwrites it instead of failing. An id of 0 becomes NULL,
        // so the row gets a new generated id.
        return "INSERT OR REPLACE INTO `resofprevsubtest` (`id`,`testid`,`gotmarks`,`attempted`,`wrong`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResOfPrevSubTest value) {
        // The id goes into the nullif slot, so an entity with id 0 is written with a generated key
        // and any other id is kept as given.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTestid());
        stmt.bindLong(3, value.getGotmarks());
        stmt.bindLong(4, value.getAttempted());
        stmt.bindLong(5, value.getWrong());
      }
    };
    this.__deletionAdapterOfResOfPrevSubTest = new EntityDeletionOrUpdateAdapter<ResOfPrevSubTest>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `resofprevsubtest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResOfPrevSubTest value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfResOfPrevSubTest = new EntityDeletionOrUpdateAdapter<ResOfPrevSubTest>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `resofprevsubtest` SET `id` = ?,`testid` = ?,`gotmarks` = ?,`attempted` = ?,`wrong` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResOfPrevSubTest value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTestid());
        stmt.bindLong(3, value.getGotmarks());
        stmt.bindLong(4, value.getAttempted());
        stmt.bindLong(5, value.getWrong());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteThisResOfPrevSubTest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from resofprevsubtest WHERE id = ?;";
        return _query;
      }
    };
  }

  @Override
  public void insertResOfPrevSubTest(final ResOfPrevSubTest resOfPrevSubTest) {
    // Fails fast when the caller is inside a suspending transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResOfPrevSubTest.insert(resOfPrevSubTest);
      // Without this mark, endTransaction in the finally block rolls the insert back. The same
      // rollback happens when insert throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<ResOfPrevSubTest> getReulstOfPreviousTest(int testid) {
    final String _sql = "SELECT * FROM resofprevsubtest WHERE testid = ?";
    // Takes a pooled statement with room for one bound argument. It is held for the whole life of
    // the LiveData, not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, testid);
    // The callable runs off the main thread while the LiveData is active, and again each time the
    // listed table is invalidated. false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"resofprevsubtest"}, false, new Callable<ResOfPrevSubTest>() {
      @Override
      public ResOfPrevSubTest call() throws Exception {
        // false asks for the cursor as returned, without first copying it into memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a missing column throws instead of reading the wrong
          // index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTestid = CursorUtil.getColumnIndexOrThrow(_cursor, "testid");
          final int _cursorIndexOfGotmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "gotmarks");
          final int _cursorIndexOfAttempted = CursorUtil.getColumnIndexOrThrow(_cursor, "attempted");
          final int _cursorIndexOfWrong = CursorUtil.getColumnIndexOrThrow(_cursor, "wrong");
          final ResOfPrevSubTest _result;
          // Only the first matching row is read. When no row has this testid, the LiveData emits
          // null, and observers must handle that.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpTestid;
            _tmpTestid = _cursor.getInt(_cursorIndexOfTestid);
            final int _tmpGotmarks;
            _tmpGotmarks = _cursor.getInt(_cursorIndexOfGotmarks);
            final int _tmpAttempted;
            _tmpAttempted = _cursor.getInt(_cursorIndexOfAttempted);
            final int _tmpWrong;
            _tmpWrong = _cursor.getInt(_cursorIndexOfWrong);
            _result = new ResOfPrevSubTest(_tmpId,_tmpTestid,_tmpGotmarks,_tmpAttempted,_tmpWrong);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement once the callable is garbage collected, since the callable
      // may run many times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed because every column maps to an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
