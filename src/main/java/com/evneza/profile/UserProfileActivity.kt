/*
 * Shows another user's profile, chosen by a handle passed in the launching intent, and lets the
 * viewer follow or unfollow that user. onCreate reads the handle, sizes the app bar, watches
 * connectivity, then getDataFromHandle fetches the profile on the IO scheduler and fills the views
 * on the main thread. The follow button gets its click handler only after a successful profile
 * load, and that handler calls followUserWithHandle, which sets the button label from the server's
 * reply. Both network subscriptions go into one CompositeDisposable that onDestroy disposes, and
 * the app bar's scroll offset decides when the small avatar appears.
 */
package com.evneza.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityUserProfileBinding
import com.evneza.network.ConnectionLiveData
import com.evneza.network.NewNetworkService
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import kotlin.math.abs

class UserProfileActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Assigned first in onCreate; every later method, Rx callback and listener reads views through
     * it.
     */
    private lateinit var binding: ActivityUserProfileBinding

    /**
     * Logs through Timber only, at info level, with the class name as prefix.
     */
    private fun logBoth(message: String) {
        Timber.i("UserProfileActivity: %s", message)
    }

    private var mToolbar: Toolbar? = null
    private var mAppBarLayout: AppBarLayout? = null

    /**
     * Stays empty unless the intent carries a usable handle; an empty value after onCreate sends
     * the activity back.
     */
    private var handle: String = ""

    /**
     * Holds both network subscriptions so onDestroy can cancel them together; once disposed,
     * anything added later is disposed at once.
     */
    private val disposables = CompositeDisposable()

    private fun followUserWithHandle(viewHandle: String): Int {
        // Set asynchronously; the value returned is the one present when this call returns.
        var result = 0
        // Follow and unfollow use this same request; the reply body, not the current button label,
        // says which one happened.
        val handlingFollowResponse = NewNetworkService.getService().followUserWithHandle(
            viewHandle
        )


        // subscribeOn keeps the network call off the main thread, and observeOn brings the
        // callbacks back to it so they can change views.
        val handlingFollowResponseDisposableObserver = handlingFollowResponse
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { singleFollowResponse ->
                    if (singleFollowResponse.isSuccessful && singleFollowResponse.code() == 201) {
                        // Only a successful response with code 201 has its body read; any other
                        // code, including 200, goes to the else branch.
                        singleFollowResponse.body()?.let {
                            // string() reads the whole body, which OkHttp allows only once per
                            // response.
                            val stringResponse = it.string()

                            // Branches are tried in order by substring: "true" with "1011" means
                            // now following, "true" with "1012" means now unfollowed, otherwise
                            // any "false" shows an error label. A body matching none of them
                            // leaves the label unchanged and result at 0.
                            when {
                                (stringResponse.contains("true")) && stringResponse.contains("1011") -> {
                                    //following user
                                    logBoth("Return Value: 1011")
                                    result = 1011
                                    binding.userInfo.button2.text = "Unfollow"
                                    logBoth("FOLLOWED_RESPONSE following user")

                                }
                                (stringResponse.contains("true")) && stringResponse.contains("1012") -> {
                                    logBoth("Return Value: 1012")
                                    binding.userInfo.button2.text = "Follow"
                                    logBoth("UN_FOLLOWED_RESPONSE following user")
                                    result = 1012

                                }
                                stringResponse.contains("false") -> {
                                    Timber.i("followUserWithHandle - Error while follow/un-follow.")
                                    logBoth("Return Value: ERROR")
                                    binding.userInfo.button2.text = "??? Error ???"

                                    logBoth("Error while following user")
                                }
                            }
                        }
                    } else {
                        // The label is left unchanged here; the failure is only logged and sent to
                        // Crashlytics.
                        Timber.e(
                            "ResponseOfLike else onResponse error %s",
                            singleFollowResponse.message().toString()
                        )
                        FirebaseCrashlytics.getInstance()
                            .recordException(Exception(singleFollowResponse.message()))
                    }
                }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.e("ResponseOfLike else onResponse error %s", error.toString())
                }
            )
        // Registered so that a reply arriving after onDestroy is not delivered.
        disposables.add(
            handlingFollowResponseDisposableObserver
        )
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUserProfileBinding.inflate(layoutInflater)

        val view = binding.root
        setContentView(view)
        logBoth("UserProfileAct")

        // onBackPressed does not leave onCreate, so setup goes on, and with handle still empty the
        // check at the end takes the going-back branch as well.
        if (intent.extras == null) {
            logBoth("Handle not found in intent. Going Back")
            onBackPressed()
        } else {
            val bundle = intent.extras
            // The handle is read as text ("" when absent) and then trimmed, so surrounding
            // whitespace never reaches the request or the empty check below.
            handle = bundle?.getString("handle") ?: ""
            handle = handle.trim()
        }

        // Makes the app bar as tall as the screen is wide, so the backdrop area is square; for
        // example, 1080 px wide gives 1080 px tall. It is set before the first layout pass.
        val width = resources.displayMetrics.widthPixels
        binding.ioexampleAppbar.layoutParams.height = width

        mToolbar = findViewById(R.id.toolbar)

        mAppBarLayout = findViewById(R.id.ioexample_appbar)
        // Registers this activity so onOffsetChanged runs as the app bar collapses and expands.
        mAppBarLayout!!.addOnOffsetChangedListener(this)

        // Only a false value is handled; when the connection comes back nothing reloads, and the
        // offline label and image stay until something else replaces them.
        ConnectionLiveData(this).observe(this) { aBoolean ->
            aBoolean?.let {
                if (!it) {
                    binding.userInfo.button2.text = "No Internet Connection"
                    Picasso.get()
                        .load(R.drawable.no_network_image)
                        .placeholder(R.drawable.progress_animation)
                        .into(binding.ioexampleBackdrop)
                    binding.progressBar8.visibility = View.GONE
                }
            }
        }


        // The request is made only for a handle that is non-empty after trimming.
        if (handle.isNotEmpty()) {
            getDataFromHandle(handle)
        } else {

            logBoth("Handle not handle.isNotEmpty() found in intent. Going Back")
            onBackPressed()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getDataFromHandle(viewUserHandle: String) {
        logBoth("getDataFromHandle $viewUserHandle")
        var handle: String

        // Removes every "@", not only a leading one; "@alice" becomes "alice". This local hides
        // the field, and the click listener below keeps this stripped value.
        handle = viewUserHandle.replace("@", "")

        // Shows the loading state: toolbar and stats hidden, spinner shown until a callback
        // changes them.
        hideViews()
        val getUserDataFromHandleResponse = NewNetworkService.getService().getUserDataFromHandle(
            handle
        )

        val getUserDataFromHandleDisposableObserver = getUserDataFromHandleResponse
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    if (response.c == 201) {

                        // A 201 with null data changes nothing, so the spinner stays visible and
                        // the stats stay hidden.
                        response.data?.let {
                            logBoth(it.handle)
                            logBoth(it.img)
                            logBoth(it.dailySolved.toString())
                            logBoth(it.rapidfireHighScore.toString())

                            // "na" is taken to mean no picture, so both image views get the
                            // built-in person icon and nothing is loaded.
                            if (it.img == "na") {
                                binding.ioexampleBackdrop.setImageResource(R.drawable.ic_person_black_48dp)
                                binding.circleImageView.setImageResource(R.drawable.ic_person_black_48dp)

                            } else {
                                // The same URL is loaded into both the large backdrop and the
                                // small circular avatar, each showing the progress animation until
                                // its image arrives.
                                Picasso.get()
                                    .load(it.img)
                                    .placeholder(R.drawable.progress_animation)
                                    .into(binding.ioexampleBackdrop)

                                Picasso.get()
                                    .load(it.img)
                                    .placeholder(R.drawable.progress_animation)
                                    .into(binding.circleImageView)
                            }


                            binding.displayName.text = it.name
                            // The "@" removed before the request is added back for display.
                            binding.displayHandle.text = "@" + it.handle

                            binding.userInfo.rapidfireHSTV.text = it.rapidfireHighScore.toString()
                            binding.userInfo.dailyTestTV.text = it.dailySolved.toString()
                            binding.userInfo.forumTV.text = it.forumPosts.toString()
                            binding.userInfo.followersTV.text = it.followersCount.toString()
                            binding.userInfo.followingTV.text = it.followingCount.toString()
                            binding.userInfo.mcqsAttemptedTV.text = it.mcqsCount.toString()


                            // This sets the first label; after this, only followUserWithHandle
                            // replies change it.
                            if (it.isFollowing) {
                                binding.userInfo.button2.text = "Unfollow"
                            } else {
                                binding.userInfo.button2.text = "Follow"
                            }

                            // The click handler exists only after this point, so the button does
                            // nothing set by this class until a profile has loaded.
                            binding.userInfo.button2.setOnClickListener {
                                followUserWithHandle(handle)

                            }
                            showViews()

                        }
                    } else {
                        // A code other than 201 shows a not-found state: handle hidden, account
                        // icon in both images, spinner hidden, toolbar shown, stats still hidden.
                        Timber.e("getDataFromHandle else onResponse error %s", response.c)
                        FirebaseCrashlytics.getInstance()
                            .recordException(Exception("ResponseOfLike else onResponse error other than 201"))

                        //Set some fail Action/Message
                        binding.displayName.text = "User Not Found!"
                        binding.displayHandle.visibility = View.GONE
                        binding.ioexampleBackdrop.setImageDrawable(
                            AppCompatResources.getDrawable(
                                this,
                                R.drawable.ic_account
                            )
                        )
                        binding.progressBar8.visibility = View.GONE
                        binding.toolbar.visibility = View.VISIBLE
                        binding.circleImageView.setImageDrawable(
                            AppCompatResources.getDrawable(
                                this,
                                R.drawable.ic_account
                            )
                        )
                    }
                }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    // A failed request shows a message and the toolbar but leaves the images and
                    // stats as they were.
                    Timber.e("getDataFromHandle else onResponse error %s", error.toString())
                    binding.displayName.text = "Could not load profile"
                    binding.progressBar8.visibility = View.GONE
                    binding.toolbar.visibility = View.VISIBLE
                }
            )

        disposables.add(getUserDataFromHandleDisposableObserver)


    }

    /**
     * Loading state, reversed by showViews once a profile has been filled in.
     */
    private fun hideViews() {
        binding.toolbar.visibility = View.GONE
        binding.userInfo.root.visibility = View.GONE
        binding.progressBar8.visibility = View.VISIBLE
    }

    private fun showViews() {
        binding.toolbar.visibility = View.VISIBLE
        binding.userInfo.root.visibility = View.VISIBLE
        binding.progressBar8.visibility = View.GONE
    }

    /**
     * verticalOffset runs from 0 when fully expanded to minus the total scroll range when fully
     * collapsed, so the ratio runs from 0 to 1. With a range of 800, an offset of -480 gives 0.6
     * and shows the avatar, while -400 gives 0.5 and hides it. A range of 0 with offset 0 gives
     * NaN, which fails the check and hides the avatar.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        //  Vertical offset == 0 indicates appBar is fully expanded.

        val scrollRange = appBarLayout.totalScrollRange.toFloat()
        val heightChangeFactor = abs(verticalOffset).toFloat() / scrollRange
        Timber.e("this is %s", heightChangeFactor)
        if (heightChangeFactor >= 0.6f) {
            binding.circleImageView.visibility = View.VISIBLE
        } else {
            binding.circleImageView.visibility = View.GONE
        }
    }

    /**
     * The View parameter is ignored; it is there so the method fits a layout onClick handler.
     */
    fun goBack(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        onBackPressed()
    }

    override fun onDestroy() {
        // Disposing before super cancels pending requests so their callbacks never touch the views
        // of a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after super, so every way back out of this screen, including the onCreate exits and
        // goBack, uses the slide animations.
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

}
