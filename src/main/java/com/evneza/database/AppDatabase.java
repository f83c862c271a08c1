/*
 * Defines the Room database over seven entity tables at schema version 3 and gives out one shared
 * instance per process. getInstance builds it lazily on the first call and registers two
 * migrations, so Room can step an older file from version 1 to 2 to 3 when it opens. Each table
 * helper rebuilds one table the same way. It makes sure the old table exists, creates a backup_
 * table with the target columns, copies rows across, drops the old table and renames the backup
 * into its place, and sometimes adds a column afterwards. Timber lines mark each step, so a log
 * shows how far a failed upgrade got.
 */
package com.evneza.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import timber.log.Timber;

@Database(entities = {Chapters.class, MCQS.class, Tests.class, Subjects.class, Articles.class, ResOfPrevSubTest.class, SubscribedTests.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Monitor for the one-time build in getInstance. It is held only while the first instance is
    // created.
    private static final Object LOCK = new Object();
    // volatile ensures that a thread which reads a non-null reference without taking the lock sees
    // a fully built database.
    private static volatile AppDatabase sInstance;

    // Room runs this when it opens a version 1 file. All seven tables are rebuilt in the order
    // shown, and an exception from any step aborts the open instead of leaving a half-upgraded
    // file marked as version 2.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //Create new table Chapter
            createNewChapterTable(database);
            //Create new table mcqs
            createNewMcqsTable(database);
            //create new resprevtest
            createNewresofprevsubtest(database);
            //create new table Subjects
            createNewSubjects(database);
            //create new subscribedtests
            createNewSubscribedTests(database);
            //Create New table Tests
            createNewTests(database);
            //Create new Articles
            createNewArticles(database);
        }
    };

    // Double-checked locking. The outer null test skips the lock once the instance exists, and the
    // inner test stops two threads that both saw null from building it twice. After the first
    // call, the context argument is ignored.
    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // The application context keeps the singleton from holding on to an Activity.
                    // No destructive fallback is set, so opening a file whose version has no
                    // registered path to 3 throws rather than wiping the data.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "user.db").addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                            .build();
                }
            }
        }
        return sInstance;
    }

    // Runs after MIGRATION_1_2 when upgrading from version 1, or alone from version 2. It reuses
    // this class's createNewresofprevsubtest and createNewTests, so those two tables get exactly
    // the same rebuild in both steps.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //Create new table Chapter
            Migrations23 migrations23= new Migrations23();
            migrations23.createNewChapterTable2_3(database);
            //Create new table mcqs
            migrations23.createNewMcqsTable2_3(database);
            //create new resprevtest
            createNewresofprevsubtest(database);
            //create new table Subjects
            migrations23.createNewSubjects2_3(database);
            //create new subscribedtests
            migrations23.createNewSubscribedTests2_3(database);
            //Create New table Tests
            createNewTests(database);
            //Create new Articles
            migrations23.createNewArticles2_3(database);

        }
    };


    // The old table is named users with key userId, and its rows end up in a table named articles
    // with key id. Because users is first created if absent, a file without that table still
    // migrates and simply copies zero rows.
    private static void createNewArticles(SupportSQLiteDatabase database) {
        //Objective of the migration was to rename Primary Key Column
        database.execSQL("CREATE TABLE IF NOT EXISTS users ( userId INTEGER PRIMARY KEY NOT NULL, title TEXT, article TEXT, sub_name TEXT, chap_name TEXT , fav INTEGER NOT NULL DEFAULT 0)");
        // This uses a plain CREATE TABLE without IF NOT EXISTS. If a backup_articles table is left
        // over from an earlier run, this throws and the whole migration stops.
        database.execSQL("CREATE TABLE backup_articles ( id INTEGER PRIMARY KEY NOT NULL, title TEXT, article TEXT, sub_name TEXT, chap_name TEXT , fav INTEGER NOT NULL DEFAULT 0)");
        Timber.i("createNewArticles 1");
        // INSERT ... SELECT maps columns by position, not by name, so userId lands in id. The
        // SELECT list must keep the same order as the backup table's columns.
        database.execSQL("INSERT INTO backup_articles SELECT `userId`,`title`,`article`,`sub_name`,`chap_name`,`fav` FROM `users`;");
        Timber.i("createNewArticles 2");
        database.execSQL("DROP TABLE `users`;");
        Timber.i("createNewArticles 3");
        database.execSQL("ALTER TABLE `backup_articles` RENAME TO `articles`");
        Timber.i("createNewArticles 4");

    }

    // The backup has the same columns as the source, so the round trip keeps every row and value.
    // It only recreates tests under exactly these column definitions.
    private static void createNewTests(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS tests  (id INTEGER PRIMARY KEY NOT NULL, total_marks INTEGER NOT NULL, total_score INTEGER NOT NULL, total_tests INTEGER NOT NULL, total_answered INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE backup_tests  (id INTEGER PRIMARY KEY NOT NULL, total_marks INTEGER NOT NULL, total_score INTEGER NOT NULL, total_tests INTEGER NOT NULL, total_answered INTEGER NOT NULL)");
        Timber.i("createNewTests 1");
        database.execSQL("INSERT INTO backup_tests SELECT `id`,`total_marks`,`total_score`,`total_tests`,`total_answered` FROM `tests`;");
        Timber.i("createNewTests 2");
        database.execSQL("DROP TABLE `tests`;");
        Timber.i("createNewTests 3");
        database.execSQL("ALTER TABLE `backup_tests` RENAME TO `tests`");
        Timber.i("createNewTests 4");
    }

    // Only the 15 existing columns are copied, so the INSERT and SELECT lists match in count. The
    // status column is added after the rename.
    private static void createNewMcqsTable(SupportSQLiteDatabase database) {
        //Objective of the migration was to add new column status
        database.execSQL("CREATE TABLE IF NOT EXISTS mcqs (  id INTEGER PRIMARY KEY NOT NULL,  question TEXT ,  option1 TEXT ,  option2 TEXT ,  option3 TEXT ,  option4 TEXT ,  answer INTEGER NOT NULL,  description TEXT,  link TEXT ,  image_res TEXT ,  video_res TEXT ,  subject TEXT ,  chapter_name TEXT ,  misc1 TEXT ,   fav INTEGER DEFAULT 0 NOT NULL)");
        Timber.i("createNewMcqsTable 1");
        database.execSQL("CREATE TABLE backup_mcqs (  id INTEGER PRIMARY KEY NOT NULL,  question TEXT ,  option1 TEXT ,  option2 TEXT ,  option3 TEXT ,  option4 TEXT ,  answer INTEGER NOT NULL,  description TEXT,  link TEXT ,  image_res TEXT ,  video_res TEXT ,  subject TEXT ,  chapter_name TEXT ,  misc1 TEXT ,   fav INTEGER DEFAULT 0 NOT NULL)");
        Timber.i("createNewMcqsTable 1");
        database.execSQL("INSERT INTO backup_mcqs SELECT `id`,`question`,`option1`,`option2`,`option3`,`option4`,`answer`,`description`,`link`,`image_res`,`video_res`,`subject`,`chapter_name`,`misc1`,`fav` FROM `mcqs`;");
        Timber.i("createNewMcqsTable 2");
        database.execSQL("DROP TABLE `mcqs`;");
        Timber.i("createNewMcqsTable 3");
        database.execSQL("ALTER TABLE `backup_mcqs` RENAME TO `mcqs`");
        Timber.i("createNewMcqsTable 4");
        // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given. DEFAULT 0
        // satisfies that and gives every existing row status 0.
        database.execSQL("ALTER TABLE `mcqs` ADD COLUMN status INTEGER DEFAULT 0 NOT NULL ;");
        Timber.i("createNewMcqsTable 5");
    }

    // Same rebuild pattern over ten columns. expirydate is added afterwards as nullable TEXT, so
    // rows carried over from the old table hold NULL there.
    private static void createNewSubscribedTests(SupportSQLiteDatabase database) {

        //Objective of the migration was to add new column (extra column) Expirydate

        database.execSQL("CREATE TABLE IF NOT EXISTS subscribedtests  (id INTEGER PRIMARY KEY NOT NULL, testname TEXT, testby TEXT, testprice TEXT, testimageurl TEXT, testquestions INTEGER NOT NULL, testtime TEXT, subjectcode INTEGER NOT NULL, chaptercode INTEGER NOT NULL, rors INTEGER NOT NULL )");
        database.execSQL("CREATE TABLE backup_subscribedtests  (id INTEGER PRIMARY KEY NOT NULL, testname TEXT, testby TEXT, testprice TEXT, testimageurl TEXT, testquestions INTEGER NOT NULL, testtime TEXT, subjectcode INTEGER NOT NULL, chaptercode INTEGER NOT NULL, rors INTEGER NOT NULL )");
        Timber.i("createNewSubscribedTests 1");
        database.execSQL("INSERT INTO backup_subscribedtests SELECT `id`,`testname`, `testby`, `testprice`, `testimageurl`, `testquestions`, `testtime`, `subjectcode`, `chaptercode`, `rors` FROM `subscribedtests`;");
        Timber.i("createNewSubscribedTests 2");
        database.execSQL("DROP TABLE `subscribedtests`;");
        Timber.i("createNewSubscribedTests 3");
        database.execSQL("ALTER TABLE `backup_subscribedtests` RENAME TO `subscribedtests`");
        Timber.i("createNewSubscribedTests 4");
        database.execSQL("ALTER TABLE `subscribedtests` ADD COLUMN expirydate TEXT;");
        Timber.i("createNewSubscribedTests 5");
    }

    // The positional copy moves S_name into subject. ID and id name the same column, since SQLite
    // column names ignore case.
    private static void createNewSubjects(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS subjects (ID  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, S_name TEXT)");
        database.execSQL("CREATE TABLE backup_subjects (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, subject TEXT)");
        Timber.i("createNewSubjects 1");
        // Because ids are copied explicitly into an AUTOINCREMENT table, SQLite records the
        // largest copied id. New rows are then numbered after it. For example, if the copied ids
        // are 1, 2 and 7, the next insert gets 8.
        database.execSQL("INSERT INTO backup_subjects SELECT `ID`,`S_name` FROM `subjects`;");
        Timber.i("createNewSubjects 2");
        database.execSQL("DROP TABLE `subjects`;");
        Timber.i("createNewSubjects 3");
        database.execSQL("ALTER TABLE `backup_subjects` RENAME TO `subjects`");
        Timber.i("createNewSubjects 4");
    }

    private static void createNewresofprevsubtest(SupportSQLiteDatabase database) {
        // The backup repeats this schema exactly, including UNIQUE on testid. Rows therefore carry
        // over unchanged, and testid stays limited to one row per value.
        database.execSQL("CREATE TABLE IF NOT EXISTS resofprevsubtest (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, testid  INTEGER NOT NULL UNIQUE, gotmarks INTEGER NOT NULL, attempted INTEGER NOT NULL, wrong INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE backup_resofprevsubtest (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, testid  INTEGER NOT NULL UNIQUE, gotmarks INTEGER NOT NULL, attempted INTEGER NOT NULL, wrong INTEGER NOT NULL)");
        Timber.i("createNewresofprevsubtest 1");
        database.execSQL("INSERT INTO backup_resofprevsubtest SELECT `id`,`testid`,`gotmarks`, `attempted`, `wrong` FROM `resofprevsubtest`;");
        Timber.i("createNewresofprevsubtest 2");
        database.execSQL("DROP TABLE `resofprevsubtest`;");
        Timber.i("createNewresofprevsubtest 3");
        database.execSQL("ALTER TABLE `backup_resofprevsubtest` RENAME TO `resofprevsubtest`");
        Timber.i("createNewresofprevsubtest 4");

    }

    private static void createNewChapterTable(SupportSQLiteDatabase database) {
        //Renames the userId column to id and chap_ame to chap_name
        database.execSQL("CREATE TABLE IF NOT EXISTS chapters  (`userId` INTEGER NOT NULL PRIMARY KEY NOT NULL,`chap_ame` TEXT,`sub_name` INTEGER)");
        // The renames happen only through the positional INSERT below: userId becomes id and
        // chap_ame becomes chap_name. sub_name stays an INTEGER column.
        database.execSQL("CREATE TABLE backup_chapters (`id` INTEGER NOT NULL PRIMARY KEY NOT NULL,`chap_name` TEXT,`sub_name` INTEGER)");
        Timber.i("createNewChapterTable 1");
        database.execSQL("INSERT INTO backup_chapters SELECT `userId`,`chap_ame`,`sub_name` FROM `chapters`;");
        Timber.i("createNewChapterTable 2");
        database.execSQL("DROP TABLE `chapters`;");
        Timber.i("createNewChapterTable 3");
        database.execSQL("ALTER TABLE `backup_chapters` RENAME TO `chapters`");
        Timber.i("createNewChapterTable 4");
    }

    // Room generates the bodies of these accessors. Each returns a DAO that runs its queries
    // against this database instance.
    public abstract ChaptersDao chaptersDao();
    public abstract mcqsDao mcqsDao();
    public abstract testsDao testsDao();
    public abstract subjectsDao subjectsDao();
    public abstract ArticlesDao articlesDao();
    public abstract resofPrevSubTestDao resofPrevSubTestDao();
    public abstract subscribedTestsDao subscribedTestsDao();
}
