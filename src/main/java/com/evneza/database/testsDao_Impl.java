/*
 * Implements the tests table access declared in testsDao on a shared Room database. The table
 * keeps running totals: bulkInsert writes rows with replacement, updateTestsStats adds one result
 * onto row 1, and getTest observes row 1. The constructor builds the insertion adapter and shared
 * statements once. Each write method runs in its own transaction and returns any statement it
 * acquired. Because updateTestsStats only ever targets id 1, row 1 must already exist before it
 * can change anything.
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
public final class testsDao_Impl implements testsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Tests> __insertionAdapterOfTests;

  private final EntityDeletionOrUpdateAdapter<Tests> __deletionAdapterOfTests;

  private final EntityDeletionOrUpdateAdapter<Tests> __updateAdapterOfTests;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTestsStats;

  private final SharedSQLiteStatement __preparedStmtOfDeleteThisTests;

  public testsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR REPLACE, so inserting a Tests with an existing id overwrites all four totals
    // of that row instead of failing.
    this.__insertionAdapterOfTests = new EntityInsertionAdapter<Tests>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tests` (`id`,`total_marks`,`total_score`,`total_tests`,`total_answered`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tests value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTotalMarks());
        stmt.bindLong(3, value.getTotalScore());
        stmt.bindLong(4, value.getTotalTests());
        stmt.bindLong(5, value.getTotalAnswered());
      }
    };
    this.__deletionAdapterOfTests = new EntityDeletionOrUpdateAdapter<Tests>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tests` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tests value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTests = new EntityDeletionOrUpdateAdapter<Tests>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `tests` SET `id` = ?,`total_marks` = ?,`total_score` = ?,`total_tests` = ?,`total_answered` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tests value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTotalMarks());
        stmt.bindLong(3, value.getTotalScore());
        stmt.bindLong(4, value.getTotalTests());
        stmt.bindLong(5, value.getTotalAnswered());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfUpdateTestsStats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tests SET total_answered = total_answered + ?,total_marks = total_marks + ?,total_score = total_score + ?,total_tests = total_tests + 1 WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteThisTests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from tests WHERE id = ?;";
        return _query;
      }
    };
  }

  /**
   * The whole list is inserted inside one transaction. If any row throws, none of the rows are
   * stored, and an empty list commits without writing.
   */
  @Override
  public void bulkInsert(final List<Tests> randomTest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTests.insert(randomTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTestsStats(final int tAnswered, final int tMarks, final int tScore) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTestsStats.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tAnswered);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, tMarks);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, tScore);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs in finally after the transaction ends, so the shared statement is handed back
      // even if execution throws.
      __preparedStmtOfUpdateTestsStats.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Tests>> getTest() {
    final String _sql = "SELECT `tests`.`id` AS `id`, `tests`.`total_marks` AS `total_marks`, `tests`.`total_score` AS `total_score`, `tests`.`total_tests` AS `total_tests`, `tests`.`total_answered` AS `total_answered` FROM tests WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tests"}, false, new Callable<List<Tests>>() {
      @Override
      protected void finalize() {
        // The zero-argument query lives as long as the callable, so it is released only when the
        // callable is finalized.
        _statement.release();
      }

      @Override
      public List<Tests> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalMarks = CursorUtil.getColumnIndexOrThrow(_cursor, "total_marks");
          final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "total_score");
          final int _cursorIndexOfTotalTests = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tests");
          final int _cursorIndexOfTotalAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "total_answered");
          // The list is pre-sized from the row count; with no row 1 it stays empty and is returned
          // as is.
          final List<Tests> _result = new ArrayList<Tests>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tests _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpTotalMarks;
            _tmpTotalMarks = _cursor.getInt(_cursorIndexOfTotalMarks);
            final int _tmpTotalScore;
            _tmpTotalScore = _cursor.getInt(_cursorIndexOfTotalScore);
            final int _tmpTotalTests;
            _tmpTotalTests = _cursor.getInt(_cursorIndexOfTotalTests);
            final int _tmpTotalAnswered;
            _tmpTotalAnswered = _cursor.getInt(_cursorIndexOfTotalAnswered);
            _item = new Tests(_tmpId,_tmpTotalMarks,_tmpTotalScore,_tmpTotalTests,_tmpTotalAnswered);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Reports an empty list of converter classes, since all five columns are bound and read as plain
   * integers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
