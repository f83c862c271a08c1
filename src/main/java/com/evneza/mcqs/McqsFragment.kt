/*
 * A single MCQ page. The MCQ arrives as JSON in the arguments, is parsed in onCreate and drawn in
 * onViewCreated: HTML question and options, an optional picture, and a description card hidden
 * until an option is picked. The radio-group listener is attached in onViewStateRestored, after
 * any restored pick has been redrawn as answered, so only fresh picks reach answer(), which marks
 * the options, toasts the result and reports to ViewPagerActivity.totalScore. Menu actions write
 * the shared fav value to the database on the disk executor and refresh the menu. Statistics come
 * from McqStatsViewModel, and corrections go to the feedback endpoint through Retrofit.
 */
package com.evneza.mcqs

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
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
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evneza.database.AppDatabase
import com.evneza.database.AppExecutors
import com.evneza.database.MCQS
import com.evneza.discussions.DiscussionsActivity
import com.evneza.mcq.R
import com.evneza.mcq.databinding.FragmentAllMcqsBinding
import com.evneza.mcqs.viewmodel.McqStatsViewModel
import com.evneza.misc.MiscFunctions
import com.evneza.models.FeedbackModel
import com.evneza.models.McqStatistics.Data_
import com.evneza.network.GetDataService
import com.evneza.network.RetrofitClientInstance
import com.evneza.network.isInternetAvailable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * One page of ViewPagerActivity's MCQ pager. Picking an option marks it right or wrong, reports the
 * answer through [ViewPagerActivity.totalScore] and shows the description. Its menu items
 * favourite the MCQ, tag it (know / somewhat know / don't know), show its statistics and open its
 * discussion; the card's button sends a suggested correction.
 */
class McqsFragment : Fragment() {

    companion object {
        /** The MCQ travels as JSON, the form the discussions screen reads as "CompleteMcq". */
        private const val ARG_MCQ = "CompleteMcq"

        /** fav values: 1 favourite, 21/22/23 the tags know / somewhat know / don't know. */
        private const val FAVOURITE = 1
        /**
         * 0 means neither favourite nor tagged, since the mark and the tags share one fav value.
         */
        private const val NOT_FAVOURITE = 0
        private const val KNOW = 21
        private const val SOMEWHAT_KNOW = 22
        private const val DONT_KNOW = 23

        /**
         * The MCQ is stored as JSON so the fragment can be rebuilt from its Bundle; onCreate
         * parses a fresh object, so fav changes made here do not reach the MCQS passed in.
         */
        fun newInstance(mcq: MCQS): McqsFragment {
            val fragment = McqsFragment()
            fragment.arguments = Bundle().apply { putString(ARG_MCQ, Gson().toJson(mcq)) }
            return fragment
        }
    }

    private var _binding: FragmentAllMcqsBinding? = null

    /** Valid only between onCreateView and onDestroyView. */
    private val binding get() = _binding!!

    private lateinit var mcq: MCQS

    private fun logBoth(log: String) {
        Timber.i("McqsFragment: $log")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was built without arguments, so pages must
        // come from newInstance.
        mcq = Gson().fromJson(requireArguments().getString(ARG_MCQ), MCQS::class.java)
        // Without this the fragment's menu callbacks below are never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_all_mcqs, container, false)
        _binding = FragmentAllMcqsBinding.bind(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager shows its own shimmer until the list is there; the page itself is ready.
        binding.parentShimmerLayout.visibility = View.GONE
        binding.id.text = getString(R.string.mcq_id_label, mcq.id)
        binding.question.text = MiscFunctions.fromHtml(mcq.question ?: "")

        // TextUtils.isEmpty treats null and "" alike, so a missing picture or video hides its
        // view.
        if (TextUtils.isEmpty(mcq.imageRes)) {
            binding.imageView.visibility = View.GONE
        } else {
            Picasso.get().load(mcq.imageRes)
                .placeholder(R.drawable.placeholder_final_new)
                .error(R.drawable.error500x500grey)
                .into(binding.imageView)
        }

        // This order fixes the numbering used elsewhere: o1 is option 1 (A) through o4, option 4
        // (D), matching mcq.answer.
        setOption(binding.o1, mcq.option1, R.drawable.ic_new_opta)
        setOption(binding.o2, mcq.option2, R.drawable.ic_new_optb)
        setOption(binding.o3, mcq.option3, R.drawable.ic_new_optc)
        setOption(binding.o4, mcq.option4, R.drawable.ic_new_optd)

        // The description card appears once an option is picked.
        binding.cardView.visibility = View.GONE

        binding.youtubePlayerID.visibility = if (TextUtils.isEmpty(mcq.videoRes)) View.GONE else View.VISIBLE
        // The video link opens in whatever app handles the URL; the button is hidden when there is
        // no link.
        binding.youtubePlayerID.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mcq.videoRes)))
        }
        // Connectivity is checked at tap time, so a connection lost after the page opened is
        // caught before the dialog appears.
        binding.suggestCorrection.setOnClickListener {
            if (isInternetAvailable(requireActivity())) {
                suggestCorrection()
            } else {
                Toast.makeText(requireActivity(), R.string.noInternetToastMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * A page paged back to gets its picked option back here, after onViewCreated: it shows as
     * answered without being scored again. Only picks made from now on are answers.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With nothing checked the id is -1, findViewById finds no view, indexOfChild returns -1
        // and optionOf gives 0, so no answer is drawn.
        val restored = optionOf(binding.rgOpinion.checkedRadioButtonId)
        if (restored >= 1) {
            showAnswer(restored)
        }
        binding.rgOpinion.setOnCheckedChangeListener { _, checkedId ->
            val option = optionOf(checkedId)
            if (option >= 1) {
                answer(option)
            }
        }
    }

    /** Options sit at child indexes 0, 2, 4 and 6, so index / 2 + 1 is the option number. */
    private fun optionOf(checkedId: Int): Int =
        binding.rgOpinion.indexOfChild(binding.rgOpinion.findViewById(checkedId)).let { if (it < 0) 0 else it / 2 + 1 }

    /**
     * The text is set as spannable so the styling from fromHtml is kept; a null option shows
     * blank.
     */
    private fun setOption(radioButton: RadioButton, text: String?, drawable: Int) {
        radioButton.setText(MiscFunctions.fromHtml(text ?: ""), TextView.BufferType.SPANNABLE)
        radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
        radioButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.test_activity_optionscolor))
    }

    /**
     * Any other number, such as an answer outside 1..4, gives null, and callers then skip that
     * option.
     */
    private fun optionButton(option: Int): RadioButton? = when (option) {
        1 -> binding.o1
        2 -> binding.o2
        3 -> binding.o3
        4 -> binding.o4
        else -> null
    }

    /**
     * One pick per page: the options are disabled, the right one turns green (and a wrong pick
     * red), the host scores the answer and the description is shown.
     */
    private fun answer(option: Int) {
        // mcq.answer is the option number; the toast letter is 'A' + (answer - 1), e.g. answer 3
        // gives C.
        val correct = option == mcq.answer
        logBoth("MCQ ${mcq.id}: picked $option, answer ${mcq.answer}")
        showAnswer(option)
        Toast.makeText(
            requireActivity(),
            if (correct) getString(R.string.mcq_correct)
            else getString(R.string.mcq_wrong, ('A' + (mcq.answer - 1)).toString()),
            Toast.LENGTH_SHORT
        ).show()

        (activity as? ViewPagerActivity)?.totalScore(correct, mcq.id, option)
    }

    /**
     * Used for both new and restored picks and scores nothing. All four options are disabled, so
     * no second pick can reach answer().
     */
    private fun showAnswer(option: Int) {
        for (i in 1..4) {
            optionButton(i)?.isEnabled = false
        }
        // The right option turns green even when it was the one picked; the pick turns red only
        // when it differs, e.g. pick 2 with answer 4 marks B red and D green.
        optionButton(mcq.answer)?.let { markOption(it, "#00B100", R.drawable.ic_new_opt_correct) }
        if (option != mcq.answer) {
            optionButton(option)?.let { markOption(it, "#FF0000", R.drawable.ic_new_opt_wrong) }
        }
        showDescription()
    }

    private fun markOption(radioButton: RadioButton, color: String, drawable: Int) {
        radioButton.setTextColor(Color.parseColor(color))
        // Removing the radio circle leaves the compound drawable as the only marker.
        radioButton.buttonDrawable = null
        radioButton.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(requireActivity(), drawable), null, null, null
        )
    }

    private fun showDescription() {
        binding.cardView.visibility = View.VISIBLE
        val html = mcq.description ?: ""
        // An empty description hides only the web view; the card itself stays shown.
        if (html.isEmpty()) {
            binding.webView.visibility = View.GONE
        } else {
            // Base64, so '#' or '%' in the text are not read as URL syntax by loadData.
            binding.webView.loadData(Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html", "base64")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_mcqs_fragment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Runs after each invalidateOptionsMenu, so the favourite title, the favourite icon and the
     * tag checks follow fav; every item is looked up with a null check, so a missing one is
     * skipped.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.mcq_favourite)?.let {
            val favourite = mcq.fav == FAVOURITE
            it.setTitle(if (favourite) R.string.mcq_remove_favourite else R.string.mcq_add_favourite)
            it.setIcon(if (favourite) R.drawable.ic_baseline_favorite_24 else R.drawable.ic_favorite_border_black_24dp)
        }
        // At most one tag is checked because fav holds a single value, and a favourite (1) checks
        // none.
        menu.findItem(R.id.mcq_tag_know)?.isChecked = mcq.fav == KNOW
        menu.findItem(R.id.mcq_tag_somewhat_know)?.isChecked = mcq.fav == SOMEWHAT_KNOW
        menu.findItem(R.id.mcq_tag_dont_know)?.isChecked = mcq.fav == DONT_KNOW
        // The host's Speak reads articles only.
        menu.findItem(R.id.speak)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mcq_favourite -> {
                // Toggle: 1 becomes 0, and any other value, a tag included, becomes 1, which drops
                // the tag.
                val favourite = mcq.fav != FAVOURITE
                setFav(if (favourite) FAVOURITE else NOT_FAVOURITE)
                Toast.makeText(
                    requireActivity(),
                    if (favourite) R.string.mcq_added_favourite else R.string.mcq_removed_favourite,
                    Toast.LENGTH_SHORT
                ).show()
                return true
            }
            R.id.mcq_tag_know -> return tag(KNOW, R.string.mcq_tag_know)
            R.id.mcq_tag_somewhat_know -> return tag(SOMEWHAT_KNOW, R.string.mcq_tag_somewhat_know)
            R.id.mcq_tag_dont_know -> return tag(DONT_KNOW, R.string.mcq_tag_dont_know)
            R.id.mcq_statistics -> {
                showStatistics()
                return true
            }
            R.id.mcq_discussion -> {
                // DiscussionsActivity opens this MCQ's discussion from McqID, sent as text; the
                // whole MCQ goes along as JSON under CompleteMcq.
                val intent = Intent(requireActivity(), DiscussionsActivity::class.java)
                intent.putExtra("McqID", mcq.id.toString())
                intent.putExtra("CompleteMcq", Gson().toJson(mcq))
                startActivity(intent)
                // Called right after startActivity so the transition applies to this launch.
                requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true so the menu looks no further for a handler.
     */
    private fun tag(code: Int, name: Int): Boolean {
        setFav(code)
        Toast.makeText(requireActivity(), getString(R.string.mcq_tagged_as, getString(name)), Toast.LENGTH_SHORT).show()
        return true
    }

    /** The favourite mark and the tags share the fav column, so each replaces the other. */
    private fun setFav(value: Int) {
        // The in-memory copy changes first, so the menu refreshed below shows the new state at
        // once, while the database write runs later on the disk thread with the id and value
        // captured here.
        mcq.fav = value
        val id = mcq.id
        val db = AppDatabase.getInstance(requireActivity().applicationContext)
        AppExecutors.getInstance().diskIO().execute { db.mcqsDao().changeKnowDontKnowOfMCQ(id, value) }
        requireActivity().invalidateOptionsMenu()
    }

    private fun showStatistics() {
        if (!isInternetAvailable(requireActivity())) {
            Toast.makeText(requireActivity(), R.string.noInternetToastMessage, Toast.LENGTH_LONG).show()
            return
        }
        Toast.makeText(requireActivity(), R.string.mcq_statistics_loading, Toast.LENGTH_SHORT).show()
        // The factory is keyed by the MCQ id, and the ViewModel is scoped to this fragment, so a
        // second tap gets the same instance and its LiveData.
        val factory = McqStatsViewModel.MyViewModelFactory(requireActivity().application, mcq.id.toString())
        val statistics = ViewModelProvider(this, factory).get(McqStatsViewModel::class.java).mcqStatistics
        // One dialog per tap: the observer leaves after the first value.
        statistics.observe(viewLifecycleOwner, object : Observer<Data_> {
            override fun onChanged(data: Data_?) {
                statistics.removeObserver(this)
                // isAdded keeps a late value from building a dialog for a detached fragment, since
                // the dialog needs requireActivity.
                if (data != null && isAdded) {
                    showStatisticsDialog(data)
                }
            }
        })
    }

    private fun showStatisticsDialog(data: Data_) {
        val message = StringBuilder()
        // A total of zero or less shows the no-statistics message, which also keeps the
        // percentages below from dividing by zero.
        if (data.total <= 0) {
            message.append(getString(R.string.mcq_statistics_none))
        } else {
            message.append(getString(R.string.mcq_statistics_total, data.total))
            for (option in 1..4) {
                // answers is keyed by the option number as text, and a missing key counts 0.
                // Percent uses integer division, e.g. 7 of 30 gives 7*100/30 = 23.
                val count = data.answers?.get(option.toString()) ?: 0
                message.append('\n').append(
                    getString(R.string.mcq_statistics_option, ('A' + (option - 1)).toString(), count * 100 / data.total, count)
                )
            }
        }
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.mcq_statistics)
            .setMessage(message.toString())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun suggestCorrection() {
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.suggestcorrection, null)
        val userInput = view.findViewById<EditText>(R.id.editTextDialogUserInput)
        // OK sends the MCQ id, then three line breaks and the typed text, under the "INCORRECT
        // MCQ" category.
        val dialog = AlertDialog.Builder(requireActivity())
            .setTitle(R.string.suggest_correction_title)
            .setView(view)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                sendCorrection("This is the MCQ id: ${mcq.id} \n\n\n${userInput.text}")
            }
            .setNegativeButton(android.R.string.cancel) { d, _ -> d.cancel() }
            .create()
        userInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // OK only while something is typed.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = TextUtils.getTrimmedLength(editable ?: "") > 0
            }
        })
        // getButton returns the button only after show, so OK is disabled here; the watcher then
        // enables it once non-blank text is typed.
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
    }

    private fun sendCorrection(message: String) {
        // A new service proxy is created for each send from the shared Retrofit instance, and
        // enqueue runs the call asynchronously.
        val service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
        service.sendFeedback(message, "INCORRECT MCQ").enqueue(object : Callback<FeedbackModel> {
            override fun onResponse(call: Call<FeedbackModel>, response: Response<FeedbackModel>) {
                // A 2xx reply with no body is reported as a failure too.
                if (response.isSuccessful && response.body() != null) {
                    showToast(R.string.suggest_correction_sent)
                } else {
                    Timber.e("McqsFragment: feedback answered %s", response.code())
                    showToast(R.string.suggest_correction_failed)
                }
            }

            override fun onFailure(call: Call<FeedbackModel>, t: Throwable) {
                Timber.e(t)
                // Network failures are logged and also recorded in Crashlytics as non-fatal.
                FirebaseCrashlytics.getInstance().recordException(t)
                showToast(R.string.suggest_correction_failed)
            }
        })
    }

    /** Network replies may come on another thread and after the page has gone. */
    private fun showToast(message: Int) {
        // activity is null once the fragment is detached, and the toast is then dropped.
        val host = activity ?: return
        host.runOnUiThread { Toast.makeText(host, message, Toast.LENGTH_LONG).show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be freed while the fragment itself lives on
        // in the pager; binding must not be used after this.
        _binding = null
    }
}
