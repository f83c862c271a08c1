/*
 * Binds one feed item to a RecyclerView row and handles that row's taps. bind fills the name and
 * likes text from the item, collapses a long subtitle to one line with a tappable label, and loads
 * the banner image. It then attaches handlers for the like toggle, the attributes dialog and the
 * report dialog. A like toggle or a confirmed report changes the row at once and sends a request
 * through NewNetworkService; the reply is only logged, or recorded to Crashlytics on failure. The
 * companion's create inflates the row and stores a control color and screen width that every
 * holder shares and bind reads later.
 */
package com.evneza.feed.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evneza.activity.MyApplication
import com.evneza.feed.data.Feeds
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ItemNewsBinding
import com.evneza.misc.getTransformation
import com.evneza.network.NewNetworkService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Response

import timber.log.Timber

/**
 * The same holder is rebound to different items as the list scrolls, so bind resets the subtitle,
 * banner, heart and report views on each call instead of assuming a fresh layout.
 */
class NewsViewHolder(val binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Number of subtitle lines kept when collapsed; it also picks the line whose visible end gives
     * the cut point (line maxLines - 1).
     */
    private val maxLines = 1

    /**
     * A null item leaves the row untouched, so it keeps whatever the previous bind showed.
     */
    fun bind(newsFeed: Feeds?) {
        if (newsFeed != null) {
            Timber.e("Feed ${newsFeed.t}")
            binding.txtNewsName.text = newsFeed.t
            binding.txtLikes.text = newsFeed.l
            //Handle Subtitle
            val subtitle = newsFeed.s
            // Null, empty and whitespace-only subtitles all hide the view; only text with a
            // non-blank character is shown.
            if (!subtitle.isNullOrEmpty()) {
                if (subtitle.trim().isNotEmpty()) {
                    // A recycled row may have hidden or shortened an earlier subtitle.
                    binding.txtSubtitle.visibility = View.VISIBLE
                    binding.txtSubtitle.maxLines = Int.MAX_VALUE
                    binding.txtSubtitle.text = subtitle
                    // Posted so it runs after the TextView has laid out the new text; lineCount
                    // and layout only describe this text once that pass is done.
                    binding.txtSubtitle.post {
                        // A rebind before this runs sets other text; the row is then left alone.
                        if (binding.txtSubtitle.text.toString() == subtitle && binding.txtSubtitle.lineCount > maxLines) {
                            val lastCharShown =
                                binding.txtSubtitle.layout.getLineVisibleEnd(maxLines - 1)
                            binding.txtSubtitle.maxLines = maxLines
                            val moreString = MyApplication.getAppContext().getString(R.string.more)
                            val suffix = "  $moreString"
                            Timber.e("Last char shown is $lastCharShown")
                            // A short first line leaves no room to cut; the cut then starts at 0.
                            var actionDisplayText =
                                subtitle.substring(0, (lastCharShown - suffix.length - 3).coerceIn(0, subtitle.length)) + "..." + suffix
                            val truncatedSS = SpannableString(actionDisplayText)

                            // Color the "more" label in the accent color
                            val to = actionDisplayText.lastIndexOf(moreString)
                            truncatedSS.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(MyApplication.getAppContext(), R.color.accentColor)),
                                to,
                                to + moreString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            binding.txtSubtitle.text = truncatedSS
                        }
                    }
                    // Tapping expands the subtitle to the full text. The listener is reattached on
                    // every bind and stays set after expanding.
                    binding.txtSubtitle.setOnClickListener {
                        Timber.e("Clicked Here")
                        binding.txtSubtitle.maxLines = Int.MAX_VALUE
                        binding.txtSubtitle.text = newsFeed.s
                    }
                } else {
                    binding.txtSubtitle.visibility = View.GONE
                }
            } else {
                binding.txtSubtitle.visibility = View.GONE
            }

            // With an empty image URL nothing is loaded, and the banner and loader are cleared.
            if (newsFeed.i.isNotEmpty()) {
                binding.imageLoader.visibility = View.VISIBLE
                // A gray 100x100 bitmap serves as the placeholder while the banner loads.
                val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.GRAY)
                val drawable: Drawable = BitmapDrawable(itemView.context.resources, bitmap)

                Timber.e(newsFeed.i)
                // Loading into imgNewsBanner replaces any Picasso request still pending for that
                // view from an earlier bind. HIGH priority moves it ahead of normal-priority
                // loads.
                Picasso.get().load(newsFeed.i)
                    .transform(getTransformation(screenWidth))
                    .error(R.drawable.error500x500grey)
                    .priority(Picasso.Priority.HIGH)
                    .placeholder(drawable)
                    .into(binding.imgNewsBanner, object : Callback {
                        override fun onSuccess() {
                            Timber.e("Image Loaded. Increasing Counter")
                            // The loading indicator is hidden on success and on error.
                            binding.imageLoader.visibility = View.GONE
                        }

                        override fun onError(ex: Exception) {
                            Timber.e(ex)
                            binding.imageLoader.visibility = View.GONE
                        }
                    })
            } else {
                // Cancelling matters on recycled rows: without it, an earlier item's image could
                // still arrive and be drawn here.
                Picasso.get().cancelRequest(binding.imgNewsBanner)
                binding.imgNewsBanner.setImageDrawable(null)
                binding.imageLoader.visibility = View.GONE
            }
            // This local copy of the like flag is captured and flipped by the heart click lambda.
            // newsFeed.y is written too, so a later rebind of the same item shows the new state.
            var isPostLiked = newsFeed.y
            Timber.i("isPostLiked $isPostLiked")
            if (!isPostLiked) {
                binding.heartImageview.setColorFilter(colorControlNormal)
                binding.heartImageview.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context,
                        R.drawable.ic_favorite_border_black_24dp
                    )
                )
            } else {
                binding.heartImageview.setImageResource(R.drawable.ic_baseline_favorite_24)
                binding.heartImageview.setColorFilter(-0x10000)
            }
            binding.infoPopup.setOnClickListener {
                showAttributesDialog(newsFeed)
            }
            binding.txtAttribution.setOnClickListener {
                showAttributesDialog(newsFeed)
            }
            // A confirmed report tints this icon and removes its listener; both are restored here
            // on every bind.
            binding.reportFeed.clearColorFilter()
            binding.reportFeed.setOnClickListener {
                showReportDialog(newsFeed)
            }

            binding.heartImageview.setOnClickListener {
                // The same request call is made for like and unlike and passes only the item id,
                // so the direction is not chosen here. The heart and count change immediately,
                // before any reply arrives, and are not rolled back if the request fails.
                isPostLiked = if (isPostLiked) {
                    binding.heartImageview.setColorFilter(colorControlNormal)
                    binding.heartImageview.setImageDrawable(
                        AppCompatResources.getDrawable(
                            itemView.context,
                            R.drawable.ic_favorite_border_black_24dp
                        )
                    )
                    //Unlike the feed with this ID
                    sendFeedLikeUnlike(newsFeed)
                    newsFeed.y = false
                    decreaseLikesCount()
                    false
                } else {
                    val view: ImageView = binding.heartImageview
                    animateHeart(view)
                    binding.heartImageview.setImageResource(R.drawable.ic_baseline_favorite_24)
                    binding.heartImageview.setColorFilter(-0x10000)
                    //Start like on feed with ID here
                    sendFeedLikeUnlike(newsFeed)
                    newsFeed.y = true
                    increaseLikesCount()
                    true
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun increaseLikesCount() {
        // Parses the displayed text rather than the item's data. For example, "12 likes" becomes
        // 12 and is shown as "13 likes". The text must be an integer, optionally followed by "
        // likes", for toInt to succeed.
        val likes = binding.txtLikes.text.toString().replace(" likes", "").toInt()
        val countNow = likes + 1
        binding.txtLikes.text = "$countNow likes"
    }


    @SuppressLint("SetTextI18n")
    private fun decreaseLikesCount() {
        val likes = binding.txtLikes.text.toString().replace(" likes", "").toInt()
        // Mirrors increaseLikesCount in the other direction, so "13 likes" becomes "12 likes".
        val countNow = likes - 1
        binding.txtLikes.text = "$countNow likes"
    }


    private fun showAttributesDialog(newsFeed: Feeds) {
        // An empty value in a falls back to the literal 'UNKNOWN', quotes included.
        val author: String = if (newsFeed.a.isNotEmpty()) {
            newsFeed.a
        } else {
            "'UNKNOWN'"
        }
        // The id is embedded as FD<id> so a removal request can name the image; the email subject
        // and body below use the same tag.
        val spannableString = SpannableString("This app and all of its content is DMCA compliant.\n\nThe source of the original image is \n$author" +
                "\n\nThe images used are for sole purpose of education to budding dentists.\nTo file a removal request, if you are author/owner of the original image used, please send us mail by clicking the button below.\nMake sure to add the reference to the image FD${newsFeed.id} in the subject.\nAlso, in the mail you need to prove that you are the owner of the questionable image.\nWe shall promptly remove the image in question within 72 hours of receiving the email if claim is found to be genuine.")
        // Turns web addresses in the message into link spans. They only respond to taps once the
        // movement method is set after show().
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        val builder: AlertDialog.Builder = AlertDialog.Builder(itemView.context)
        builder.setTitle("Information")
        builder.setMessage(spannableString)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        // SENDTO with a mailto URI limits handlers to email apps. The intent is prefilled with the
        // FD<id> subject and a template body, then wrapped in a chooser.
        builder.setPositiveButton("SEND US EMAIL") { _, _ ->
            val email = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "removals@support.example", null))
            email.putExtra(Intent.EXTRA_SUBJECT, "Removal Request FD" + newsFeed.id)
            email.putExtra(
                Intent.EXTRA_TEXT,
                "1. Which File ID you'd like us to remove?\nPlease remove FD" + newsFeed.id + " as I am the original author of the image." +
                        "\n\n\n2. Prove that you are the owner of the Image in Question\n\n\n------Remove this line and Prove you are the owner/author.\n\n\nYour Name, Address, Contact Number, Website is must."
            )
            itemView.context.startActivity(Intent.createChooser(email, "Send Removal Request"))
        }
        builder.setNegativeButton("Close") { dialog, _ ->
            dialog.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        // Not cancellable, so back presses and outside taps do nothing; only the two buttons close
        // it.
        dialog.setCancelable(false)
        // show() must come first, because the message TextView is looked up after the dialog is
        // shown. The movement method set on it makes the linked URLs tappable.
        dialog.show()
        (dialog.findViewById<View>(android.R.id.message) as TextView).movementMethod = LinkMovementMethod.getInstance()

    }

    private fun sendFeedLikeUnlike(feeds: Feeds) {
        val newsFinalURLService = NewNetworkService.getService()
        val compositeDisposable = CompositeDisposable()
        // The request runs on the IO scheduler, and the reply is handled on the main thread. Only
        // a successful 201 counts as success. Any other status, and any thrown error, is logged
        // and recorded to Crashlytics, and the row stays as it was.
        compositeDisposable.add(newsFinalURLService.sendFeedLikeUnlike(feeds.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: Response<ResponseBody> ->
                when {
                    response.isSuccessful && response.code() == 201 -> {
                        if (response.body() != null) {
                            // string() reads the whole body and consumes it, so it is read exactly
                            // once here.
                            val myResponseString = response.body()!!.string()
                            // if Liked - 100 & unliked - 101
                            if (myResponseString.contains("100")) {
                                Timber.e("ResponseOfLike - Liked")
                            } else if (myResponseString.contains("101")) {
                                Timber.e("ResponseOfLike -Un-Liked")
                            }
                        }
                    } else -> {
                        Timber.e("ResponseOfLike else onResponse error %s", response.message())
                        FirebaseCrashlytics.getInstance().recordException(java.lang.Exception(response.message()))
                    }
                }
            }) { throwable: Throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
                Timber.e("ResponseOfLike else onResponse error %s", throwable.toString())
            })
    }

    private fun showReportDialog(feed: Feeds) {
        val spannableString = SpannableString(
            "Do you really want to report this post? Tap yes only if it may be offensive or inappropriate and doesn't follow community posting guidelines.\n\n" +
                    "False reporting could lead ban on your account and the app may not be accessible to you anymore.\n" +
                    "To report for copyright infringement, use the attributes button besides report."
        )
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        val builder: AlertDialog.Builder = AlertDialog.Builder(itemView.context)
        builder.setTitle("Report?")
        builder.setMessage(spannableString)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        // After a confirmed report the button loses its listener and is tinted, so the row cannot
        // be reported again until the next bind resets it.
        builder.setPositiveButton("Yes") { _, _ ->
            reportFeed(feed)
            binding.reportFeed.setOnClickListener(null)
            binding.reportFeed.setColorFilter(Color.parseColor("#F05E23"))
        }
        builder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        // Unlike the attributes dialog, this one closes on a back press or an outside tap, and
        // closing it that way reports nothing.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        (dialog.findViewById<View>(android.R.id.message) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun reportFeed(feed: Feeds) {
        val newsFinalURLService = NewNetworkService.getService()
        val compositeDisposable = CompositeDisposable()
        // Same flow as sendFeedLikeUnlike: IO thread for the call, main thread for the reply, and
        // 201 as the only success. A body without "reported" is logged as an error, but the row
        // keeps its reported look.
        compositeDisposable.add(newsFinalURLService.reportFeedWithID(feed.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: Response<ResponseBody> ->
                when {
                    response.isSuccessful && response.code() == 201 -> {
                        if (response.body() != null) {
                            val myResponseString = response.body()!!.string()
                            if (myResponseString.contains("reported")) {
                                Timber.e("ResponseOfReport - reported")
                            } else {
                                Timber.e("ResponseOfReport: ERROR: $myResponseString")
                            }
                        }
                    }
                    else -> {
                        Timber.e("ResponseOfLike else onResponse error %s", response.message())
                        FirebaseCrashlytics.getInstance().recordException(java.lang.Exception(response.message()))
                    }
                }
            }) { throwable: Throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
                Timber.e("ResponseOfLike else onResponse error %s", throwable.toString())
            })
    }

    private fun animateHeart(view: ImageView) {
        // The first phase grows the view from zero to 1.5 times its size about its centre over 600
        // ms. fillAfter holds the 1.5 scale until the second phase starts.
        val anim: Animation = ScaleAnimation(
            0.0f, 1.5f, 0.0f, 1.5f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        )
        val animSet = AnimationSet(true)
        animSet.addAnimation(anim)
        animSet.duration = 600
        animSet.fillAfter = true
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // Chained from onAnimationEnd so the shrink from 1.5 back to normal size starts only
            // after growth ends, for 1.2 seconds in total.
            override fun onAnimationEnd(animation: Animation) {
                val anim2: Animation = ScaleAnimation(
                    1.5f, 1.0f, 1.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f
                )
                val animSetOut = AnimationSet(true)
                animSetOut.addAnimation(anim2)
                animSetOut.duration = 600
                animSetOut.fillAfter = true
                view.startAnimation(animSetOut)
            }
        })
        view.startAnimation(animSet)

    }

    companion object {
        /**
         * These values live in the companion, so all holders share the last values passed to
         * create. A holder built directly with the constructor reads 0 until create has run.
         */
        private var colorControlNormal = 0
        private var screenWidth = 0

        /**
         * Inflates without attaching, since RecyclerView attaches the row itself. Each call also
         * overwrites the shared color and width.
         */
        fun create(parent: ViewGroup, colorNormal: Int, width: Int): NewsViewHolder {
            val binding = ItemNewsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            colorControlNormal = colorNormal
            screenWidth = width
            return NewsViewHolder(
                binding
            )
        }
    }
}
