package com.evneza.ibqs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evneza.mcq.R;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

/**
 * Shows one picture over the whole screen: an IBQ or dashboard image (extra "IBQ_IMAGE_URL") or a
 * user's avatar (extra "USER_IMAGE_URL", with "IMAGE_NAME" and, from discussions, "USER_POINTS").
 * A tap on the picture or Up closes it.
 */
public class FullscreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        Intent intent = getIntent();
        String url = intent.getStringExtra("USER_IMAGE_URL");
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("IBQ_IMAGE_URL");
        }
        // The custom view sends the name as the CharSequence of its TextView, the others as String.
        CharSequence name = intent.getCharSequenceExtra("IMAGE_NAME");
        String points = intent.getStringExtra("USER_POINTS");
        Timber.i("FullscreenImageActivity: url is: %s", url);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(name) ? "" : name);
        }

        TextView nameView = findViewById(R.id.fullscreen_image_name);
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
        }
        TextView pointsView = findViewById(R.id.fullscreen_image_points);
        if (!TextUtils.isEmpty(points)) {
            pointsView.setText(getString(R.string.fullscreen_image_points, points));
            pointsView.setVisibility(View.VISIBLE);
        }

        ImageView imageView = findViewById(R.id.fullscreen_image);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.error500x500grey);
        } else {
            Picasso.get().load(url)
                    .placeholder(R.drawable.placeholder_final_new)
                    .error(R.drawable.error500x500grey)
                    .into(imageView);
        }
        imageView.setOnClickListener(v -> supportFinishAfterTransition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
