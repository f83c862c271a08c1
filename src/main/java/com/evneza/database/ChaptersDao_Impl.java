/*
 * Implements the chapter DAO over a RoomDatabase. Inserts replace rows by id in one transaction.
 * The two list queries return LiveData that re-run when the tables they read change, and the
 * lookup by id runs at once on the caller's thread. Each row goes through ChaptersColumns to
 * become a Chapters object.
 */
package com.evneza.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChaptersDao_Impl implements ChaptersDao {
  private final RoomDatabase __db;

  // Binds a Chapters object into an INSERT OR REPLACE, so a chapter whose id is already stored has
  // its name and subject overwritten.
  private final EntityInsertionAdapter<Chapters> __insertionAdapterOfChapters;

  public ChaptersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapters = new EntityInsertionAdapter<Chapters>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chapters` (`id`,`chap_name`,`sub_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chapters value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getChapAme() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChapAme());
        }
        // A null subject is stored as NULL; otherwise the Integer is unboxed into a long.
        if (value.getSubName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSubName());
        }
      }
    };
  }

  @Override
  public void bulkInsert(final List<Chapters> chapters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All chapters go in one transaction: an exception on any row rolls back the whole list.
      __insertionAdapterOfChapters.insert(chapters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Chapters>> getAllChapters() {
    final String _sql = "SELECT * FROM chapters";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs whenever the chapters table changes and posts the new full list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chapters"}, false, new Callable<List<Chapters>>() {
      @Override
      public List<Chapters> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ChaptersColumns _columns = new ChaptersColumns(_cursor);
          final List<Chapters> _result = new ArrayList<Chapters>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chapters _item;
            _item = _columns.read(_cursor);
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
  public LiveData<List<Chapters>> getAllChaptersForSubject(final String lowerSubjectName) {
    // The subquery turns a subject name into its ids, so chapters are matched by subject id. The
    // caller must pass the name already lower-cased, because only the stored side goes through
    // lower().
    final String _sql = "SELECT * FROM chapters WHERE sub_name IN (SELECT id FROM subjects WHERE lower(subject) = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL; lower(subject) = NULL is never true, so the list is empty.
    if (lowerSubjectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lowerSubjectName);
    }
    // Watches subjects as well as chapters, because renaming or adding a subject can change which
    // chapters match.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chapters","subjects"}, false, new Callable<List<Chapters>>() {
      @Override
      public List<Chapters> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ChaptersColumns _columns = new ChaptersColumns(_cursor);
          final List<Chapters> _result = new ArrayList<Chapters>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chapters _item;
            _item = _columns.read(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on each re-run and is released only when the Callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Chapters getChapterNameFromID(final int chapterID) {
    final String _sql = "SELECT * FROM chapters WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapterID);
    // Blocking: the query runs on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ChaptersColumns _columns = new ChaptersColumns(_cursor);
      final Chapters _result;
      // id is the primary key, so there is at most one row; no row gives null.
      if(_cursor.moveToFirst()) {
        _result = _columns.read(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single read, since nothing re-runs this query.
      _statement.release();
    }
  }

  // Empty, because these columns need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /** The column indices of a full `chapters` row, read once per query, and the row read at the cursor. */
  private static final class ChaptersColumns {
    /**
     * Column positions are looked up by name once per cursor and reused for every row.
     */
    private final int _cursorIndexOfUserId;
    private final int _cursorIndexOfChapAme;
    private final int _cursorIndexOfSubName;

    ChaptersColumns(Cursor cursor) {
      _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      _cursorIndexOfChapAme = CursorUtil.getColumnIndexOrThrow(cursor, "chap_name");
      _cursorIndexOfSubName = CursorUtil.getColumnIndexOrThrow(cursor, "sub_name");
    }

    Chapters read(Cursor cursor) {
      final Chapters _item;
      _item = new Chapters();
      final int _tmpUserId;
      // A NULL id cannot occur because it is the primary key.
      _tmpUserId = cursor.getInt(_cursorIndexOfUserId);
      _item.setUserId(_tmpUserId);
      final String _tmpChapAme;
      if (cursor.isNull(_cursorIndexOfChapAme)) {
        _tmpChapAme = null;
      } else {
        _tmpChapAme = cursor.getString(_cursorIndexOfChapAme);
      }
      _item.setChapAme(_tmpChapAme);
      final Integer _tmpSubName;
      // The null check keeps a missing subject as null instead of the 0 that getInt would return.
      if (cursor.isNull(_cursorIndexOfSubName)) {
        _tmpSubName = null;
      } else {
        _tmpSubName = cursor.getInt(_cursorIndexOfSubName);
      }
      _item.setSubName(_tmpSubName);
      return _item;
    }
  }
}
