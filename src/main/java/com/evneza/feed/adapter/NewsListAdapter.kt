/*
 * Pages Feeds items into a RecyclerView as news rows or ad slots, chosen by each item's z field,
 * with one footer row added while loading or on error. Ad slots take ads in turn from the list
 * given to setAds, using the shared lastAdShownID counter rather than the row position. setContext
 * must receive a FeedsActivity before the ads run out. The color and width setters must run before
 * news rows are created, since their values are passed in at that point.
 */
package com.evneza.feed.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evneza.feed.activity.FeedsActivity
import com.evneza.feed.data.Feeds
import com.evneza.feed.data.State
import com.google.android.gms.ads.nativead.NativeAd
import com.squareup.picasso.Picasso

import java.util.ArrayList

import timber.log.Timber

class NewsListAdapter :
    PagingDataAdapter<Feeds, RecyclerView.ViewHolder>(NewsDiffCallback) {
    private lateinit var mContext: Context

    private var colorControlNormal = 0
    private var mScreenWidth = 0

    private val dataViewType = 1
    private val footerViewType = 2
    private val adsViewType = 3
    /**
     * Index of the next ad to bind. It only moves forward or is clamped to the last ad, and it is
     * not reset when setAds replaces the list.
     */
    private var lastAdShownID = 0
    private var state = State.LOADING

    private var mNativeAds = java.util.ArrayList<NativeAd>()



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        Timber.e("Aad " + viewType)

        return if (viewType == dataViewType) NewsViewHolder.create(
            parent,
            colorControlNormal,
            mScreenWidth
        ) else{

            Timber.e("AAd ADS_VIEW_TYPE "+mNativeAds.size)

            if(mNativeAds.size>0){
                AdsViewHolder.create(parent)
            }
            else
            {

                AdsViewHolder.create(parent)
            }

        }
    }



    fun setAds(ads : java.util.ArrayList<NativeAd>)
    {
        Timber.e("AAd is received with sie of "+ads.size)
        mNativeAds = ads

    }

    fun setContext(context: Context)
    {
        mContext = context

    }

    companion object {
        private val NewsDiffCallback = object : DiffUtil.ItemCallback<Feeds>() {
            override fun areItemsTheSame(oldItem: Feeds, newItem: Feeds): Boolean {
                // Two items are the same entry when their i values match. areContentsTheSame then
                // uses Feeds equality to decide whether the row is redrawn.
                return (oldItem.i == newItem.i)
            }

            override fun areContentsTheSame(oldItem: Feeds, newItem: Feeds): Boolean {
                return oldItem == newItem
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == dataViewType)
        {
            (holder as NewsViewHolder).bind(getItem(position))

        }

        else
        {
            // Example with 3 ads: the first three ad slots bound get ads 0, 1 and 2, and the
            // counter reaches 3. The fourth finds 3 not below 3, calls refreshAd on the activity,
            // clamps the counter to 2 and shows ad 2 again. Every later slot does the same until
            // setAds gives a longer list.
            if(mNativeAds.size > 0) {

                if(mNativeAds.size > lastAdShownID) {
                    (holder as AdsViewHolder).bind(mNativeAds.get(lastAdShownID))
                    lastAdShownID++
                }

                else
                {

                    (mContext as FeedsActivity).refreshAd()
                    lastAdShownID = mNativeAds.size-1
                    (holder as AdsViewHolder).bind(mNativeAds.get(lastAdShownID))
                }
                Timber.e("Showing ad "+lastAdShownID)
            }

            else
            {
                (holder as AdsViewHolder).bind(null)
            }

        }


    }

    override fun getItemViewType(position: Int): Int {

        //Simply get the item type
        return if(position < super.getItemCount()) {
            // A null item, which the paging library returns for a placeholder not yet loaded, is
            // treated as a footer.
            val item = getItem(position)
            if (item != null) {
                if(item.z==0) {
                    if (position < super.getItemCount()) {
                        // fetch loads the image at item.i into Picasso's cache ahead of binding,
                        // and it does so each time this position's type is asked for.
                        Picasso.get().load(item.i).fetch()
                        dataViewType
                    } else footerViewType
                }

                 else adsViewType
            } else footerViewType
        } else footerViewType
    }


    override fun getItemCount(): Int {
        // With 20 loaded items and state LOADING, this returns 21, and the last index is the
        // footer.
        return super.getItemCount() + if (hasFooter()) 1 else 0
    }

    private fun hasFooter(): Boolean {
        return super.getItemCount() != 0 && (state == State.LOADING || state == State.ERROR)
    }

    fun setColorControlNormal(colorControlNormal: Int) {
        this.colorControlNormal = colorControlNormal
    }

    fun setScreenWidth(mScreenWidth: Int) {
        this.mScreenWidth = mScreenWidth
    }

}
