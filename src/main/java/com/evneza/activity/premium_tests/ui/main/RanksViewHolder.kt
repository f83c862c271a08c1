/*
 * Binds one leaderboard row per RanksData into a RecyclerView item, showing the name, score, rank
 * and a round avatar loaded through Picasso. create inflates the row layout and bind fills it.
 * Tapping a real avatar calls showFullScreenImage, which opens FullscreenImageActivity with the
 * image URL and name as extras and animates the avatar as a shared element where supported. Rows
 * named "na" get a generated placeholder URL instead, and no click handler.
 */
package com.evneza.activity.premium_tests.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evneza.feed.data.RanksData
import com.evneza.ibqs.FullscreenImageActivity
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

import timber.log.Timber

class RanksViewHolder (view: View) : RecyclerView.ViewHolder(view) {


    companion object {
        fun create(parent: ViewGroup): RanksViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rapidfire_single_item, parent, false)
            return RanksViewHolder(view)
        }
    }

    fun bind(news: RanksData?) {
        if (news != null) {
            // The comparison lowercases with Locale.ROOT, so "You" or "YOU" also get the accent
            // colour; every other name gets the subtitle colour.
            if (news.name.toLowerCase(Locale.ROOT)=="you"){
                itemView.findViewById<TextView>(R.id.nameOfUser).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.accentColor
                    )
                )
            }else{
                // Setting the colour in this branch too matters because views are recycled: a
                // holder that last showed "you" would otherwise keep the accent colour.
                itemView.findViewById<TextView>(R.id.nameOfUser).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.subtitleColor
                    )
                )

            }

            itemView.findViewById<TextView>(R.id.nameOfUser).text = news.name
            itemView.findViewById<TextView>(R.id.userScore).text = news.score
            // For rank 3 this produces the text "#3".
            itemView.findViewById<TextView>(R.id.userRank).text =
                java.lang.String.format("#%s", news.rank.toString())
            // One drawable serves both as the placeholder while loading and as the fallback when
            // loading fails; the !! throws if the resource cannot be resolved.
            val errorDrawable =
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_person_black_48dp)!!
            if (news.name.toLowerCase(Locale.ROOT)!="na"){
                Picasso.get().load(news.img).error(errorDrawable).placeholder(errorDrawable).fit()
                    .into(
                        itemView.findViewById<CircleImageView>(
                            R.id.userImage
                        )
                    )
                itemView.findViewById<CircleImageView>(
                    R.id.userImage
                ).setOnClickListener {
                    showFullScreenImage(
                        news.img,
                        news.name
                    )
                }
            }else{
                        // Clearing the listener stops a recycled view that last showed a real
                        // avatar from opening the fullscreen viewer for this row.
                        itemView.findViewById<CircleImageView>(R.id.userImage).setOnClickListener(null)
                        // No real picture: show a generated placeholder avatar instead
                        val url = MiscFunctions.generateDummyUrl(news.name)
                        Picasso.get().load(url).error(errorDrawable).placeholder(errorDrawable).fit()
                            .into(
                                itemView.findViewById<CircleImageView>(
                                    R.id.userImage
                                )
                            )
            }

        }
    }

    /**
     * Packs the URL and name into the intent as string extras. On API 21 and up it casts
     * itemView.context to Activity for the scene transition, which throws ClassCastException if
     * the row was inflated with a non-Activity context.
     */
    private fun showFullScreenImage(url: String?, name: String?) {

        val imageView = itemView.findViewById<CircleImageView>(R.id.userImage)
        val intent = Intent(itemView.context, FullscreenImageActivity::class.java).apply {
            putExtra("USER_IMAGE_URL", url)
            putExtra("IMAGE_NAME", name)
        }
        Timber.i("RanksFragment: url is: %s", url)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                itemView.context as Activity,
                imageView,
                "Gender:"
            )
            itemView.context.startActivity(intent, activityOptions.toBundle())
        } else {
            itemView.context.startActivity(intent)
        }
    }
}
