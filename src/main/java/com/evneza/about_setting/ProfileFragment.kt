/*
 * Collects and edits the user's profile: name, handle, contact number, location, gender, birth
 * date, email and qualification. It uploads them, with an optional saved photo, as a multipart
 * request. onCreateView inflates the layout, binds the views through initEdittext and loads the
 * header and profile images. onViewCreated fills the fields from MyPreferences and starts an
 * IP-based lookup that writes into the location field. As the user types a handle, the server is
 * asked whether it is free, and the resulting isUserNameAvailable flag gates submitForm together
 * with the other validators. On a confirmed save the values are written back to preferences and
 * the hosting activity is finished. Pending Rx calls and the location job are released in
 * onDestroyView.
 */
package com.evneza.about_setting

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.evneza.activity.MyApplication
import com.evneza.feed.data.IPInfo
import com.evneza.mcq.R
import com.evneza.misc.MyPreferences
import com.evneza.network.NewNetworkService
import com.evneza.network.isInternetAvailable
import com.evneza.network.sendIPInfo
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

import timber.log.Timber

class ProfileFragment : Fragment() {

    /**
     * Root view inflated in onCreateView. initEdittext and every findViewById call read from it,
     * so it must be assigned first.
     */
    private lateinit var rv: View
    private lateinit var prefs: MyPreferences
    private lateinit var inputLayoutEmail: TextInputLayout
    private lateinit var inputLayoutHandle: TextInputLayout
    private lateinit var inputHandle: EditText
    private lateinit var inputName: EditText
    private lateinit var inputNameLayout: TextInputLayout
    private lateinit var inputEmail: EditText
    private lateinit var inputLayoutMobNO: TextInputLayout
    private lateinit var inputMobNo: EditText
    private lateinit var inputLayoutDOB: TextInputLayout
    private lateinit var inputDob: EditText
    private lateinit var maleIB: ImageButton
    private lateinit var femaleIB: ImageButton
    private lateinit var inputLayoutLocation: TextInputLayout
    private lateinit var inputLocation: EditText
    private lateinit var inputQualification: Spinner
    private lateinit var progressBar1: ProgressBar
    /**
     * Spinner shown while a handle availability request is in flight. The outcomes in
     * checkHandleAvailability hide it again.
     */
    private var checkProgressBar: ProgressBar? = null
    private lateinit var updateButton: Button
    /**
     * These strings are copied from the inputs in submitForm just before sendDataToServer. They
     * are written to preferences only when the server confirms the save.
     */
    private var name: String = ""
    private var email: String = ""
    private var mobileNo: String = ""
    private var dob: String = ""
    private var qualification: String = ""
    /**
     * Set by the gender buttons or loaded from preferences. An empty value means no gender is
     * chosen yet, and validateGender rejects that.
     */
    private var gender: String = ""
    private var location: String = ""
    /**
     * Last picked birth date parts, with the month already 1-based. validateAgeLimit parses them,
     * so it must run only after datePickerListener has set them.
     */
    private var year1: String = ""
    private var month1: String = ""
    private var day1: String = ""
    /**
     * Blinking background animators created by validateGender. A gender click or the next failed
     * gender check ends them.
     */
    private var maleAnim: ValueAnimator? = null
    private var femaleAnim: ValueAnimator? = null
    private lateinit var backgroundImage: ImageView
    private lateinit var profileImage: ImageView
    /**
     * Holds the coroutine launched in onViewCreated. That coroutine only enqueues the HTTP request
     * and returns, so the network callback in run proceeds on its own.
     */
    private var getLocationInfo: Job? = null
    /**
     * Reset to false on every edit of the handle. Set true only by a successful availability
     * response for the text currently in the field.
     */
    private var isUserNameAvailable = false
    /**
     * Normalized handle set by validateUserName. This is the value sent to the server and stored
     * in preferences.
     */
    private var userHandle: String = ""
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Holds both Rx network subscriptions. clear() in onDestroyView disposes them, so their
     * callbacks do not touch views after the view is destroyed.
     */
    private val disposables = CompositeDisposable()

    @TargetApi(23)
    private fun checkPermissions(): Boolean { //this function is called before wwe need something from user side that needs permissions from user agree...
        // Returns true only when both storage permissions are already granted. Otherwise it starts
        // an asynchronous request and returns false, and the answer arrives later in
        // onRequestPermissionsResult.
        val writePermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val readPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)

        val listPermissionsNeeded = ArrayList<String>()

