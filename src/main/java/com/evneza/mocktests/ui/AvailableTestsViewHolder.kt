/*
 * Binds one AvailableTestsData item into a mock-test list card. It loads the thumbnail with
 * Picasso, shows the chapter name when one can be resolved, fills the type, title, author, price
 * and id labels, and sets a tap handler that opens one of two activities. create inflates the row
 * binding and wraps it in a holder, and the adapter calls bind for each item the holder shows. The
 * Context passed in is cast to Activity on tap, so it must be an Activity. lastPosition belongs to
 * each holder, so a recycled holder only animates positions above the highest one it has itself
 * animated.
 */
package com.evneza.mocktests.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.evneza.activity.TestActivity
import com.evneza.mcq.R
import com.evneza.mcq.databinding.MockListRowBinding
import com.evneza.misc.MiscFunctions
import com.evneza.mocktests.mockdetails_activity
import com.evneza.mocktests.model.AvailableTestsData
import com.squareup.picasso.Picasso
import java.util.Random
import java.util.concurrent.ExecutionException
import timber.log.Timber

class AvailableTestsViewHolder(private val binding: MockListRowBinding, context: Context) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Highest adapter position this holder has animated; starting at -1 lets position 0 animate.
     */
    private var lastPosition = -1
    val mContext: Context

    companion object {
        fun create(parent: ViewGroup, context: Context): AvailableTestsViewHolder {
            Timber.e("create")
            val binding = MockListRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return AvailableTestsViewHolder(binding, context)
        }
    }

    init {
        mContext = context
    }

    fun bind(feedItem: AvailableTestsData) {


        // The "RANDOM" marker shows the app launcher icon instead of loading a URL, and skips
        // fit() because the resource is already a sized icon.
        if(feedItem.testImageUrl=="RANDOM"){
            Picasso.get()
                .load(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher_foreground).placeholder(R.drawable.placeholder_final_new)
                .into(binding.thumbnail)
        }else{
            Picasso.get()
                .load(feedItem.testImageUrl)
                .error(R.drawable.placeholder_final_new).fit().placeholder(R.drawable.placeholder_final_new)
                .into(binding.thumbnail)
        }

        // code for chapter name
        if (!TextUtils.isEmpty(feedItem.chapterCode)) {
            // chapterCode must be numeric text here, because parseInt throws NumberFormatException
            // otherwise and nothing catches it; a value of "0" means there is no chapter.
            val chapid = Integer.parseInt(feedItem.chapterCode)
            if (chapid != 0) {
                // The label is hidden before the lookup so that, if it throws ExecutionException
                // or InterruptedException, the label stays hidden rather than showing text left
                // over from a previous item.
                binding.chapter.visibility = View.GONE
                try {
                    val chapter_name = MiscFunctions.getChapterNameFromChapterID(
                        mContext,
                        chapid
                    ).chapAme
                    binding.chapter.text = MiscFunctions.capitalize(chapter_name)
                    binding.chapter.visibility = View.VISIBLE
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } else {
                binding.chapter.visibility = View.GONE
            }
        } else {
            binding.chapter.visibility = View.GONE
        }

        binding.randomorspecial.text=getRors(feedItem.rors)
        binding.title.text = fromHtml(feedItem.testName)
        binding.by.text = fromHtml(feedItem.testBy)
        // Formatting the Spanned with %s keeps only its plain text, so a price of "100" shows as
        // "₹ 100" with any HTML styling dropped.
        binding.price.text = String.format("₹ %s", fromHtml(feedItem.testPrice))
        binding.testid.text = feedItem.id

        // Parsing id happens at tap time, so a non-numeric id throws only when the card is tapped.
        // Id 9999 opens TestActivity directly with the question and time-limit extras, and any
        // other id opens the details screen with the id and name.
        binding.cardView.setOnClickListener { view: View? ->
            if (Integer.parseInt(
                    feedItem.id
                ) == 9999
            ) {
                // The cast throws ClassCastException if the holder was created with a non-Activity
                // context.
                val activity = mContext as Activity
                val intent = Intent(mContext, TestActivity::class.java)
                intent.putExtra("id", feedItem.id)
                intent.putExtra("questions", feedItem.testQuestions)
                intent.putExtra("time_limit", feedItem.testTime)
                intent.putExtra("typeoftest", 9999)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
            } else {
                val activity = mContext as Activity
                val intent = Intent(mContext, mockdetails_activity::class.java)
                intent.putExtra("whereareufrom", 944566)
                intent.putExtra("id", feedItem.id)
                intent.putExtra("testname", feedItem.testName)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
            }
        }
        // If the holder is detached, absoluteAdapterPosition is NO_POSITION (-1), which is never
        // above lastPosition, so nothing animates.
        setAnimation(binding.linearLayout, absoluteAdapterPosition)
    }

    // Here is the key method to apply the animation
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Scales the card from zero to full size in both axes around its own centre.
            val anim = ScaleAnimation(
                0.0f,
                1.0f,
                0.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            anim.duration = Random().nextInt(501).toLong() //to make duration random number between [0,501)
            viewToAnimate.startAnimation(anim)
            lastPosition = position
            Timber.e("Last Position: $position")
        }
    }

    /**
     * API 24 and later need a mode flag, and FROM_HTML_MODE_LEGACY keeps the block spacing of the
     * older single-argument call.
     */
    private fun fromHtml(value: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(value)
        }
    }

    private fun getRors(ror:String):String{

        // rors must be numeric text, or parseInt throws. For example, "2" gives "SPECIAL", and any
        // number outside 1 to 3 gives an empty label.
        return when(Integer.parseInt(ror)){
            1->"RANDOM"
            2->"SPECIAL"
            3->"WEEKLY"
            else-> ""
        }
    }
}
