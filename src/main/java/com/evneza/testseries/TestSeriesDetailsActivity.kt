/*
 * Shows one test series: it parses the series JSON from the "item_id" extra, sets the toolbar
 * title and cover image, and labels a subscribe button with the price extra. Tapping the button
 * opens the payment screen for the series id. It then hosts TestSeriesDetailFragment, passing the
 * details list re-serialized to JSON with the purchase flag and series id.
 */
package com.evneza.testseries

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityTestSeriesDetailsBinding
import com.evneza.payumoney.PaymentGatewayActivity
import com.evneza.testseries.data.Data
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import timber.log.Timber

class TestSeriesDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTestSeriesDetailsBinding
    private var testSeriesID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivityTestSeriesDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        // Expected to hold the whole series as JSON, parsed into Data below.
        val str = intent.getStringExtra("item_id")

        Timber.e(str)
        val isPurchased = intent.getBooleanExtra("is_purchased", false)

        val gson = Gson()
        val data = gson.fromJson(str, Data::class.java)
        binding.toolbarLayout.title = data.tn
        // The image loads only when the URL is non-empty; the placeholder shows until Picasso
        // finishes.
        if (data.u.isNotEmpty()) {
            Timber.e(data.u)
            Picasso.get().load(data.u).placeholder(R.drawable.placeholder_final_new)
                .into(binding.testimage)
        }

        testSeriesID = intent.getStringExtra("test_series_id")
        val price = intent.getStringExtra("price")

        binding.purchaseButton.text = "Subscribe @ $price"

        binding.purchaseButton.setOnClickListener {
            // Payment needs the series id, so a missing id logs and goes back instead of opening
            // the payment screen.
            if (testSeriesID == null) {
                Timber.e("Test Series ID came Null in TestSeriesDetailActivity")
                onBackPressed()
            } else {
                startPaymentProcess()
            }
        }

        // Only the details list goes to the fragment, which parses it back as List<Detail>.
        val dataString = gson.toJson(data.details)
        Timber.e("Fragment $dataString")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            val fragment = TestSeriesDetailFragment()
            fragment.arguments = Bundle().apply {
                putString(TestSeriesDetailFragment.ARG_ITEM_ID, dataString)
                putBoolean("is_purchased", isPurchased)
                putString(
                    "test_series_id",
                    intent.getStringExtra("test_series_id")
                )
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.test_detail_container, fragment)
                .commit()

            Timber.e("Fragment Shown")
        }

    }

    private fun startPaymentProcess() {
        val intent1 = Intent(this, PaymentGatewayActivity::class.java)
        // These extras tell the payment screen the caller and which series is being bought.
        intent1.putExtra("whereareufrom", 42223888)
        intent1.putExtra("id", testSeriesID)
        intent1.putExtra("isItTestSeries", true)
        startActivity(intent1)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * The toolbar Up arrow goes through onBackPressed, so it gets the same slide transition as the
     * back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        item.itemId == android.R.id.home -> {
            onBackPressed(); true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }
}