        if (writePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (readPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)

        if (listPermissionsNeeded.isNotEmpty()) {
            // The request code 123 must match the case in onRequestPermissionsResult.
            // Asked through the fragment, so the answer comes to this fragment's
            // onRequestPermissionsResult and not to AboutActivity's (which shares code 123 and
            // would take and share a screenshot).
            requestPermissions(listPermissionsNeeded.toTypedArray(), 123)
            return false
        }
        return true
    }

    private fun validateDOB(): Boolean {
        // Trimming with it <= ' ' strips spaces and control characters, so whitespace-only text
        // counts as empty.
        if (inputDob.text.toString().trim { it <= ' ' }.isEmpty()) {
            inputLayoutDOB.error = "Please add your birthday"
            // Focus moves to the update button here, not to the birth date field.
            updateButton.requestFocus()
            return false
        } else {
            inputLayoutDOB.isErrorEnabled = false
            return true
        }
    }

    private fun validateEmail(): Boolean {
        if (!(isEmailValid(inputEmail.text.toString().trim { it <= ' ' }))) {
            inputLayoutEmail.error = "Please enter a valid email"
            inputLayoutEmail.requestFocus()
            return false
        } else {
            inputLayoutEmail.isErrorEnabled = false
        }
        return true
    }

    private fun validateLocation(): Boolean {
        if (inputLocation.text.toString().trim { it <= ' ' }.isEmpty()) {
            inputLayoutLocation.error = "Please enter your location. Ex: Mumbai-IN, Katmandu-Nepal"
            inputLayoutLocation.requestFocus()
            return false
        } else {
            inputLayoutLocation.isErrorEnabled = false
        }
        return true
    }

    private fun validateMobNo(): Boolean {
        if (inputMobNo.text.toString().trim { it <= ' ' }.isEmpty()) {
            inputLayoutMobNO.error = "Please enter your mobile number"
            inputLayoutMobNO.requestFocus()
            return false
        } else {
            inputLayoutMobNO.isErrorEnabled = false
        }
        return true
    }

