/*
 * Screen where a signed-in user writes feedback, picks a category and sends both to the server.
 * onCreateView must run first, since it stores the inflated layout that every later lookup
 * dereferences with !!. In onViewCreated, a text watcher strips whitespace that a leading space
 * brings in and keeps the submit button enabled only for non-blank text, and a single connectivity
 * check can lock the input. A click hands off to performRequest, which sends the request through
 * RxJava, shows the outcome on the main thread, and tracks the subscription so onDestroyView can
 * drop it. A progress view model drives whether the progress bar is visible.
 */
package com.evneza.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evneza.mcq.R
import com.evneza.misc.ImproperInstallationDialog
import com.evneza.misc.MiscFunctions
import com.evneza.misc.MyPreferences
import com.evneza.network.NewNetworkService
import com.evneza.network.isInternetAvailable
import com.evneza.viewmodel.ProgressViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

class FeedbackFragment : Fragment() {
    /**
     * Assigned in onCreateView and read with !! everywhere else, so it must not be touched before
     * the view exists.
     */
    private var rootview : View? = null
    /**
     * Captured when the button is clicked; on success the same text is also passed to
     * MiscFunctions.writeToNotificationFile.
     */
    private var inputFeedback: String? = null
    private var item: String? = null
    private var progressBar: ProgressBar? = null
    /**
     * Holds the in-flight send so that clearing it in onDestroyView disposes it before its
     * callbacks can touch views that are gone.
     */
    private val requestDisposables = CompositeDisposable()
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        val bundle = Bundle()

        Timber.i("FeedBackFeedback onViewCreated")

        val prefs = MyPreferences.getInstance(requireActivity())
        val name = prefs.getString("finuser")
        progressBar = rootview!!.findViewById(R.id.progressBar)

        val button: Button = rootview!!.findViewById(R.id.submit_feedback)
        // Starts disabled; the connectivity branch below decides its real initial state.
        button.isEnabled = false

        val inputClass: EditText = rootview!!.findViewById(R.id.data)
        val informationFeedback = rootview!!.findViewById<TextView>(R.id.information_feedback)
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Nothing here fetches or activates remote values, so the message is whatever the remote
        // config holds when it is read.
        val message = firebaseRemoteConfig.getString("Feedback_fragment_message")
        informationFeedback.text = message

