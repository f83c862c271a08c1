/*
 * Fills one discussion row with the profile image, the discussion text, the capitalized username
 * and the creation time. The adapter calls bind for each position, and showRepoData loads the
 * avatar through Picasso with a person icon as both placeholder and error image. When the image
 * field is "na" in any letter case, the avatar URL comes from MiscFunctions.generateDummyUrl using
 * the username. A real image also gets a tap handler that opens FullscreenImageActivity with the
 * URL, name and points, using a shared-element transition on Lollipop and later.
 */
package com.evneza.discussions.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.evneza.discussions.data.DiscussionModel
import com.evneza.ibqs.FullscreenImageActivity
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

import timber.log.Timber

class DiscussionViewHolder(view: View, private val mContext: Context) : RecyclerView.ViewHolder(view) {

    private val profileImage: CircleImageView = view.findViewById(R.id.profile_image)
    private val discussion: TextView = view.findViewById(R.id.discussion)
    private val username: TextView = view.findViewById(R.id.username)
    private val createdAt: TextView = view.findViewById(R.id.created_at)

    init {
        view.setOnClickListener {

        }
    }

    /**
     * A null item leaves the row showing whatever it was last bound to; paging can hand out null
     * for items that are not loaded yet.
     */
    fun bind(discussionsModel: DiscussionModel?) {
        if (discussionsModel != null) {
            showRepoData(discussionsModel)
        }
    }

    private fun showRepoData(discussionsModel: DiscussionModel) {
        // The ResourcesCompat fallback loads the same icon with the context's theme. The result
        // serves as both placeholder and error drawable, so the !! below throws if both lookups
        // return null.
        var placeholder = ContextCompat.getDrawable(mContext, R.drawable.ic_person_black_48dp)
        if (placeholder == null) {
            placeholder = ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_person_black_48dp, mContext.theme)
        }

        // profile image; "na" means the user has none, so a generated one is shown
        if (discussionsModel.image.lowercase(Locale.getDefault()) == "na") {
            val URL = MiscFunctions.generateDummyUrl(discussionsModel.userName)
            // fit() sizes the request to the ImageView's measured bounds, so Picasso waits until
            // the view has been laid out before loading.
            Picasso.get().load(URL).error(placeholder!!).placeholder(placeholder).fit().into(profileImage)
            // A recycled row may carry the tap of an earlier user's image.
            profileImage.setOnClickListener(null)
        } else {
            // Any value other than "na" is handed to Picasso unchanged as the image location.
            Picasso.get().load(discussionsModel.image).error(placeholder!!).placeholder(placeholder).fit().into(profileImage)
            // The lambda captures this model's fields. Rebinding the row to another item replaces
            // it with a listener for the new user.
            profileImage.setOnClickListener {
                showFullScreenImage(discussionsModel.image, discussionsModel.userName, discussionsModel.points)
            }
        }
        discussion.text = discussionsModel.discussion
        username.text = MiscFunctions.capitalize(discussionsModel.userName)
        createdAt.text = discussionsModel.created_at
    }

    /**
     * The extra keys set here must match the keys the receiving activity reads, or it gets no URL,
     * name or points.
     */
    private fun showFullScreenImage(image_url: String, imageName: String, userPoints: String) {
        Timber.i("DiscussionsViewHolder: url is: %s", image_url)
        val intention = Intent(mContext, FullscreenImageActivity::class.java)
        intention.putExtra("USER_IMAGE_URL", image_url)
        intention.putExtra("IMAGE_NAME", imageName)
        intention.putExtra("USER_POINTS", userPoints)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast requires mContext to be an Activity and throws for any other context.
            // profileImage is the shared element, and the started activity needs a view with the
            // same transition name to animate into.
            val transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (mContext as Activity?)!!,
                    profileImage,
                    "Gender:")
            mContext.startActivity(intention, transitionActivityOptions.toBundle());
        } else {
            // Before Lollipop there are no scene transitions, so the activity starts plainly.
            mContext.startActivity(intention)
        }
    }

    companion object {
        /**
         * The view is inflated with the parent's context, but the holder keeps the separate
         * context argument for drawables and for starting activities. attachToRoot is false
         * because RecyclerView attaches the view itself.
         */
        fun create(parent: ViewGroup, context: Context): DiscussionViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.discussions_single_row, parent, false)
            return DiscussionViewHolder(view, context)
        }
    }
}
