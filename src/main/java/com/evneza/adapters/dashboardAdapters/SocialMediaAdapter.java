/*
 * Backs a dashboard grid of social media links: each cell shows the entry's name and its image,
 * loaded by Picasso with a progress placeholder and an error image, and tapping the cell opens the
 * entry's URL in whatever app handles a view intent.
 */
package com.evneza.adapters.dashboardAdapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evneza.mcq.R;
import com.evneza.models.Dashboard.SocialMedia;
import com.squareup.picasso.Picasso;

import java.util.List;

class SocialMediaAdapter extends BaseAdapter {
    private final List<SocialMedia> mSocialMediaList;
    private final Context mContext;

    SocialMediaAdapter(Context context, List<SocialMedia> socialMediaList) {
        mSocialMediaList = socialMediaList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mSocialMediaList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem or getItemId; getView reads the list directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View grid = convertView;
        // A view is inflated only when none is recycled; every view is bound to this position.
        if (grid == null) {
            // A bare View is the fallback when no inflater service is returned; only the inflated
            // layout has the child views looked up below.
            grid = new View(mContext);
            if (inflater != null) grid = inflater.inflate(R.layout.dashboard_socialmedia_single_item, parent, false);
        }
        TextView socialMediaName= grid.findViewById(R.id.socialMediaName);
        ImageView socialMediaImage= grid.findViewById(R.id.socialMediaImage);
        ConstraintLayout cl = grid.findViewById(R.id.socialMediaLayout);
        socialMediaName.setText(mSocialMediaList.get(position).getName());
        Picasso.get().load(mSocialMediaList.get(position).getImg()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.placeholder_final_new).into(socialMediaImage);
        // The listener is replaced on each bind, so a recycled cell opens the URL of the position
        // it was last bound to.
        cl.setOnClickListener((v) -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mSocialMediaList.get(position).getUrl()));
            mContext.startActivity(i);
        });
        return grid;
    }
}