    private fun validateName(): Boolean {
        val myName = inputName.text.toString().trim { it <= ' ' }

        // Rejects empty text and a fixed set of reserved names. Most of the comparisons lowercase
        // the input first, but the "admin" check compares the trimmed text as typed, so only that
        // exact spelling is caught.
        if (myName.isEmpty()) {
            inputNameLayout.error = "Please set your name"
            inputNameLayout.requestFocus()
            return false
        }  else if ((myName.lowercase(Locale.getDefault()) == "dental pockets") || (myName.lowercase(Locale.getDefault()) == "dentalpockets")
            || (myName.lowercase(Locale.getDefault()) == "dental pocket") || (myName.lowercase(Locale.getDefault()) == "dentalpocket")
            || (myName == "admin") || (myName.lowercase(Locale.getDefault()) == "team dental pocket") || (myName.lowercase(Locale.getDefault()) == "team dental pockets")) {
            inputNameLayout.error = "Please use another name"
            inputNameLayout.requestFocus()
            return false
        } else
            inputNameLayout.isErrorEnabled = false
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it exists before submitForm sets user properties and
        // logCustomEvents logs an event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity()) //this line is important for analytics
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rv = inflater.inflate(R.layout.fragment_profile, container, false)
        // Must be ready before onViewCreated reads the saved profile values.
        prefs = MyPreferences.getInstance(getActivity())

        // Binds the inputs and attaches their listeners. It needs rv to be inflated, and the
        // validators depend on the fields it assigns.
        initEdittext()

        backgroundImage = rv.findViewById(R.id.profile_image_background)
        profileImage = rv.findViewById(R.id.profile_image)


        // Cleared here, then onViewCreated loads the saved gender.
        gender = ""

        // The result is not used here. If permissions are missing, the system prompt appears and
        // its answer goes to onRequestPermissionsResult.
        checkPermissions()
        // Needs backgroundImage and profileImage, so it runs after they are found above.
        updateWindowBackground()

        // onViewCreated changes this button's text and enabled state. That works because
        // onViewCreated runs after onCreateView has returned.
        updateButton = rv.findViewById(R.id.updateButton)
        updateButton.setOnClickListener {
            submitForm()
        }

        progressBar1 = rv.findViewById(R.id.progressBar1)
        checkProgressBar = rv.findViewById(R.id.checkProgressBar)
        // Stays hidden until checkHandleAvailability starts a request.
        checkProgressBar?.visibility = View.INVISIBLE

        return rv
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 123 is handled. Any other code is ignored.
        when (requestCode) {
            123 -> {

                // The map is pre-filled with GRANTED, so a permission missing from the results
                // counts as granted. The real results then overwrite it. For example, if only READ
                // was requested and denied, READ becomes DENIED and WRITE stays GRANTED, which
                // takes the denied branch.
                val perms = HashMap<String, Int>()
                // Initialize the map with both permissions

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

                // Fill with actual results from user
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices)
                        perms[permissions[i]] = grantResults[i]

                    // Granting only logs. Denial only shows a toast, and the request is not
                    // repeated.
                    if (perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                    )
                    // All Permissions Granted
                        Timber.i("Permission Granted")
                    else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        )
                            // A rationale is shown while the user can still be asked again.
                            // Otherwise the toast points to system settings.
                            Toast.makeText(requireActivity(), "Permission to Read And Write External Storage is Required.. Please Grant the permission for Share to work properly.", Toast.LENGTH_LONG).show()
                        else

                            Toast.makeText(requireActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * A single BACK button with a null listener, which just dismisses the dialog.
     */
    private fun showDialogOK(message: String) {
        AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setPositiveButton("BACK", null)
            .create()
            .show()
    }

    /**
     * The validators are joined with &&, so the first failure stops the rest. Only that field
     * shows its error or takes focus. The order is name, handle, mobile number, location, gender,
     * birth date, email, qualification.
     */
    private fun submitForm() {

        // Read before validation for the field, although validateQualification reads the spinner
        // again itself.
        qualification = inputQualification.selectedItem.toString()

        when {
            !(validateName() && validateUserName() && validateMobNo() && validateLocation() && validateGender() && validateDOB() && validateEmail() && validateQualification()) ->
                return
            else -> {
                // A missing photo does not block the save. It only shows a toast, and
                // getProfilePicture then sends no photo part.
                if (!validateImage())
                    Toast.makeText(requireActivity(), "No Profile Photo given. Proceeding without it.", Toast.LENGTH_LONG).show()
                // The button stays disabled and the progress bar stays visible until a response or
                // error handler runs.
                updateButton.isEnabled = false
                progressBar1.visibility = View.VISIBLE
                // The values are copied untrimmed, although the validators checked trimmed text.
                // userHandle is the exception: validateUserName has already normalized it.
                name = inputName.text.toString()
                email = inputEmail.text.toString()
                mobileNo = inputMobNo.text.toString()
                dob = inputDob.text.toString()
                qualification = inputQualification.selectedItem.toString()
                // These analytics user properties are set before the upload, whatever its outcome.
                mFirebaseAnalytics.setUserProperty("qualification", qualification)
                mFirebaseAnalytics.setUserProperty("gender", gender)
                location = inputLocation.text.toString()
                mFirebaseAnalytics.setUserProperty("location", location)
                sendDataToServer()
            }
        }
    }

    private fun sendDataToServer(){
        val service: NewNetworkService = NewNetworkService.getService()
        // Each text field becomes a form-data part. The photo part may be null when no saved photo
        // exists.
        disposables.add(service.sendProfileInfo(
            RequestBody.create(MultipartBody.FORM, email),
            RequestBody.create(MultipartBody.FORM, userHandle),
            RequestBody.create(MultipartBody.FORM, name),
            RequestBody.create(MultipartBody.FORM, mobileNo),
            RequestBody.create(MultipartBody.FORM, qualification),
            RequestBody.create(MultipartBody.FORM, gender),
            RequestBody.create(MultipartBody.FORM, location),
            RequestBody.create(MultipartBody.FORM, dob),
            getProfilePicture()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: Response<ResponseBody> ->
                when {
                    // A save counts only when the HTTP status is 201 and the body text also
                    // contains "201". Every other case re-enables the button for a retry.
                    response.isSuccessful && response.code() == 201 -> {
                        when {
                            response.body() != null -> {
                                val responseBody = response.body()!!
                                // string() consumes the body stream, so the text is read once and
                                // reused for the check and the log.
                                val responseBodyString = responseBody.string()
                                if (responseBodyString.contains("201")) {
                                    Timber.e("Profile Updated")
                                    // These keys are the same ones onViewCreated reads to prefill
                                    // the form. The email is stored under "finuser".
                                    prefs.setString("au_Name", name)
                                    prefs.setString("finuser", email)
                                    prefs.setString("handle", userHandle)
                                    prefs.setString("contactNumber", mobileNo)
                                    prefs.setString("qualification", qualification)
                                    prefs.setString("gender", gender)
                                    prefs.setString("location", location)
                                    prefs.setString("dob", dob)
                                    prefs.setBoolean("isProfileUpdated", true)
                                    val crashlytics = FirebaseCrashlytics.getInstance()
                                    crashlytics.setCustomKey("Email:", email)
                                    crashlytics.setCustomKey("ProfileUpdates:", true)
                                    // The button stays disabled because the activity is about to
                                    // finish.
                                    updateButton.isEnabled = false
                                    progressBar1.visibility = View.GONE
                                    // Subscribes this device to a Firebase Messaging topic named
                                    // by the gender value, either "MALE" or "FEMALE".
                                    FirebaseMessaging.getInstance().subscribeToTopic(gender)
                                    logCustomEvents()
                                    MyApplication.getInstance().showToast("Profile Updated Successfully.")
                                    // The getActivity check skips finishing when the fragment is
                                    // no longer attached by the time the response arrives.
                                    if (getActivity() != null) {
                                        requireActivity().finish()
                                        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
                                    }
                                } else {
                                    Timber.e("ResponseOfProfileUpdate: ERROR: $responseBodyString")
                                    // Restores the form so the user can submit again.
                                    updateButton.isEnabled = true
                                    progressBar1.visibility = View.GONE
                                    MyApplication.getInstance().showToast("Sorry Some Error Occurred while updating profile. Try Again in Sometime..")
                                }
                            }
                            else -> {
                                Timber.e("ResponseOfProfileUpdate: ERROR: Response body came null")
                                updateButton.isEnabled = true
                                progressBar1.visibility = View.GONE
                                MyApplication.getInstance().showToast("Sorry Some Error Occurred while updating profile. Try Again in Sometime..")
                            }
                        }
                    }
                    else -> {
                        // Non-2xx statuses and any successful status other than 201 end here. The
                        // status message is recorded in Crashlytics as an exception.
                        Timber.e("Profile Fragment else onResponse error %s", response.message())
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.recordException(Exception(response.message()))
                        updateButton.isEnabled = true
                        progressBar1.visibility = View.GONE
                        MyApplication.getInstance().showToast("Sorry Some Error Occurred while updating profile. Try Again in Sometime..")
                    }
                }
            }, { t ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                // Covers transport or conversion errors raised by the call.
                crashlytics.recordException(t)
                Timber.e("Profile Fragment else onResponse error %s", t.toString())
                Toast.makeText(requireActivity(), "Something went wrong while sending data to the server... Please try later!", Toast.LENGTH_SHORT).show()
                updateButton.isEnabled = true
                progressBar1.visibility = View.GONE
                Timber.i("Profile Fragment%s", t.message)
                crashlytics.recordException(t)
            })
        )
    }

    /**
     * Logs a "profileUpdated" event whose parameters are fixed strings, not the user's values.
     */
    private fun logCustomEvents() {
        val params = Bundle()
        params.putString("profilePic", "custom test id")
        params.putString("qualification", "custom test name")
        mFirebaseAnalytics.logEvent("profileUpdated", params)
    }

    private fun getProfilePicture(): MultipartBody.Part? {
        // The same fixed file in the app's private files directory that validateImage and
        // updateWindowBackground use.
        val file = File(getThisContext().filesDir, "DentalPocketsPP.jpg")
            // create RequestBody instance from file
        if(file.exists()){
            // Sent as an octet-stream part named "p", carrying the file's own name. A missing file
            // yields null.
            val requestFile = RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(),
                file
            )
            // MultipartBody.Part is used to send also the actual file name
            return MultipartBody.Part.createFormData("p", file.name, requestFile)
        }
        return null
    }

