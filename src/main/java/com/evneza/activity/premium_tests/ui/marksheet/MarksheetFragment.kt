/*
 * Displays a mark sheet from a map of counts passed in through the fragment arguments. newInstance
 * serializes the map under a fixed key and onCreate reads it back. onCreateView then writes each
 * count into its TextView and computes a score of four marks per correct answer minus one per
 * wrong answer. Going by the views they fill, keys 0 to 5 are unseen, seen, correct, wrong,
 * attempted and not attempted.
 */
package com.evneza.activity.premium_tests.ui.marksheet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evneza.mcq.R

private const val temp = "marksheet"

class MarksheetFragment : Fragment() {
    companion object {
        fun newInstance(param1: HashMap<Int, Int>): MarksheetFragment {
            val fragment = MarksheetFragment()
            val args = Bundle()
            args.putSerializable(temp, param1)
            fragment.arguments = args
            return fragment
        }
    }
    private var hashMapMarkSheet: HashMap<Int, Int>? = null
    private var mul = 0
    private var scr = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hashMapMarkSheet = it.getSerializable(temp) as HashMap<Int, Int>
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_marksheet, container, false)
        val pos = hashMapMarkSheet?.get(2)
        val crt = root.findViewById<TextView>(R.id.correctAnsweredTV)
        // If the map or the key is missing, the view shows the text "null".
        crt.text = pos.toString()
        val neg = hashMapMarkSheet?.get(3)
        root.findViewById<TextView>(R.id.wrongAnsweredTV).text = neg.toString()
        val attemp = hashMapMarkSheet?.get(4)
        root.findViewById<TextView>(R.id.attemptedTV).text = attemp.toString()
        val unatt = hashMapMarkSheet?.get(5)
        root.findViewById<TextView>(R.id.notAattemptedTV).text = unatt.toString()
        val here = hashMapMarkSheet?.get(1)
        root.findViewById<TextView>(R.id.seenTV).text = here.toString()
        val thr = hashMapMarkSheet?.get(0)
        root.findViewById<TextView>(R.id.unseenTV).text = thr.toString()
        // Total questions is seen plus unseen, and the maximum is four times that; for example, 30
        // seen and 20 unseen give "Score out of 200".
        val per = hashMapMarkSheet?.get(1)?.plus(hashMapMarkSheet!![0]!!.toInt() )
        val outof = (per?.times(4)).toString()
        root.findViewById<TextView>(R.id.scoreOutOf).text  = "Score out of $outof"
        // The score appears only when both counts exist; for example, 25 correct and 5 wrong give
        // 25*4 - 5 = 95.
        if (pos != null) {
            mul = pos*4
            if (neg != null) {
                scr = mul - neg
                root.findViewById<TextView>(R.id.neetScore).text = scr.toString()
            }
        }


        return root
    }
}
