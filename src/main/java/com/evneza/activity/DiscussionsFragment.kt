/*
 * Shows one multiple-choice question as HTML in a WebView above a paged list of its discussion
 * posts, lets the user post a new discussion, and toggles a push-notification topic subscription
 * for that question. The question ID comes from the fragment arguments or the host activity's
 * intent extras, or else from a complete serialized MCQ in the intent. onCreateView resolves the
 * ID and the topic name, onViewCreated wires the input box and send button, then either renders
 * the serialized MCQ or loads it by ID, and both paths call initViewModel to fetch discussions. A
 * shimmer placeholder covers the list until items are inserted or an empty or null list arrives.
 * The subscription state lives in MyPreferences under the topic name, and the menu icon reflects
 * it.
 */
package com.evneza.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evneza.adapters.Discussions.DiscussionsAdapter
import com.evneza.database.MCQS
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.evneza.misc.MyPreferences
import com.evneza.models.DiscussionsModelData
import com.evneza.network.ConnectionLiveData
import com.evneza.network.isInternetAvailable
import com.evneza.network.PerformRequests
import com.evneza.viewmodel.AllMCQsVM
import com.evneza.viewmodel.DiscussionsViewModel
import com.evneza.viewmodel.ProgressViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import timber.log.Timber

class DiscussionsFragment : Fragment() {