        inputClass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val check = inputClass.text.toString()
                // Trimming runs only when the text starts with a space; text that has only
                // trailing whitespace is left as typed.
                if (check.startsWith(" ")) {
                    val str = check
                    var startPos = 0
                    var endPos = str.length - 1
                    var isMoving = true

                    // Strip leading and trailing whitespace
                    while (startPos <= endPos) {
                        val char: Char = if (isMoving) str[startPos] else str[endPos]
                        // Any character at or below the space code, control characters included,
                        // counts as whitespace.
                        var movePos = char <= ' '

                        if (isMoving) {
                            if (movePos) {
                                startPos++
                            } else {
                                // Once the first non-blank character is found, scanning switches
                                // to the end of the string.
                                isMoving = false
                            }
                        } else {
                            if (movePos) {
                                endPos--
                            } else {
                                break
                            }
                        }
                    }
                    // For example, "  ab " gives startPos 2 and endPos 3, so the text becomes
                    // "ab"; all-blank text gives an empty string. The setText fires this watcher
                    // again, but the new text no longer starts with a space, so it stops.
                    inputClass.setText(str.subSequence(startPos, endPos + 1).toString())
                    return
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // The button is enabled only if at least one non-whitespace character remains.
                button.isEnabled = !TextUtils.isEmpty(editable) && TextUtils.getTrimmedLength(editable) != 0 && inputClass.text.isNotEmpty()
            }
        })
        val inputClass2: EditText = rootview!!.findViewById(R.id.userinfo)
        // Shows the stored user name read-only; it is never sent by performRequest.
        inputClass2.setText(name)
        inputClass2.isEnabled = false
        inputClass2.isClickable = false
        inputClass2.isFocusable = false

        // Connectivity is checked once per view creation, and the click handler reuses this
        // captured value, so reconnecting later has no effect until the view is recreated.
        val isSessionValid = isInternetAvailable(requireActivity())

        // With connectivity the input is enabled and the button follows whether any non-whitespace
        // text is present; the watcher re-evaluates the button on each edit.
        if ((activity != null && !isSessionValid) && isAdded) {
            Toast.makeText(activity, "No Internet Connection Detected.\nPlease connect to internet and try again.", Toast.LENGTH_LONG).show()
            button.isEnabled = false
            inputClass.isEnabled = false
        } else {
            button.isEnabled = TextUtils.getTrimmedLength(inputClass.text) != 0
            inputClass.isEnabled = true
        }
        // Without connectivity a click only warns the user; with it, the click hides the keyboard
        // and starts the send.
        button.setOnClickListener { view1 ->
            inputFeedback = inputClass.text.toString()
            if (!isSessionValid) {
                bundle.putString("FeedbackFragment", "No Internet")
                Timber.i("No Internet")
                Timber.i("No Internet")
                Toast.makeText(activity, "Sorry No Internet Connection Detected.\nPlease connect to internet and try again.", Toast.LENGTH_LONG).show()
            } else {
                view1?.let {
                    val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
                bundle.putString("FeedbackFragment", "Trying to send Feedback")
                Timber.i("Trying to send Feedback")
                performRequest(inputClass, button, bundle)
            }
        }
        initProgressViewModel()
        // This is the only logEvent call, so the bundle entries added later by clicks and
        // responses are not part of this event.
        mFirebaseAnalytics.logEvent("FeedBack_Fragment", bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_feedback, container, false)
        return rootview
    }

    override fun onDestroyView() {
        // Disposing here stops pending responses from calling views or requireActivity() after the
        // view is destroyed.
        requestDisposables.clear()
        super.onDestroyView()
    }

    @SuppressLint("CheckResult")
    private fun performRequest(inputField: EditText, button: Button, bundle: Bundle) {
        Timber.i("PerformRequest")

        // The category is read when sending, so it is the one the user has picked.
        item = rootview!!.findViewById<Spinner>(R.id.spinner2).selectedItem.toString()

        val service = NewNetworkService.getService()
        // subscribeOn applies to the upstream whatever its position, so the request runs on the io
        // scheduler and results arrive on the main thread.
        requestDisposables.add(service.sendFeedback(inputFeedback, item)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: Response<ResponseBody> ->
                if (response.isSuccessful && response.code() == 201) {
                    response.body()?.let {
                        // string() reads the response body in full, so the body is read only this
                        // once.
                        if (it.string().contains("201")) {
                            // On success the field is cleared and the button disabled; the text
                            // watcher then keeps the button disabled until new text is typed.
                            inputField.setText("")
                            button.isEnabled = false
                            Toast.makeText(activity, "Feedback Sent Successfully", Toast.LENGTH_LONG).show()
                            bundle.putString("FeedbackFragment", "Feedback Sent Successfully")
                            MiscFunctions.writeToNotificationFile(requireActivity(), inputFeedback, 2)
                        }
                        else {

                            if (activity != null && isAdded) {
                                Toast.makeText(activity, "Some Server Error Occurred while sending feedback", Toast.LENGTH_LONG).show()
                            }
                            Timber.e("Some Server Error Occurred while sending feedback")
                        }
                    } ?: run {

                        if (activity != null && isAdded) {
                            Toast.makeText(activity, "Some Server Error Occurred while sending feedback", Toast.LENGTH_LONG).show()
                        }
                        Timber.e("Some Server Error Occurred while sending feedback")
                    }
                }
                else {

                    if (activity != null && isAdded) {
                        Toast.makeText(activity, "Some Server Error Occurred while processing feedback", Toast.LENGTH_LONG).show()
                    }
                    Timber.e("Some Server Error Occurred while processing feedback")
                    // Any reply whose status is not 201 opens ImproperInstallationDialog in
                    // addition to the toast.
                    ImproperInstallationDialog(activity).displayMessage()
                    Timber.e("Trying to show Improper dialog")
                }
            }, {
                // Transport or parsing failures land here rather than in the response branch and
                // are reported to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(it)

                Timber.e("Feedback Fragment else onResponse error %s", it.toString())
                if (activity != null && isAdded) {
                    Toast.makeText(activity, "Something went wrong while sending data to the server... Please try later!", Toast.LENGTH_SHORT).show()
                }
                Timber.i("Feedback Fragment%s", it.message)
                FirebaseCrashlytics.getInstance().recordException(it)
            }))
    }

    private fun initProgressViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, while the observer below
        // is tied to the view lifecycle and stops with the view.
        val statusViewModel = ViewModelProvider(this).get(ProgressViewModel::class.java)
        statusViewModel.status.observe(viewLifecycleOwner, Observer<Int> { integer1 ->
            if (integer1 != null) {
                callback(integer1)
            } else {
                // A null status is treated as PROGRESS_UNDEFINED, which hides the bar.
                callback(MiscFunctions.PROGRESS_UNDEFINED)
            }
        })
    }

    private fun callback(status: Int) {
        // Only PROGRESS_LOADING shows the bar; FAILED, SUCCESSFULL and UNDEFINED hide it, and any
        // other value leaves the visibility unchanged.
        if (MiscFunctions.PROGRESS_LOADING != null && status == MiscFunctions.PROGRESS_LOADING) {
            showHideErrorPlaceholder(View.VISIBLE)
        } else if (MiscFunctions.PROGRESS_FAILED != null && status == MiscFunctions.PROGRESS_FAILED) {
            showHideErrorPlaceholder(View.GONE)
        } else if (MiscFunctions.PROGRESS_SUCCESSFULL != null && status == MiscFunctions.PROGRESS_SUCCESSFULL) {
            showHideErrorPlaceholder(View.GONE)
        } else if (MiscFunctions.PROGRESS_UNDEFINED != null && status == MiscFunctions.PROGRESS_UNDEFINED) {
            showHideErrorPlaceholder(View.GONE)
        }
    }

    private fun showHideErrorPlaceholder(status: Int) {
        // status is a View visibility constant, either VISIBLE or GONE, coming from callback.
        progressBar!!.visibility = status
    }
}
