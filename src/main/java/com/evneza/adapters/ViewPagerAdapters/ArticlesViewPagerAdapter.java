/*
 * Supplies a ViewPager2 with one page per article: the pager reads the page count from
 * getItemCount and calls createFragment for each position it shows, which wraps the article at
 * that index in a new ArticleViewFragment.
 */
package com.evneza.adapters.ViewPagerAdapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evneza.articles.ArticleViewFragment;
import com.evneza.database.Articles;

import java.util.List;

import timber.log.Timber;

public class ArticlesViewPagerAdapter extends FragmentStateAdapter {
    private final List<Articles> articlesList;

    public ArticlesViewPagerAdapter (FragmentActivity fm, List<Articles> articles) {
        super(fm);
        this.articlesList = articles;
    }

    @Override
    public Fragment createFragment(int position) {
        // The pager only asks for positions below getItemCount, so the index stays within the
        // list.
        Articles article = articlesList.get(position);
        Timber.i("ArticlesViewPagerAdapter: Getting, position: "+position+" and title: "+article.getTitle());
        return ArticleViewFragment.newInstance(article);
    }

    @Override
    public int getItemCount() {
        return articlesList.size();
    }
}
