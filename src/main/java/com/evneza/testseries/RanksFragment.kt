package com.evneza.testseries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.evneza.mcq.databinding.RanksFragmentBinding
import com.evneza.network.isInternetAvailable
import com.evneza.testseries.adapter.RanksAdapter
import com.evneza.testseries.adapter.RanksLoadStateAdapter
import com.evneza.testseries.viewModel.RanksViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

private const val IS_PREMIUM="isPremium"
private const val PARAM_TEST_ID="testID"


/**
 * A simple [Fragment] subclass.
 * Use the [RanksFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RanksFragment : Fragment() {
    private var _binding: RanksFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel:RanksViewModel
    private var isPremiumTest: Boolean = false
    private var testID=""
    private var searchJob: Job? = null
    var adapter = RanksAdapter()
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    override fun onDestroyView() {
        super.onDestroyView()
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        // The adapter field outlives the view, so the RecyclerView is detached from it before the
        // binding is released.
        binding.recyclerView.adapter = null
        _binding = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isPremiumTest = it.getBoolean(IS_PREMIUM)
            // A missing or null testID becomes the text "null", not "".
            testID=it.getString(PARAM_TEST_ID).toString()
            Timber.e("TestID: $testID")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = RanksFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun search() {
        // Make sure we cancel the previous job before creating a new one
        searchJob?.cancel()
        // collectLatest abandons the previous PagingData when a new one arrives; the job follows
        // the fragment lifecycle, not the view lifecycle.
        searchJob = lifecycleScope.launch {
            viewModel.searchRepo(testID).collectLatest {
                adapter.submitData(it)
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(
            this, Injection.provideViewModelFactory()
        ).get(RanksViewModel::class.java)
        // Offline, the spinner is hidden up front; the load-state listener can still show it once
        // a load starts.
        if(! isInternetAvailable(requireActivity())){
            binding.progressBar.isVisible=false
        }

        initAdapter()
        initState()
    }

    private fun initAdapter() {

        binding.recyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = RanksLoadStateAdapter { adapter.retry() },
            footer = RanksLoadStateAdapter { adapter.retry() }
        )
        val listener: (CombinedLoadStates) -> Unit = { loadState ->
            val isListEmpty = loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            // The assignments after this call run later and win for the views they also set.
            showEmptyList(isListEmpty)
            // Only show the list if refresh succeeds.
            binding.recyclerView.isVisible =  loadState.source.refresh is LoadState.NotLoading && !isListEmpty
            // Show loading spinner during initial load or refresh.
            binding.progressBar.isVisible = loadState.source.refresh is LoadState.Loading
            // Show the retry state if initial load or refresh fails, or the list is empty.
            binding.retryButton.isVisible = loadState.source.refresh is LoadState.Error || isListEmpty
            binding.txtError.isVisible=loadState.source.refresh is LoadState.Error || isListEmpty
            // Toast on any append or prepend error
            val errorState = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
                ?: loadState.append as? LoadState.Error
                ?: loadState.prepend as? LoadState.Error
            errorState?.let {
                Toast.makeText(
                    requireActivity(),
                    "\uD83D\uDE28 Wooops ${it.error}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
    }

    private fun initState() {
        // Both controls start a full refresh rather than a retry of the failed page.
        binding.txtError.setOnClickListener { adapter.refresh() }
        binding.retryButton.setOnClickListener { adapter.refresh() }

        // Runs after initAdapter has attached the load-state listener, so the first load state is
        // seen.
        search()

    }

    private fun showEmptyList(show: Boolean) {
        if (show) {
            binding.retryButton.visibility = View.VISIBLE
            binding.txtError.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.retryButton.visibility = View.GONE
            binding.txtError.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param isPremium Whether the test is a premium one.
         * @param testID ID of the test whose ranks are shown.
         * @return A new instance of fragment RanksFragment.
         */
        fun newInstance(isPremium: Boolean, testID:String?) =
            RanksFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_PREMIUM, isPremium)
                    // testID may be null here; onCreate then reads it as "null".
                    putString(PARAM_TEST_ID, testID)
                }
            }
    }


}
