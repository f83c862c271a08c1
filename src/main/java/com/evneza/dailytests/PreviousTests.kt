/*
 * Shows the user's previous daily tests in a list fed by the LiveData returned from
 * DailyTestRankViewModel.getPrevious(). onCreateView reads an optional refresh flag from the host
 * activity's intent. onViewCreated starts a shimmer placeholder and then either subscribes through
 * initViewModel or shows an offline message. onResume subscribes again when the flag is set and
 * the device is online. Each emission hides the progress bar, error image and shimmer, then either
 * fills the RecyclerView or shows an empty-history message.
 */
package com.evneza.dailytests

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evneza.dailytests.adapter.PrevTestRVAdapter
import com.evneza.dailytests.viewmodels.DailyTestRankViewModel
import com.evneza.mcq.R
import com.evneza.models.dailyTests.PreviousTestsModel
import com.evneza.network.isInternetAvailable
import com.facebook.shimmer.ShimmerFrameLayout

class PreviousTests : Fragment() {
    private lateinit var rootView: View
    private lateinit var model: DailyTestRankViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var observer:Observer<PreviousTestsModel>
    private var parentShimmerLayout: ShimmerFrameLayout? = null
    private var isAdFree:Boolean = false
    /**
     * Stays false unless the activity intent carries the extra. When true, initViewModel runs once
     * from onViewCreated and again on every online resume.
     */
    private var shouldIRefresh = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_daily_tests_rank, container, false)
        if(activity?.intent?.hasExtra("shouldIRefresh")!!){
            shouldIRefresh = activity?.intent?.getBooleanExtra("shouldIRefresh",false)!!
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = rootView.findViewById(R.id.ranksRecyclerview)
        parentShimmerLayout = rootView.findViewById(R.id.parentShimmerLayout)
        parentShimmerLayout?.visibility = View.VISIBLE
        parentShimmerLayout?.startShimmer()

        // When offline at creation nothing is observed here, and only onResume with the refresh
        // flag set can subscribe later.
        if(isInternetAvailable(requireActivity())){
            initViewModel()
        }else{
            noInternet()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun noInternet(){
        rootView.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.GONE
        rootView.findViewById<ImageView>(R.id.ErrorImageView).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.ErrorMessage).apply {
            text = "You are not connected to Internet. Please connect to Internet and try again."
            visibility = View.VISIBLE
        }
        parentShimmerLayout?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        if(isInternetAvailable(requireActivity()) && shouldIRefresh){
            initViewModel()
        }
    }

    private fun generateRV(model: PreviousTestsModel){
        // An empty tests list shows the empty-history message instead of an empty RecyclerView.
        if(model.tests.size>0){
            isAdFree = model.isadfree
            val list = model.tests
            // A fresh layout manager and adapter are set on every emission, so each update
            // replaces the whole list.
            recyclerView.layoutManager = LinearLayoutManager(requireActivity())
            val adapter = PrevTestRVAdapter(list, requireActivity())
            recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
            rootView.findViewById<TextView>(R.id.ErrorMessage).visibility = View.GONE
        }else{
            noDailyTestsFoundOrAttempted()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun noDailyTestsFoundOrAttempted(){
        rootView.findViewById<TextView>(R.id.ErrorMessage).apply {
            text = "Hmmm. It seems you have never attempted Daily Test before. Attempt a Daily Test today!"
            visibility = View.VISIBLE
        }
    }

    private fun initViewModel() {
        model = ViewModelProvider(this).get(DailyTestRankViewModel::class.java)
        val previous = model.getPrevious()
        // Dropping the earlier observer before adding a new one keeps repeated calls, such as
        // onViewCreated followed by onResume, from stacking observers that would each rebuild the
        // list.
        if(::observer.isInitialized){
            previous.removeObserver(observer)
        }
        observer = Observer{
            if(it!= null){
                generateRV(it)
            }else{
               noDailyTestsFoundOrAttempted()
            }
            // Runs after both branches, so the loading indicators are cleared whether data, an
            // empty list or null arrived.
            rootView.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.GONE
            rootView.findViewById<View>(R.id.ErrorImageView).visibility = View.GONE
            parentShimmerLayout?.visibility = View.GONE
        }
        previous.observe(viewLifecycleOwner,observer)
    }
}
