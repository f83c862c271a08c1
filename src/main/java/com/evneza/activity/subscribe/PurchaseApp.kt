/*
 * Lists subscription products from Google Play Billing, lets the user buy or switch plans, and
 * reports each owned or new subscription to a backend through Retrofit. When online, onCreate
 * builds the billing client. Once it connects, owned subscriptions are read and each is sent to
 * the server. The product details for the ids in skuList are then queried and bound to a
 * RecyclerView adapter. Purchases made in the billing flow come back through onPurchasesUpdated
 * and go to the same server call. A server status of "200" turns on ad-free mode, reloads the
 * products and shows an expiry notice. The fields subscribedSKU and purchaseToken are shared
 * state: the connection callback and server responses write them, and initProductAdapter reads
 * them to choose how a purchase replaces an existing plan.
 */
package com.evneza.activity.subscribe

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.evneza.activity.MyApplication
import com.evneza.mcq.R
import com.evneza.misc.MyPreferences
import com.evneza.models.PurchaseTokenVerificationModel
import com.evneza.network.GetDataService
import com.evneza.network.RetrofitClientInstance
import com.evneza.network.isInternetAvailable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements PurchasesUpdatedListener because setupBillingClient registers this activity with
 * setListener(this), so results of every launched billing flow arrive in onPurchasesUpdated.
 */
