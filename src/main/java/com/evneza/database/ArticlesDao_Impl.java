/*
 * Implements the article DAO over a RoomDatabase. Writes go through insert or update adapters, or
 * through two shared UPDATE statements, and each runs in its own transaction. The list queries
 * return LiveData that re-run their SELECT whenever the articles table changes, while the count
 * runs at once on the calling thread. Every query that reads rows turns them into Articles through
 * ArticlesColumns.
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
public final class ArticlesDao_Impl implements ArticlesDao {
  private final RoomDatabase __db;

  // Binds an Articles object into an INSERT OR REPLACE. A stored row with the same id is deleted
  // and rewritten, including its fav value.
  private final EntityInsertionAdapter<Articles> __insertionAdapterOfArticles;

  // Binds an Articles object into an UPDATE keyed by id. A list passed to handleMultiple updates
  // each row in turn, and ids with no stored row change nothing.
  private final EntityDeletionOrUpdateAdapter<Articles> __updateAdapterOfArticles;

  // One compiled statement reused across calls; acquire and release must pair so the next call can
  // reuse it.
  private final SharedSQLiteStatement __preparedStmtOfMarkArticleFav;

  private final SharedSQLiteStatement __preparedStmtOfUnmarkArticleFav;

  public ArticlesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticles = new EntityInsertionAdapter<Articles>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `articles` (`id`,`title`,`article`,`sub_name`,`chap_name`,`fav`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Articles value) {
        // The id is bound both here as a column and, for updates, in the WHERE clause.
        stmt.bindLong(1, value.getId());
        // A null Java field is written as SQL NULL, because text fields cannot be bound as null
        // strings.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticle());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterName());
        }
        // fav is written as the object holds it, so re-inserting downloaded articles with fav 0
        // clears any favourite.
        stmt.bindLong(6, value.getFav());
      }
    };
    this.__updateAdapterOfArticles = new EntityDeletionOrUpdateAdapter<Articles>(__db) {
      @Override
      public String createQuery() {
        // Because SET id is given the same id as the WHERE clause, the OR REPLACE conflict path is
        // not reached by this adapter's own binding.
        return "UPDATE OR REPLACE `articles` SET `id` = ?,`title` = ?,`article` = ?,`sub_name` = ?,`chap_name` = ?,`fav` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Articles value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticle());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterName());
        }
        stmt.bindLong(6, value.getFav());
        // Position 7 is the WHERE id, so the row is matched by its current id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfMarkArticleFav = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE articles SET fav = 1 WHERE  id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnmarkArticleFav = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE articles SET fav = 0 WHERE  id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertArticle(final Articles articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside the transaction so the row is committed only if setTransactionSuccessful is
      // reached; an exception skips it and endTransaction rolls back.
      __insertionAdapterOfArticles.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void bulkInsert(final List<Articles> lstArticles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: all rows are stored or, on an exception, none. For
      // example, with 200 articles and a failure on the 150th, the table keeps none of them.
      __insertionAdapterOfArticles.insert(lstArticles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void bulkupdateArticles(final List<Articles> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each article updates the row with its id; all rows share this transaction.
      __updateAdapterOfArticles.handleMultiple(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markArticleFav(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and released in finally, so it returns
    // to the shared slot even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkArticleFav.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // An id with no row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement stays held until the transaction closes.
      __preparedStmtOfMarkArticleFav.release(_stmt);
    }
  }

  @Override
  public void unmarkArticleFav(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnmarkArticleFav.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnmarkArticleFav.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Articles>> getArticlesbyChapterID(final int chapterID) {
    // The integer id is compared with chap_name, which holds the chapter id as text.
    final String _sql = "SELECT * FROM articles WHERE chap_name = ?";
    // The second argument is the number of bind arguments; here there is one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapterID);
    // Observes the articles table: any write to it re-runs call on a background thread and posts a
    // fresh list. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"articles"}, false, new Callable<List<Articles>>() {
      @Override
      public List<Articles> call() throws Exception {
        // Every re-run reuses the same bound _statement, so the chapter id stays fixed for the
        // life of this LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ArticlesColumns _columns = new ArticlesColumns(_cursor);
          // The list is sized from the row count so it does not grow while rows are added.
          final List<Articles> _result = new ArrayList<Articles>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Articles _item;
            _item = _columns.read(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object lives as long as the LiveData that re-runs it, so it is released only
      // when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Articles>> getAllFAVArticles() {
    final String _sql = "SELECT * FROM articles WHERE fav = 1";
    // No bind arguments, because the favourite filter is fixed in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"articles"}, false, new Callable<List<Articles>>() {
      @Override
      public List<Articles> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ArticlesColumns _columns = new ArticlesColumns(_cursor);
          final List<Articles> _result = new ArrayList<Articles>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Articles _item;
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
  public LiveData<List<Articles>> getAllArticles() {
    final String _sql = "SELECT * FROM articles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"articles"}, false, new Callable<List<Articles>>() {
      @Override
      public List<Articles> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ArticlesColumns _columns = new ArticlesColumns(_cursor);
          final List<Articles> _result = new ArrayList<Articles>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Articles _item;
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

  // Blocking: runs on the caller's thread, so it must not be called on the main thread.
  @Override
  public long getArticlesCount() {
    final String _sql = "SELECT count(*) FROM articles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // count(*) always gives one row; the 0L branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used once, so it is released here instead of in a finalizer.
      _statement.release();
    }
  }

  // The list is empty because no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /** The column indices of a full `articles` row, read once per query, and the row read at the cursor. */
  private static final class ArticlesColumns {
    /**
     * Each index is looked up by column name once per cursor, so reading each row does not repeat
     * the lookup.
     */
    private final int _cursorIndexOfId;
    private final int _cursorIndexOfTitle;
    private final int _cursorIndexOfArticle;
    private final int _cursorIndexOfSubject;
    private final int _cursorIndexOfChapterName;
    private final int _cursorIndexOfFav;

    ArticlesColumns(Cursor cursor) {
      // Throws when the cursor has no column of this name, for example a query that selects only
      // some columns.
      _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(cursor, "article");
      _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(cursor, "sub_name");
      _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(cursor, "chap_name");
      _cursorIndexOfFav = CursorUtil.getColumnIndexOrThrow(cursor, "fav");
    }

    Articles read(Cursor cursor) {
      final Articles _item;
      _item = new Articles();
      final int _tmpId;
      // Integer columns are read without a null check; text columns below keep SQL NULL as null.
      _tmpId = cursor.getInt(_cursorIndexOfId);
      _item.setId(_tmpId);
      final String _tmpTitle;
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
      _item.setTitle(_tmpTitle);
      final String _tmpArticle;
      if (cursor.isNull(_cursorIndexOfArticle)) {
        _tmpArticle = null;
      } else {
        _tmpArticle = cursor.getString(_cursorIndexOfArticle);
      }
      _item.setArticle(_tmpArticle);
      final String _tmpSubject;
      if (cursor.isNull(_cursorIndexOfSubject)) {
        _tmpSubject = null;
      } else {
        _tmpSubject = cursor.getString(_cursorIndexOfSubject);
      }
      _item.setSubject(_tmpSubject);
      final String _tmpChapterName;
      if (cursor.isNull(_cursorIndexOfChapterName)) {
        _tmpChapterName = null;
      } else {
        _tmpChapterName = cursor.getString(_cursorIndexOfChapterName);
      }
      _item.setChapterName(_tmpChapterName);
      final int _tmpFav;
      _tmpFav = cursor.getInt(_cursorIndexOfFav);
      _item.setFav(_tmpFav);
      return _item;
    }
  }
}
