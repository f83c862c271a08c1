/*
 * Shows one answers tab as a scrolling list of question models. newInstance packs the section
 * number into the fragment arguments, and the list too when it has entries. onCreate unpacks both
 * and passes the number to PageViewModel. onCreateView then binds the list to a RecyclerView
 * through PremiumTestsAnswersAdapter, or logs and returns the bare layout when no list was passed.
 */
package com.evneza.activity.premium_tests.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evneza.activity.premium_tests.PremiumTestsAnswersAdapter
import com.evneza.mcq.R
import com.evneza.models.premiumTests.PremiumTestsQuestionPaperModel
import timber.log.Timber

class PlaceholderFragment : Fragment() {

    /**
     * Stays null when the arguments hold no list, which happens when newInstance got null or an
     * empty list; onCreateView checks this before building the adapter.
     */
    private var mcqList: List<PremiumTestsQuestionPaperModel>? = null
    private lateinit var pageViewModel: PageViewModel
    // answers tab
    companion object {
        fun newInstance(sectionNumber: Int, list: List<PremiumTestsQuestionPaperModel>?): PlaceholderFragment {
            return PlaceholderFragment().apply {
                arguments = Bundle().apply {
                    putInt("section_number", sectionNumber)
                    // An empty list is left out as well, so it arrives in onCreate the same way as
                    // null and the tab shows no rows.
                    if (!list.isNullOrEmpty()) {
                        this.putParcelableArrayList("list", ArrayList(list))
                    }
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageViewModel = ViewModelProvider(this).get(PageViewModel::class.java).apply {
            setIndex(arguments?.getInt("section_number") ?: 1)
        }
        if(this.arguments?.containsKey("list")!!)
        {
            mcqList = this.arguments?.getParcelableArrayList<PremiumTestsQuestionPaperModel?>("list")?.toList()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.e("PLF: Create View")
        val root = inflater.inflate(R.layout.fragment_premium_tests_answers, container, false)
        if(mcqList != null) {
            val recyclerView: RecyclerView = root.findViewById(R.id.testAnswersRV)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val adapter = PremiumTestsAnswersAdapter(mcqList!!)
            Timber.i("PlaceholderFragment: ${adapter.itemCount}")
            recyclerView.adapter = adapter
        }
        else{
            Timber.e("PLF: MCQList Empty")
        }
        return root
    }

}
