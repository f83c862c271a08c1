/*
 * Supplies the rows of a mention autocomplete list from a list of UserHandles. getView and
 * getDropDownView run the same steps: reuse convertView when its tag holds a ViewHolder, otherwise
 * inflate row_mention_people and tag it. Then they write the name and "@handle" and load the
 * avatar with Picasso. The resource id 0 passed to ArrayAdapter is never used, because rows are
 * inflated here.
 */
package com.evneza.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.evneza.feed.data.UserHandles
import com.evneza.mcq.R
import com.squareup.picasso.Picasso

class MentionAutoCompleteAdapter(context: Context, objects: List<UserHandles>) :
        ArrayAdapter<UserHandles>(context, 0, objects) {

    /**
     * Looks up the three child views once at construction; a null view or a layout missing these
     * ids throws.
     */
    class ViewHolder(view: View?) {

        var userName: TextView? = null
            private set

        var userHandle: TextView? = null
            private set

        var userAvatar: ImageView? = null
            private set

        private fun initView(view: View?) {
            userName = view!!.findViewById<View>(R.id.userName) as TextView
            userHandle = view.findViewById<View>(R.id.userHandle) as TextView

            userAvatar = view.findViewById<View>(R.id.userAvatar) as ImageView

        }

        init {
            initView(view)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolder: ViewHolder
        var view = convertView

        // A convertView without a ViewHolder tag is not reused, and a fresh row is inflated
        // instead.
        if (view != null && view.tag is ViewHolder) {
            viewHolder = view.tag as ViewHolder

        } else {
            // attachToRoot is false because the list adds the returned row to parent itself.
            view = LayoutInflater.from(parent.context).inflate(R.layout.row_mention_people, parent, false)
            viewHolder = ViewHolder(view)
            view!!.tag = viewHolder
        }

        viewHolder.userName!!.text = getItem(position)?.name
        // A null item or handle still renders the literal text "@null".
        viewHolder.userHandle!!.text = "@${getItem(position)?.handle}"
        Picasso.get().load(getItem(position)?.img).into(viewHolder.userAvatar)

        return view!!
    }

    @SuppressLint("SetTextI18n")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolder: ViewHolder
        var view = convertView

        if (view != null && view.tag is ViewHolder) {
            viewHolder = view.tag as ViewHolder

        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.row_mention_people, parent, false)
            viewHolder = ViewHolder(view)
            view!!.tag = viewHolder
        }

        viewHolder.userName!!.text = getItem(position)?.name
        viewHolder.userHandle!!.text = "@${getItem(position)?.handle}"
        Picasso.get().load(getItem(position)?.img).into(viewHolder.userAvatar)

        return view!!
    }
}