    /**
     * requireActivity throws when the fragment is not attached, so every helper that uses this
     * works only while attached.
     */
    private fun getThisContext(): Context = requireActivity()

    private fun validateImage(): Boolean {
        val file = File(getThisContext().filesDir, "DentalPocketsPP.jpg")
        return file.exists()
    }

    private fun validateUserName(): Boolean {
        // Trims first, then replaces inner spaces, so " my name " becomes "my_name".
        userHandle = inputHandle.text.toString().trim().replace(" ", "_")
        // Passes only when the normalized handle is non-empty and the latest availability check
        // succeeded for the current text. A handle of five characters or fewer is never checked,
        // so it always fails here.
        return if (userHandle.isNotEmpty() && isUserNameAvailable)
            true
        else {
            val errorColor = ContextCompat.getColor(requireActivity(), R.color.accentColor)
            changeColorOfLayout(errorColor, inputLayoutHandle)
            inputLayoutHandle.error = "Please choose your username"
            inputLayoutHandle.requestFocus()
            Toast.makeText(requireActivity(), "Please choose your username", Toast.LENGTH_LONG).show()
            false
        }
    }

    // To check for user selected qualification
    private fun validateQualification(): Boolean {

        qualification = inputQualification.selectedItem.toString()

        // Rejects an empty selection and the placeholder entry "select qualification", compared
        // without regard to case.
        return when {
            qualification.isEmpty() -> {
                inputQualification.requestFocus()
                Toast.makeText(requireActivity(), "Please select your qualification!", Toast.LENGTH_LONG).show()
                false
            }
            qualification.lowercase(Locale.getDefault()) == "select qualification" -> {
                Toast.makeText(requireActivity(), "Please select your qualification!", Toast.LENGTH_LONG).show()
                inputQualification.requestFocus()
                false
            }
            else -> true
        }
    }

