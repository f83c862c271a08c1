/*
 * Shows one Google native ad inside a RecyclerView row built from the AdUnified layout. create
 * inflates the layout. bind either hides the whole ad view when no ad is given or fills it through
 * populateNativeAdView. Filling sets each asset's text or image and registers the asset views on
 * the NativeAdView. Only after that does it hand the ad over with setNativeAd, so that call has to
 * stay last.
 */
package com.evneza.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evneza.mcq.databinding.AdUnifiedBinding
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import timber.log.Timber

class AdsViewHolder(private val binding: AdUnifiedBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(nativeAd : NativeAd?){

        if(nativeAd!=null) {

            Timber.e("Showing ad the headline " + nativeAd.headline)
            Timber.e("AAd, this is the body " + nativeAd.body)
            Timber.e("AAd, this is the cta " + nativeAd.callToAction)
            binding.adView.visibility = View.VISIBLE
            val nativeAdView = binding.adView

            populateNativeAdView(nativeAd, nativeAdView!!)
        }

        else{

            // GONE, unlike INVISIBLE, frees the space, so an ad slot with no ad collapses to
            // nothing in the list.
            binding.adView.visibility = View.GONE
        }
    }

    /**
     * Each asset view is assigned to its slot on adView (headlineView, bodyView and so on) so the
     * SDK knows which view shows which asset. Optional assets that are null are made INVISIBLE
     * rather than GONE, which keeps the card the same size whatever the ad carries.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.

        adView.mediaView = binding.adMedia
        // Media content is only set when the ad carries it.
        nativeAd.mediaContent?.let { adView.mediaView?.setMediaContent(it) }
        Timber.e("asd" + nativeAd.mediaContent)


        // Set other ad assets.
        binding.adHeadline.text = nativeAd.headline
        adView.headlineView = binding.adHeadline
        binding.adBody.text = nativeAd.body
        adView.bodyView = binding.adBody
        binding.adCallToAction.text = nativeAd.callToAction
        adView.callToActionView = binding.adCallToAction

        // There may or may not be other Ad components present, so we query for them, and only
        // populate the relevant Views.
        if (nativeAd.icon == null) {
            binding.adAppIcon!!.visibility = View.INVISIBLE
        } else {
            binding.adAppIcon!!.setImageDrawable(nativeAd.icon!!.drawable)
            // The icon view is registered on the ad view only when the ad has an icon.
            adView.iconView = binding.adAppIcon!!
            binding.adAppIcon!!.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            binding.adPrice!!.visibility = View.INVISIBLE
        } else {
            binding.adPrice!!.visibility = View.VISIBLE
            binding.adPrice!!.text = nativeAd.price
        }

        if (nativeAd.store == null) {
            binding.adStore!!.visibility = View.INVISIBLE
        } else {
            binding.adStore!!.visibility = View.VISIBLE
            binding.adStore!!.text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            binding.adStars!!.visibility = View.INVISIBLE
        } else {
            // starRating is a Double, for example 4.5, while the RatingBar takes a Float.
            binding.adStars!!.rating = nativeAd.starRating!!.toFloat()
            binding.adStars!!.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            binding.adAdvertiser!!.visibility = View.INVISIBLE
        } else {
            binding.adAdvertiser!!.text = nativeAd.advertiser
            binding.adAdvertiser!!.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView attaches the row itself when it lays it
         * out.
         */
        fun create(parent: ViewGroup): AdsViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = AdUnifiedBinding.inflate(layoutInflater, parent, false)
            return AdsViewHolder(view)
        }
    }
}