class PurchaseApp : AppCompatActivity(), PurchasesUpdatedListener {
    private var products: RecyclerView? = null
    private lateinit var productsAdapter: ProductsAdapter
    private var toolBar: Toolbar? = null
    /**
     * Empty means no known subscription. It is set from the last purchase returned by
     * queryPurchases and again when the server answers "200" for a sku.
     */
    private var subscribedSKU:String =""
    private var notice: TextView? = null
    /**
     * Written only in the queryPurchases loop. onPurchasesUpdated declares a local with the same
     * name, so purchases made on this screen leave this field as it was.
     */
    var purchaseToken:String=""
    /**
     * Null before setup, when offline, and after onDestroy. Every use goes through ?., so calls in
     * those states do nothing.
     */
    var billingClient: BillingClient? = null
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchaseapp)
        // CHECK INTERNET
        if (!this.isInternetAvailable()) {
            Timber.i("No internet")
            findViewById<TextView>(R.id.ErrorMessage).apply {
                text = "No Internet Available. Connect to Internet to subscribe."
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.ErrorImageView).visibility =View.VISIBLE
            val msg = "No Internet Available. Connect to Internet to subscribe."
            Toast.makeText(this@PurchaseApp, msg, Toast.LENGTH_LONG).show()
        } else {
            findViewById<ImageView>(R.id.ErrorImageView).visibility =View.GONE
            findViewById<TextView>(R.id.ErrorMessage).visibility =View.GONE
            products = findViewById(R.id.products)
            notice = findViewById<TextView>(R.id.notice)
            setupBillingClient()
            Timber.i("Internet")
        }
        Timber.i("onCreate")
        // The toolbar is set up on both paths, so the back arrow and the manage menu work even
        // when offline.
        toolBar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolBar)

        supportActionBar?.title = "Subscriptions"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

    }

    private fun setupBillingClient() {
        // Pending purchases must be enabled before build() for this billing API. The listener
        // routes purchase results back to this activity.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build()

        // The connection is asynchronous, and all product loading starts from the success callback
        // below.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Timber.i("BILLING | startConnection | RESULT OK")
                    // Reads the subscriptions the Play client already knows about, with no network
                    // round trip to the billing service.
                    val purchasesResult = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
                    if (purchasesResult != null) {
                        val value = Gson().toJson(purchasesResult.purchasesList)
                        // Each owned purchase is sent to the server separately. After the loop,
                        // subscribedSKU and purchaseToken hold the values of the last purchase.
                        // For example, with purchases A then B, both fields come from B.
                        for (purchase in purchasesResult.purchasesList!!) {
                            purchaseToken =purchase.purchaseToken
                            val purchaseTime = purchase.purchaseTime
                            val autoRenewing= purchase.isAutoRenewing
                            val order_id = purchase.orderId
                            val originalJson = purchase.originalJson
                            val sku = purchase.sku
                            val signature = purchase.signature
                            val packagename = purchase.packageName
                            sendDataToServer(purchaseToken, purchaseTime.toString(),
                                    autoRenewing.toString(), order_id, originalJson, sku, signature, packagename)
                            subscribedSKU  = sku
                        }
                        Timber.i("This is the value $value")
                    }
                    // Runs at once, before any server reply. A later "200" reply calls
                    // showTheProducts again to rebuild the list.
                    showTheProducts()

                } else {
                    Timber.e("PURCHASEAPP BILLING | startConnection | RESULT: $billingResult")
                }
            }

            // No reconnect is attempted, so a dropped connection leaves the product list as it
            // was.
            override fun onBillingServiceDisconnected() {
                Timber.e("PURCHASEAPP BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }
        })
    }

    /**
     * All values travel as strings. purchaseTime is epoch milliseconds as decimal text, and
     * autoRenewing is "true" or "false".
     */
    private fun sendDataToServer(purchaseToken: String, purchaseTime: String, autoRenewing:String, order_id: String, originalJson: String, sku: String, signature: String, packagename: String)
    {
        val service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
        val call2 = service.sendSubscriptionToServer(purchaseToken, purchaseTime, autoRenewing, order_id, originalJson, sku, signature, packagename)
        Timber.i("sendDataToServer $sku")
        // Retrofit's Android executor delivers these callbacks on the main thread, which is why
        // they can show Toasts and change views directly.
        call2.enqueue(object : Callback<PurchaseTokenVerificationModel?> {
            override fun onResponse(call: Call<PurchaseTokenVerificationModel?>, response: Response<PurchaseTokenVerificationModel?>) {
                // isSuccessful accepts any 2xx code, but the extra check narrows it to exactly
                // 200. A 204, for example, falls through to the log branch.
                if (response.isSuccessful && response.code() == 200) {
                    val result = response.body()
                    if (result != null) {
                        Timber.i("result is ${result.status}")
                        // The server status is compared as a string. Any value other than the
                        // three below is ignored without a message.
                        when(result.status)
                        {
                            "200"->{
                                Timber.i("GOT 200")
                                val msg="Subscription is active and saved."
                                Toast.makeText(this@PurchaseApp, msg, Toast.LENGTH_LONG).show()
                                subscribedSKU=sku
                                // Rebuilds the adapter with the confirmed sku so the list can mark
                                // it as the current plan.
                                showTheProducts()
                                MyApplication.setAdFree(true)
                                FirebaseCrashlytics.getInstance().setCustomKey("IsUserAAdFree", true)

                                if(result.exp !=null) {
                                    val expirationDateTime = Calendar.getInstance(Locale.getDefault())
                                    // exp is read as epoch milliseconds.
                                    expirationDateTime.timeInMillis = result.exp!!.toLong()
                                    Timber.i("Subscribed %s", result.sku)
                                    // Uses a 12-hour clock with an AM/PM marker ("hh" and "a"), in
                                    // the day-month-year order shown.
                                    val expirationDateTimeString = DateFormat.format("dd-MM-yyyy hh:mm:ss a", expirationDateTime).toString()
                                    val myPreferences = MyPreferences.getInstance(this@PurchaseApp)
                                    // notice is non-null here because server calls only happen on
                                    // the online path, where onCreate assigns it.
                                    notice!!.text = getString(R.string.subscribedNoticeTemplate, myPreferences.getString("au_Name"), expirationDateTimeString)
                                    notice!!.visibility = View.VISIBLE
                                    Timber.i("Showing notice")
                                    // Tapping the notice hides it.
                                    notice!!.setOnClickListener {
                                        notice!!.animate().translationY(0f)
                                        notice!!.visibility = View.GONE
                                    }
                                }
                            }
                            "201"->{

                                // This branch and the next only set the Crashlytics key and show a
                                // message. They do not change MyApplication's ad-free flag or
                                // subscribedSKU.
                                FirebaseCrashlytics.getInstance().setCustomKey("IsUserAAdFree", false)
                                val msg="Subscription server error occurred."
                                Toast.makeText(this@PurchaseApp, msg, Toast.LENGTH_LONG).show()
                                Timber.i("GOT 201")
                            }
                            "202"->{
                                FirebaseCrashlytics.getInstance().setCustomKey("IsUserAAdFree", false)
                                val msg="Subscription has expired or cancelled."
                                Toast.makeText(this@PurchaseApp, msg, Toast.LENGTH_LONG).show()
                                Timber.i("GOT 202")
                            }
                        }

                    }
                } else {
                    Timber.e( "Response Came not 200")

                }

            }
            // Network or parsing failures are recorded in Crashlytics only. The user sees no
            // message.
            override fun onFailure(call: Call<PurchaseTokenVerificationModel?>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                Timber.e(t)
            }
        })
    }

    /**
     * Ends the Play connection and clears the reference so pending callbacks that use
     * billingClient?. do nothing.
     */
    override fun onDestroy() {
        if (billingClient != null) {
            billingClient?.endConnection()
            billingClient = null
        }
        super.onDestroy()
    }

    private fun showTheProducts() {
        // Guards against calls before the connection finishes or after onDestroy has cleared the
        // client.
        if (billingClient?.isReady != true) {
            Timber.i("Billing Client not ready" )
            return
        }
        // Asks for details of the three ids in skuList as subscriptions. Ids unknown to the store
        // are simply missing from the result.
        val skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build()

        billingClient?.querySkuDetailsAsync(skuDetailsParams) { responseCode, skuDetailsList ->
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                // Process the result.
                Timber.i("PURCHASEAPP querySkuDetailsAsync, responseCode: $responseCode")
                // Create & Initialise the adapter of the recyclerview
                initProductAdapter(skuDetailsList,subscribedSKU)
            } else {
                Timber.i("Can't querySkuDetailsAsync, responseCode: $responseCode" )
            }
        }
    }

    /**
     * Picks one of three purchase flows. With a known sku and token, a new plan replaces the old
     * one with immediate time-based proration. With a sku but no token, for example one set only
     * by a server reply, the proration mode is set without an old sku. With no sku, it is a plain
     * new purchase. An empty or null list builds no adapter.
     */
    private fun initProductAdapter(skuDetailsList :List<SkuDetails>?, subscribedSKU:String) {
        if (subscribedSKU.isNotEmpty()) {
            Timber.i("initProductAdapter:subscribedSKU.isNotEmpty() ")

            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    if(purchaseToken.isNotEmpty())
                    {
                        productsAdapter =
                                ProductsAdapter(skuDetailsList,subscribedSKU,
                                        onProductClick = { skuDetails ->
                                            val billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .setOldSku(subscribedSKU,purchaseToken)
                                                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                                                    .build()
                                            billingClient?.launchBillingFlow(this@PurchaseApp, billingFlowParams)
                                        })
                        Timber.i("initProductAdapter:purchaseToken.isNotEmpty() ")
                    }else
                    {
                         productsAdapter =
                                ProductsAdapter(skuDetailsList,subscribedSKU,
                                        onProductClick = { skuDetails ->
                                            val billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .setReplaceSkusProrationMode(
                                                            BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                                                    .build()
                                            billingClient?.launchBillingFlow(this@PurchaseApp, billingFlowParams)
                                        })
                        Timber.i("initProductAdapter:purchaseToken. Came Empty")

                    }
            } else {
                Timber.i("skuDetailsList is null or size is 0 in if" )
            }
        } else {
            Timber.i("initProductAdapter:subscribedSKU.Empty() ")
            if (skuDetailsList != null &&  skuDetailsList.isNotEmpty()) {
                    productsAdapter =
                            ProductsAdapter(skuDetailsList, subscribedSKU,onProductClick = { skuDetails ->
                                val billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build()
                                billingClient?.launchBillingFlow(this@PurchaseApp, billingFlowParams)
                            })
            } else {
                Timber.i("skuDetailsList is null or size is 0 in else")
            }
        }

        // No adapter yet when no products were returned
        if (!::productsAdapter.isInitialized) return

        // Attach this adapter to the recyclerview.

        products?.adapter = productsAdapter
        // Forces a full rebind because the adapter may have been replaced by a later call with a
        // different subscribedSKU.
        productsAdapter.notifyDataSetChanged()

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like Back, with the same slide animation.
        if (item.itemId == android.R.id.home) {
            Timber.i("onBackPressed")
            onBackPressed()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        } else if (item.itemId == R.id.manage) {
            // Opens the Play subscriptions page. When a sku is known it deep-links to that sku in
            // this app's package; otherwise it opens the general list.
            lateinit var uri : Uri
            if (subscribedSKU.isNotEmpty()) {
                Timber.i("subscribedSKU.isNotEmpty(" )
                uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$subscribedSKU&package=$packageName")

            } else {
                Timber.i("subscribedSKU.Empty(" )
                uri = Uri.parse("http://play.google.com/store/account/subscriptions")
            }
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    // Method to create options menu on toolbar
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the menu that holds the manage item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_purchaseapp, menu)
        Timber.i("Menu Created")
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Adds the slide-out transition to every back navigation from this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }
    /**
     * Called by the billing client after a billing flow. The response code is only logged, and any
     * non-null list is forwarded. packageName here is this activity's own package, not the
     * purchase's.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Timber.i("onPurchasesUpdated: $billingResult.responseCode"  )
        if (purchases != null) {
            val value = Gson().toJson(purchases)
            for (purchase in purchases) {
                val purchaseToken = purchase.purchaseToken
                val purchaseTime = purchase.purchaseTime
                val autoRenewing= purchase.isAutoRenewing
                val order_id = purchase.orderId
                val originalJson = purchase.originalJson
                val sku = purchase.sku
                val signature = purchase.signature

                    sendDataToServer(purchaseToken,purchaseTime.toString(),autoRenewing.toString(),order_id, originalJson,sku,signature,packageName)


            }
            Timber.i("This is the value $value")

        }
    }

    companion object {
        /**
         * The subscription ids this screen offers. Their order here does not set the order of the
         * returned details.
         */
        private val skuList = listOf(
                "go_ad_free",
                "go_ad_free_weekly",
                "go_ad_free_three_months"
        )
    }

}
