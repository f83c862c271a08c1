/*
 * Lists the test series on offer as a paged RecyclerView with load-state rows above and below it.
 * load is the single entry point for the first load and for retry. It first checks connectivity,
 * then either starts collecting the view model's paged stream, which it does only once, or asks
 * the adapter to refresh. A load-state listener on the adapter decides, from the refresh state
 * alone, which of list, progress bar, error text and retry button is visible, and a toast reports
 * failed appends or prepends.
 */
package com.evneza.testseries

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evneza.mcq.R
import com.evneza.network.isInternetAvailable
import com.evneza.testseries.adapter.RanksLoadStateAdapter
import com.evneza.testseries.adapter.TestSeriesAdapter
import com.evneza.testseries.viewModel.TestSeriesViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The test series on offer, paged from the v1 API. A series not bought opens
 * TestSeriesDetailsActivity (details and subscribe); a bought one opens
 * TestSeriesPurchasedActivity and closes this list (TestSeriesViewHolder).
 */
class TestSeriesListActivity : AppCompatActivity() {

    private lateinit var viewModel: TestSeriesViewModel
    /**
     * Created with the activity, so the listener and the load-state rows all point at this one
     * adapter.
     */
    private val adapter = TestSeriesAdapter()
    /**
     * Stays null until the first online load, which is how load tells a first load from a retry.
     */
    private var searchJob: Job? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorTV: TextView
    private lateinit var retryButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_series_list)

        setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))
        supportActionBar?.title = getString(R.string.test_series_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById(R.id.testSeriesRecyclerView)
        progressBar = findViewById(R.id.testSeriesProgressBar)
        errorTV = findViewById(R.id.testSeriesErrorTV)
        retryButton = findViewById(R.id.testSeriesRetryButton)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The header and footer rows retry only the page that failed, through the adapter.
        recyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = RanksLoadStateAdapter { adapter.retry() },
            footer = RanksLoadStateAdapter { adapter.retry() }
        )

        viewModel = ViewModelProvider(this, Injection.provideViewModelFactory())
            .get(TestSeriesViewModel::class.java)

        // Only the refresh state drives the main views. For example, a refresh that ends in Error
        // hides the list and the progress bar and shows the retry button and the error text with
        // the exception's message.
        adapter.addLoadStateListener { loadState ->
            val refresh = loadState.source.refresh
            // A refresh that finished with zero items counts as empty and is shown like an error,
            // with its own message and a retry button.
            val isListEmpty = refresh is LoadState.NotLoading && adapter.itemCount == 0
            recyclerView.isVisible = refresh is LoadState.NotLoading && !isListEmpty
            progressBar.isVisible = refresh is LoadState.Loading
            retryButton.isVisible = refresh is LoadState.Error || isListEmpty
            errorTV.isVisible = refresh is LoadState.Error || isListEmpty
            if (refresh is LoadState.Error) {
                errorTV.text = refresh.error.localizedMessage
            } else if (isListEmpty) {
                errorTV.setText(R.string.test_series_none)
            }
            // An append error is reported before a prepend error, and only one of them reaches the
            // toast.
            val errorState = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
            errorState?.let {
                Toast.makeText(this, "\uD83D\uDE28 Wooops ${it.error}", Toast.LENGTH_LONG).show()
            }
        }

        // Retry goes through load, so connectivity is checked again before anything is requested.
        retryButton.setOnClickListener { load() }
        load()
    }

    private fun load() {
        // Offline, the views are set by hand and no job is started, so searchJob stays null and
        // the next online load starts the stream.
        if (!isInternetAvailable(this)) {
            progressBar.isVisible = false
            recyclerView.isVisible = false
            errorTV.setText(R.string.test_series_offline)
            errorTV.isVisible = true
            retryButton.isVisible = true
            return
        }
        if (searchJob == null) {
            searchJob = lifecycleScope.launch {
                // collectLatest cancels submitting an older PagingData once a newer one arrives;
                // the query passed is empty.
                viewModel.searchRepo("").collectLatest {
                    adapter.submitData(it)
                }
            }
        } else {
            // The stream is already being collected, so a retry only refreshes it, which makes the
            // repository build a fresh paging source.
            adapter.refresh()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed(); true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }
}
