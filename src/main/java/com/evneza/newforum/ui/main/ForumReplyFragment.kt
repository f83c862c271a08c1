/*
 * Lets the user write a new forum post or a reply to an existing one, optionally with one cropped
 * image, and sends it to the server. onViewCreated reads the arguments (a JSON copy of the parent
 * post and an ID string), shows the parent post when there is one, and deletes any leftover
 * attachment file. Attaching starts the crop activity; onActivityResult decodes the cropped image,
 * previews it and writes it as a JPEG into the app's files directory. sendToServer attaches that
 * file only if it exists, treats a response body containing "201" as success, sets the forum
 * refresh flag and leaves the screen. The binding is valid only between onCreateView and
 * onDestroyView, and onDisposable holds the running send so onDestroyView can cancel it.
 */
package com.evneza.newforum.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment

import com.evneza.activity.MyApplication
import com.evneza.mcq.R
import com.evneza.mcq.databinding.FragmentForumReplyBinding
import com.evneza.misc.getColorControlNormal
import com.evneza.misc.menuIconWithText
import com.evneza.misc.ProgressRequestBody
import com.evneza.network.NewNetworkService
import com.evneza.newforum.ForumActivity
import com.evneza.newforum.ui.main.data.ForumListSubData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage

import io.github.armcha.autolink.MODE_HASHTAG
import io.github.armcha.autolink.MODE_MENTION
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import timber.log.Timber

/**
 * Prefix used by logBoth and by the crop error log, so every line from this fragment can be
 * filtered together.
 */
private const val TAG = "ForumReplyFragment"

class ForumReplyFragment : Fragment() {
    /**
     * Writes only to Timber at info level, with TAG in front of the message.
     */
    private fun logBoth(s: String) {
        Timber.i("$TAG: $s")
    }

    /**
     * Decoded cropped image, kept only to show the preview and to be compressed into the
     * attachment file; sending reads the file, not this bitmap.
     */
    private var bmp : Bitmap? = null
    /**
     * Set to true only when a parent post was parsed from the arguments; onResume uses it to
     * choose the action bar title and the input hint.
     */
    private var isReplyingToPost = false
    private var userHandle : String = ""
    /**
     * Taken from the "McqID" argument and sent as the second form part; stays empty when the
     * argument is missing.
     */
    private var replyingToPostID : String = ""
    /**
     * The file's presence in filesDir is the only signal that an image is attached:
     * savePictureToCache writes it, sendToServer checks it, onViewCreated deletes it.
     */
    private val tempImageName : String = "tempforumupload.jpg"

    /**
     * Parent post being replied to; its like and follow fields are changed in place by the card's
     * listeners.
     */
    private var postData : ForumListSubData ?= null

    private var _binding: FragmentForumReplyBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // A send still running is disposed, so its answer does not reach the cleared binding.
        onDisposable?.dispose()
        _binding = null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment returns the root and the FragmentManager
        // adds it to the container.
        _binding = FragmentForumReplyBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logBoth("onViewCreated")

        // When a "forumPost" JSON string is passed, it is parsed, its handle is kept for the title
        // and hint, and the parent post card is filled and shown.
        arguments?.getString("forumPost")?.let {
            postData = Gson().fromJson(it, ForumListSubData::class.java)
            userHandle = postData!!.handle
            postData?.let { it1 ->
                isReplyingToPost = true
                populateMainPost(it1)
                binding.mainPost.root.visibility = View.VISIBLE
            } ?: run {
                binding.mainPost.root.visibility = View.GONE
            }
        }
        // If "McqID" is absent the card is hidden again, even when a parent post was shown above,
        // and an empty ID is sent.
        arguments?.getString("McqID")?.let {
            replyingToPostID = it
        } ?: run {
            logBoth("bundle is null")
            replyingToPostID = ""
            binding.mainPost.root.visibility = View.GONE
        }


        // Delete cached file if any.
        var file = File(requireActivity().filesDir, tempImageName)
        // Removing an image picked on an earlier visit keeps sendToServer from attaching it to
        // this post.
        if (file.exists()) {
            file.delete()
        }

