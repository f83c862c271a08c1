/*
 * Rebuilds five SQLite tables (chapters, mcqs, subjects, subscribedtests and articles) with new
 * column definitions. Each method follows the same four steps. It creates a backup_ table, copies
 * every row into it by position, drops the original, and renames the backup to the original name.
 * SQLite's ALTER TABLE cannot change column constraints, which is why each table is rebuilt this
 * way. The class holds no state, and the methods are independent of one another. Each needs the
 * original table to exist with the listed columns. No method opens a transaction itself, so if a
 * statement fails partway, how many steps remain applied depends on any transaction the caller
 * holds.
 */
package com.evneza.database

import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

class Migrations23{

    fun createNewChapterTable2_3(database: SupportSQLiteDatabase) {

        // sub_name is declared INTEGER here. By SQLite affinity, a copied text value such as '12'
        // is stored as the integer 12, while non-numeric text stays text.
        database.execSQL("CREATE TABLE backup_chapters (`id` INTEGER NOT NULL PRIMARY KEY NOT NULL," +
                ""+"`chap_name`"+" TEXT,"+
                ""+"`sub_name`"+" INTEGER)")
        Timber.i( "createNewChapterTable2_3 1")

        // INSERT ... SELECT matches columns by position, not by name, so this list must follow the
        // backup table's column order. Swapping chap_name and sub_name here would store names in
        // the sub_name column.
        database.execSQL("INSERT INTO backup_chapters SELECT `id`,`chap_name`,`sub_name` " +
                "FROM `chapters`;")
        Timber.i( "createNewChapterTable2_3 2")

        // The original is dropped before the rename because a rename to a name that still exists
        // fails.
        database.execSQL("DROP TABLE `chapters`;")
        Timber.i( "createNewChapterTable2_3 3")

        database.execSQL("ALTER TABLE `backup_chapters` RENAME TO `chapters`")
        Timber.i( "createNewChapterTable2_3 4")
    }


    /**
     * answer, status and fav are NOT NULL. A NULL coming from the SELECT does not fall back to
     * DEFAULT 0, so any old row with NULL in those columns makes the copy fail.
     */
    fun createNewMcqsTable2_3(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE backup_mcqs (  id INTEGER PRIMARY KEY NOT NULL," +
                "  question TEXT ," +
                "  option1 TEXT ," +
                "  option2 TEXT ," +
                "  option3 TEXT ," +
                "  option4 TEXT ," +
                "  answer INTEGER NOT NULL," +
                "  description TEXT," +
                "  link TEXT ," +
                "  image_res TEXT ," +
                "  video_res TEXT ," +
                "  subject TEXT ," +
                "  chapter_name TEXT ," +
                "  misc1 TEXT ," +
                "   status INTEGER DEFAULT 0 NOT NULL," +
                "   fav INTEGER DEFAULT 0 NOT NULL)")
        Timber.i("createNewMcqsTable 1")

        database.execSQL("INSERT INTO backup_mcqs SELECT `id`,`question`,`option1`,"
        +"`option2`,`option3`,`option4`,`answer`,`description`,`link`,"
        +"`image_res`,`video_res`,`subject`,`chapter_name`,`misc1`,`status`,`fav` "
        +"FROM `mcqs`;")
        Timber.i("createNewMcqsTable 2")

        database.execSQL("DROP TABLE `mcqs`;")
        Timber.i("createNewMcqsTable 3")

        database.execSQL("ALTER TABLE `backup_mcqs` RENAME TO `mcqs`")
        Timber.i("createNewMcqsTable 4")
    }


    /**
     * With AUTOINCREMENT, the copied ids are kept as they are, and later inserts get ids above the
     * largest one used.
     */
    fun createNewSubjects2_3(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE backup_subjects (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "subject TEXT)")
        Timber.i("createNewSubjects 1")

        database.execSQL("INSERT INTO backup_subjects SELECT `id`,`subject` FROM `subjects`;")
        Timber.i("createNewSubjects 2")

        database.execSQL("DROP TABLE `subjects`;")
        Timber.i("createNewSubjects 3")

        database.execSQL("ALTER TABLE `backup_subjects` RENAME TO `subjects`")
        Timber.i("createNewSubjects 4")
    }


    fun createNewSubscribedTests2_3(database: SupportSQLiteDatabase) {
        // testquestions, subjectcode, chaptercode and rors are NOT NULL with no default. Every old
        // row must therefore have values in them, or the INSERT below fails.
        database.execSQL("CREATE TABLE backup_subscribedtests  (id INTEGER PRIMARY KEY NOT NULL, " +
                "testname TEXT, " +
                "testby TEXT, " +
                "testprice TEXT, " +
                "testimageurl TEXT, " +
                "testquestions INTEGER NOT NULL, " +
                "testtime TEXT, " +
                "expirydate TEXT, " +
                "subjectcode INTEGER NOT NULL, " +
                "chaptercode INTEGER NOT NULL, " +
                "rors INTEGER NOT NULL )")
        Timber.i("createNewSubscribedTests2_3 1")

        database.execSQL("INSERT INTO backup_subscribedtests SELECT `id`,"
                +"`testname`, "
                +"`testby`, "
                +"`testprice`, "
                +"`testimageurl`, "
                +"`testquestions`, "
                +"`testtime`, "
                +"`expirydate`, "
                +"`subjectcode`, "
                +"`chaptercode`, "
                +"`rors` "
                +"FROM `subscribedtests`;")
        Timber.i("createNewSubscribedTests2_3 2")

        database.execSQL("DROP TABLE `subscribedtests`;")
        Timber.i("createNewSubscribedTests2_3 3")

        database.execSQL("ALTER TABLE `backup_subscribedtests` RENAME TO `subscribedtests`")
        Timber.i("createNewSubscribedTests2_3 4")
    }


    fun createNewArticles2_3(database: SupportSQLiteDatabase) {
        // fav is the only constrained column here, and a NULL fav in an old row fails the copy
        // just as in mcqs.
        database.execSQL("CREATE TABLE backup_articles ( id INTEGER PRIMARY KEY NOT NULL, " +
                "title TEXT, " +
                "article TEXT, " +
                "sub_name TEXT, " +
                "chap_name TEXT , " +
                "fav INTEGER NOT NULL DEFAULT 0)")
        Timber.i("createNewArticles2_3 1")

        database.execSQL(
                "INSERT INTO backup_articles SELECT `id`,"
                        + "`title`,"
                        + "`article`,"
                        + "`sub_name`,"
                        + "`chap_name`,"
                        + "`fav` "
                        + "FROM `articles`;"
        )
        Timber.i("createNewArticles2_3 2")

        database.execSQL("DROP TABLE `articles`;")
        Timber.i("createNewArticles2_3 3")

        database.execSQL("ALTER TABLE `backup_articles` RENAME TO `articles`")
        Timber.i("createNewArticles2_3 4")

    }

}
