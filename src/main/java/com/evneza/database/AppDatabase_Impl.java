/*
 * Opens and checks the Room database of seven tables at schema version 3 and hands out seven
 * lazily created DAO objects. createOpenHelper wraps a RoomOpenHelper delegate in the platform
 * helper. On a new file the delegate creates every table and stores the identity hash. On a
 * version change RoomOpenHelper runs migrations after onPreMigrate and validates before
 * onPostMigrate, or on a destructive reset calls dropAllTables and createAllTables.
 * onValidateSchema compares each table with what the entities expect, onOpen keeps the database
 * and starts the invalidation tracker over the same seven table names, and clearAllTables empties
 * every table in one transaction.
 */
package com.evneza.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field stays null until its accessor first runs; volatile lets the unlocked first
  // check in the accessor see an object that another thread has fully built.
  private volatile ChaptersDao _chaptersDao;

  private volatile mcqsDao _mcqsDao;

  private volatile testsDao _testsDao;

  private volatile subjectsDao _subjectsDao;

  private volatile ArticlesDao _articlesDao;

  private volatile resofPrevSubTestDao _resofPrevSubTestDao;

  private volatile subscribedTestsDao _subscribedTestsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version, which is compared with the file's version to choose between create,
    // migrate and plain open. The first hash passed after the delegate must equal the one
    // createAllTables stores. A file whose stored hash matches neither it nor the second hash
    // fails to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must match the TableInfo entries built in
        // onValidateSchema, or opening after a migration fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`id` INTEGER NOT NULL, `chap_name` TEXT, `sub_name` INTEGER, PRIMARY KEY(`id`))");
        // status and fav have DEFAULT 0, which onValidateSchema expects as the default value
        // string 0; a migration that adds them without the default fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mcqs` (`id` INTEGER NOT NULL, `question` TEXT, `option1` TEXT, `option2` TEXT, `option3` TEXT, `option4` TEXT, `answer` INTEGER NOT NULL, `description` TEXT, `link` TEXT, `image_res` TEXT, `video_res` TEXT, `subject` TEXT, `chapter_name` TEXT, `misc1` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `fav` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tests` (`id` INTEGER NOT NULL, `total_marks` INTEGER NOT NULL, `total_score` INTEGER NOT NULL, `total_tests` INTEGER NOT NULL, `total_answered` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // subjects and resofprevsubtest declare AUTOINCREMENT, so SQLite does not reuse a deleted
        // row's id in those tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subjects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subject` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`id` INTEGER NOT NULL, `title` TEXT, `article` TEXT, `sub_name` TEXT, `chap_name` TEXT, `fav` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // testid is UNIQUE, as MIGRATION_1_2 creates it, so a test keeps one result. The
        // automatic index is not compared by the schema check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resofprevsubtest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `testid` INTEGER NOT NULL UNIQUE, `gotmarks` INTEGER NOT NULL, `attempted` INTEGER NOT NULL, `wrong` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscribedtests` (`id` INTEGER NOT NULL, `testquestions` INTEGER NOT NULL, `subjectcode` INTEGER NOT NULL, `chaptercode` INTEGER NOT NULL, `rors` INTEGER NOT NULL, `testname` TEXT, `testby` TEXT, `testprice` TEXT, `testimageurl` TEXT, `testtime` TEXT, `expirydate` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds the identity hash; INSERT OR REPLACE keeps a single row for id
        // 42 if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b301cafbba08bb1768e3b47c49cd685e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the drop order has no effect.
        _db.execSQL("DROP TABLE IF EXISTS `chapters`");
        _db.execSQL("DROP TABLE IF EXISTS `mcqs`");
        _db.execSQL("DROP TABLE IF EXISTS `tests`");
        _db.execSQL("DROP TABLE IF EXISTS `subjects`");
        _db.execSQL("DROP TABLE IF EXISTS `articles`");
        _db.execSQL("DROP TABLE IF EXISTS `resofprevsubtest`");
        _db.execSQL("DROP TABLE IF EXISTS `subscribedtests`");
        // mCallbacks comes from RoomDatabase; each registered callback hears of the destructive
        // reset after the tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so callbacks see the empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is kept and invalidation tracking is set up before any user callback's
        // onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops the triggers that keep FTS tables in sync before migrations alter tables; this
        // schema declares no FTS tables, as the empty shadow map in createInvalidationTracker
        // shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one by one in declaration order and returns at the first mismatch,
      // carrying the expected and found descriptions. RoomOpenHelper then throws
      // IllegalStateException with that text, so a wrong schema stops the open.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type affinity, notNull, position in the primary key (0 when
        // not part of it) and default value; id here is NOT NULL and the first primary-key column.
        _columnsChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chap_name", new TableInfo.Column("chap_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("sub_name", new TableInfo.Column("sub_name", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected. TableInfo.read reports indices made by CREATE
        // INDEX, so an extra index added by a migration would break equality.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapters = new TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters);
        // TableInfo.read describes the table as it is in the file; a missing table reads with no
        // columns and so cannot match.
        final TableInfo _existingChapters = TableInfo.read(_db, "chapters");
        // Equality covers name, columns, foreign keys and indices; column order does not matter
        // because columns are kept in a map.
        if (! _infoChapters.equals(_existingChapters)) {
          // The message names the table and its entity class and prints both descriptions, which
          // is what a failing open shows.
          return new RoomOpenHelper.ValidationResult(false, "chapters(com.evneza.database.Chapters).\n"
                  + " Expected:\n" + _infoChapters + "\n"
                  + " Found:\n" + _existingChapters);
        }
        // 16 columns are expected, one per column in the mcqs CREATE statement; the HashMap size
        // is only a capacity hint.
        final HashMap<String, TableInfo.Column> _columnsMcqs = new HashMap<String, TableInfo.Column>(16);
        _columnsMcqs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("question", new TableInfo.Column("question", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("option1", new TableInfo.Column("option1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("option2", new TableInfo.Column("option2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("option3", new TableInfo.Column("option3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("option4", new TableInfo.Column("option4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("answer", new TableInfo.Column("answer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("image_res", new TableInfo.Column("image_res", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("video_res", new TableInfo.Column("video_res", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("misc1", new TableInfo.Column("misc1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A default of 0 here mirrors DEFAULT 0 in createAllTables, so the two must change
        // together.
        _columnsMcqs.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMcqs.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMcqs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMcqs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMcqs = new TableInfo("mcqs", _columnsMcqs, _foreignKeysMcqs, _indicesMcqs);
        final TableInfo _existingMcqs = TableInfo.read(_db, "mcqs");
        if (! _infoMcqs.equals(_existingMcqs)) {
          return new RoomOpenHelper.ValidationResult(false, "mcqs(com.evneza.database.MCQS).\n"
                  + " Expected:\n" + _infoMcqs + "\n"
                  + " Found:\n" + _existingMcqs);
        }
        // Every tests column is NOT NULL with no default, so rows copied in by a migration must
        // supply all five.
        final HashMap<String, TableInfo.Column> _columnsTests = new HashMap<String, TableInfo.Column>(5);
        _columnsTests.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTests.put("total_marks", new TableInfo.Column("total_marks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTests.put("total_score", new TableInfo.Column("total_score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTests.put("total_tests", new TableInfo.Column("total_tests", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTests.put("total_answered", new TableInfo.Column("total_answered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTests = new TableInfo("tests", _columnsTests, _foreignKeysTests, _indicesTests);
        final TableInfo _existingTests = TableInfo.read(_db, "tests");
        if (! _infoTests.equals(_existingTests)) {
          return new RoomOpenHelper.ValidationResult(false, "tests(com.evneza.database.Tests).\n"
                  + " Expected:\n" + _infoTests + "\n"
                  + " Found:\n" + _existingTests);
        }
        final HashMap<String, TableInfo.Column> _columnsSubjects = new HashMap<String, TableInfo.Column>(2);
        _columnsSubjects.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubjects = new TableInfo("subjects", _columnsSubjects, _foreignKeysSubjects, _indicesSubjects);
        final TableInfo _existingSubjects = TableInfo.read(_db, "subjects");
        if (! _infoSubjects.equals(_existingSubjects)) {
          return new RoomOpenHelper.ValidationResult(false, "subjects(com.evneza.database.Subjects).\n"
                  + " Expected:\n" + _infoSubjects + "\n"
                  + " Found:\n" + _existingSubjects);
        }
        // Here sub_name and chap_name are TEXT, unlike chapters, where sub_name is INTEGER.
        final HashMap<String, TableInfo.Column> _columnsArticles = new HashMap<String, TableInfo.Column>(6);
        _columnsArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("article", new TableInfo.Column("article", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("sub_name", new TableInfo.Column("sub_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("chap_name", new TableInfo.Column("chap_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticles.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticles = new TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
        final TableInfo _existingArticles = TableInfo.read(_db, "articles");
        if (! _infoArticles.equals(_existingArticles)) {
          return new RoomOpenHelper.ValidationResult(false, "articles(com.evneza.database.Articles).\n"
                  + " Expected:\n" + _infoArticles + "\n"
                  + " Found:\n" + _existingArticles);
        }
        final HashMap<String, TableInfo.Column> _columnsResofprevsubtest = new HashMap<String, TableInfo.Column>(5);
        _columnsResofprevsubtest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResofprevsubtest.put("testid", new TableInfo.Column("testid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResofprevsubtest.put("gotmarks", new TableInfo.Column("gotmarks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResofprevsubtest.put("attempted", new TableInfo.Column("attempted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResofprevsubtest.put("wrong", new TableInfo.Column("wrong", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResofprevsubtest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResofprevsubtest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResofprevsubtest = new TableInfo("resofprevsubtest", _columnsResofprevsubtest, _foreignKeysResofprevsubtest, _indicesResofprevsubtest);
        final TableInfo _existingResofprevsubtest = TableInfo.read(_db, "resofprevsubtest");
        if (! _infoResofprevsubtest.equals(_existingResofprevsubtest)) {
          return new RoomOpenHelper.ValidationResult(false, "resofprevsubtest(com.evneza.database.ResOfPrevSubTest).\n"
                  + " Expected:\n" + _infoResofprevsubtest + "\n"
                  + " Found:\n" + _existingResofprevsubtest);
        }
        // Price, image URL, time and expiry date are stored as TEXT, and this layer does no
        // parsing of them.
        final HashMap<String, TableInfo.Column> _columnsSubscribedtests = new HashMap<String, TableInfo.Column>(11);
        _columnsSubscribedtests.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("testquestions", new TableInfo.Column("testquestions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("subjectcode", new TableInfo.Column("subjectcode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("chaptercode", new TableInfo.Column("chaptercode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("rors", new TableInfo.Column("rors", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("testname", new TableInfo.Column("testname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("testby", new TableInfo.Column("testby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("testprice", new TableInfo.Column("testprice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("testimageurl", new TableInfo.Column("testimageurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("testtime", new TableInfo.Column("testtime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedtests.put("expirydate", new TableInfo.Column("expirydate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscribedtests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscribedtests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscribedtests = new TableInfo("subscribedtests", _columnsSubscribedtests, _foreignKeysSubscribedtests, _indicesSubscribedtests);
        final TableInfo _existingSubscribedtests = TableInfo.read(_db, "subscribedtests");
        if (! _infoSubscribedtests.equals(_existingSubscribedtests)) {
          return new RoomOpenHelper.ValidationResult(false, "subscribedtests(com.evneza.database.SubscribedTests).\n"
                  + " Expected:\n" + _infoSubscribedtests + "\n"
                  + " Found:\n" + _existingSubscribedtests);
        }
        // Reached only when all seven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b301cafbba08bb1768e3b47c49cd685e", "753d003813911eb907a79720be4292ac");
    // A null name in the configuration gives an in-memory database; otherwise it is the file name.
    // The callback routes the platform's create, upgrade and open events through RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper; the database itself is opened on the
    // first getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no FTS shadow tables and no views feed invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes made through Room to any of these seven tables mark them changed for observers; a
    // table left off this list would not notify them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chapters","mcqs","tests","subjects","articles","resofprevsubtest","subscribedtests");
  }

  // Empties every table but keeps the schema and the stored identity hash, since room_master_table
  // is not in the delete list.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes commit together or, on an exception, none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chapters`");
      _db.execSQL("DELETE FROM `mcqs`");
      _db.execSQL("DELETE FROM `tests`");
      _db.execSQL("DELETE FROM `subjects`");
      _db.execSQL("DELETE FROM `articles`");
      _db.execSQL("DELETE FROM `resofprevsubtest`");
      _db.execSQL("DELETE FROM `subscribedtests`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction sits in finally, so a failed delete does not leave it open.
      super.endTransaction();
      // The WAL checkpoint writes pending pages back to the main file, and VACUUM then shrinks it.
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the type converters it requires, which Room checks against the
    // converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChaptersDao.class, ChaptersDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(mcqsDao.class, mcqsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(testsDao.class, testsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(subjectsDao.class, subjectsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ArticlesDao.class, ArticlesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(resofPrevSubTestDao.class, resofPrevSubTestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(subscribedTestsDao.class, subscribedTestsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto-migrations, so every version change relies on
    // migrations given to the builder or on a destructive reset.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ChaptersDao chaptersDao() {
    // Double-checked creation: the unlocked read serves the common case. If two threads both see
    // null, the second to enter the lock finds the first one's object and returns it, so only one
    // ChaptersDao_Impl is made.
    if (_chaptersDao != null) {
      return _chaptersDao;
    } else {
      synchronized(this) {
        if(_chaptersDao == null) {
          _chaptersDao = new ChaptersDao_Impl(this);
        }
        return _chaptersDao;
      }
    }
  }

  @Override
  public mcqsDao mcqsDao() {
    // Same double-checked creation as chaptersDao, here for mcqsDao_Impl.
    if (_mcqsDao != null) {
      return _mcqsDao;
    } else {
      synchronized(this) {
        if(_mcqsDao == null) {
          _mcqsDao = new mcqsDao_Impl(this);
        }
        return _mcqsDao;
      }
    }
  }

  @Override
  public testsDao testsDao() {
    // Same double-checked creation, here for testsDao_Impl.
    if (_testsDao != null) {
      return _testsDao;
    } else {
      synchronized(this) {
        if(_testsDao == null) {
          _testsDao = new testsDao_Impl(this);
        }
        return _testsDao;
      }
    }
  }

  @Override
  public subjectsDao subjectsDao() {
    // Same double-checked creation, here for subjectsDao_Impl.
    if (_subjectsDao != null) {
      return _subjectsDao;
    } else {
      synchronized(this) {
        if(_subjectsDao == null) {
          _subjectsDao = new subjectsDao_Impl(this);
        }
        return _subjectsDao;
      }
    }
  }

  @Override
  public ArticlesDao articlesDao() {
    // Same double-checked creation, here for ArticlesDao_Impl.
    if (_articlesDao != null) {
      return _articlesDao;
    } else {
      synchronized(this) {
        if(_articlesDao == null) {
          _articlesDao = new ArticlesDao_Impl(this);
        }
        return _articlesDao;
      }
    }
  }

  @Override
  public resofPrevSubTestDao resofPrevSubTestDao() {
    // Same double-checked creation, here for resofPrevSubTestDao_Impl.
    if (_resofPrevSubTestDao != null) {
      return _resofPrevSubTestDao;
    } else {
      synchronized(this) {
        if(_resofPrevSubTestDao == null) {
          _resofPrevSubTestDao = new resofPrevSubTestDao_Impl(this);
        }
        return _resofPrevSubTestDao;
      }
    }
  }

  @Override
  public subscribedTestsDao subscribedTestsDao() {
    // Same double-checked creation, here for subscribedTestsDao_Impl; every accessor locks on this
    // same database instance.
    if (_subscribedTestsDao != null) {
      return _subscribedTestsDao;
    } else {
      synchronized(this) {
        if(_subscribedTestsDao == null) {
          _subscribedTestsDao = new subscribedTestsDao_Impl(this);
        }
        return _subscribedTestsDao;
      }
    }
  }
}