    private lateinit var rootView: View
    private lateinit var parentShimmerLayout: ShimmerFrameLayout
    private var mRecyclerView: RecyclerView? = null
    private var onlineAdapter: DiscussionsAdapter? = null
    /**
     * String form of the MCQ id; onViewCreated converts it with toInt, so it must be numeric on
     * that path.
     */
    private var questionID: String? = null
    private var mWebView: WebView? = null
    private var mcq: MCQS? = null
    private var sendButton: ImageButton? = null
    private var input: EditText? = null
    private var progressBar: ProgressBar? = null
    /**
     * Re-read from MyPreferences before each use, so the stored preference rather than this field
     * decides subscription state.
     */
    private var isSubscribed = false
    /**
     * Serves as both the messaging topic and the preference key, e.g. questionID "42" gives
     * "discussion-42".
     */
    private var topicString = ""
    /**
     * Assigned by the menu callbacks; the subscription listeners and checknchangeicon read it, so
     * the menu must be created before they run.
     */
    private lateinit var notificationMenuItem: MenuItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.discussions_fragment, container, false)
        // Without this the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
        mRecyclerView = rootView.findViewById(R.id.list)
        mWebView = rootView.findViewById(R.id.webView)
        progressBar = rootView.findViewById(R.id.progressBar)
        parentShimmerLayout = rootView.findViewById(R.id.parentShimmerLayout)
        // The shimmer keeps running until initViewModel's observers hide it.
        parentShimmerLayout.startShimmer()
        parentShimmerLayout.visibility = View.VISIBLE
        Timber.e("Shimmer Started")
        val mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.itemAnimator = DefaultItemAnimator()
        onlineAdapter = DiscussionsAdapter()
        onlineAdapter!!.submitList(null)
        onlineAdapter!!.setContext(requireActivity())
        onlineAdapter!!.notifyDataSetChanged()

        val intent = requireActivity().intent
        val extras = intent.extras
        val bundle: Bundle? = this.arguments
        // Fragment arguments take priority over the activity's extras; with neither, the fragment
        // backs out through the activity.
        if (bundle != null) {
            questionID = bundle.getString("McqID")
            Timber.i("This is the 222MCQOD: %s", questionID)
        } else if (extras != null) {
            questionID = extras.getString("McqID")
            Timber.i("This is 111 the MCQOD: %s", questionID)
        } else {
            requireActivity().onBackPressed()
        }
        topicString = "discussion-$questionID"
        return rootView
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs every time the menu is prepared, so the field is refreshed and the item forced
        // visible each time.
        notificationMenuItem = menu.findItem(R.id.notifications)
        notificationMenuItem.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Looks the item up in the menu it is given without inflating one itself, then sets its
        // icon and title from the stored state.
        notificationMenuItem = menu.findItem(R.id.notifications)
        checknchangeicon()
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun checknchangeicon() {
        // Requires MyPreferences.getInstance to return an instance, since the result is forced
        // non-null; false gives the outline icon and the title "Subscribe".
        isSubscribed = MyPreferences.getInstance(activity)?.getBoolean(topicString)!!
        if (!isSubscribed) {
            notificationMenuItem.setIcon(R.drawable.ic_notifications_none_white_24dp)
            notificationMenuItem.title = "Subscribe"
        } else {
            notificationMenuItem.setIcon(R.drawable.ic_notifications_white_24dp)
            notificationMenuItem.title = "Unsubscribe"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Refresh consumes the event by returning true, while the notifications branch falls
        // through to the superclass result.
        when (item.itemId) {
            R.id.action_refresh -> {
                initViewModel()
                return true
            }

            R.id.notifications -> if (questionID != null) {
                subscribeToDiscussion()
            }

            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun subscribeToDiscussion() {
        // The stored flag picks the direction: not subscribed means subscribe, subscribed means
        // unsubscribe.
        isSubscribed = MyPreferences.getInstance(activity)?.getBoolean(topicString)!!
        if (!isSubscribed) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicString)
                    .addOnCompleteListener { task ->
                        val msg: String = if (!task.isSuccessful) {
                            "Failed to subscribe you to the discussion. Try again later."
                        } else {
                            // Preference and icon change only after the topic call succeeds,
                            // inside the asynchronous completion listener.
                            MyPreferences.getInstance(activity)?.setBoolean(topicString, true)
                            notificationMenuItem.setIcon(R.drawable.ic_notifications_white_24dp)
                            "You will receive a notification when some one adds a discussion."
                        }
                        // The listener may run after the fragment has detached, so the toast is
                        // skipped when there is no activity.
                        if (activity != null) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicString)
                    .addOnCompleteListener { task ->
                        val msg: String = if (!task.isSuccessful) {
                            "Failed to unsubscribe you from the discussion. Try again later."
                        } else {
                            MyPreferences.getInstance(activity)?.setBoolean(topicString, false)
                            notificationMenuItem.setIcon(R.drawable.ic_notifications_none_white_24dp)
                            "You will not receive a notification anymore."
                        }
                        if (activity != null) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
        }

    }

    /**
     * Loads the MCQ from the device by numeric id through a fragment-scoped AllMCQsVM built with
     * the id in its factory.
     */
    private fun initGetMCQbyIDViewModel(mcqId: Int) {
        Timber.i("initGetMCQbyIDViewModel %s", mcqId)
        val application = requireActivity().application
        val factory = AllMCQsVM.Factory(application, mcqId)
        val allMcqsVM = ViewModelProvider(this, factory)
                .get(AllMCQsVM::class.java)

        // One-shot observer: it handles the first emitted value and then removes itself, so later
        // emissions do not re-render the WebView.
        allMcqsVM.getMCQbyID().observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<MCQS?> {
            override fun onChanged(mcqs: MCQS?) {
                if (mcqs != null) {
                    mcq = mcqs
                    makeWebView()
                } else { // Let the user know that the MCQ is not found on the device.
                    if (activity != null) {
                        val builder = AlertDialog.Builder(requireActivity())
                        builder.setTitle("MCQ for the discussion not found!!")
                        builder.setMessage("This MCQ was not found on your device. This is generally caused caused due to " +
                                "network error which prevented the mcq from getting downloaded. We recommend either repair the installation which deletes " +
                                "all data, and gets the new data from the server or manually update mcqs subject wise by visiting study tab.")
                        builder.setPositiveButton(android.R.string.ok, null)
                        builder.setIcon(android.R.drawable.ic_dialog_alert)
                        builder.show()
                    }
                    // A null MCQ means it is not stored locally; only the dialog and a log entry
                    // result, and no WebView is drawn.
                    Timber.e("Unable to get Discussions. Please try again later. $mcqId")
                }
                allMcqsVM.getMCQbyID().removeObserver(this)
            }
        })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentShimmerLayout.visibility = View.VISIBLE
        Timber.i("Shimmer is shown")

        initEdittext()
        initSendButton()
        val intent = requireActivity().intent
        // The serialized path is taken only when no ID was resolved and the intent carries
        // "CompleteMcq".
        if (intent != null && TextUtils.isEmpty(questionID) && intent.hasExtra("CompleteMcq")) {
            val mcqJSON = intent.getStringExtra("CompleteMcq")
            mcq = Gson().fromJson(mcqJSON, MCQS::class.java)
            makeWebView()
            // The ID and topic are rebuilt from the parsed MCQ so the subscription key matches
            // this question.
            questionID = mcq!!.id.toString()
            topicString = "discussion-$questionID"
            if (activity != null && isAdded) initViewModel()
        } else if (questionID != null) {
            // toInt throws NumberFormatException when the ID string is not numeric.
            initGetMCQbyIDViewModel(questionID!!.toInt())
            // Connectivity changes only toggle the error image; the input box and send button keep
            // the state set once in initEdittext and initSendButton.
            ConnectionLiveData(requireActivity()).observe(viewLifecycleOwner, Observer { isConnected: Boolean? ->
                if (isConnected != null) {
                    if (isConnected)
                        rootView.findViewById<ImageView>(R.id.ErrorImageView).visibility = View.GONE
                    else
                        rootView.findViewById<ImageView>(R.id.ErrorImageView).visibility = View.VISIBLE

                }
            })
            // Discussions load here; the serialized-MCQ branch above loads them as well.
            if (activity != null && isAdded) initViewModel()
        }
    }

    /**
     * Colors an option green when its 1-based number equals the stored answer, e.g. answer 3 makes
     * option C green and the rest black.
     */
    private fun setOptionColor(i: Int): String {
        return if (mcq!!.answer == i) {
            "green"
        } else {
            "black"
        }
    }

    private fun makeWebView() {
        // Concatenates the question, the four lettered options and the description into one HTML
        // string, with no escaping of the MCQ text.
        val mWebViewString = (mcq!!.question
                + "<br>"
                + "<span style='color:" + setOptionColor(1) + "'>A) " + mcq!!.option1 + "</span><br>"
                + "<span style='color:" + setOptionColor(2) + "'>B) " + mcq!!.option2 + "</span><br>"
                + "<span style='color:" + setOptionColor(3) + "'>C) " + mcq!!.option3 + "</span><br>"
                + "<span style='color:" + setOptionColor(4) + "'>D) " + mcq!!.option4 + "</span><br>"
                + mcq!!.description)
        val data = mWebViewString.toByteArray(charset("UTF-8"))
        // Base64 lets loadData take the HTML without URL-escaping characters in it.
        val base64: String = Base64.encodeToString(data, Base64.NO_PADDING)
        mWebView!!.loadData(base64, "text/html", "base64")
        mWebView!!.isHapticFeedbackEnabled = false
        // Consuming long clicks stops text selection and the context menu on the question.
        mWebView!!.setOnLongClickListener { true }
        mWebView!!.isLongClickable = false
    }


    private fun initSendButton() {
        sendButton = rootView.findViewById(R.id.button_send)
        // Connectivity is checked once here; the button stays disabled with the greyed icon even
        // if the network returns later.
        if (isInternetAvailable(requireActivity())) {
            sendButton!!.isEnabled = true
            sendButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Hides the keyboard before sending, just as the editor's send action does.
                    MiscFunctions.hideKeyboard(requireActivity())
                    sendDataToServer()
                }
            })
        } else {
            sendButton!!.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_send_disabled))
            sendButton!!.isEnabled = false
        }
    }

    private fun initEdittext() {
        input = rootView.findViewById(R.id.edittext_chatbox)
        if (isInternetAvailable(requireActivity())) {
            // The box is cleared first so no earlier text, such as the no-internet message,
            // remains.
            input!!.setText("")
            input!!.isEnabled = true
            input!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Enables sending only for trimmed text longer than one character, e.g. " a "
                    // trims to "a" and stays disabled while "ok" enables it, matching the guard in
                    // sendDataToServer.
                    sendButton!!.isEnabled = s.toString().trim { it <= ' ' }.length > 1
                }

                override fun afterTextChanged(s: Editable) {}
            })
            input!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // The keyboard's send action runs the same path as the send button and reports
                    // other actions as not handled.
                    return if (actionId == EditorInfo.IME_ACTION_SEND) {
                        MiscFunctions.hideKeyboard(requireActivity())
                        sendDataToServer()
                        true
                    } else
                        false
                }
            })
        } else {
            // The no-internet message is shown inside the disabled box itself.
            input!!.setText(R.string.no_internet)
            input!!.isEnabled = false
        }
    }

    private fun sendDataToServer() {
        // The predicate trims spaces and all control characters, not only whitespace.
        val inputString = input!!.text.toString().trim { it <= ' ' }
        // Repeats the text watcher's rule because the editor action can trigger sending without
        // the button.
        if (TextUtils.isEmpty(inputString) || inputString.length <= 1) return
        // The send button stays hidden behind the progress bar until callback or initViewModel
        // shows it again.
        sendButton!!.visibility = View.GONE
        progressBar!!.visibility = View.VISIBLE
        // The request result is not checked here; the list is simply reloaded later.
        PerformRequests().sendDiscussionToServer(inputString, questionID)
        input!!.setText("")
        input!!.clearFocus()
        // subscribeToDiscussion toggles the stored state, so it is only called for a user not yet
        // subscribed, who then becomes subscribed.
        if (MyPreferences.getInstance(activity)?.getBoolean(topicString) != true) subscribeToDiscussion()
        // Reloads the discussions after 1700 ms, skipping it if the fragment has detached
        // meanwhile.
        Handler().postDelayed({ if (activity != null && isAdded) initViewModel() }, 1700)
    }


    // region Load all Discussions
    @SuppressLint("TimberArgCount")
    private fun callback(status: Int) {
        // Loading and undefined statuses show the progress bar and hide the send button, while
        // failed and successful do the reverse.
        if (status == MiscFunctions.PROGRESS_LOADING) {
            showHideErrorPlaceholder(View.VISIBLE, View.GONE) // Showing loading view.
        } else if (status == MiscFunctions.PROGRESS_FAILED) {
            showHideErrorPlaceholder(View.GONE, View.VISIBLE) // Hiding loading view.
        } else if (status == MiscFunctions.PROGRESS_SUCCESSFULL) {
            showHideErrorPlaceholder(View.GONE, View.VISIBLE) // Hiding loading view.
        } else if (status == MiscFunctions.PROGRESS_UNDEFINED) {
            showHideErrorPlaceholder(View.VISIBLE, View.GONE) // Showing loading view.
        }
    }

    /**
     * Takes the visibilities for the progress bar and the send button.
     */
    private fun showHideErrorPlaceholder(progressStatus: Int, buttonStatus: Int) {
        progressBar!!.visibility = progressStatus
        sendButton!!.visibility = buttonStatus
        // The toast fires when the adapter is empty at the time a non-loading status arrives.
        if (progressStatus == View.GONE && onlineAdapter!!.itemCount == 0) {
            Toast.makeText(activity, "No Discussions Found", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Fetches the discussions and shows progress state, and can be called again by refresh and
     * after sending.
     */
    private fun initViewModel() {

        progressBar!!.visibility = View.VISIBLE // Show the progress bar

        // Check the download status before loading the data in onlineAdapter
        val progressViewModel = ViewModelProvider(this)
                .get(ProgressViewModel::class.java) // Change the current progress bar state
        // One-shot status observer tied to the view lifecycle; it removes itself after applying
        // the first status.
        progressViewModel.status.observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<Int?> {
            override fun onChanged(status: Int?) {
                if (status != null) {
                    callback(status)
                } else {
                    callback(MiscFunctions.PROGRESS_UNDEFINED)
                }
                progressViewModel.status.removeObserver(this)
            }
        })


        Timber.i("Getting this Question Id: %s", questionID)

        // Pass the question ID in view model factory and get the response
        val customModel = DiscussionsViewModel.DiscussionsCustomViewModel(questionID)
        // Scoped to the activity, so the factory's ID matters only when the ViewModel is first
        // created; later calls get the existing instance and rely on LoadData to switch the
        // question.
        val discussionsViewModel = ViewModelProvider(requireActivity(), customModel).get(DiscussionsViewModel::class.java)
        discussionsViewModel.LoadData(questionID)
        discussionsViewModel.discussions
                .observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<PagedList<DiscussionsModelData>?> {
                    override fun onChanged(list: PagedList<DiscussionsModelData>?) {
                        if (list != null) {
                            onlineAdapter!!.submitList(list)
                            progressBar!!.visibility = View.GONE

                            // An empty list triggers no insertion event, so the shimmer is hidden
                            // here instead.
                            if (list.size == 0) {
                                parentShimmerLayout.visibility = View.GONE
                                Timber.i("onlineAdapter No discussions Found.")
                                Timber.e("Shimmer Ended")
                            }
                        } else {
                            // A null list is treated as an undefined status, showing the progress
                            // bar and hiding the send button.
                            callback(MiscFunctions.PROGRESS_UNDEFINED)
                            parentShimmerLayout!!.visibility = View.GONE
                            Timber.e("Shimmer Ended")
                            Timber.i("Shimmer is gone FAILED")
                        }
                        // Only the first PagedList emission is submitted; further pages still
                        // reach the adapter through that PagedList itself.
                        discussionsViewModel.discussions.removeObserver(this)
                    }
                })

        //Set Adapter
        mRecyclerView!!.adapter = onlineAdapter

        // Hide the shimmer once items have been inserted into the list.
        onlineAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            @SuppressLint("TimberArgCount")
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Timber.i("Item DiscussionsFragment P count is $positionStart")
                // The first insertion of at least one item removes the shimmer; later insertions
                // just set it gone again.
                if (itemCount > 0) {
                    parentShimmerLayout!!.visibility = View.GONE
                    Timber.e("Shimmer Ended")
                    Timber.i("Shimmer is gone itemCount more tan 0")
                }
            }
        })
        // The send button is made visible at the end of each call, whatever status arrives
        // afterwards.
        sendButton!!.visibility = View.VISIBLE
    }
    //endregion

    override fun onDestroy() {
        // Only logs; all views are released with the fragment.
        Timber.i("Destroyed!!!")
        super.onDestroy()
    }
}
