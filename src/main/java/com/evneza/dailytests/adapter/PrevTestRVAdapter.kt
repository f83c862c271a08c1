/*
 * Binds a list of Test items to previous_test_single_item rows, showing each test's two creation
 * times and its score. Tapping a row's card starts AttemptDailyTestActivity with that test's
 * command as the "show_date" extra and then finishes the current activity.
 */
package com.evneza.dailytests.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.evneza.dailytests.AttemptDailyTestActivity
import com.evneza.mcq.R
import com.evneza.models.dailyTests.Test

/**
 * mContext starts the next activity and is cast to Activity on tap, so it must be an Activity;
 * PreviousTests passes requireActivity().
 */
class PrevTestRVAdapter(
    private val test:List<Test>,
    private val mContext: Context
): RecyclerView.Adapter<PrevTestRVAdapter.MyViewHolder1>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder1 {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.previous_test_single_item, viewGroup, false)
        return MyViewHolder1(v)
    }

    override fun onBindViewHolder(myViewHolder1: MyViewHolder1, i: Int) {
        myViewHolder1.bind(test[i])
    }


    override fun getItemCount(): Int {
        return  test.size
    }


    inner class MyViewHolder1(view: View) : RecyclerView.ViewHolder(view) {
        private var dateCreatedAt: TextView = view.findViewById(R.id.date_created_at)
        private var myCreatedAt: TextView = view.findViewById(R.id.my_created_at)
        private var score: TextView = view.findViewById(R.id.score)
        private val cardView: CardView = view.findViewById(R.id.card_view)
        
        fun bind(movie: Test) {
            dateCreatedAt.text = movie.dCreatedAt
            myCreatedAt.text = movie.myCreatedAt
            score.text = movie.score
            // The listener captures this row's Test, so a recycled holder gets a new listener with
            // its own command on each bind.
            cardView.setOnClickListener {
                val intent = Intent(mContext,AttemptDailyTestActivity::class.java)
                intent.putExtra("show_date",movie.command)
                mContext.startActivity(intent)
                (mContext as Activity).finish()
            }
        }
    }
}
