/*
 * Opens the tempdata.db SQLite file at schema version 1 and reads its tables into lists of model
 * objects. onCreate builds only the tests table with one zeroed row. The mcqs, users, subjects and
 * chapters tables must already exist in the file, or the queries against them throw;
 * doesTableExists can check this first. Each count method pairs with a getAll method that walks a
 * cursor row by row and maps columns onto setters, and closeDB shuts the helper's connection
 * afterward.
 */
package com.evneza.mysqlabdroidsync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evneza.database.Articles;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.database.Subjects;
import com.evneza.database.Tests;

import java.util.ArrayList;
import java.util.List;

public class TempDBController extends SQLiteOpenHelper {
    public TempDBController(Context applicationcontext) {
        super(applicationcontext, "tempdata.db", null, 1);

    }


    //Creates Table
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;

        query = "CREATE TABLE tests " +
                " (id INTEGER PRIMARY KEY, total_marks INTEGER, total_score INTEGER, total_tests INTEGER, total_answered INTEGER)";
        database.execSQL(query);
        query = "INSERT or replace INTO tests (id , total_marks, total_score, total_tests, total_answered ) VALUES('1','0','0','0','0')";
        database.execSQL(query);
    }

    /**
     * This is the same sqlite_master lookup as in DBController: the table name is bound as a
     * parameter, and any matching row means the table exists.
     */
    public boolean doesTableExists(String tableName) {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        if ( mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = this.getReadableDatabase();
       }

        if ( !mDatabase.isReadOnly()) {
            mDatabase = this.getReadableDatabase();
        }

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

    /**
     * count(*) always yields exactly one row, so moving to the first row without a check is sound,
     * and an empty table returns 0.
     */
    public int getMCQsCount() {
        int i;
        String countQuery = "select count(*) from mcqs";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        i = cursor.getInt(0);
        cursor.close();

        // return count
        return i;
    }

    /**
     * Maps columns by position, 0 to 14, so it relies on the column order of mcqs. id, answer and
     * fav go through Integer.parseInt, which throws NumberFormatException on a null or non-numeric
     * value.
     */
    public List<MCQS> getAllMCQs() {
        List<MCQS> userList = new ArrayList<>();
        String query = "select * from mcqs";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                MCQS user = new MCQS();
                user.setId(Integer.parseInt(cursor.getString(0)));
                user.setQuestion(cursor.getString(1));
                user.setOption1(cursor.getString(2));
                user.setOption2(cursor.getString(3));
                user.setOption3(cursor.getString(4));
                user.setOption4(cursor.getString(5));
                user.setAnswer(Integer.parseInt(cursor.getString(6)));
                user.setDescription(cursor.getString(7));
                user.setLink(cursor.getString(8));
                user.setImageRes(cursor.getString(9));
                user.setVideoRes(cursor.getString(10));
                user.setSubject(cursor.getString(11));
                user.setChapterName(cursor.getString(12));
                user.setMisc(cursor.getString(13));
                user.setFav(Integer.parseInt(cursor.getString(14)));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return MCQ list
        return userList;

    }

    public int getArticlesCount() {
        int i;
        // Articles are counted from the users table, the same table getAllArticles reads.
        String countQuery = "select count(*) from users";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        i = cursor.getInt(0);
        cursor.close();

        // return count
        return i;
    }

    public List<Articles> getAllArticles() {
        List<Articles> userList = new ArrayList<>();
        String query = "select * from users";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                Articles user = new Articles();
                // Unlike the other readers, this one looks columns up by name, so column order
                // does not matter, but userId, title, article, sub_name, chap_name and fav must
                // all exist.
                user.setId(Integer.parseInt(cursor.getString(
                        cursor.getColumnIndex("userId"))));
                user.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                user.setArticle(cursor.getString(cursor.getColumnIndex("article")));
                user.setSubject(cursor.getString(cursor.getColumnIndex("sub_name")));
                user.setChapterName(cursor.getString(cursor.getColumnIndex("chap_name")));
                user.setFav(Integer.parseInt(cursor.getString(cursor.getColumnIndex("fav"))));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return article list
        return userList;
    }

    public int getSubjectsCount() {
        int i;
        String countQuery = "select count(*) from subjects";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        i = cursor.getInt(0);
        cursor.close();

        // return count
        return i;
    }

    public List<Subjects> getAllSubjects() {
        List<Subjects> userList = new ArrayList<>();
        String query = "select * from subjects";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                Subjects user = new Subjects();
                // Only the first two columns are read: an integer id and the subject name.
                user.setId(Integer.parseInt(cursor.getString(0)));
                user.setSubName(cursor.getString(1));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return subject list
        return userList;
    }

    public int getChaptersCount() {
        int i;
        String countQuery = "select count(*) from chapters";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        i = cursor.getInt(0);
        cursor.close();

        // return count
        return i;
    }

    public List<Chapters> getAllChapters() {
        List<Chapters> userList = new ArrayList<>();
        String query = "select * from chapters";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                Chapters user = new Chapters();
                // Column 0 goes to setUserId, column 1 to setChapAme, and column 2, parsed as an
                // integer, to setSubName.
                user.setUserId(Integer.parseInt(cursor.getString(0)));
                user.setChapAme(cursor.getString(1));
                user.setSubName(Integer.parseInt(cursor.getString(2)));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return chapter list
        return userList;
    }

    /**
     * On a fresh database this is 1, from the row onCreate seeds.
     */
    public int getTestsCount() {
        int i;
        String countQuery = "select count(*) from tests";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        i = cursor.getInt(0);
        cursor.close();

        // return count
        return i;
    }

    /**
     * On a fresh database this returns one Tests with id 1 and all totals zero, from the row
     * onCreate inserts.
     */
    public List<Tests> getAllTests() {
        SQLiteDatabase db;
        List<Tests> userList = new ArrayList<>();
        String query = "select * from tests";
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                Tests user = new Tests();
                // Positions 0 to 4 follow the tests schema in onCreate: id, total_marks,
                // total_score, total_tests, total_answered.
                user.setId(Integer.parseInt(cursor.getString(0)));
                user.setTotalMarks(Integer.parseInt(cursor.getString(1)));
                user.setTotalScore(Integer.parseInt(cursor.getString(2)));
                user.setTotalTests(Integer.parseInt(cursor.getString(3)));
                user.setTotalAnswered(Integer.parseInt(cursor.getString(4)));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Only this reader closes the connection; the helper reopens it on the next
        // getWritableDatabase call.
        db.close();
        // return test list
        return userList;
    }

    /**
     * Runs only when the version passed to the constructor rises above the stored one; it changes
     * nothing, so a raised version keeps the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
    }

    /**
     * getWritableDatabase opens the file if it is closed, so this can open a connection only to
     * close it; the isOpen check skips a second close after the first branch has already closed
     * it.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        if ( db == null || !db.isOpen()) {
            db = this.getReadableDatabase();
            db.close();
        }
        if (db.isOpen()) {
            db.close();
        }
    }

}
