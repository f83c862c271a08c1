/*
 * Binds one ranking entry to the rapidfire item layout. It colors the name by whether the entry is
 * the current user, shows the score and a rank with a leading #, and loads an avatar through
 * Picasso. Tapping a real avatar opens FullscreenImageActivity with a shared-element transition.
 * The create factory inflates the binding without attaching it, so RecyclerView can add the view
 * itself.
 */
package com.evneza.testseries.adapter

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evneza.ibqs.FullscreenImageActivity
import com.evneza.mcq.R
import com.evneza.mcq.databinding.RapidfireSingleItemBinding
import com.evneza.misc.MiscFunctions
import com.evneza.testseries.data.RanksData
import com.squareup.picasso.Picasso
import timber.log.Timber
import java.util.Locale

class RanksViewHolder(
    private val binding: RapidfireSingleItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(news: RanksData) {
        // Matching is case-insensitive through Locale.ROOT, so "You" or "YOU" also get the accent
        // color, and news.name must be non-null at this point.
        if (news.name!!.lowercase(Locale.ROOT) == "you") {
            binding.nameOfUser.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.accentColor
                )
            )
        } else {
            // The color is set in both branches because the holder is recycled and could still
            // carry the accent color from an earlier "you" row.
            binding.nameOfUser.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.subtitleColor
                )
            )
        }

        binding.nameOfUser.text = news.name
        binding.userScore.text = news.score
        // A rank of 3 is shown as "#3".
        binding.userRank.text = String.format("#%s", news.rank)

        // One drawable serves as both the loading placeholder and the error image.
        val placeholder =
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_person_black_48dp)!!

        if (news.name.lowercase(Locale.ROOT) == "na") {
            // The listener is cleared so a recycled view does not keep opening the image of an
            // earlier row.
            binding.userImage.setOnClickListener(null)
            val dummyImage = MiscFunctions.generateDummyUrl(news.name)
            Picasso.get()
                .load(dummyImage)
                .error(placeholder)
                .placeholder(placeholder)
                .fit()
                .into(binding.userImage)
        } else {
            Picasso.get()
                .load(news.image)
                .error(placeholder)
                .placeholder(placeholder)
                .fit()
                .into(binding.userImage)

            binding.userImage.setOnClickListener {
                showFullScreenImage(news.image, news.name)
            }
        }


    }

    private fun showFullScreenImage(url: String?, imageName: String?) {
        val intent = Intent(itemView.context, FullscreenImageActivity::class.java)
        intent.putExtra("USER_IMAGE_URL", url)
        intent.putExtra("IMAGE_NAME", imageName)
        Timber.i("RanksFragment: url is: %s", url)
        // The scene transition needs API 21, and older devices start the activity without
        // animation; the item's context has to be an Activity for the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                itemView.context as Activity,
                binding.userImage,
                "Gender:"
            )
            itemView.context.startActivity(intent, options.toBundle())
        } else {
            itemView.context.startActivity(intent)
        }
    }

    companion object {
        fun create(parent: ViewGroup): RanksViewHolder {
            val view = RapidfireSingleItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return RanksViewHolder(view)
        }
    }
}
