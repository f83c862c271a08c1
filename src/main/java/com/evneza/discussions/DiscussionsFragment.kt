/*
 * Shows the discussion thread for one MCQ: the question and its options are rendered in a WebView,
 * discussion messages are paged into a RecyclerView, the user can post a message, and a push-topic
 * subscription can be toggled from the menu. onCreateView resolves the question id from fragment
 * arguments or activity extras and derives topicString from it. onViewCreated then takes the MCQ
 * either from a serialized intent extra or by id through AllMCQsVM, and initViewModel builds the
 * adapter and collects the paged stream. topicString serves both as the stored subscription flag
 * key and as the messaging topic name, so the send path, the menu icon and the subscribe toggle
 * all read the same state.
 */
package com.evneza.discussions

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.evneza.database.MCQS
import com.evneza.discussions.ui.DiscussionsAdapter
import com.evneza.discussions.ui.SearchDiscussionsViewModel
import com.evneza.mcq.R
import com.evneza.mcq.databinding.DiscussionsFragmentBinding
import com.evneza.misc.MiscFunctions
import com.evneza.misc.MyPreferences
import com.evneza.network.ConnectionLiveData
import com.evneza.network.PerformRequests
import com.evneza.network.isInternetAvailable
import com.evneza.viewmodel.AllMCQsVM
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Holds a view binding only between onCreateView and onDestroyView, so any callback that can run
 * later has to check _binding before it touches views.
 */
class DiscussionsFragment : Fragment() {

    /**
     * Set to null in onDestroyView. After that, reading binding throws, which is why delayed and
     * asynchronous code checks this field instead.
     */
    private var _binding: DiscussionsFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Null when neither arguments nor extras carry "McqID". In the by-id path it must parse as an
     * Int.
     */
    private var questionID: String? = null
    private var mcq: MCQS? = null
    /**
     * Assigned only inside initViewModel.
     */
    private lateinit var viewModel: SearchDiscussionsViewModel
    /**
     * Also assigned only in initViewModel, so the refresh paths check isInitialized before using
     * it.
     */
    lateinit var adapter: DiscussionsAdapter
    /**
     * Cancelled before each new collection, so that only one collector feeds submitData at a time.
     */
    private var searchJob: Job? = null
    /**
     * Assigned from the host's menu in the menu callbacks, and the subscribe callbacks later set
     * its icon, so those callbacks must have run first.
     */
    private lateinit var notificationMenuItem: MenuItem
    private var isSubscribed = false
    /**
     * For an id of 42 this becomes "discussion-42", used both as the preferences key and as the
     * topic name.
     */
    private var topicString = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = DiscussionsFragmentBinding.inflate(inflater, container, false)
        // Without this the fragment's menu callbacks would not be invoked.
        setHasOptionsMenu(true)


        /**
         * Start the shimmer loading animation and show its layout while discussions load.
         * */
        binding.parentShimmerLayout.startShimmer()
        binding.parentShimmerLayout.visibility = View.VISIBLE
        Timber.e("Shimmer Started")
        val layoutManager = LinearLayoutManager(activity)
        binding.chatRecyclerView.layoutManager = layoutManager
        binding.chatRecyclerView.itemAnimator = DefaultItemAnimator()

        val intent = requireActivity().intent
        val bundle = intent.extras

