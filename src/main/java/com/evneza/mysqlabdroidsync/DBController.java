/*
 * Manages the local user.db SQLite file at schema version 1, building its tables the first time
 * the file is created and answering whether a named table exists. onCreate makes a single-row
 * tests summary, a subscribedtests list and a resofprevsubtest results table, and isTableExists
 * looks the name up in sqlite_master.
 */
package com.evneza.mysqlabdroidsync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBController  extends SQLiteOpenHelper {
    public DBController(Context applicationcontext) {
        super(applicationcontext, "user.db", null, 1);

    }

    //Creates Table
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;


        query = "CREATE TABLE tests " +
                " (id INTEGER PRIMARY KEY, total_marks INTEGER, total_score INTEGER, total_tests INTEGER, total_answered INTEGER)";
        database.execSQL(query);
        // Seeds the single summary row with id 1 and every total at zero; OR REPLACE overwrites
        // that row rather than failing if id 1 already exists.
        query = "INSERT or replace INTO tests (id , total_marks, total_score, total_tests, total_answered ) VALUES('1','0','0','0','0')";
        database.execSQL(query);


        query = "CREATE TABLE subscribedtests " +
                " (id INTEGER PRIMARY KEY, testname TEXT, testby TEXT, testprice TEXT, testimageurl TEXT, " +
                "testquestions INT, testtime TEXT, subjectcode INT, chaptercode INT, rors INT )";

        database.execSQL(query);

        // testid is UNIQUE, so each test has at most one results row, and a plain insert of a
        // repeated testid fails.
        query = "CREATE TABLE resofprevsubtest (id  INTEGER PRIMARY KEY AUTOINCREMENT, testid  INTEGER UNIQUE, gotmarks INTEGER, attempted INTEGER, wrong INTEGER)";

        database.execSQL(query);
    }

    public boolean isTableExists(String tableName) {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        if ( mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = this.getReadableDatabase();
        }

        if ( !mDatabase.isReadOnly()) {
            mDatabase = this.getReadableDatabase();
        }

        // The name is bound as a parameter; DISTINCT collapses a table and its indexes, which
        // share tbl_name, so any count above zero means the name exists.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
    }



}