        binding.attachFile.setOnClickListener {
            logBoth("attachFile.setOnClickListener ")
            // Starting with the fragment as the target sends the crop result to this fragment's
            // onActivityResult rather than to the activity's.
            CropImage.activity().start(requireContext(), this@ForumReplyFragment)
        }

        binding.buttonSend.setOnClickListener {
            sendToServer()
        }
    }

    /**
     * Uptime of the last accepted send tap; starting at 0 lets the first tap through, since
     * elapsedRealtime counts from boot.
     */
    private var mLastClickTime: Long = 0
    /**
     * Current send subscription; disposed on every result path and in onDestroyView.
     */
    private var onDisposable : Disposable ? = null

    @SuppressLint("SetTextI18n")
    private fun sendToServer() {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            logBoth("Return as double clicked")
            return
        }
        // Stored before the request starts, so a tap at 50600 ms after one at 50000 ms gives a gap
        // of 600, below 1000, and returns early.
        mLastClickTime = SystemClock.elapsedRealtime()
        // The button is disabled after the double-click check; every failure path below enables
        // it again so the user can retry.
        binding.buttonSend.isEnabled = false

        // Sent as typed; an empty message is not checked here.
        val msg = binding.multiAutoCompleteTextView.text.toString()

        logBoth("Sending data  $msg")
        val service = NewNetworkService.getService()
        val mediaType = MultipartBody.FORM
        // Text fields go as multipart form parts built from plain strings.
        val bodyMSG = RequestBody.create(mediaType,msg)

        // Both branches give a text part, so the form always carries a message part and an ID
        // part.
        val bodyID : RequestBody = if(replyingToPostID.isNotEmpty()) {
            RequestBody.create(mediaType,replyingToPostID)
        } else {
            RequestBody.create(mediaType,"")
        }

        // Existence of the attachment file decides which of the two request shapes is used.
        var img = File(requireActivity().filesDir, tempImageName)
        if (img.exists()) {
            // ProgressRequestBody wraps the file and publishes upload progress; here the progress
            // is only logged.
            val fileRequest = ProgressRequestBody(img)
            val progressDisposable = fileRequest.progressSubject.subscribeOn(Schedulers.io())
                .subscribe( {
                    requireActivity().runOnUiThread { logBoth((it.toInt()).toString()) }
                }) {
                    Timber.e(it)
                }
            // The image goes as a form part named "image", carrying the file name and the
            // progress-reporting body.
            onDisposable = service.sendPostToServer(bodyMSG, bodyID, MultipartBody.Part.createFormData("image", img.name, fileRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseBody: ResponseBody ->
                    try {
                        // string() reads the whole body once and can throw IOException, handled by
                        // the catch below.
                        val resData = responseBody.string()
                        logBoth("RES data  $resData")
                        // Success is judged by the text "201" appearing anywhere in the body, not
                        // by the HTTP status; any other body counts as failure.
                        if(resData.contains("201")){
                            Toast.makeText(
                                requireActivity(),
                                "Post Submitted.",
                                Toast.LENGTH_LONG
                            ).show()
                            // Disposing here also stops the progress logging, since the upload is
                            // finished.
                            onDisposable?.dispose()
                            progressDisposable.dispose()
                            //Force refresh on post submitted..
                            MyApplication.setForumRefresh(true)
                            // Called after the refresh flag is set, so the screen that comes back
                            // sees it.
                            goBack()
                        }else{
                            Toast.makeText(
                                requireActivity(),
                                "Sorry Some Error Occurred. Try Again in Sometime..",
                                Toast.LENGTH_LONG
                            ).show()
                            // Makes the send button visible and enabled again so the same text and
                            // image can be resent.
                            binding.buttonSend.visibility = View.VISIBLE
                            binding.buttonSend.isEnabled = true
                            onDisposable?.dispose()
                            progressDisposable.dispose()
                            // Clears the refresh flag so a failed send does not make the list
                            // reload.
                            MyApplication.setForumRefresh(false)
                        }
                    } catch (e: IOException) {
                        binding.buttonSend.visibility = View.VISIBLE
                        binding.buttonSend.isEnabled = true
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                        onDisposable?.dispose()
                        progressDisposable.dispose()
                    }
                }, { throwable: Throwable ->
                    binding.buttonSend.visibility = View.VISIBLE
                    binding.buttonSend.isEnabled = true
                    Toast.makeText(
                        requireActivity(),
                        "Something went wrong while sending data to the server... Please try later!",
                        Toast.LENGTH_SHORT
                    ).show()
                    Timber.e("UploadImage: %s", throwable.message)
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                    onDisposable?.dispose()
                    progressDisposable.dispose()
                })
        } else {
            // Same response handling as the image branch, but with no file part and no progress
            // subscription to dispose.
            onDisposable = service.sendPostToServer(bodyMSG, bodyID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseBody: ResponseBody ->
                    try {
                        val resData = responseBody.string()
                        logBoth("RES data  $resData")
                        if(resData.contains("201")){
                            Toast.makeText(
                                requireActivity(),
                                "Post Submitted.",
                                Toast.LENGTH_LONG
                            ).show()
                            onDisposable?.dispose()
                            //Force refresh on post submitted..
                            MyApplication.setForumRefresh(true)
                            goBack()
                        }else{
                            Toast.makeText(
                                requireActivity(),
                                "Sorry Some Error Occurred. Try Again in Sometime..",
                                Toast.LENGTH_LONG
                            ).show()
                            binding.buttonSend.visibility = View.VISIBLE
                            binding.buttonSend.isEnabled = true
                            onDisposable?.dispose()
                            MyApplication.setForumRefresh(false)
                        }
                    } catch (e: IOException) {
                        binding.buttonSend.visibility = View.VISIBLE
                        binding.buttonSend.isEnabled = true
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                        onDisposable?.dispose()
                    }
                }, { e: Throwable ->
                    binding.buttonSend.visibility = View.VISIBLE
                    binding.buttonSend.isEnabled = true
                    Toast.makeText(
                        requireActivity(),
                        "Something went wrong while sending data to the server... Please try later!",
                        Toast.LENGTH_SHORT
                    ).show()
                    Timber.e("UploadImage: %s", e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    onDisposable?.dispose()
                })
        }
    }

    private fun goBack() {
        // The keyboard is hidden both through the window mode and directly through the input
        // manager before the screen is left.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        val imm: InputMethodManager = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses this fragment's window token, so it must run while the view still exists, that is
        // before onBackPressed.
        imm.hideSoftInputFromWindow(requireView().windowToken,0)
        // Pops back to the previous screen, which reads the refresh flag set by the caller.
        requireActivity().onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the crop request is handled; a cancelled crop matches neither branch and leaves any
        // earlier attachment in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            if (resultCode == Activity.RESULT_OK) {
                logBoth("onActivityResult  RESULT_OK")

                val resultUri: Uri = result.uri
                // The URI points to the cropped image; it is decoded and copied into the
                // attachment file.
                savePictureToCache(resultUri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                logBoth("onActivityResult  CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE")
                val error = result.error
                Timber.e("$TAG: $error")
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }
    }

    /**
     * Decodes the cropped image, shows it, then saves it; if decoding fails it returns before
     * writing, so an earlier attachment file is left unchanged.
     */
    private fun savePictureToCache(resultUri: Uri) {
        try {
            // ImageDecoder exists only from API 28, so older devices use MediaStore.getBitmap.
            bmp = if (Build.VERSION.SDK_INT < 28) {
                MediaStore.Images.Media.getBitmap(
                    requireActivity().contentResolver,
                    resultUri
                )
            } else {
                val source =
                    ImageDecoder.createSource(requireActivity().contentResolver, resultUri)
                ImageDecoder.decodeBitmap(source)
            }
            binding.feedImageView.setImageBitmap(bmp)
            binding.feedImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            binding.feedImageView.visibility = View.VISIBLE
            binding.multiAutoCompleteTextView.requestFocus()
            // The keyboard is asked to show only when the message field actually takes focus.
            if(binding.multiAutoCompleteTextView.requestFocus()) {
                requireActivity().window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )
            }
        } catch (e: IOException) {
            Timber.e("Unable to Save file1")
            Timber.e(e)
            return
        }
        try {
            // openFileOutput writes into filesDir, the same folder sendToServer checks, and
            // MODE_PRIVATE replaces an earlier file of the same name.
            val fos: FileOutputStream = requireActivity().openFileOutput(tempImageName, Context.MODE_PRIVATE)
            // Quality 100 is the highest JPEG quality, giving the largest file to upload.
            bmp?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (ex: Exception) {
            Timber.e("Unable to Save file")
            Timber.e(ex)
        }

    }

    /**
     * Fills the parent post card; the avatar, name and handle all open that user's profile.
     */
    @SuppressLint("SetTextI18n")
    private fun populateMainPost(postData: ForumListSubData) {
        Picasso.get()
            .load(postData.img)
            .placeholder(R.drawable.ic_account)
            .error(R.drawable.error500x500grey)
            .into(binding.mainPost.userImage)
        binding.mainPost.userImage.setOnClickListener{
            showUserProfile(postData)
        }
        binding.mainPost.userNameTV.text = postData.name
        binding.mainPost.userHandleTv.text = "@" + postData.handle
        binding.mainPost.userNameTV.setOnClickListener {
            showUserProfile(postData)
        }
        binding.mainPost.userHandleTv.setOnClickListener {
            showUserProfile(postData)
        }
        // With no post image the image view is removed from the layout rather than left blank.
        if(postData.images != null){
            binding.mainPost.image.visibility = View.VISIBLE
            Picasso.get()
                .load(postData.images)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.error500x500grey)
                .into(binding.mainPost.image)
        }else{
            binding.mainPost.image.visibility = View.GONE
        }
        binding.mainPost.dateTime.text = postData.created
        binding.mainPost.userMessage.addAutoLinkMode(
            MODE_HASHTAG, MODE_MENTION
        )
        // Hashtag and mention clicks pass the mode name and matched text to ForumActivity; nothing
        // happens when the host is another activity.
        binding.mainPost.userMessage.onAutoLinkClick {
            val matchedText = it.originalText
            val mode = it.mode.modeName
            (context as? ForumActivity)?.onAutoLinkTextViewClicked(mode,postData,matchedText)
        }
        binding.mainPost.userMessage.text = postData.body

        // Local copy captured by the click listener so each tap toggles from the current state,
        // not from the value loaded at start.
        var isLiked = postData.isLiked
        if(isLiked){
            binding.mainPost.heartIV.setColorFilter(Color.RED)
            binding.mainPost.heartIV.setImageResource(R.drawable.ic_baseline_favorite_24)
        }else{
            binding.mainPost.heartIV.setColorFilter(requireActivity().getColorControlNormal())
            binding.mainPost.heartIV.setImageResource(R.drawable.ic_favorite_border_black_24dp)
        }
        binding.mainPost.heartIV.setOnClickListener {
            if(isLiked){
                (context as? ForumActivity)?.onItemClicked(2,postData.id)
                binding.mainPost.heartIV.setColorFilter(requireActivity().getColorControlNormal())
                binding.mainPost.heartIV.setImageResource(R.drawable.ic_favorite_border_black_24dp)
                isLiked = false
                postData.isLiked = isLiked
                // likes is kept as a string, so it is parsed, changed by one and written back; "5"
                // becomes "4" here, or "6" in the like branch.
                postData.likes = (postData.likes.toInt() - 1).toString()
            }else{
                (context as? ForumActivity)?.onItemClicked(1,postData.id)
                binding.mainPost.heartIV.setImageResource(R.drawable.ic_baseline_favorite_24)
                binding.mainPost.heartIV.setColorFilter(Color.RED)
                isLiked = true
                postData.isLiked = isLiked
                postData.likes = (postData.likes.toInt() + 1).toString()
            }
        }
        // Joins the counts with a middle dot, for example "5 likes · 2 replies"; it is set once
        // here.
        binding.mainPost.likesReplies.text = postData.likes + " likes" + " \u00B7 " + postData.replies + " replies"
        // The reply action is hidden on the card because this screen is already the reply.
        binding.mainPost.replyIV.visibility = View.GONE

        // The menu is built on every tap, so item 2 reads Follow or Unfollow from the current
        // isFollowing, which the follow callback updates.
        binding.mainPost.overFlowImage.setOnClickListener {
            val popup = PopupMenu(requireContext(), it)
            //adding click listener
            popup.setOnMenuItemClickListener { menuItem ->
                return@setOnMenuItemClickListener handlePopupItem(postData,menuItem)
            }
            popup.menu.add(0,1, 1, AppCompatResources.getDrawable(requireContext(),R.drawable.ic_flag_black_24dp)?.let { drawable -> drawable.menuIconWithText("Report Post",1) })
            if (!postData.isFollowing) {
                popup.menu.add(0, 2, 2,AppCompatResources.getDrawable(requireContext(),R.drawable.ic_baseline_person_add_24)
                    ?.let { drawable -> drawable.menuIconWithText("Follow " + postData.name, 2) })
            }else{
                popup.menu.add(0, 2, 2,AppCompatResources.getDrawable(requireContext(),R.drawable.ic_baseline_person_add_24)
                    ?.let { drawable -> drawable.menuIconWithText("Unfollow " + postData.name, 2) })
            }
            popup.menu.add(0,3, 3,AppCompatResources.getDrawable(requireContext(),R.drawable.ic_flag_black_24dp)?.let { drawable -> drawable.menuIconWithText("Report " + postData.name, 3) })
            popup.show()
        }

    }

    /**
     * Items 1 and 3 are passed to ForumActivity with the post's handle and ID, and item 2 toggles
     * following; it always returns true, marking the click as handled.
     */
    private fun handlePopupItem(obj: ForumListSubData, item: MenuItem) : Boolean {
        if(item.itemId != 2) {
            (context as? ForumActivity)?.let {
                it.onPopupItemClicked(item.itemId, obj.handle,obj.id)
                logBoth("onPopupItemClicked 539")
            }
        }else{
            // Result codes other than 1011 and 1012 leave isFollowing unchanged and show no
            // message.
            ForumActivity.followUserWithHandle(obj.handle) { res ->
                // 1011: now following, 1012: no longer following
                if(res == 1011){
                    obj.isFollowing = true
                    Toast.makeText(context,"Followed", Toast.LENGTH_SHORT).show()
                    logBoth("Followed")
                }else if(res == 1012){
                    obj.isFollowing = false
                    Toast.makeText(context,"Un-Followed", Toast.LENGTH_SHORT).show()
                    logBoth("Un-Followed")
                }
            }
        }
        return true
    }

    /**
     * Opens a profile by treating the click as a "Mention" auto-link on the post's handle, reusing
     * the activity's link handling.
     */
    private fun showUserProfile(postData: ForumListSubData) {
        (context as? ForumActivity)?.also {
            logBoth("showUserProfile")
            it.onAutoLinkTextViewClicked("Mention",postData,postData.handle)
        }
    }

    companion object{}

    /**
     * Title and hint are set on every resume because the action bar belongs to the activity and
     * other screens may change it; a reply reads "Replying to @" plus the handle.
     */
    override fun onResume() {
        super.onResume()
        if(isReplyingToPost){
            (activity as AppCompatActivity).supportActionBar?.title = "Replying to @$userHandle"
            binding.multiAutoCompleteTextView.hint = "Write your reply to @$userHandle"
            logBoth("Replying to $userHandle post")
        }else{
            (activity as AppCompatActivity).supportActionBar?.title = "New Post"
            binding.multiAutoCompleteTextView.hint = "What's on your mind???"
            logBoth("Creating new post")
        }
    }
}
