/*
 * Shows one discussion row. bind fills the avatar, texts and reply count from a model and wires
 * the taps. A card tap goes to the adapter's listener with the row position and mcqs_id, and an
 * avatar tap opens FullscreenImageActivity with a shared-element transition.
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

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evneza.discussions.data.AllDiscussionsModel
import com.evneza.ibqs.FullscreenImageActivity
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import timber.log.Timber

/**
 * The listener is captured when the holder is created, so a later change on the adapter reaches
 * only holders created after it.
 */
class AllDiscussionViewHolder(view: View, private val mContext: Context,private var mItemClickListener: AllDiscussionsAdapter.ItemClickListener?) : RecyclerView.ViewHolder(view) {
    private val profileImage : CircleImageView = view.findViewById(R.id.profile_image)
    private val discussion : TextView = view.findViewById(R.id.discussion)
    private val username : TextView = view.findViewById(R.id.username)

    private val createdAt : TextView = view.findViewById(R.id.created_at)
    private val mcqId : TextView = view.findViewById(R.id.mcqs_id)
    private val noOfReplies : TextView = view.findViewById(R.id.no_of_replies)
    private val cardView : CardView = view.findViewById(R.id.cardView)

    fun bind(model: AllDiscussionsModel?) {
        if (model != null) {
            showRepoData(model)
        }
    }

    private fun showRepoData(model: AllDiscussionsModel) {

        val error = ContextCompat.getDrawable(mContext, R.drawable.ic_person_black_48dp)
        // When image equals "na" ignoring case, a URL generated from the user name is loaded
        // instead, and the avatar is made untappable.
        if(model.image.lowercase() == "na"){
            val picassoImageURl = MiscFunctions.generateDummyUrl(model.userName)
            Picasso.get()
                .load(picassoImageURl)
                .error(error!!)
                .placeholder(error)
                .fit()
                .into(profileImage)
            // A recycled row may carry the tap of an earlier user's image.
            profileImage.setOnClickListener(null)
        }
        else{
            val picassoImageURl1 = model.image
            Picasso.get()
                .load(picassoImageURl1)
                .error(error!!)
                .placeholder(error)
                .fit()
                .into(profileImage)
            // The listener is set again on every bind, so it replaces the one left from whatever
            // model this recycled holder showed before.
            profileImage.setOnClickListener {
                showFullScreenImage(model.image,model.userName,model.points)
            }
        }

        // replies goes through %s, so a value of 3 shows as "3 replies".
        val holderRepliesText = String.format("%s replies",model.replies)
        noOfReplies.text = holderRepliesText
        mcqId.text = model.mcqs_id
        discussion.text = model.discussion
        username.text = MiscFunctions.capitalize(model.userName)
        createdAt.text = model.created_at

        // absoluteAdapterPosition is read at tap time, not bind time, so it reflects moves since
        // binding. It can be RecyclerView.NO_POSITION while the row is being removed.
        cardView.setOnClickListener {
            mItemClickListener?.onCardViewClick(absoluteAdapterPosition,model.mcqs_id)
        }
    }

    /**
     * Passes the URL, name and points as string extras under fixed keys. mContext must be an
     * Activity on API 21 and above, because the cast for the transition throws otherwise.
     */
    private fun showFullScreenImage(url: String?, name: String?, points: String?) {
        Timber.i("AllDiscussionsViewHolder: url is: %s", url)
        val i = Intent(mContext, FullscreenImageActivity::class.java)
        i.putExtra("USER_IMAGE_URL", url)
        i.putExtra("IMAGE_NAME", name)
        i.putExtra("USER_POINTS", points)

        // Check if we're running on Android 5.0 or higher
        if (Build.VERSION.SDK_INT >= 21) {
            // Apply activity transition
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                mContext as Activity,
                profileImage,
                "Gender:"
            )
            // Then launch the next activity
            mContext.startActivity(i, options.toBundle())
        } else {
            // Below API 21 the activity starts without a transition.
            mContext.startActivity(i)
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself. The
         * holder uses the given context, not the parent's, for drawables and for starting
         * activities.
         */
        fun create(parent: ViewGroup, context: Context, listener: AllDiscussionsAdapter.ItemClickListener?): AllDiscussionViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.discussions_all_single_row, parent, false)
            return AllDiscussionViewHolder(view,context,listener)
        }
    }
}
