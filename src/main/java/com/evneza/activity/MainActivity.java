/*
 * Builds the main screen: a toolbar, a two-page ViewPager2 whose tabs are labelled through
 * TabLayoutMediator, and an options menu that opens the other screens. Several menu items pass a
 * "whereareufrom" code to the screen they open. On first creation only, extras in the launch
 * intent open a discussion or forum post and can show a toast with counts of new content.
 */
package com.evneza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.about_setting.AboutActivity;
import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.discussions.DiscussionsActivity;
import com.evneza.favourites.Favourites;
import com.evneza.feed.activity.FeedsActivity;
import com.evneza.mainactivityTabs.DashboardFragment;
import com.evneza.mainactivityTabs.StudyFragment;
import com.evneza.mcq.R;
import com.evneza.newforum.ForumActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The main screen: the Dashboard and Study tabs, the menu into the other screens, and the
 * notification extras NewStartActivity hands on.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // getItemCount is 2, so only positions 0 and 1 occur: 0 is the dashboard and 1 is
                // the study tab.
                return position == 0 ? new DashboardFragment() : new StudyFragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // attach must come after setAdapter, because TabLayoutMediator throws if the ViewPager2
        // has no adapter yet.
        new TabLayoutMediator(tabs, pager, (tab, position) ->
                tab.setText(position == 0 ? R.string.dashboard_tab_label : R.string.study_tab_label)).attach();

        // Skipped on recreation, so a rotation does not open the discussion again or show the
        // toast a second time.
        if (savedInstanceState == null) {
            routeExtras(getIntent());
        }
    }

    private void routeExtras(Intent intent) {
        String mcqId = intent.getStringExtra("McqID");
        String mentionPostId = intent.getStringExtra("ForumMentionPostID");
        String replyPostId = intent.getStringExtra("ForumReplyID");
        // McqID wins; the forum is opened only when there is no McqID.
        if (mcqId != null) {
            Intent discussion = new Intent(this, DiscussionsActivity.class);
            discussion.putExtra("McqID", mcqId);
            startActivity(discussion);
        } else if (mentionPostId != null || replyPostId != null) {
            // ForumActivity opens the post named by ForumMentionPostID.
            Intent forum = new Intent(this, ForumActivity.class);
            // When both are present the mention wins: mention "a" with reply "b" opens "a".
            forum.putExtra("ForumMentionPostID", mentionPostId != null ? mentionPostId : replyPostId);
            startActivity(forum);
        }
        String newMcqs = intent.getStringExtra("nu_mcq");
        String newArticles = intent.getStringExtra("nu_art");
        // Runs whether or not a screen was opened above. Either extra shows the toast, and the
        // missing one reads "0": nu_mcq "5" alone gives the counts 5 and 0.
        if (newMcqs != null || newArticles != null) {
            Toast.makeText(this, getString(R.string.new_content_message,
                    newMcqs != null ? newMcqs : "0", newArticles != null ? newArticles : "0"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.forum) {
            startActivity(new Intent(this, ForumActivity.class));
        } else if (id == R.id.feeds) {
            startActivity(new Intent(this, FeedsActivity.class));
        } else if (id == R.id.chatQuiz) {
            startActivity(new Intent(this, ChatQuizActivity.class));
        } else if (id == R.id.discussions) {
            startActivity(new Intent(this, DiscussionsActivity.class));
        } else if (id == R.id.favourites) {
            // Favourites is opened by two items that differ only in the code, 111111 here and
            // 222222 below.
            startActivity(new Intent(this, Favourites.class).putExtra("whereareufrom", 111111));
        } else if (id == R.id.favouriteArticles) {
            startActivity(new Intent(this, Favourites.class).putExtra("whereareufrom", 222222));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, NewSettingsActivity.class).putExtra("whereareufrom", 12654));
        } else if (id == R.id.about) {
            // About, announcements, feedback and profile all open AboutActivity; the only
            // difference among these four items is the code passed.
            openAbout(26541);
        } else if (id == R.id.announcements) {
            openAbout(405715);
        } else if (id == R.id.sendfeedback) {
            openAbout(42223555);
        } else if (id == R.id.profile) {
            openAbout(48642671);
        } else {
            // Unknown ids go to the superclass; each id handled above returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openAbout(int whereFrom) {
        startActivity(new Intent(this, AboutActivity.class).putExtra("whereareufrom", whereFrom));
    }
}