        // Arguments win. The extras are consulted only when arguments is null, so arguments that
        // lack "McqID" leave questionID null without checking the extras.
        arguments?.let {
            questionID = it.getString("McqID")
            Timber.i("This is the 22  and MCQ ID IS: %s",questionID)
        } ?: kotlin.run {
            if (bundle != null) {
                questionID = bundle.getString("McqID")
                Timber.i("This is 111  and MCQ ID IS: %s",questionID)

            } else {
                // Navigation back is requested, but the method still goes on to build topicString
                // and return the view.
                requireActivity().onBackPressed()
            }
        }
        // With McqID "15" the result is "discussion-15". onViewCreated recomputes it when the id
        // comes from the serialized MCQ instead.
        val req = "discussion-$questionID"
        topicString = req
        return binding.root
    }

    /**
     * Trims the typed text by hand and, if at least two characters remain, posts the text,
     * subscribes the user if needed and schedules a list reload.
     */
    private fun sendDataToServer() {
        val str: String = binding.editTextMessage.text.toString()

        // The scan has two phases: first startOfString moves forward past characters <= ' ', then
        // endOfString moves back. For "  hi \n" this gives start 2 and end 3, which yields "hi".
        var startOfString = 0
        var leadingWordNotFound = false

        var trailingWordNotFound = false
        var endOfString = str.length - 1
        // The loop stops when a non-blank character is found at the end, or when the indices
        // cross. For all-blank or empty input the start ends one past the end, so the substring is
        // "".
        while (startOfString <= endOfString && !trailingWordNotFound) {
            // Before the first non-blank character is found, the start character is tested;
            // afterwards, the end character is.
            val isStartChar = if (leadingWordNotFound) str[endOfString] <= ' ' else str[startOfString] <= ' '
            if (!leadingWordNotFound) {
                if(!isStartChar) {
                    leadingWordNotFound = true
                }
                else {
                    startOfString++
                }
            } else {
                if(isStartChar) {
                    endOfString--
                }
                else {
                    trailingWordNotFound=true
                }
            }
        }
        val requiredString: String = str.subSequence(startOfString, endOfString + 1).toString()
        if (!TextUtils.isEmpty(requiredString)) {
            // This matches the TextWatcher's rule of more than one trimmed character, so a single
            // character is dropped silently.
            if (requiredString.length > 1) {
                // The button is hidden and progress shown while the message is sent; the
                // delayed reload below shows it again.
                binding.buttonSend.visibility = View.GONE
                binding.progressBar.visibility = View.VISIBLE
                val observer: PerformRequests = PerformRequests()
                observer.sendDiscussionToServer(requiredString, questionID)
                // Clearing the text fires the TextWatcher, which disables the send button again.
                binding.editTextMessage.setText("")
                binding.editTextMessage.clearFocus()

                // Posting subscribes the user to the discussion; subscribeToDiscussion toggles,
                // so it is only called when not yet subscribed.
                if (!MyPreferences.getInstance(activity).getBoolean(topicString)) {
                    subscribeToDiscussion()
                }
                // The list reloads 1700 ms later on the main thread. This is not tied to the send
                // completing, and it is skipped if adapter was never initialised or the view is gone.
                // The send button comes back with it, unless the view is gone by then.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (_binding != null && ::adapter.isInitialized) adapter.refresh()
                    _binding?.buttonSend?.visibility = View.VISIBLE
                }, 1700)

            }
        }
    }



    /**
     * The item is looked up again on every prepare and made visible. Its icon is not re-evaluated
     * here.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        notificationMenuItem = menu.findItem(R.id.notifications)
        notificationMenuItem.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }
    /**
     * The fragment inflates no menu of its own, so this relies on the host's menu already
     * containing the notifications item. The icon and title are then set from the stored flag.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        notificationMenuItem = menu.findItem(R.id.notifications)
        checkAndChangeIcon()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Reads the stored subscription flag for topicString and updates isSubscribed, the icon and
     * the title to match.
     */
    private fun checkAndChangeIcon() {
        isSubscribed = MyPreferences.getInstance(activity).getBoolean(topicString)
        if (!isSubscribed) {
            notificationMenuItem.setIcon(R.drawable.ic_notifications)
            notificationMenuItem.title = "Subscribe"
        } else {
            notificationMenuItem.setIcon(R.drawable.ic_notifications_active)
            notificationMenuItem.title = "Unsubscribe"
        }
    }

    /**
     * The notifications item toggles the subscription but still falls through to the super result,
     * while refresh consumes the event after reloading the paging data.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.notifications -> {
                if (questionID != null) {
                    subscribeToDiscussion()
                }
            }
            R.id.refreshh -> {
                if (::adapter.isInitialized) adapter.refresh()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Toggles the subscription based on the stored flag. The flag and icon change only in the
     * completion listener and only on success, so a failed attempt leaves the state as it was, and
     * the next tap tries the same direction again.
     */
    private fun subscribeToDiscussion() {
        isSubscribed = MyPreferences.getInstance(activity).getBoolean(topicString)
        if (!isSubscribed) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicString)
                .addOnCompleteListener { task ->
                    var msg: String
                    if (!task.isSuccessful) {
                        msg = "Failed to subscribe you to the discussion. Try again later."
                    } else {
                        // Only the icon is updated here. The title set by checkAndChangeIcon stays
                        // as it was until that method runs again.
                        MyPreferences.getInstance(activity).setBoolean(topicString, true)
                        notificationMenuItem.setIcon(R.drawable.ic_notifications_active)
                        msg = "You will receive a notification when some one adds a discussion."
                    }
                    // The task can complete after the fragment has detached, so the toast is shown
                    // only while an activity is attached.
                    if (activity != null) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicString)
                .addOnCompleteListener { task ->
                    var msg: String
                    if (!task.isSuccessful) {
                        msg = "Failed to unsubscribe you from the discussion. Try again later."
                    } else {
                        MyPreferences.getInstance(activity).setBoolean(topicString, false)
                        notificationMenuItem.setIcon(R.drawable.ic_notifications)
                        msg = "You will not receive a notification anymore."
                    }
                    if (activity != null) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    /**
     * Loads the MCQ by numeric id through a view model scoped to this fragment, then renders it or
     * shows a not-found dialog.
     */
    private fun initGetMCQbyIDViewModel(mcqId: Int) {
        Timber.i("initGetMCQbyIDViewModel %s",mcqId)
        val factory = AllMCQsVM.Factory(requireActivity().application, mcqId)
        val viewModel =
            ViewModelProvider(this, factory).get(
                AllMCQsVM::class.java
            )
        viewModel.getMCQbyID().observe(viewLifecycleOwner, object : Observer<MCQS?> {
            override fun onChanged(foundMcq: MCQS?) {
                if (foundMcq != null) {
                    mcq = foundMcq
                    makeWebView()
                } else {
                    if (activity != null) {
                        AlertDialog.Builder(requireActivity())
                            .setTitle("MCQ for the discussion not found!!")
                            .setMessage("This MCQ was not found on your device. This is generally caused caused due to network error which prevented the mcq from getting downloaded. We recommend either repair the installation which deletes all data, and gets the new data from the server or manually update mcqs subject wise by visiting study tab.")
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(android.R.drawable.ic_dialog_alert).show()
                    }
                    Timber.e("Unable to get Discussions. Please try again later. $mcqId")
                }
                // The observer removes itself after the first value, found or null, so later
                // emissions neither re-render the WebView nor reopen the dialog.
                viewModel.getMCQbyID().removeObserver(this)
            }
        })
    }

    /**
     * This is run and the viewModel is going to be initialized which is going to fetch and show
     * data
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.parentShimmerLayout.visibility = View.VISIBLE
        Timber.i("Shimmer is shown")
        // The edit text and send button check connectivity only here. The connectivity observer
        // below only toggles the error image and does not re-enable them.
        initEdittext()
        initSendButton()

        val intent = requireActivity().intent
        // The serialized MCQ is used only when no id came from arguments or extras. In this branch
        // the connectivity observer is not set up.
        if (intent != null && TextUtils.isEmpty(questionID) && intent.hasExtra("CompleteMcq")) {
            val streducedformcq = intent.getStringExtra("CompleteMcq")
            // makeWebView and the following mcq!! both depend on Gson returning a non-null object
            // for this extra.
            mcq = Gson().fromJson(streducedformcq, MCQS::class.java)
            makeWebView()
            // The id is taken from the MCQ, so the topic has to be rebuilt, because onCreateView
            // derived it from a null id.
            questionID = mcq!!.id.toString()
            topicString = "discussion-$questionID"
            if (activity != null && isAdded) {
                initViewModel()
            }
        } else if (questionID != null) {
            // questionID must be numeric here. Otherwise toInt() throws.
            initGetMCQbyIDViewModel(questionID!!.toInt())
            // Observed with the view lifecycle owner, so the observer is removed when the view is
            // destroyed.
            ConnectionLiveData(
                requireActivity()
            ).observe(
                viewLifecycleOwner
            ) { aBoolean: Boolean? ->
                if (aBoolean != null) {
                    if (aBoolean) {
                        binding.ErrorImageView.visibility = View.GONE
                    } else {
                        binding.ErrorImageView.visibility = View.VISIBLE
                    }
                }
            }
            if (activity != null && isAdded) {
                initViewModel()
            }
        }
    }

    /**
     * Returns the text color for option [i]: green if it is the correct answer, black otherwise.
     */
    private fun setOptionColor(i: Int): String {
        return if (mcq!!.answer == i) "green" else "black"
    }

    /**
     * Builds HTML with the question, then the four options labelled A to D, each coloured by
     * setOptionColor, then the description, and loads it into the WebView.
     */
    private fun makeWebView() {
        mcq!!.let {
            val opt1Color : String = setOptionColor(1)
            val opt2Color : String = setOptionColor(2)
            val opt3Color : String = setOptionColor(3)
            val opt4Color : String = setOptionColor(4)
            val opt1 : String = it.option1.toString()
            val opt2 : String = it.option2.toString()
            val opt3 : String = it.option3.toString()
            val opt4 : String = it.option4.toString()
            val html = it.question + "<br>" +
                    "<span style='color:${opt1Color}'>A) $opt1</span><br>" +
                    "<span style='color:${opt2Color}'>B) $opt2</span><br>" +
                    "<span style='color:${opt3Color}'>C) $opt3</span><br>" +
                    "<span style='color:${opt4Color}'>D) $opt4</span><br>"+it.description

            // The HTML is passed Base64-encoded, so characters such as '#' or '%' in the text are
            // not interpreted as part of a data URL.
            val data = Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING)
            binding.webView.loadData(data, "text/html", "base64")

            binding.webView.isHapticFeedbackEnabled = false
            // The long press is consumed and long clicks are disabled, which prevents text
            // selection and its context menu on the rendered question.
            binding.webView.setOnLongClickListener { v: View? -> true }
            binding.webView.isLongClickable = false
        }

    }

    /**
     * When offline, the icon is swapped and the button disabled without a click listener, so it
     * stays inert for this view even after the connection returns.
     */
    private fun initSendButton() {
        if (isInternetAvailable(requireActivity())) {
            binding.buttonSend.isEnabled = true
            binding.buttonSend.setOnClickListener {
                MiscFunctions.hideKeyboard(requireActivity())
                sendDataToServer()
            }
        } else {
            binding.buttonSend.setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.ic_send_disabled
                )
            )
            binding.buttonSend.isEnabled = false
        }
    }

    private fun initEdittext() {
        if (isInternetAvailable(requireActivity())) {
            binding.editTextMessage.setText("")
            binding.editTextMessage.isEnabled = true
            binding.editTextMessage.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Example: "a " trims to "a", length 1, so the button is disabled; "ok"
                    // enables it.
                    binding.buttonSend.isEnabled = s.toString().trim { it <= ' ' }.length > 1
                }
                override fun afterTextChanged(s: Editable) {}
            })
            // The keyboard's send action takes the same path as the button. Other actions return
            // false so their default handling still runs.
            binding.editTextMessage.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    MiscFunctions.hideKeyboard(requireActivity())
                    sendDataToServer()
                    return@setOnEditorActionListener true
                }
                false
            }
        } else {
            // When offline, the field shows the no-internet text and is disabled, so no watcher or
            // action listener is attached.
            binding.editTextMessage.setText(R.string.no_internet)
            binding.editTextMessage.isEnabled = false
        }
    }
    /**
     * Here the viewmodel is initiated and thus we can start getting values from the server.
     * */
    private fun initViewModel(){
        binding.progressBar.visibility = View.VISIBLE
        // A new adapter is created on each call and attached to the RecyclerView, replacing any
        // earlier one.
        val viewModelFactory = Injection.provideViewModelFactory()
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[SearchDiscussionsViewModel::class.java]

        adapter = DiscussionsAdapter(requireActivity())
        adapter.setContext(requireActivity())
        binding.chatRecyclerView.adapter = adapter
        // Drives the shimmer, the progress bar and error toasts from paging load states.
        adapter.addLoadStateListener { loadState: CombinedLoadStates ->
            // Load states can still arrive after the view is destroyed; there is nothing to update then.
            if (_binding == null) return@addLoadStateListener

            // Picks the first error among source append, source prepend, presenter append and
            // presenter prepend. A refresh error is not included and is only logged further down.
            var errorState = when {
                loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                else -> null
            }

            /**
             * here we are first checking if our adapter has something inside it or not
             * */
            if (adapter.itemCount > 0) {
                binding.parentShimmerLayout.visibility = View.GONE
                Timber.e("Shimmer is now GONE")
            } else { // adapter.itemCount is 0 :/
                if (adapter.itemCount == 0) {
                    Timber.e("No Discussions Found")
                }
            }
            // True only when the refresh has finished and nothing was loaded, which is the case
            // where the shimmer must be hidden without any items to replace it.
            val isListEmpty = loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            if (isListEmpty) {
                Timber.e("isListEmpty True")
                /* Hide the shimmer if there are no results */
                binding.parentShimmerLayout.visibility = View.GONE
            } else {
                Timber.e("isListEmpty False")
            }
            /**
             * Once the source has finished refreshing, hide the progress bar and, if nothing
             * was loaded, the shimmer as well.
             * */
            if (loadState.source.refresh is LoadState.NotLoading) {
                // The progress bar is hidden once the source refresh has finished, whether or not
                // items arrived.
                binding.progressBar.visibility = View.GONE
                Timber.e("isNotLoading True")
                if (adapter.itemCount == 0) {
                    binding.parentShimmerLayout.visibility = View.GONE
                }
            }

            if (loadState.source.refresh is LoadState.Loading) {
                binding.progressBar.visibility = View.VISIBLE
                Timber.e("isLoading True")
            }

            if (loadState.source.refresh is LoadState.Error) {
                Timber.e("isError True")
            }

            // A toast is shown on each load-state callback that still carries an append or prepend
            // error, so it can appear more than once for the same failure.
            errorState?.let {
                Toast.makeText(requireActivity(), "\ud83d\ude28 Wooops ${it.error}", Toast.LENGTH_LONG)
                    .show()
                Timber.e("Error: ${it.error} ")
            }
        }

        Timber.i("Getting this Question Id: %s",questionID)
        questionID?.let {
            // Any earlier collection is stopped before starting a new one, so two streams never
            // submit to the adapter at once.
            searchJob?.cancel()
            searchJob = lifecycleScope.launch {
                // collectLatest cancels a pending submitData when a newer PagingData arrives, and
                // submitData suspends while that generation is active.
                viewModel.searchRepo(questionID!!).collectLatest { discData ->
                    adapter.submitData(discData)
                    // submitData returns when the stream ends, which happens as the fragment is
                    // destroyed (view model cleared) after its view is already gone.
                    if (_binding == null) return@collectLatest
                    binding.progressBar.visibility = View.GONE
                    if (adapter.itemCount == 0) {
                        Timber.i("onlineAdapter No discussions Found.")
                        Timber.e("Shimmer Ended")
                    } else {
                        if (adapter.itemCount > 0){
                            binding.parentShimmerLayout.visibility = View.GONE
                            Timber.e("Shimmer Ended")
                            Timber.i("Shimmer is gone itemCount more tan 0")
                        }
                    }
                    // The shimmer is hidden here whatever the item count, once submitData returns
                    // with the view still present.
                    binding.parentShimmerLayout.visibility = View.GONE
                }

            }
        }
        // Shows the send button once setup is done, including the case where questionID is null
        // and no collection starts.
        binding.buttonSend.visibility = View.VISIBLE
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after super lets the view be released. Later callbacks see null and
        // skip their view updates.
        _binding = null
    }
    override fun onDestroy() {
        Timber.i("Destroyed!!!")
        super.onDestroy()
    }


}
