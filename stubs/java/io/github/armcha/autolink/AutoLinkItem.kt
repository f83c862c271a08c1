// Stand-in for the AutoLinkTextView library (io.github.armcha:AutoLinkTextView, not served by the
// registry): one link found in the text, handed to the click handler.
package io.github.armcha.autolink

class AutoLinkItem internal constructor(
    internal val startPoint: Int,
    internal val endPoint: Int,
    /** The matched text as it appears, e.g. "#anatomy" or "@some_user". */
    val originalText: String,
    val mode: Mode
) {
    override fun toString(): String = "AutoLinkItem(${mode.modeName}: $originalText @ $startPoint..$endPoint)"
}
