/*
 * Shows answered premium-test questions as an answer sheet in a RecyclerView, one
 * premium_answersheet row per model in the given list. Each bind runs ViewHolder.bindItems, which
 * renders the question as HTML, loads an optional question image with Picasso, sets the four
 * option texts and fills an optional HTML explanation into a WebView. Option icons start as plain
 * letters on every bind; then the correct option gets the correct icon and a chosen non-matching
 * option gets the wrong icon. The adapter keeps no state beyond the list it was given.
 */
package com.evneza.activity.premium_tests

import android.os.Build
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.evneza.mcq.R
import com.evneza.models.premiumTests.PremiumTestsQuestionPaperModel
import com.squareup.picasso.Picasso

/**
 * userList is read by adapter position and its size sets the row count.
 */
class PremiumTestsAnswersAdapter(private val userList: List<PremiumTestsQuestionPaperModel>) :
    RecyclerView.Adapter<PremiumTestsAnswersAdapter.ViewHolder>() {

    //this method is returning the view for each item in the list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies the layout params from the XML.
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.premium_answersheet, parent, false)
        return ViewHolder(v)
    }

    //this method is binding the data on the list
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(userList[position])
    }

    //this method is giving the size of the list
    override fun getItemCount(): Int {
        return userList.size
    }

    //the class is holding the list view
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up on every bind rather than cached in the holder, so each call sets
         * every view it touches from this model alone.
         */
        fun bindItems(mcq: PremiumTestsQuestionPaperModel) {

            val question: TextView = itemView.findViewById(R.id.question)
            val questionImage: ImageView = itemView.findViewById(R.id.questionImage)
            val o1Image: ImageView = itemView.findViewById(R.id.o1Image)
            val o2Image: ImageView = itemView.findViewById(R.id.o2Image)
            val o3Image: ImageView = itemView.findViewById(R.id.o3Image)
            val o4Image: ImageView = itemView.findViewById(R.id.o4Image)
            val o1: TextView = itemView.findViewById(R.id.o1)
            val o2: TextView = itemView.findViewById(R.id.o2)
            val o3: TextView = itemView.findViewById(R.id.o3)
            val o4: TextView = itemView.findViewById(R.id.o4)

            //Set Image
            o1Image.setImageDrawable(
                AppCompatResources.getDrawable(itemView.context, R.drawable.ic_new_opta)
            )
            o2Image.setImageDrawable(
                AppCompatResources.getDrawable(itemView.context, R.drawable.ic_new_optb)
            )
            o3Image.setImageDrawable(
                AppCompatResources.getDrawable(itemView.context, R.drawable.ic_new_optc)
            )
            o4Image.setImageDrawable(
                AppCompatResources.getDrawable(itemView.context, R.drawable.ic_new_optd)
            )

            val explanation: WebView = itemView.findViewById(R.id.explanation)

            // FROM_HTML_MODE_COMPACT needs API 24 (N); older versions use the one-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                question.text = Html.fromHtml(mcq.q, Html.FROM_HTML_MODE_COMPACT)
            } else {
                question.text = Html.fromHtml(mcq.q)
            }

            // A null or empty image URL hides the view; otherwise Picasso loads the URL into it
            // asynchronously and the view is shown.
            if (mcq.i == null || mcq.i!!.isEmpty()) {
                questionImage.visibility = View.GONE
            } else {
                Picasso.get()
                    .load(mcq.i)
                    .into(questionImage)
                questionImage.visibility = View.VISIBLE
            }

            // Only the first entry of c is read and matched against "a".."d"; e.g. "c" gives 2,
            // and any other string falls back to 0, so the index is always 0..3.
            val correctOptionsIndex = when (mcq.c!![0]) {
                "a" -> 0
                "b" -> 1
                "c" -> 2
                "d" -> 3
                else -> 0
            }

            // The correct option is highlighted in every case; this branch also marks a wrong
            // pick, e.g. c first "b" and ua 3 turn o2 correct and o4 wrong.
            if (mcq.ua == null || mcq.ua != correctOptionsIndex) { //wrong answer
                //Change the correct answer image
                changeCorrectImage(correctOptionsIndex, o1Image, o2Image, o3Image, o4Image)

                //change the wrong answer image
                if (mcq.ua == null || mcq.ua == 9999) {
                    //do nothing
                } else {
                    // A ua outside 0..3 matches no branch, so no icon changes.
                    when (mcq.ua) {
                        0 -> o1Image.setImageDrawable(
                            AppCompatResources.getDrawable(
                                itemView.context, R.drawable.ic_new_opt_wrong
                            )
                        )
                        1 -> o2Image.setImageDrawable(
                            AppCompatResources.getDrawable(
                                itemView.context, R.drawable.ic_new_opt_wrong
                            )
                        )
                        2 -> o3Image.setImageDrawable(
                            AppCompatResources.getDrawable(
                                itemView.context, R.drawable.ic_new_opt_wrong
                            )
                        )
                        3 -> o4Image.setImageDrawable(
                            AppCompatResources.getDrawable(
                                itemView.context, R.drawable.ic_new_opt_wrong
                            )
                        )
                    }
                }
            } else { //Right Answer
                //change the correct answer image
                changeCorrectImage(correctOptionsIndex, o1Image, o2Image, o3Image, o4Image)
            }

            //Settings Options
            o1.text = mcq.o!![0]
            // The option list o is read by index 0..3 and shown as plain text, unlike the
            // question, which goes through Html.
            o2.text = mcq.o!![1]
            o3.text = mcq.o!![2]
            o4.text = mcq.o!![3]

            // Explanation
            if (mcq.d != null && mcq.d!!.isNotEmpty()) { //There is explanation
                // The HTML is Base64-encoded and loaded with encoding "base64", so characters such
                // as # or % in it are not read as URL syntax by loadData.
                explanation.visibility = View.VISIBLE
                val data: ByteArray? = mcq.d!!.toByteArray()
                val base64 = Base64.encodeToString(data, Base64.NO_PADDING)
                explanation.loadData(base64, "text/html", "base64")
                explanation.visibility = View.VISIBLE
            } else { //No explanation
                // Hidden when d is null or empty, so a recycled row does not keep an earlier
                // explanation.
                explanation.visibility = View.GONE
            }
        }

        /**
         * Sets the correct icon on the option at correctOptionsIndex; bindItems only passes 0..3,
         * so one of the four icons always changes.
         */
        private fun changeCorrectImage(
            correctOptionsIndex: Int,
            o1Image: ImageView,
            o2Image: ImageView,
            o3Image: ImageView,
            o4Image: ImageView
        ) {
            when (correctOptionsIndex) {
                0 -> o1Image.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context, R.drawable.ic_new_opt_correct
                    )
                )
                1 -> o2Image.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context, R.drawable.ic_new_opt_correct
                    )
                )
                2 -> o3Image.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context, R.drawable.ic_new_opt_correct
                    )
                )
                3 -> o4Image.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context, R.drawable.ic_new_opt_correct
                    )
                )
            }
        }
    }
}