    // To check the selection of Gender
    private fun validateGender(): Boolean {
        return if (gender.isEmpty()) {
            Toast.makeText(requireActivity(), "Please select your Gender", Toast.LENGTH_LONG).show()
            //making background color of buttons to blink
            maleAnim?.end()
            femaleAnim?.end()
            // Each button cycles white, red, white over 1500 ms, reversing, with no repeat limit.
            // It runs until the gender click listener ends it.
            maleAnim = ObjectAnimator.ofInt(maleIB, "backgroundColor", Color.WHITE, Color.RED, Color.WHITE)
            maleAnim!!.duration = 1500
            maleAnim!!.setEvaluator(ArgbEvaluator())
            maleAnim!!.repeatCount = ValueAnimator.INFINITE
            maleAnim!!.repeatMode = ValueAnimator.REVERSE
            maleAnim!!.start()
            femaleAnim = ObjectAnimator.ofInt(femaleIB, "backgroundColor", Color.WHITE, Color.RED, Color.WHITE)
            femaleAnim!!.duration = 1500
            femaleAnim!!.setEvaluator(ArgbEvaluator())
            femaleAnim!!.repeatCount = ValueAnimator.INFINITE
            femaleAnim!!.repeatMode = ValueAnimator.REVERSE
            femaleAnim!!.start()
            false
        } else
            true
    }

