/*
 * Room data-access code for the mcqs table, built around one RoomDatabase shared by every
 * statement. Writes go through an INSERT OR REPLACE adapter or one of two reusable UPDATE
 * statements, and each write runs in its own transaction. Reads come in three shapes. Some run the
 * query at once on the calling thread. Some return LiveData whose Callable runs again after every
 * change to mcqs. Others return paging factories whose LimitOffsetDataSource loads pages and is
 * invalidated by the same table. Every full-row read turns cursor rows into MCQS objects through
 * McqsColumns, so the SQL column list, bind() and McqsColumns must stay in step.
 */
package com.evneza.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class mcqsDao_Impl implements mcqsDao {
  // Every query, transaction and invalidation observer in this class goes through this database;
  // the class holds no other state.
  private final RoomDatabase __db;

  // Shared by insertMCQ, bulkInsert and bulkupdateMCQ. Because the SQL is INSERT OR REPLACE, a row
  // whose id already exists is deleted and written again rather than rejected.
  private final EntityInsertionAdapter<MCQS> __insertionAdapterOfMCQS;

  // The UPDATE is compiled once and lent out through acquire()/release(), which callers must pair
  // so the statement returns for reuse.
  private final SharedSQLiteStatement __preparedStmtOfChangeStatusOfMCQ;

  // Same acquire/release contract as the status statement, but this one writes the fav column.
  private final SharedSQLiteStatement __preparedStmtOfChangeKnowDontKnowOfMCQ;

  public mcqsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMCQS = new EntityInsertionAdapter<MCQS>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the bind indices in bind(): id is 1 and fav is 16.
        // Adding or moving a column means changing bind() and McqsColumns as well.
        return "INSERT OR REPLACE INTO `mcqs` (`id`,`question`,`option1`,`option2`,`option3`,`option4`,`answer`,`description`,`link`,`image_res`,`video_res`,`subject`,`chapter_name`,`misc1`,`status`,`fav`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MCQS value) {
        // id is bound exactly as the object holds it. With OR REPLACE, an id that is already in
        // the table makes this insert overwrite that row.
        stmt.bindLong(1, value.getId());
        // Each text field binds SQL NULL when the object's value is null and calls bindString only
        // for real strings. The same pattern repeats for every nullable column below.
        if (value.getQuestion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuestion());
        }
        if (value.getOption1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOption1());
        }
        if (value.getOption2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOption2());
        }
        if (value.getOption3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOption3());
        }
        if (value.getOption4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOption4());
        }
        // answer, status and fav are primitive ints, so they are bound directly with no null
        // branch.
        stmt.bindLong(7, value.getAnswer());
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLink());
        }
        if (value.getImageRes() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageRes());
        }
        if (value.getVideoRes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoRes());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSubject());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChapterName());
        }
        if (value.getMisc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMisc());
        }
        // Placeholders 15 and 16 are status and fav. These are the same columns that the two
        // UPDATE statements and the status/fav filter queries use.
        stmt.bindLong(15, value.getStatus());
        stmt.bindLong(16, value.getFav());
      }
    };
    // Binds the new status to the first placeholder and the row id to the second.
    this.__preparedStmtOfChangeStatusOfMCQ = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mcqs SET status = ? WHERE id = ?";
        return _query;
      }
    };
    // Placeholder 1 is the fav value and placeholder 2 is the id. changeKnowDontKnowOfMCQ binds
    // them in that order even though its own parameters come the other way round.
    this.__preparedStmtOfChangeKnowDontKnowOfMCQ = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mcqs SET fav = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // assertNotSuspendingTransaction rejects a blocking call made while a suspending transaction is
  // open. endTransaction commits only if setTransactionSuccessful was reached, so an exception
  // from insert rolls the row back.
  @Override
  public void insertMCQ(final MCQS mcq) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMCQS.insert(mcq);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written inside one transaction, so if any row fails, none of the rows are
  // kept. An empty list commits without touching the table.
  @Override
  public void bulkInsert(final List<MCQS> mcqs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMCQS.insert(mcqs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // This runs the same INSERT OR REPLACE as bulkInsert. A list item whose id is not yet in the
  // table is therefore added as a new row rather than skipped.
  @Override
  public void bulkupdateMCQ(final List<MCQS> mcqs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMCQS.insert(mcqs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates a single row's status. An id that matches no row changes zero rows and raises no
  // error.
  @Override
  public void changeStatusOfMCQ(final int status, final int mcqid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatusOfMCQ.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, mcqid);
    // The values are bound before the transaction opens. The finally block ends the transaction
    // first and then releases the statement, so it returns to the shared slot even if the update
    // throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeStatusOfMCQ.release(_stmt);
    }
  }

  @Override
  public void changeKnowDontKnowOfMCQ(final int mcqid, final int i_dont_know) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeKnowDontKnowOfMCQ.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, i_dont_know);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, mcqid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeKnowDontKnowOfMCQ.release(_stmt);
    }
  }

  @Override
  public int countTotal() {
    final String _sql = "SELECT count(*) FROM mcqs";
    // Acquires a pooled query object with zero arguments. The finally block releases it after the
    // cursor is closed, so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MCQS getOneMCQ() {
    final String _sql = "SELECT * FROM mcqs ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column indices are resolved before moving the cursor. A cursor with no rows still
      // carries its column names, so this works on an empty result too.
      final McqsColumns _columns = new McqsColumns(_cursor);
      final MCQS _result;
      if(_cursor.moveToFirst()) {
        _result = _columns.read(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMCQsCount() {
    final String _sql = "SELECT count(*) FROM mcqs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MCQS>> getAllMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        // The same acquired statement is reused on every re-run. That is why it is released only
        // in finalize, when the Callable is collected, and not after each call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          // getCount() gives the exact row count, so the list is sized once. A table with no rows
          // yields an empty list, not null.
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getAllMCQs() {
    final String _sql = "SELECT * FROM mcqs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        // The booleans are inTransaction = false and registerObserverImmediately = true. The
        // second one means the invalidation observer is added as soon as the source is built, not
        // on its first load.
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getMCQSbyChapterID(final int chapterid) {
    final String _sql = "SELECT * FROM mcqs WHERE chapter_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapterid);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public LiveData<MCQS> getMCQSbyID(final int mcqid) {
    final String _sql = "SELECT * FROM mcqs WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mcqid);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<MCQS>() {
      @Override
      public MCQS call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final MCQS _result;
          if(_cursor.moveToFirst()) {
            _result = _columns.read(_cursor);
          } else {
            _result = null;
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
  public String getMCQSQuestionbyID(final int mcqid) {
    final String _sql = "SELECT question FROM mcqs WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mcqid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MCQS>> getCorrectMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs WHERE status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getCorrectMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getWrongMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs WHERE status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getWrongMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getKnowMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 21";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getKnowMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 21";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getSomewhatKnowMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 22";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getSomewhatKnowMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 22";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getDontKnowMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 23";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getDontKnowMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 23";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getUnansweredMCQsSimple() {
    final String _sql = "SELECT * FROM mcqs WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getUnansweredMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<MCQS>> getSubscribedTestMCQsSubject(final int limit, final int subjectid) {
    final String _sql = "SELECT * FROM mcqs WHERE subject = ? ORDER BY RANDOM() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subjectid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public LiveData<List<MCQS>> getSubscribedTestMCQsChapter(final int limit, final int chaptercode) {
    final String _sql = "SELECT * FROM mcqs WHERE chapter_name = ? ORDER BY RANDOM() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chaptercode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public LiveData<List<MCQS>> getAllFAVMCQs() {
    final String _sql = "SELECT * FROM mcqs WHERE fav = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public LiveData<List<MCQS>> getRandomTestMCQs(final int limit) {
    final String _sql = "SELECT * FROM mcqs ORDER BY RANDOM() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mcqs"}, false, new Callable<List<MCQS>>() {
      @Override
      public List<MCQS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final McqsColumns _columns = new McqsColumns(_cursor);
          final List<MCQS> _result = new ArrayList<MCQS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MCQS _item;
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
  public DataSource.Factory<Integer, MCQS> getAllMCQSPaged() {
    final String _sql = "SELECT * FROM mcqs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MCQS>() {
      @Override
      public LimitOffsetDataSource<MCQS> create() {
        return new LimitOffsetDataSource<MCQS>(__db, _statement, false, true , "mcqs") {
          @Override
          protected List<MCQS> convertRows(Cursor cursor) {
            final McqsColumns _columns = new McqsColumns(cursor);
            final List<MCQS> _res = new ArrayList<MCQS>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MCQS _item;
              _item = _columns.read(cursor);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  // Returns an empty list because every mapped field is an int or a String, so Room needs no type
  // converters here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /** The column indices of a full `mcqs` row, read once per query, and the row read at the cursor. */
  private static final class McqsColumns {
    /**
     * Each index is found by column name in the constructor and never changes afterwards, so one
     * instance serves every row of the cursor it was built from.
     */
    private final int _cursorIndexOfId;
    private final int _cursorIndexOfQuestion;
    private final int _cursorIndexOfOption1;
    private final int _cursorIndexOfOption2;
    private final int _cursorIndexOfOption3;
    private final int _cursorIndexOfOption4;
    private final int _cursorIndexOfAnswer;
    private final int _cursorIndexOfDescription;
    private final int _cursorIndexOfLink;
    private final int _cursorIndexOfImageRes;
    private final int _cursorIndexOfVideoRes;
    private final int _cursorIndexOfSubject;
    private final int _cursorIndexOfChapterName;
    private final int _cursorIndexOfMisc;
    private final int _cursorIndexOfStatus;
    private final int _cursorIndexOfFav;

    /**
     * getColumnIndexOrThrow throws if a column is missing, so this works only on SELECT * cursors
     * of mcqs. A one-column cursor like the one in getMCQSQuestionbyID would fail here.
     */
    McqsColumns(Cursor cursor) {
      _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(cursor, "question");
      _cursorIndexOfOption1 = CursorUtil.getColumnIndexOrThrow(cursor, "option1");
      _cursorIndexOfOption2 = CursorUtil.getColumnIndexOrThrow(cursor, "option2");
      _cursorIndexOfOption3 = CursorUtil.getColumnIndexOrThrow(cursor, "option3");
      _cursorIndexOfOption4 = CursorUtil.getColumnIndexOrThrow(cursor, "option4");
      _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(cursor, "answer");
      _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
      _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(cursor, "link");
      _cursorIndexOfImageRes = CursorUtil.getColumnIndexOrThrow(cursor, "image_res");
      _cursorIndexOfVideoRes = CursorUtil.getColumnIndexOrThrow(cursor, "video_res");
      _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(cursor, "subject");
      _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
      _cursorIndexOfMisc = CursorUtil.getColumnIndexOrThrow(cursor, "misc1");
      _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
      _cursorIndexOfFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
    }

    /**
     * Reads the row at the cursor's current position. The caller must first move onto a row, with
     * moveToFirst or moveToNext returning true.
     */
    MCQS read(Cursor cursor) {
      final MCQS _result;
      _result = new MCQS();
      final int _tmpId;
      // id, answer, status and fav are read with getInt and no null check, unlike the text
      // columns.
      _tmpId = cursor.getInt(_cursorIndexOfId);
      _result.setId(_tmpId);
      final String _tmpQuestion;
      // Each text column is checked with isNull so that SQL NULL becomes a Java null. The same
      // pattern repeats for each text column below.
      if (cursor.isNull(_cursorIndexOfQuestion)) {
        _tmpQuestion = null;
      } else {
        _tmpQuestion = cursor.getString(_cursorIndexOfQuestion);
      }
      _result.setQuestion(_tmpQuestion);
      final String _tmpOption1;
      if (cursor.isNull(_cursorIndexOfOption1)) {
        _tmpOption1 = null;
      } else {
        _tmpOption1 = cursor.getString(_cursorIndexOfOption1);
      }
      _result.setOption1(_tmpOption1);
      final String _tmpOption2;
      if (cursor.isNull(_cursorIndexOfOption2)) {
        _tmpOption2 = null;
      } else {
        _tmpOption2 = cursor.getString(_cursorIndexOfOption2);
      }
      _result.setOption2(_tmpOption2);
      final String _tmpOption3;
      if (cursor.isNull(_cursorIndexOfOption3)) {
        _tmpOption3 = null;
      } else {
        _tmpOption3 = cursor.getString(_cursorIndexOfOption3);
      }
      _result.setOption3(_tmpOption3);
      final String _tmpOption4;
      if (cursor.isNull(_cursorIndexOfOption4)) {
        _tmpOption4 = null;
      } else {
        _tmpOption4 = cursor.getString(_cursorIndexOfOption4);
      }
      _result.setOption4(_tmpOption4);
      final int _tmpAnswer;
      _tmpAnswer = cursor.getInt(_cursorIndexOfAnswer);
      _result.setAnswer(_tmpAnswer);
      final String _tmpDescription;
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
      _result.setDescription(_tmpDescription);
      final String _tmpLink;
      if (cursor.isNull(_cursorIndexOfLink)) {
        _tmpLink = null;
      } else {
        _tmpLink = cursor.getString(_cursorIndexOfLink);
      }
      _result.setLink(_tmpLink);
      final String _tmpImageRes;
      if (cursor.isNull(_cursorIndexOfImageRes)) {
        _tmpImageRes = null;
      } else {
        _tmpImageRes = cursor.getString(_cursorIndexOfImageRes);
      }
      _result.setImageRes(_tmpImageRes);
      final String _tmpVideoRes;
      if (cursor.isNull(_cursorIndexOfVideoRes)) {
        _tmpVideoRes = null;
      } else {
        _tmpVideoRes = cursor.getString(_cursorIndexOfVideoRes);
      }
      _result.setVideoRes(_tmpVideoRes);
      final String _tmpSubject;
      if (cursor.isNull(_cursorIndexOfSubject)) {
        _tmpSubject = null;
      } else {
        _tmpSubject = cursor.getString(_cursorIndexOfSubject);
      }
      _result.setSubject(_tmpSubject);
      final String _tmpChapterName;
      if (cursor.isNull(_cursorIndexOfChapterName)) {
        _tmpChapterName = null;
      } else {
        _tmpChapterName = cursor.getString(_cursorIndexOfChapterName);
      }
      _result.setChapterName(_tmpChapterName);
      final String _tmpMisc;
      if (cursor.isNull(_cursorIndexOfMisc)) {
        _tmpMisc = null;
      } else {
        _tmpMisc = cursor.getString(_cursorIndexOfMisc);
      }
      _result.setMisc(_tmpMisc);
      // status and fav are set last. Their values are the ones the filter queries above compare
      // against.
      final int _tmpStatus;
      _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
      _result.setStatus(_tmpStatus);
      final int _tmpFav;
      _tmpFav = cursor.getInt(_cursorIndexOfFav);
      _result.setFav(_tmpFav);
      return _result;
    }
  }
}
