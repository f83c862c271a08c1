/*
 * Lets the user crop a picture, enter a title and an optional subtitle, and upload them as one
 * multipart post, then returns the title and subtitle to the calling screen. Connectivity changes
 * from ConnectionLiveData decide whether tapping the image starts the cropper and whether posting
 * is enabled. A crop result is decoded, previewed and written as a JPEG to a fixed file in the
 * app's private files directory. That file is the shared state between picking and sending:
 * sendFeed checks that it exists and that a title is given, and sendAllPostData uploads it while
 * ProgressRequestBody drives the progress bar. All subscriptions go into one CompositeDisposable
 * that onDestroy disposes.
 */
package com.evneza.feed.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityUploadFeedBinding
import com.evneza.misc.ProgressRequestBody
import com.evneza.network.ConnectionLiveData
import com.evneza.network.NewNetworkService
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber

class UploadFeed : AppCompatActivity() {

    /**
     * The fixed name of the upload file in filesDir: savePictureToCache writes it, validateImage
     * checks it, sendAllPostData uploads it and deleteTempImage removes it.
     */
    private val tempImageName = "tempupload.jpg"
    /**
     * The last decoded crop, kept so it can be compressed into the upload file.
     */
    private var bmp : Bitmap? = null
    /**
     * The elapsedRealtime of the last accepted send; sendAllPostData refuses another send within
     * 1000 ms of it.
     */
    private var mLastClickTime:Long = 0
    /**
     * A guard against parallel uploads; every path that ends an attempt without success sets it
     * back to true.
     */
    private var shouldAllow = true
    private val disposables = CompositeDisposable()
    private lateinit var binding : ActivityUploadFeedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUploadFeedBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        val connectionLiveData = ConnectionLiveData(this)
        // The listeners are replaced on each connectivity change and null values are ignored. When
        // offline, the post listener stays attached, but the disabled button cannot fire it.
        connectionLiveData.observe(this) { isNetworkAvailable ->
            if (isNetworkAvailable != null) {
                if (isNetworkAvailable) {
                    binding.feedImageView.setOnClickListener {
                        // The crop result comes back in onActivityResult under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this)
                    }
                    binding.postButton.setOnClickListener {
                        // The button is hidden before validation, and each failing check in
                        // sendFeed shows it again.
                        binding.postButton.visibility = View.GONE
                        sendFeed()
                    }
                    binding.postButton.isEnabled = true
                    binding.postButton.text = getString(R.string.post)
                } else {
                    binding.postButton.isEnabled = false
                    binding.postButton.text = getString(R.string.no_internet_available)
                    binding.feedImageView.setOnClickListener {
                        Toast.makeText(this, "It seems you are offline. Please connect to Internet.", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }

        //Make sure no temp image from an earlier session is left over
        deleteTempImage()

    }

    /**
     * Resets the bar to a determinate 0 to 100 range so that the progress values can be shown
     * directly as percentages.
     */
    private fun showProgressBar() {
        binding.uploadProgressBar.visibility = View.VISIBLE
        binding.uploadProgressBar.isIndeterminate = false
        binding.uploadProgressBar.progress = 0
        binding.uploadProgressBar.max = 100
        binding.uploadProgressTV.visibility = View.VISIBLE
    }

    private fun sendFeed() {

        // Only the existence of the upload file is checked, not bmp, so a file left from a
        // successful crop is what counts.
        val bm = validateImage()
        if(!bm){
            Toast.makeText(this, "Image is required to be able to post", Toast.LENGTH_SHORT).show()
            binding.postButton.visibility = View.VISIBLE
            return
        }
        val title = findViewById<TextInputEditText>(R.id.title).text

        // An empty or null title is rejected, but a title of only spaces has length above zero and
        // passes.
        if(title.isNullOrEmpty()){
            binding.textInputLayoutTitle.error = "Title cannot be empty"
            binding.postButton.visibility = View.VISIBLE
            return
        }

        val subtitle = findViewById<TextInputEditText>(R.id.subtitle).text

        // Once set to false, this stays false until a send fails or is skipped, or the server reply lacks
        // "success", so a second tap cannot start a parallel upload.
        if(shouldAllow){
            shouldAllow = false
            binding.postButton.visibility = View.GONE
            showProgressBar()
            sendAllPostData(title.toString(), subtitle.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun sendAllPostData(title: String, subtitle: String?) {

        // If the previous send started 600 ms ago (600 < 1000), the UI is restored and shouldAllow
        // is reset so that a later tap can try again.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            Timber.i("Return $title - $subtitle")
            binding.uploadProgressBar.visibility = View.GONE
            binding.uploadProgressTV.visibility = View.GONE
            binding.postButton.visibility = View.VISIBLE
            shouldAllow = true
            return
        }
        // Recorded before the request, so the one-second window counts from when a send starts.
        mLastClickTime = SystemClock.elapsedRealtime()
        Timber.i("Sending data  $title - $subtitle")

        val evneZaService = NewNetworkService.getService()
        // Declared before assignment so the subscribe callbacks can dispose it; it stays null
        // until subscribe returns.
        var postSubscriber: Disposable? = null

        val reqTitle = RequestBody.create(MultipartBody.FORM, title)
        // An empty subtitle is still sent as an empty form part, so the request always carries
        // both text parts.
        val reqSubtitle: RequestBody = if (subtitle.isNullOrEmpty()){
            RequestBody.create(MultipartBody.FORM, "")
        }else
            RequestBody.create(MultipartBody.FORM, subtitle)

        // The same path that validateImage checked; ProgressRequestBody wraps it and publishes
        // upload progress through progressSubject.
        val file = File(this.filesDir, tempImageName)
        val fileBody = ProgressRequestBody(file)

        val progressSubscriber = fileBody.progressSubject
            .subscribeOn(Schedulers.io())
            .subscribe({ progress ->
                Timber.i("PROGRESS $progress%")
                // The progress subscription is not observed on the main thread, so view updates
                // are posted to it.
                runOnUiThread {
                    binding.uploadProgressBar.progress = progress.toInt()
                    binding.uploadProgressTV.text = progress.toInt().toString() + " %"
                }
            }) { throwable -> Timber.e(throwable) }
        disposables.add(progressSubscriber)

        // The file part is sent under the form field "feedPicture" with the file's own name.
        val reqFile = MultipartBody.Part.createFormData("feedPicture", file.name, fileBody)

        // The network work runs on the io scheduler and the results arrive on the main thread, so
        // the callbacks touch views and show Toasts directly.
        postSubscriber = evneZaService.sendFeedPost(reqTitle, reqSubtitle, reqFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                try {
                    // Reading the body can throw IOException, which the catch below handles.
                    // Success means only that the text "success" appears anywhere in the body.
                    val res = response.string()
                    Timber.i("RES data  $res")
                    if (res.contains("success")) {
                        Toast.makeText(this, "Post Submitted.", Toast.LENGTH_LONG).show()
                        // Both subscriptions are disposed on every outcome; otherwise they would
                        // stay live in disposables until onDestroy.
                        postSubscriber?.dispose()
                        progressSubscriber.dispose()

                        val intent = Intent()
                        // The caller receives the title and subtitle as extras together with
                        // RESULT_OK.
                        intent.putExtra("title", title)
                        intent.putExtra("subtitle", subtitle)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                        // Called right after finish so that the slide animation applies to this
                        // activity's exit.
                        overridePendingTransition(R.anim.slide_in_left_without_alpha, R.anim.slide_out_right)

                    } else {
                        Toast.makeText(this, "Sorry Some Error Occurred. Try Again in Sometime..", Toast.LENGTH_LONG).show()
                        binding.uploadProgressBar.visibility = View.GONE
                        binding.uploadProgressTV.visibility = View.GONE
                        binding.postButton.visibility = View.VISIBLE
                        shouldAllow = true
                        postSubscriber?.dispose()
                        progressSubscriber.dispose()
                    }
                } catch (e: IOException) {
                    // Only a failure to read the body lands here: the UI is restored, posting is
                    // allowed again and the exception is reported.
                    binding.uploadProgressBar.visibility = View.GONE
                    binding.uploadProgressTV.visibility = View.GONE
                    binding.postButton.visibility = View.VISIBLE
                    shouldAllow = true
                    e.printStackTrace()

                    FirebaseCrashlytics.getInstance().recordException(e)

                    postSubscriber?.dispose()
                    progressSubscriber.dispose()
                }
            }) { throwable ->
                binding.uploadProgressBar.visibility = View.GONE
                binding.uploadProgressTV.visibility = View.GONE
                binding.postButton.visibility = View.VISIBLE
                shouldAllow = true
                Toast.makeText(this, "Something went wrong while sending data to the server... Please try later!", Toast.LENGTH_SHORT)
                    .show()
                Timber.i("UploadFEED: %s", throwable.message)

                FirebaseCrashlytics.getInstance().recordException(throwable)

                postSubscriber?.dispose()
                progressSubscriber.dispose()
            }
        // It is only non-null once subscribe has returned, so it is added to the composite here
        // rather than inside the chain.
        postSubscriber?.let { disposables.add(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only crop results are handled. A cancelled crop matches neither branch and keeps any
        // earlier preview and upload file.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            val result = CropImage.getActivityResult(data)
            if(resultCode == Activity.RESULT_OK){
                val resultUri = result.uri
                savePictureToCache(resultUri)
            }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                val error = result.error
                Timber.e("On onActivityResult: $error")
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }
    }

    /**
     * This function shows the cropped image and saves it as the temporary upload file
     * @param resultUri URI of the image to save
     */
    private fun savePictureToCache(resultUri: Uri) {

        try {
            // Below API 28 the bitmap is read through MediaStore; otherwise it is decoded with
            // ImageDecoder.
            val source = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)
            } else {
                val source = ImageDecoder.createSource(this.contentResolver, resultUri)
                ImageDecoder.decodeBitmap(source)
            }
            bmp = source
            // The preview is set before the file is written, so after a failed write the preview
            // remains while the deleted file makes sendFeed reject the post.
            binding.feedImageView.setImageBitmap(source)
            binding.feedImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            binding.textInputLayoutTitle.requestFocus()
            // The keyboard is forced visible only if the title layout actually takes focus.
            if (binding.textInputLayoutTitle.requestFocus()) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }

        }catch (e : IOException){
            // A decode failure returns before anything is written, so any earlier upload file is
            // left as it was.
            Timber.e("Unable to Save file1")
            Timber.e(e)
            return
        }

        try {
            val fileo = openFileOutput(tempImageName, MODE_PRIVATE)
            // JPEG quality 100 keeps the crop at full quality; this is the file that
            // sendAllPostData uploads.
            bmp?.compress(Bitmap.CompressFormat.JPEG, 100, fileo)
            fileo.flush()
            fileo.close()
        }catch (e : Exception){
            Timber.e("Unable to Save file")
            Timber.e(e)
            // A partially written file is removed so that validateImage reports that no image is
            // present.
            deleteTempImage()
        }
    }

    private fun validateImage() : Boolean {
        val path = File(this.filesDir, tempImageName)
        if(!path.exists())
            return false
        return true
    }

    /**
     * This function deletes the temporary upload image
     */
    private fun deleteTempImage() {
        val path = File(this.filesDir, tempImageName)
        path.delete()
    }

    override fun onDestroy() {
        // Disposing cancels any upload or progress subscription still pending when the screen goes
        // away.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left_without_alpha, R.anim.slide_out_right)
    }

}
