package com.evneza.articles;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.misc.MiscFunctions;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * One page of ViewPagerActivity's article pager: the title and the article's HTML. Its menu item
 * favourites the article; the host's speak item reads it aloud through
 * ViewPagerActivity.startTextToSpeech.
 */
public class ArticleViewFragment extends Fragment {
    private static final String ARG_ARTICLE = "article";

    private Articles article;
    /**
     * True from speak until the page is left or stopspeak is picked, so the host's menu shows
     * stop instead of speak.
     */
    private boolean speaking = false;

    /**
     * ViewPagerActivity also builds a bare instance only to call onPause on it, so nothing here may
     * need arguments or a host before onCreate.
     */
    public ArticleViewFragment() {
    }

    public static ArticleViewFragment newInstance(Articles article) {
        ArticleViewFragment fragment = new ArticleViewFragment();
        Bundle args = new Bundle();
        // As JSON, so the page can be rebuilt from its arguments after recreation.
        args.putString(ARG_ARTICLE, new Gson().toJson(article));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            article = new Gson().fromJson(getArguments().getString(ARG_ARTICLE), Articles.class);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_view, container, false);
        TextView heading = rootView.findViewById(R.id.heading);
        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        WebView body = rootView.findViewById(R.id.body);

        if (article != null) {
            heading.setText(article.getTitle());
            String html = article.getArticle() == null ? "" : article.getArticle();
            progressBar.setVisibility(View.VISIBLE);
            body.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Base64, so '#' or '%' in the text are not read as URL syntax by loadData.
            body.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                    "text/html; charset=utf-8", "base64");
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_article_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem favourite = menu.findItem(R.id.article_favourite);
        if (favourite != null && article != null) {
            boolean isFavourite = article.getFav() == 1;
            favourite.setTitle(isFavourite ? R.string.mcq_remove_favourite : R.string.mcq_add_favourite);
            favourite.setIcon(isFavourite ? R.drawable.ic_baseline_favorite_24 : R.drawable.ic_favorite_border_black_24dp);
        }
        // speak and stopspeak belong to the host's menu, which hides stopspeak on every rebuild.
        MenuItem speak = menu.findItem(R.id.speak);
        MenuItem stopSpeak = menu.findItem(R.id.stopspeak);
        if (speak != null && stopSpeak != null) {
            speak.setVisible(!speaking);
            stopSpeak.setVisible(speaking);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.article_favourite) {
            toggleFavourite();
            return true;
        } else if (id == R.id.speak) {
            speak();
            return true;
        } else if (id == R.id.stopspeak) {
            // The host has already stopped the speech; the page only forgets it.
            speaking = false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleFavourite() {
        if (article == null) {
            return;
        }
        final int articleId = article.getId();
        final boolean makeFavourite = article.getFav() != 1;
        article.setFav(makeFavourite ? 1 : 0);
        final AppDatabase db = AppDatabase.getInstance(requireActivity().getApplicationContext());
        AppExecutors.getInstance().diskIO().execute(() -> {
            if (makeFavourite) {
                db.articlesDao().markArticleFav(articleId);
            } else {
                db.articlesDao().unmarkArticleFav(articleId);
            }
        });
        Toast.makeText(requireActivity(), makeFavourite ? R.string.mcq_added_favourite : R.string.mcq_removed_favourite,
                Toast.LENGTH_SHORT).show();
        requireActivity().invalidateOptionsMenu();
    }

    private void speak() {
        FragmentActivity host = getActivity();
        if (article == null || !(host instanceof ViewPagerActivity)) {
            return;
        }
        String text = article.getTitle() + ".\n" + MiscFunctions.fromHtml(article.getArticle()).toString();
        Timber.i("ArticleViewFragment: speaking article %s", article.getId());
        ((ViewPagerActivity) host).startTextToSpeech(text);
        speaking = true;
        Toast.makeText(host, R.string.article_speaking, Toast.LENGTH_SHORT).show();
        host.invalidateOptionsMenu();
    }

    /**
     * The host stops the speech whenever the page changes or the screen pauses. It also calls this
     * on a bare instance, which has no view or host.
     */
    @Override
    public void onPause() {
        super.onPause();
        speaking = false;
    }
}
