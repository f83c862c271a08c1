/*
 * Shows Play Billing products as RecyclerView rows, one product_item row per SkuDetails entry,
 * with its title, description and price. The row whose sku equals subscribedSKU gets a
 * struck-through price and a visible subscribed label, and other rows pass clicks to
 * onProductClick. ViewHolder looks up each row's views once, when the row is created.
 */
package com.evneza.activity.subscribe

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.evneza.mcq.R
import timber.log.Timber

class ProductsAdapter(
    private val list: List<SkuDetails>,
    private val subscribedSKU: String,
    private val onProductClick: (SkuDetails) -> Unit,
) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.product_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.apply {
            tvProductName.text = list[position].title
            tvProductDescription.text = list[position].description
            Timber.e("PA: " + list[position].description)
            tvPrice.text = list[position].price

            // Only an exact string match with subscribedSKU marks a row as subscribed.
            if (list[position].sku == subscribedSKU){
                // The OR adds the strike-through flag and keeps the other paint flags already set.
                tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                isItSubscribed.visibility = View.VISIBLE
            }
            else{
                constraintLayout.setOnClickListener {
                    // The position is read when the click happens, so the callback gets the item
                    // at the holder's current position.
                    onProductClick(list[absoluteAdapterPosition])
                }
                isItSubscribed.visibility = View.GONE
            }
        }
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
     val constraintLayout: ConstraintLayout = view.findViewById(R.id.constrainLayout)
        val tvProductName: TextView = view.findViewById(R.id.tv_product_name)
        val tvProductDescription: TextView = view.findViewById(R.id.tv_product_description)
        val tvPrice: TextView = view.findViewById(R.id.tv_product_price)
        val isItSubscribed: TextView = view.findViewById(R.id.subscribedOrNot)
    }

}
