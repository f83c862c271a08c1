package com.evneza.testseries

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityTestSeriesPurchasedBinding
import com.google.android.material.tabs.TabLayoutMediator

/**
 * A bought test series: two tabs of its tests (page 0 the free tests "tf", page 1 the paid tests
 * "pt", see DemoCollectionAdapter), each test with Attempt, Resume or Results.
 * Extras from TestSeriesViewHolder: "item_id" (the series as JSON of testseries.data.Data),
 * "is_purchased", "toolbar" (the series name) and "test_series_id".
 */
class TestSeriesPurchasedActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTestSeriesPurchasedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestSeriesPurchasedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolBar.toolbar)
        supportActionBar?.title = intent.getStringExtra("toolbar") ?: getString(R.string.test_series_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val testData = intent.getStringExtra("item_id")
        if (testData == null) {
            finish()
            return
        }
        val purchased = intent.getBooleanExtra("is_purchased", false)
        val testSeriesID = intent.getStringExtra("test_series_id")

        binding.pager.adapter = DemoCollectionAdapter(this, testData, purchased, testSeriesID)
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.setText(if (position == 0) R.string.test_series_tab_free else R.string.test_series_tab_paid)
        }.attach()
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
