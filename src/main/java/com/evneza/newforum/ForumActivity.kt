/*
 * Hosts the forum screen. onCreate blocks entry with a modal prompt when the stored handle is
 * blank; otherwise it sets up the toolbar and places a first fragment in R.id.container. The
 * public entry points take a post, a post ID or a handle. Each one either stacks another fragment
 * on the back stack with add(), opens another activity, shows a confirmation dialog, or starts a
 * Retrofit call on networkService. Like/unlike and report replies arrive asynchronously and are
 * only logged, sent to Crashlytics or shown as toasts. The companion function sends a
 * follow/unfollow request and hands its outcome back as an integer code.
 */
package com.evneza.newforum

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evneza.about_setting.AboutActivity
import com.evneza.mcq.R
import com.evneza.misc.MyPreferences
import com.evneza.network.NewNetworkService
import com.evneza.newforum.ui.main.ForumHashtagsListFragment
import com.evneza.newforum.ui.main.ForumListFragment
import com.evneza.newforum.ui.main.ForumRepliesFragment
import com.evneza.newforum.ui.main.ForumReplyFragment
import com.evneza.newforum.ui.main.data.ForumLikeUnlikeData
import com.evneza.newforum.ui.main.data.ForumListSubData
import com.evneza.profile.UserProfileActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ForumActivity : AppCompatActivity() {


    /**
     * Taken once when the activity is constructed; only likeUnlikePostID and reportPostWithID use
     * it, while the companion fetches its own.
     */
    private val networkService: NewNetworkService = NewNetworkService.getService()


    /**
     * Writes a single Timber info line with the class name as prefix; nothing else receives the
     * message.
     */
    fun logBoth(message: String) {
        Timber.i("ForumActivity: $message")
    }

    /**
     * The handle travels to UserProfileActivity as the "handle" extra, and the new screen slides
     * in from the right.
     */
    private fun showUserProfile(handle: String) {
        val intent = Intent(this, UserProfileActivity::class.java)
        intent.putExtra("handle", handle)
        startActivity(intent)
        overridePendingTransition(R.anim.fui_slide_in_right, R.anim.fui_slide_out_left)
    }

    private fun showHashtags(hashtag: String) {

        val args = Bundle()
        // Every '#' is removed, not only a leading one, so "#kotlin" becomes "kotlin" before it is
        // stored under the "McqID" key.
        var hashtag = hashtag.replace("#", "")
        args.putString("McqID", hashtag)
        Timber.i("This is the Post Hashtag ID: $hashtag")
        val frag = ForumHashtagsListFragment()
        frag.setArguments(args)
        // add() keeps the current fragment under the new one, and addToBackStack(null) lets Back
        // pop back to it. Only enter/exit animations are given, so popping runs without a custom
        // animation.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                .add(R.id.container, frag)
                .addToBackStack(null)
                .commit()
    }

    private fun showRepliesToPost(itemData: ForumListSubData) {

        val args = Bundle()
        // The whole post is passed as JSON under "forumPost", with its id repeated under "McqID",
        // so the receiving fragment has both without another lookup.
        val post = Gson().toJson(itemData)
        args.putString("McqID", itemData.id)
        args.putString("forumPost", post)

        Timber.i("This is the Post ID: " + itemData.id)
        val frag = ForumRepliesFragment()
        frag.setArguments(args)

        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                .add(R.id.container, frag)
                .addToBackStack(null)
                .commit()
    }

    fun showNewPostFragment() {

        // Unlike showReplyFragment, no arguments bundle is set here, so the same fragment class is
        // opened without a target post.
        val frag = ForumReplyFragment()
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                .add(R.id.container, frag)
                .addToBackStack(null)
                .commit()
    }

    fun showReplyFragment(itemData: ForumListSubData) {
        val args = Bundle()
        // Same argument layout as showRepliesToPost: id under "McqID" and the serialized post
        // under "forumPost".
        val post = Gson().toJson(itemData)
        args.putString("McqID", itemData.id)
        args.putString("forumPost", post)

        Timber.i("This is the Post ID: " + itemData.id)

        val frag = ForumReplyFragment()
        frag.setArguments(args)

        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                .add(R.id.container, frag)
                .addToBackStack(null)
                .commit()
    }

    private fun reportPostWithIDDialog(forumPostID: String) {
        val policy = SpannableString(
                """
            Do you really want to report this post? Tap yes only if it may be offensive or inappropriate and doesn't follow community posting guidelines.

            False reporting could lead ban on your account and the app may not be accessible to you anymore.

            """.trimIndent())


        // Scans the message for web URLs and turns any it finds into clickable spans.
        Linkify.addLinks(policy, Linkify.WEB_URLS)

        val builder = android.app.AlertDialog.Builder(this@ForumActivity)
        builder.setTitle("Report this Post?")
        builder.setMessage(policy)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        // Only the positive button sends the report request; No or a tap outside just closes the
        // dialog.
        builder.setPositiveButton("Yes") { dialog, which ->
            reportPostWithID(forumPostID)
        }
        builder.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }

        val alertDialog = builder.create()
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()

        // The message view exists only after show(), so this lookup must come after it. Setting
        // LinkMovementMethod is what makes the linkified spans react to taps.
        val textView = alertDialog.findViewById<View>(android.R.id.message) as TextView
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun reportUser(handle: String) {
        val policy = SpannableString(
                "Do you really want to report this user? Please send us an email using the button below to describe the issue so we can look further and block the user.\n"
        )

        val builder = android.app.AlertDialog.Builder(this@ForumActivity)
        // With a handle of "x1" the title reads "Report @x1!".
        builder.setTitle("Report @" + handle + "!")
        builder.setMessage(policy)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The subject repeats the
        // handle so the report names the user.
        builder.setPositiveButton("SEND US EMAIL") { dialog, which ->
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null))

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report @$handle")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Describe the issue here so we can take action regarding it.")

            startActivity(Intent.createChooser(emailIntent, "Report User Request"))
        }
        builder.setNegativeButton("Close") { dialog, which ->
            dialog.dismiss()
        }

        val alertDialog = builder.create()
        // Not cancelable, so only the two buttons close it. SEND US EMAIL starts the chooser
        // without dismissing the dialog explicitly.
        alertDialog.setCancelable(false)
        alertDialog.show()

        val textView = alertDialog.findViewById<TextView>(android.R.id.message)
        // Looked up after show() for the same reason as in reportPostWithIDDialog.
        textView!!.movementMethod = LinkMovementMethod.getInstance()
    }

    fun onCardViewClicked(itemPostData: ForumListSubData) {
        logBoth("TYPE_CARD_CLICKED with id: " + itemPostData.id)
        showRepliesToPost(itemPostData)
    }

    /**
     * Types 1 and 2 send the same request; the server's reply message tells which state resulted.
     * Any other type is ignored.
     */
    fun onItemClicked(type: Int, forumPostID: String) {
        if (type == 1) {
            logBoth("Liked with id: $forumPostID")
            likeUnlikePostID(forumPostID)
        }
        if (type == 2) {
            logBoth("Unliked with id: $forumPostID")
            likeUnlikePostID(forumPostID)
        }

    }

    /**
     * type is matched case-sensitively against "Mention" and "Hashtag"; any other string does
     * nothing.
     */
    fun onAutoLinkTextViewClicked(type: String, itemPostData: ForumListSubData, mentionOrHashtagValue: String) {
        if (type == "Mention") {
            logBoth("mention with handle: $mentionOrHashtagValue")
            showUserProfile(mentionOrHashtagValue)

        }
        if (type == "Hashtag") {
            logBoth("Hashtag with handle: $mentionOrHashtagValue")
            showHashtags(mentionOrHashtagValue)
        }

    }

    /**
     * Only type 1 reports the post; every other value falls through to reporting the user by
     * handle.
     */
    fun onPopupItemClicked(type: Int, handle: String, postID: String) {
        if (type == 1) {
            logBoth("TYPE_MENU_POPUP with id: $type which is report post $postID")
            reportPostWithIDDialog(postID)
        } else {
            logBoth("TYPE_MENU_POPUP with id: $type which is report user with handle $handle")
            reportUser(handle)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forum_activity)
        val sharedPref: MyPreferences = MyPreferences.getInstance(this)
        val handle = sharedPref.getString("handle")

        // isBlank() is true for an empty string as well, so this branch catches "" and
        // all-whitespace handles alike.
        if (handle.length == 0 || handle.isBlank()) {

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Sorry!")
            builder.setMessage("To use the forum, you must update your profile. Press OK below to update your profile.")
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            // OK sends the user to AboutActivity with a numeric extra and finishes this activity.
            // In this branch the toolbar and fragments are never set up.
            builder.setPositiveButton("OK") { dialog, which ->
                val intent = Intent(applicationContext, AboutActivity::class.java)
                intent.putExtra("whereareufrom", 48642671)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
                finish()

            }

            val alertDialog: Dialog = builder.create()
            // Neither Back nor an outside tap closes it, so OK is the only way out.
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()

        } else {
            val toolbar: Toolbar? = findViewById(R.id.tool_bar)

            // Tolerates a layout without tool_bar; the action bar and its Up arrow are configured
            // only when it is found.
            if (toolbar != null) {
                toolbar.setTitle("Forum")
                setSupportActionBar(toolbar)
                if (getSupportActionBar() != null) {
                    getSupportActionBar()?.setDisplayShowHomeEnabled(true)
                    getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
                }
            }


            var fragment1 = intent.extras
            // A "ForumMentionPostID" extra opens the replies fragment first, otherwise the list
            // fragment. The ID is logged here, and newInstance() is called without it.
            if (fragment1 != null && fragment1.containsKey("ForumMentionPostID")) {
                val notificationPostID = fragment1.getString("ForumMentionPostID")
                if (notificationPostID != null) {
                    logBoth("Got KEY_FORUM_MENTION_POST_ID as: $notificationPostID")
                }

                // Checking savedInstanceState keeps a recreated activity from stacking a second
                // initial fragment over the one the FragmentManager restores.
                if (savedInstanceState == null) {
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.container, ForumRepliesFragment.newInstance())
                            .commit()
                }
            } else {
                if (savedInstanceState == null) {
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.container, ForumListFragment.newInstance())
                            .commitNow()
                }
            }

            // Fragments are stacked with add(), so the one underneath gets no lifecycle callback
            // when the top is popped. Calling onResume by hand reruns its onResume whenever the
            // back stack changes.
            supportFragmentManager.addOnBackStackChangedListener {
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
                currentFragment?.onResume()
            }

        }
    }

    private fun likeUnlikePostID(postID: String) {

        val callRetrofit = networkService.likeUnlikeForum(postID)
        logBoth("likeUnlikePostID")

        callRetrofit.enqueue(object : Callback<ForumLikeUnlikeData> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<ForumLikeUnlikeData>, response: Response<ForumLikeUnlikeData>) {

                // Only HTTP 201 counts. Any other code, including a successful 200, is recorded as
                // an exception and the method stops.
                if (!response.isSuccessful() || response.code() != 201) {
                    logBoth("likeUnlikePostID Some erroroccured")
                    FirebaseCrashlytics.getInstance().recordException(Exception("likeUnlikePostID Some erroroccured"))
                    return
                } else {
                    if (response.body() != null) {
                        val forumLikeUnlikeData = response.body()
                        // Beyond the HTTP code, the body's own c field must also be 201.
                        if (forumLikeUnlikeData != null && forumLikeUnlikeData?.c == 201) {
                            val forumDataDetails = forumLikeUnlikeData?.data!!
                            // Per the logs, message "201" means the post is now unliked and "200"
                            // means liked. Either way only a log line results and no view is
                            // updated.
                            if (forumDataDetails.status && forumDataDetails.message == "201") {
                                logBoth("Unlike marked with ID: $postID")
                            } else if (forumDataDetails.status && forumDataDetails.message == "200") {
                                logBoth("Like marked with ID: $postID")
                            } else {
                                logBoth("Fav UnFav marked with failed")
                            }
                        } else {
                            logBoth("likeUnlikePostID forumLikeUnlikeData is null or not 201")
                        }

                    } else {
                        logBoth("likeUnlikePostID response body is null")
                    }
                }
            }

            override fun onFailure(call: Call<ForumLikeUnlikeData>, t: Throwable) {
                // Transport failures go to Crashlytics only; the user sees nothing.
                FirebaseCrashlytics.getInstance().recordException(t)

            }

        })
    }

    private fun reportPostWithID(postID: String) {

        val callRetrofit = networkService.reportForumPostWithID(postID)
        logBoth("reportPostWithID")

        callRetrofit.enqueue(object : Callback<ForumLikeUnlikeData> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<ForumLikeUnlikeData>, response: Response<ForumLikeUnlikeData>) {

                // Same 201 requirement as likeUnlikePostID; on any other code no toast is shown.
                if (!response.isSuccessful() || response.code() != 201) {
                    logBoth("reportPostWithID Some erroroccured")
                    FirebaseCrashlytics.getInstance().recordException(Exception("reportPostWithID Some erroroccured"))
                    return
                } else {
                    if (response.body() != null) {
                        val forumLikeUnlikeData = response.body()
                        if (forumLikeUnlikeData != null && forumLikeUnlikeData?.c == 201) {
                            val forumDataDetails = forumLikeUnlikeData?.data!!
                            // The success toast needs status true and message "201"; any other
                            // data gives the failure toast. A missing body or c other than 201 is
                            // only logged.
                            if (forumDataDetails.status && forumDataDetails.message == "201") {
                                logBoth("Unlike marked with ID: $postID")
                                // Retrofit delivers enqueue callbacks on the main thread on
                                // Android, so the toast can be shown directly here.
                                Toast.makeText(this@ForumActivity, "Post Reported.", Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(this@ForumActivity, "Post Report Failed!!", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            logBoth("reportPostWithID is null or not 201")
                        }

                    } else {
                        logBoth("reportPostWithID response body is null")
                    }
                }
            }

            override fun onFailure(call: Call<ForumLikeUnlikeData>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)

            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var id = item.getItemId()

        // Up is routed through onBackPressed, so it pops a stacked fragment first and finishes the
        // activity only when the back stack is empty, with the same animation.
        if (id == android.R.id.home) {
            Timber.i("On Menu Clicked Home")
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Override
    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super so that, when super finishes the activity, its exit uses these
        // animations.
        overridePendingTransition(R.anim.slide_in_left_without_alpha, R.anim.slide_out_right)
    }

    companion object {

        // The result (1011 followed, 1012 un-followed, 0 otherwise) arrives asynchronously, on the
        // main thread, through onResult.
        fun followUserWithHandle(handleValue: String, onResult: (Int) -> Unit) {
            // Stays 0 on errors, on a "false" body and on any body that matches neither code. The
            // value passed to onResult is therefore 0 in those cases.
            var followUnfollowResponse = 0
            val networkService = NewNetworkService.getService()
            // The disposable is collected locally and goes out of scope when the function returns.
            val disposables = CompositeDisposable()
            // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread)
            // moves both result lambdas back to it.
            disposables.add(
                networkService.followUserWithHandle(handle = handleValue)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { response ->
                            if (!response.isSuccessful || response.code() != 201) {
                                // Non-2xx replies and any code other than 201 are logged and
                                // recorded, then fall through to onResult with 0.
                                Timber.e(
                                    "ResponseOfLike else onResponse error %s",
                                    response?.message().toString()
                                )
                                FirebaseCrashlytics.getInstance().recordException(Exception(response?.message()))
                            } else {
                                //Success
                                if (response.body() != null) {
                                    val responseData = response!!.body()!!
                                    // string() reads the whole response body at once, and it is
                                    // consumed here.
                                    val strResponse = responseData.string()

                                    // The match is by substring over the whole body, and 1011 is
                                    // tested first. For example, a body containing "true" and
                                    // "1012" gives 1012, while one containing "true", "1011" and
                                    // "1012" gives 1011.
                                    if (strResponse.contains("true") && strResponse.contains("1011")) {
                                        followUnfollowResponse = 1011
                                    } else if (strResponse.contains("true") && strResponse.contains("1012")) {
                                        followUnfollowResponse = 1012
                                    } else if (strResponse.contains("false")) {
                                        Timber.i("followUserWithHandle - Error while follow/un-follow.")
                                    }
                                }
                            }
                            // Called exactly once on the success path, whatever the branch above
                            // decided.
                            onResult(followUnfollowResponse)
                        },
                        { e ->
                            FirebaseCrashlytics.getInstance().recordException(e)
                            Timber.e("ResponseOfLike else onResponse error %s", e.toString())
                            // On stream errors the caller still gets a result, always 0 here, so
                            // callers are answered on every path.
                            onResult(followUnfollowResponse)
                        }
                    )
            )
        }
    }


}
