package com.evneza.misc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.squareup.picasso.Transformation

/** The theme's colorControlNormal as a colour int (grey when the theme has none). */
fun Context.getColorControlNormal(): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(androidx.appcompat.R.attr.colorControlNormal, value, true)) return Color.GRAY
    if (value.resourceId == 0) return value.data
    return ContextCompat.getColorStateList(this, value.resourceId)?.defaultColor ?: Color.GRAY
}

/**
 * A menu title with this drawable in front of the text, for Menu.add. [itemId] is the menu item's
 * id; the title does not depend on it.
 */
@Suppress("UNUSED_PARAMETER")
fun Drawable.menuIconWithText(title: String, itemId: Int): CharSequence {
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    val text = SpannableString("    $title")
    text.setSpan(ImageSpan(this, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}

/** A Picasso transformation that scales the image to [targetWidth], keeping its aspect ratio. */
fun getTransformation(targetWidth: Int): Transformation = object : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        if (targetWidth <= 0 || source.width == 0 || source.width == targetWidth) return source
        val targetHeight = (source.height.toLong() * targetWidth / source.width).toInt().coerceAtLeast(1)
        val result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true)
        if (result != source) source.recycle()
        return result
    }

    override fun key(): String = "scaleToWidth$targetWidth"
}