    /**
     * Focuses the fragment's root view. If focus is taken and the fragment is not detached, it
     * asks the window to keep the soft keyboard visible. It is called after the age warning
     * dialogs.
     */
    private fun requestFocus() {
        if (this.requireView().requestFocus()) {
            if (!isDetached)
                requireActivity().window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )
        }
    }

    private fun initEdittext() {
        inputName = rv.findViewById(R.id.input_name)
        inputEmail = rv.findViewById(R.id.input_email)
        inputLayoutMobNO = rv.findViewById(R.id.input_layout_mobno)
        inputLayoutEmail = rv.findViewById(R.id.input_layout_email)
        inputMobNo = rv.findViewById(R.id.input_mobno)
        inputLayoutDOB = rv.findViewById(R.id.input_layout_dob)
        inputDob = rv.findViewById(R.id.input_dob)
        inputQualification = rv.findViewById(R.id.input_qualification)
        inputLayoutLocation = rv.findViewById(R.id.input_layout_location)
        inputNameLayout = rv.findViewById(R.id.input_layout_name)
        inputLocation = rv.findViewById(R.id.input_location)
        femaleIB = rv.findViewById(R.id.femaleImageButton)
        maleIB = rv.findViewById(R.id.maleImageButton)

        // Listener for the feMale and Male button
        val genderClickListener = View.OnClickListener {
            if (it.id == R.id.maleImageButton) {
                // setGender must run before changeColor, because changeColor reads gender to
                // choose the tints.
                setGender("MALE")
                changeColor(maleIB)
            } else {
                setGender("FEMALE")
                changeColor(femaleIB)
            }
            if (maleAnim != null)
                maleAnim!!.end()
            if (femaleAnim != null)
                femaleAnim!!.end()
        }

        femaleIB.setOnClickListener(genderClickListener)
        maleIB.setOnClickListener(genderClickListener)

        //calendar stuff
        inputDob.setOnClickListener {
            // The picker opens at today's date. Calendar's 0-based month is passed straight
            // through, which matches what DatePickerDialog expects.
            val calender = Calendar.getInstance(TimeZone.getDefault())
            val datePickerDialog = DatePickerDialog(
                requireActivity(), datePickerListener,
                calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
                calender.get(Calendar.DAY_OF_MONTH)
            )
            // Not cancellable, so the dialog closes only through its own buttons.
            datePickerDialog.setCancelable(false)
            datePickerDialog.setTitle("Select your Birth date")
            datePickerDialog.show()

        }

        // The same resource array is rebuilt in onViewCreated to find the position of the saved
        // qualification.
        val qualificationStringArray =
            ArrayAdapter.createFromResource(requireActivity(), R.array.qualification_array, android.R.layout.simple_spinner_item)
        qualificationStringArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        inputQualification.adapter = qualificationStringArray

        inputLayoutHandle = rv.findViewById(R.id.input_layout_handle)
        inputHandle = rv.findViewById(R.id.input_handle)
        // Every edit, including the setText in onViewCreated, runs this watcher. A prefilled
        // handle is therefore checked as soon as the view is set up.
        inputHandle.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                isUserNameAvailable = false
                // More than five trimmed characters sends one request per change. For example,
                // "abcde" shows the length error, while "abcdef" starts a check.
                if (text.toString().trim().count() > 5) {
                    val myHandle = text.toString().trim().replace(" ", "_")
                    checkHandleAvailability(myHandle)
                } else {
                    val errorColor = ContextCompat.getColor(requireActivity(), R.color.accentColor)
                    changeColorOfLayout(errorColor, inputLayoutHandle)
                    inputLayoutHandle.error = "Length must be greater than 5"
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                /*Empty Function*/
            }

            override fun afterTextChanged(s: Editable) {
                /*Empty Function*/
            }
        })
    }

    private fun checkHandleAvailability(handle: String) {
        @Suppress("NAME_SHADOWING")
        val checkProgressBar = checkProgressBar
        checkProgressBar?.visibility = View.VISIBLE
        val service: NewNetworkService = NewNetworkService.getService()
        // Both flag changes come only from this method's success paths. The watcher has already
        // reset the flag to false before the request is sent.
        disposables.add(service.checkHandleAvailability(handle)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({ response: Response<ResponseBody> ->
                if (handle != inputHandle.text.toString().trim().replace(" ", "_"))
                    return@subscribe
                // Availability requires status 201 and a body containing both "true" and "201".
                // Any other 201 body marks the handle as taken.
                if (response.isSuccessful && response.code() == 201) {
                    when (response.body()) {
                        // A null body changes nothing, and the flag stays false.
                        null -> { //Empty Else Case Intended
                        }
                        else -> {
                            val responseBody = response.body()!!
                            val responseBodyString = responseBody.string()
                            if (responseBodyString.contains("true") && responseBodyString.contains("201")) {
                                @Suppress("NAME_SHADOWING")
                                val checkProgressBar = checkProgressBar
                                // This flag is what validateUserName checks on submit. Responses
                                // for a handle other than the current text are ignored.
                                isUserNameAvailable = true
                                checkProgressBar?.visibility = View.INVISIBLE
                                if (getActivity() != null) {
                                    val yesColor = ContextCompat.getColor(requireActivity(), R.color.green)
                                    changeColorOfLayout(yesColor, inputLayoutHandle)
                                }
                                // The success message is shown through the error slot, with the
                                // green color set just above.
                                inputLayoutHandle.error = "Username is available"
                            } else {
                                @Suppress("NAME_SHADOWING")
                                val checkProgressBar = checkProgressBar
                                isUserNameAvailable = false
                                checkProgressBar?.visibility = View.INVISIBLE
                                val myColor = ContextCompat.getColor(requireActivity(), R.color.accentColor)
                                changeColorOfLayout(myColor, inputLayoutHandle)
                                inputLayoutHandle.error = "Username is not available"
                                // Reads TextInputLayout's private "mErrorView" field by reflection
                                // to recolor the error text directly. If that field is absent, the
                                // exception is caught and printed, and the color set by
                                // changeColorOfLayout remains.
                                try {
                                    val field = TextInputLayout::class.java.getDeclaredField("mErrorView")
                                    field.isAccessible = true
                                    @Suppress("NAME_SHADOWING") var errorView: TextView? = null
                                    errorView = field[inputLayoutHandle] as TextView
                                    errorView!!.setTextColor(ContextCompat.getColor(requireActivity(), R.color.accentColor))
                                    errorView.requestLayout()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } else {
                    // The flag stays false here, as the watcher left it, so submitting is still
                    // blocked.
                    Timber.e("checkHandleAvailability else onResponse error %s", response.message())
                    checkProgressBar?.visibility = View.INVISIBLE
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.recordException(Exception(response.message()))
                    inputLayoutHandle.error = "Some error occurred. Try again later!!"
                }
            }, { error: Throwable ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(error)
                Timber.e("checkHandleAvailability else onResponse error %s", error.toString())
                checkProgressBar?.visibility = View.INVISIBLE
                inputLayoutHandle.error = "Some error occurred. Try again later!!"
            }))
    }

    private fun changeColorOfLayout(myColor: Int, inputLayout: TextInputLayout) {
        // A single-color state list, used for both the accent error state and the green available
        // state.
        val colorStateList = ColorStateList.valueOf(myColor)
        @Suppress("NAME_SHADOWING")
        val inputLayout = inputLayout
        inputLayout.setErrorTextColor(colorStateList)
    }

    private fun logBoth(message: String) {
        // Logs at info level through Timber, prefixed with TAG.
        Timber.i(TAG + ": " + message)
    }

    // set the user selected gender
    private fun setGender(gender: String) {
        this.gender = gender
    }

    @SuppressLint("RestrictedApi")
    private fun changeColor(button: ImageButton) {
        // Shakes the button sideways through decreasing offsets within 300 ms, then returns it to
        // 0.
        val animation: ObjectAnimator = ObjectAnimator.ofFloat(
            button, "translationX", 0f, 25f, -25f, 25f, -25f,
            15f, -15f, 6f, -6f, 0f
        )
            .setDuration(300)
        animation.start()

        // Relies on gender being set already. The chosen button is tinted blue for male or the
        // accent color for female, and the other button is greyed.
        if (gender == "MALE") {
            button.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.blue), android.graphics.PorterDuff.Mode.SRC_IN)
            femaleIB.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            button.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.accentColor), android.graphics.PorterDuff.Mode.SRC_IN)
            maleIB.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN)
        }
    }

    private val datePickerListener =
        OnDateSetListener { _, selectedYear, selectedMonth, selectedDay ->
            year1 = selectedYear.toString()
            // The picker months are 0-based. A picked day of 5, month index 2, year 2000 is stored
            // as "2000-3-5", with no zero padding.
            month1 = (selectedMonth + 1).toString()
            day1 = selectedDay.toString()

            inputDob.setText(String.format("%s-%s-%s", year1, month1, day1))
            // Runs only after all three parts are set, since validateAgeLimit parses them.
            validateAgeLimit()
        }

    private fun validateAgeLimit() {
        // The result only triggers warning dialogs. The chosen date stays in the field, and
        // validateDOB still passes it.
        val myAge = getAge(year1.toInt(), month1.toInt(), day1.toInt())

        // The 0..15 range is tested first, so negative ages reach the last branch. Ages 16 to 124
        // show no dialog.
        if (myAge.toInt() in 0..15) {
            showDialogOK("UMM!! You are about $myAge Year Old, Studying Dentistry at this young age??")
            requestFocus()
        } else if (myAge.toInt() >= 125) {
            showDialogOK("Sorry!! But it seems you are too grown up to use this App!")
            requestFocus()
        } else if (myAge.toInt() < 0) {
            showDialogOK("Whoa!! It seems you are yet to be born to use this App!!!")
            requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Used only to look up the index of the saved qualification string.
        val qualificationStringArray = ArrayAdapter.createFromResource(requireActivity(), R.array.qualification_array, android.R.layout.simple_spinner_item)

        // When offline, the button is disabled and relabeled for the lifetime of this view.
        // Nothing here turns it back on.
        if (!isInternetAvailable(requireActivity())) {
            Snackbar.make(rv, "Sorry No Internet Connection. You cannot update your profile.", Snackbar.LENGTH_LONG).show()
            Toast.makeText(requireActivity(), "Sorry No Internet Connection. You cannot update your profile.", Toast.LENGTH_LONG).show()
            updateButton.setText(R.string.profile_no_internet_update_button_text)
            updateButton.isEnabled = false
        }

        inputMobNo.setText(prefs.getString("contactNumber"))
        inputQualification.setSelection(qualificationStringArray.getPosition(prefs.getString("qualification")))
        // Loaded before the highlight below, because changeColor reads gender.
        gender = prefs.getString("gender")

        if (gender == "MALE")
            changeColor(maleIB)
        else if (gender == "FEMALE")
            changeColor(femaleIB)

        inputLocation.setText(prefs.getString("location"))
        inputDob.setText(prefs.getString("dob"))
        val finalEmail: String = prefs.getString("finuser")

        // A valid saved email is shown locked. An invalid or empty one stays editable.
        if (isEmailValid(finalEmail)) {
            inputEmail.setText(finalEmail)
            inputEmail.isEnabled = false
        } else {
            inputEmail.setText(finalEmail)
            inputEmail.isEnabled = true
        }

        val myName = prefs.getString("au_Name")
        inputName.setText(myName)
        val myHandle = prefs.getString("handle")

        // With no saved handle, the name is suggested with its spaces turned into underscores, so
        // "my name" becomes "my_name".
        if (myHandle.isNotEmpty())
            inputHandle.setText(myHandle)
        else {
            val tempHandle = myName.replace(" ", "_")
            inputHandle.setText(tempHandle)
        }

        // Any earlier lookup job is cancelled before a new one starts when the view is recreated.
        getLocationInfo?.cancel()
        getLocationInfo = lifecycleScope.launch {
            getLocationInfo()
        }
    }

    fun run(url: String) {
        // A new client with two-minute timeouts is built for each call.
        val client = OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .build()
        // Sends a fixed browser User-Agent with the request.
        val request = Request.Builder()
            .addHeader(
                "User-Agent",
                "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:78.0) Gecko/20100101 Firefox/78.0"
            )
            .url(url)
            .build()
        // Enqueued through FirebasePerfOkHttpClient so Performance Monitoring traces it. Both
        // callbacks run on an OkHttp worker thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logBoth("Get IP info failed")
                Timber.e(e)
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call, response: okhttp3.Response) {
                val responseBody: ResponseBody = response.body!!
                val responseBodyString = responseBody.string()
                logBoth("IPInfo: $responseBodyString")
                // The raw body is forwarded through sendIPInfo before parsing, so it is passed on
                // even when parsing fails.
                sendIPInfo(responseBodyString)
                val gson = Gson()
                try {
                    val ipInfo: IPInfo = gson.fromJson(responseBodyString, IPInfo::class.java)
                    logBoth(ipInfo.city + " " + ipInfo.region + " " + ipInfo.country)
                    // The location text is built as "city, region, country_name".
                    val fullString: String = ipInfo.city + ", " + ipInfo.region + ", " + ipInfo.country_name
                    val handler =  Handler(Looper.getMainLooper())
                    // The field is written on the main thread after 300 ms, and the write is
                    // skipped if the fragment is detached by then.
                    handler.postDelayed({
                        if(!isDetached)
                            inputLocation.setText(fullString)
                    }, 300)

                }catch (e: JsonParseException){
                    logBoth("Unable to parse from IPInfo")
                    Timber.e(e)
                }
            }
        })
    }

    private fun getLocationInfo(){
        // If the "evneza.server" system property is set, "/json/" is appended to it. Otherwise the
        // default public IP lookup endpoint is used.
        run(System.getProperty("evneza.server")?.let { "$it/json/" } ?: "https://ipapi.co/json/")
    }

    private fun isEmailValid(email: CharSequence): Boolean {
        // Requires a full match of the whole text, not just a matching part.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Only the year difference reaches the result. For example, a birth year ten below the current
     * year returns "10", whatever the month and day.
     */
    private fun getAge(year: Int, month: Int, day: Int): String {
        val dob: Calendar = Calendar.getInstance()
        val today: Calendar = Calendar.getInstance()
        dob[year, month] = day
        val age: Int = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)
        val ageInt: Int = age
        return ageInt.toString()
    }

    private fun updateWindowBackground() {
        // The header image always comes from a drawable, with a placeholder drawable if loading
        // fails.
        Picasso.get()
            .load(R.drawable.header_background)
            .fit()
            .error(R.drawable.placeholder_final_new)
            .into(backgroundImage) //load in the background picture from drawable
        val file = File(getThisContext().filesDir, "DentalPocketsPP.jpg")

        // NO_CACHE skips Picasso's memory cache, so a newly saved photo at the same path shows up
        // instead of an earlier cached bitmap.
        if (file.exists()) { //if the file is already present in the directory then put that into the profile image
            val requestCreator: RequestCreator =
                Picasso.get()
                .load(file) //Load from the directory
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .fit()
                .error(R.drawable.ic_person_black_48dp)

            requestCreator.into(profileImage)

        } else {
            // When no photo file exists, the "imageChanged" preference is set to true and the
            // default person icon is shown.
            prefs.setBoolean("imageChanged", true)
            val requestCreator: RequestCreator =
                Picasso.get()
                    .load(R.drawable.ic_person_black_48dp)    //If no Profile Picture is present then put the default picture.
                    .fit()
                    .error(R.drawable.ic_person_black_48dp)

            requestCreator.into(profileImage)
        }
    }

    companion object {
        /**
         * The prefix that logBoth adds to its messages.
         */
        @Suppress("PrivatePropertyName")
        private const val TAG = "ProfileFragment"
    }

    override fun onDestroyView() {
        // The job is cancelled and the Rx calls are disposed before super, so their handlers stop
        // before the views go away.
        getLocationInfo?.cancel()
        disposables.clear()
        super.onDestroyView()
    }
}
