/*
 * Renders one forum post row and sends its taps to the hosting ForumActivity. create inflates the
 * layout and stores the tint colour in companion state that all holders share. bind fills in the
 * avatar, name, picture, linked body, date and counters, and installs handlers for the profile,
 * like, reply and overflow menu. A like tap flips a flag captured by the handler and updates both
 * the shown count and the data object, so the change survives a rebind. Each callback reaches the
 * activity through a safe cast and does nothing when the context is not a ForumActivity.
 */
package com.evneza.newforum.ui.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.evneza.mcq.R
import com.evneza.mcq.databinding.NewForumListSingleItemBinding
import com.evneza.misc.MiscFunctions
import com.evneza.misc.menuIconWithText
import com.evneza.newforum.ForumActivity
import com.evneza.newforum.ui.main.data.ForumListSubData
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.github.armcha.autolink.AutoLinkItem
import io.github.armcha.autolink.MODE_HASHTAG
import io.github.armcha.autolink.MODE_MENTION
import timber.log.Timber

class ForumListViewHolder(val binding: NewForumListSingleItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * This is a companion field, so one value is shared by every holder. Each create call
         * overwrites it with the adapter's current colour, and unliked hearts are tinted with it.
         */
        private var mColorControlNormal = 0
        fun create(parent: ViewGroup, colorControlNormal: Int): ForumListViewHolder {
            Timber.e("create")
            val binding = NewForumListSingleItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            mColorControlNormal = colorControlNormal
            return ForumListViewHolder(binding)
        }
    }

    fun bind(
        data: ForumListSubData?,
    ) {
        // A null item binds nothing, so the views keep whatever their last bind showed.
        if (data == null) {
            return
        } else {
            Timber.e("ForumListViewHolder: Binding ForumItem")
            binding.cardView.setOnClickListener {
                (itemView.context as? ForumActivity)?.onCardViewClicked(data)
            }
            // An img value of "na" means the post has no avatar. A URL generated from the name is
            // loaded instead, and the person icon is set if that load fails.
            if (data.img == "na") {
                val imgURL = MiscFunctions.generateDummyUrl(data.name)
                Picasso.get()
                    .load(imgURL)
                    .error(R.drawable.error500x500grey)
                    .placeholder(R.drawable.ic_account).fit()
                    .into(binding.userImage, object : Callback {
                        override fun onSuccess() {
                        }

                        override fun onError(e: Exception) {
                            binding.userImage.setImageResource(R.drawable.ic_person_black_48dp)
                        }
                    })
            } else {
                Picasso.get().load(data.img).placeholder(R.drawable.ic_account)
                    .error(R.drawable.ic_account)
                    .into(binding.userImage)
            }
            binding.userImage.setOnClickListener {
                showUserProfile(data)
            }
            // Joins the name and handle with a middle dot, for example name "A" and handle "a"
            // give "A · @a".
            val temp = data.name + " \u00b7 @" + data.handle
            binding.userNameWithHandleTV.text = temp
            binding.userNameWithHandleTV.setOnClickListener {
                showUserProfile(data)
            }
            // A null images hides the picture with GONE so it takes no space. Otherwise the view
            // is made visible again, because a recycled row may have hidden it.
            if (data.images != null) {
                binding.image.visibility = View.VISIBLE
                binding.let {
                    Picasso.get()
                        .load(data.images)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error500x500grey)
                        .into(it.image)
                }

            } else {
                binding.image.visibility = View.GONE
            }
            binding.dateTime.text = data.time
            binding.body.addAutoLinkMode(
                MODE_HASHTAG,
                MODE_MENTION
            )
            // A tapped hashtag or mention passes its mode name, the post and the original text to
            // the activity.
            binding.body.onAutoLinkClick { item: AutoLinkItem ->
                val text = item.originalText
                val mode = item.mode.modeName
                (itemView.context as? ForumActivity)?.onAutoLinkTextViewClicked(mode, data, text)
            }
            binding.body.text = data.body
            // This is a local copy captured by the heart's click handler, so repeated taps on the
            // same bound row switch between liking and unliking without a rebind.
            var postLiked = data.isLiked
            if (postLiked) {
                binding.heartIV.setColorFilter(Color.RED)
                binding.heartIV.setImageResource(R.drawable.ic_baseline_favorite_24)
            } else {
                binding.heartIV.setColorFilter(mColorControlNormal)
                binding.heartIV.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context,
                        R.drawable.ic_favorite_border_black_24dp
                    )
                )
            }
            // Liking sends code 1 and unliking sends code 2 to onItemClicked with the post id. The
            // icon, tint, flag and counts then change locally without waiting for a reply. For
            // example, with likes "5", a tap while unliked shows 6 and sets data.likes to "6", and
            // a second tap returns both to 5. Both count strings must hold decimal integers,
            // because toInt throws otherwise.
            binding.heartIV.setOnClickListener {
                if (postLiked) {
                    (itemView.context as? ForumActivity)?.onItemClicked(2, data.id)
                    binding.heartIV.setColorFilter(mColorControlNormal)
                    binding.heartIV.setImageResource(R.drawable.ic_favorite_border_black_24dp)
                    postLiked = false
                    data.isLiked = postLiked
                    // The button's count is read from its own text, not from data.likes, so the
                    // two stay equal only because both change together here.
                    decreaseLikesCount()
                    data.likes = (data.likes.toInt() - 1).toString()
                } else {
                    (itemView.context as? ForumActivity)?.onItemClicked(1, data.id)
                    binding.heartIV.setImageResource(R.drawable.ic_baseline_favorite_24)
                    binding.heartIV.setColorFilter(Color.RED)
                    postLiked = true
                    data.isLiked = postLiked
                    increaseLikesCount()
                    data.likes = (data.likes.toInt() + 1).toString()
                }
            }
            binding.likeButton.text = data.likes
            binding.replyButton.text = data.replies
            binding.replyButton.setOnClickListener {
                (itemView.context as? ForumActivity)?.showReplyFragment(data)
            }
            // The menu is rebuilt on every tap, so the follow label matches isFollowing at that
            // moment.
            binding.overFlowImage.setOnClickListener { view: View ->
                val popupMenu = PopupMenu(itemView.context, view)
                // Id 2 is handled here through followUserWithHandle, and its status code updates
                // isFollowing and shows a toast. Any other code leaves the state unchanged. Ids 1
                // and 3 go to the activity with the handle and post id. Returning true marks the
                // click as consumed.
                popupMenu.setOnMenuItemClickListener { item3: MenuItem ->
                    if (item3.itemId == 2) {
                        // 1011: user is now followed, 1012: user is now unfollowed
                        ForumActivity.followUserWithHandle(data.handle) { statusCode ->
                            when (statusCode) {
                                1011 -> {
                                    data.isFollowing = true
                                    Toast.makeText(itemView.context, "Followed", Toast.LENGTH_SHORT)
                                        .show()
                                }
                                1012 -> {
                                    data.isFollowing = false
                                    Toast.makeText(itemView.context, "Un-Followed", Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }
                        }
                    } else {
                        (itemView.context as? ForumActivity)?.onPopupItemClicked(
                            item3.itemId,
                            data.handle,
                            data.id
                        )
                    }
                    true
                }
                // Each title is the result of menuIconWithText on its drawable, or null when the
                // drawable cannot be loaded. The items get ids and order 1 to 3: report post,
                // follow toggle, report user.
                popupMenu.menu.add(
                    Menu.NONE,
                    1,
                    1,
                    if (AppCompatResources.getDrawable(
                            itemView.context,
                            R.drawable.ic_flag_black_24dp
                        ) == null
                    ) null else AppCompatResources.getDrawable(
                        itemView.context,
                        R.drawable.ic_flag_black_24dp
                    )!!
                        .menuIconWithText(
                            "Report Post",
                            1
                        )
                )
                // Both branches use id 2 and the same icon, and only the label differs, so the
                // click handler needs no separate id for unfollow.
                val isFollowing = data.isFollowing
                if (!isFollowing) {
                    popupMenu.menu.add(
                        Menu.NONE, 2, 2,
                        if (AppCompatResources.getDrawable(
                                itemView.context,
                                R.drawable.ic_baseline_person_add_24
                            ) == null
                        ) null else AppCompatResources.getDrawable(
                            itemView.context,
                            R.drawable.ic_baseline_person_add_24
                        )!!.menuIconWithText("Follow ${data.name}", 2)
                    )
                } else {
                    popupMenu.menu.add(
                        Menu.NONE, 2, 2, if (AppCompatResources.getDrawable(
                                itemView.context,
                                R.drawable.ic_baseline_person_add_24
                            ) == null
                        ) null else AppCompatResources.getDrawable(
                            itemView.context,
                            R.drawable.ic_baseline_person_add_24
                        )!!
                            .menuIconWithText(
                                "Unfollow ${data.name}",
                                2
                            )
                    )
                }
                popupMenu.menu.add(
                    Menu.NONE,
                    3,
                    3,
                    if (AppCompatResources.getDrawable(
                            itemView.context,
                            R.drawable.ic_flag_black_24dp
                        ) == null
                    ) null else AppCompatResources.getDrawable(
                        itemView.context,
                        R.drawable.ic_flag_black_24dp
                    )!!.menuIconWithText("Report " + data.name, 3)
                )
                popupMenu.show()
            }
        }
    }

    private fun showUserProfile(data: ForumListSubData) {
        (itemView.context as? ForumActivity)?.onAutoLinkTextViewClicked("Mention", data, data.handle)
    }

    /**
     * Adds one to the number shown on the like button, so the button text must parse as an
     * integer.
     */
    private fun increaseLikesCount() {

            var likeCount = binding.likeButton.text.toString().toInt()
            likeCount += 1
            binding.likeButton.text = likeCount.toString()

    }

    /**
     * Subtracts one from the number shown on the like button, and applies no lower bound.
     */
    private fun decreaseLikesCount() {
        var likeCount = binding.likeButton.text.toString().toInt()
        likeCount -= 1
        binding.likeButton.text = likeCount.toString()

    }

}
