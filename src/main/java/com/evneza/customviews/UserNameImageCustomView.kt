/*
 * Shows a user's avatar, name and points from an inflated layout, with setters that load the
 * avatar, fill in the texts and hide empty points.
 */
package com.evneza.customviews

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evneza.ibqs.FullscreenImageActivity
import com.evneza.mcq.R
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class UserNameImageCustomView @JvmOverloads constructor
    (context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val imageView: CircleImageView;

    private val userNameTV: TextView;

    private val userPointsTV: TextView;

    init {
        // Inflates into this view itself, so the findViewById calls below search its own children.
        ViewGroup.inflate(context, R.layout.user_name_image_customview, this)

        imageView = findViewById(R.id.user_avatar)
        userNameTV = findViewById(R.id.user_name)
        userPointsTV = findViewById(R.id.user_points)
        // A TextView must be selected for marquee ellipsizing to scroll.
        userNameTV.isSelected = true
    }

    fun setUserImage(imageURL: String) {
        // Only a non-empty URL makes the avatar open FullscreenImageActivity with the URL and the
        // name as extras. An empty URL leaves in place any listener set by an earlier call.
        if (imageURL.length > 0) {
            imageView.setOnClickListener(OnClickListener view@{
                val intent = Intent(getContext(), FullscreenImageActivity::class.java)
                intent.putExtra("USER_IMAGE_URL", imageURL)
                intent.putExtra("IMAGE_NAME", userNameTV.getText())
                getContext().startActivity(intent)
            })
        }
        // Given a null path, Picasso makes no request and only shows the placeholder.
        Picasso.get()
            .load(if (imageURL.isEmpty()) null else imageURL)
            .placeholder(R.drawable.loader)
            .error(R.drawable.error500x500grey)
            .into(imageView)
    }

    fun setUserName(text: String) {
        userNameTV.setText(text)
    }

    fun setUserPoints(text: String) {
        // Empty text hides the points with GONE, and non-empty text does not change visibility.
        if (text.length > 0) {
            userPointsTV.text = text
        } else {
            userPointsTV.setVisibility(GONE)
        }
    }

}
