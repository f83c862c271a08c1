/*
 * Room access to the articles table. Inserts and updates overwrite any row that has the same
 * primary key. LiveData queries return rows by chapter, favorites, or all rows, and Room re-emits
 * them whenever the table changes. There is also a row count and per-id favorite toggles that use
 * 1 and 0.
 */
package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ArticlesDao {
    //Method to store articles

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    void insertArticle(Articles articles);


    /**
     * REPLACE swaps out the whole row. Reinserting an article that already exists overwrites its
     * stored fav with whatever the incoming object holds.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<Articles> lstArticles);
    //Fetch Articles of a chapter (chap_name holds the chapter id)
    @Query("SELECT * FROM articles WHERE chap_name = :chapterID")
    LiveData<List<Articles>> getArticlesbyChapterID (int chapterID);

    //Fetch Favorite Articles
    @Query("SELECT * FROM articles WHERE fav = 1")
    LiveData<List<Articles>> getAllFAVArticles ();

    //Make Articles Favorite

    @Query("UPDATE articles SET fav = 1 WHERE  id = :id")
    void markArticleFav (int id);

    /**
     * An id with no matching row updates nothing and raises no error.
     */
    @Query("UPDATE articles SET fav = 0 WHERE  id = :id")
    void unmarkArticleFav (int id);

    @Query("SELECT * FROM articles")
    LiveData<List<Articles>> getAllArticles ();

    @Query("SELECT count(*) FROM articles")
    long getArticlesCount();

    @Update (onConflict = OnConflictStrategy.REPLACE)
    void bulkupdateArticles (List<Articles> articles);
}
