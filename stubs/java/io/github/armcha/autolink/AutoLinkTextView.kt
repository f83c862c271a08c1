// Stand-in for the AutoLinkTextView library (io.github.armcha:AutoLinkTextView, not served by the
// registry): a TextView that finds #hashtags, @mentions and web addresses (for the modes added)
// in the text it is given, turns each into a clickable span, and calls the onAutoLinkClick
// handler with the matching AutoLinkItem. Touches outside a link are left to the view's parent.
package io.github.armcha.autolink

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.TextView.BufferType

class AutoLinkTextView : TextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // TextView's constructor calls setText before these fields exist; `ready` is false until
    // then, and setText leaves such early text alone.
    private var ready = false
    private val modes = LinkedHashSet<Mode>()
    private var clickHandler: ((AutoLinkItem) -> Unit)? = null
    private var source: CharSequence? = null
    private var pressed: ClickableSpan? = null

    init {
        ready = true
    }

    /** Adds kinds of link to look for; applies to the current text and any text set later. */
    fun addAutoLinkMode(vararg modes: Mode) {
        this.modes.addAll(modes)
        source?.let { super.setText(linkify(it), BufferType.SPANNABLE) }
    }

    /** Called with the item when one of the links is clicked. */
    fun onAutoLinkClick(body: (AutoLinkItem) -> Unit) {
        clickHandler = body
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!ready) {
            super.setText(text, type)
            return
        }
        source = text
        val linked = linkify(text)
        super.setText(linked, if (linked !== text) BufferType.SPANNABLE else type)
    }

    private fun linkify(text: CharSequence?): CharSequence? {
        if (text.isNullOrEmpty() || modes.isEmpty()) return text
        val items = findItems(text.toString())
        if (items.isEmpty()) return text
        val spannable = SpannableString(text)
        for (item in items) {
            spannable.setSpan(LinkSpan(item), item.startPoint, item.endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /** Web addresses first, then mentions, then hashtags; a later match overlapping one kept is dropped. */
    private fun findItems(text: String): List<AutoLinkItem> {
        val found = ArrayList<AutoLinkItem>()
        for (mode in listOf(MODE_URL, MODE_MENTION, MODE_HASHTAG)) {
            if (mode !in modes) continue
            for (match in mode.regex.findAll(text)) {
                val start = match.range.first
                var end = match.range.last + 1
                if (mode === MODE_URL) {
                    while (end > start && text[end - 1] in ".,;:!?)]}'\"") end--
                }
                if (end <= start) continue
                if (found.any { it.startPoint < end && start < it.endPoint }) continue
                found.add(AutoLinkItem(start, end, text.substring(start, end), mode))
            }
        }
        found.sortBy { it.startPoint }
        return found
    }

    private inner class LinkSpan(private val item: AutoLinkItem) : ClickableSpan() {
        override fun onClick(widget: View) {
            clickHandler?.invoke(item)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = item.mode === MODE_URL
        }
    }

    /** A press that starts and ends on the same link clicks it; other touches go on as usual. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val span = spanAt(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (span != null) {
                pressed = span
                return true
            }
            MotionEvent.ACTION_UP -> {
                val down = pressed
                pressed = null
                if (down != null) {
                    if (down === span) down.onClick(this)
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> if (pressed != null) {
                pressed = null
                return true
            }
            else -> if (pressed != null) return true
        }
        return super.onTouchEvent(event)
    }

    private fun spanAt(event: MotionEvent): ClickableSpan? {
        val spanned = text as? Spanned ?: return null
        val layout = layout ?: return null
        val x = event.x - totalPaddingLeft + scrollX
        val y = event.y.toInt() - totalPaddingTop + scrollY
        val line = layout.getLineForVertical(y)
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x)
        return spanned.getSpans(offset, offset, LinkSpan::class.java).firstOrNull { span ->
            offset < spanned.getSpanEnd(span) && offset >= spanned.getSpanStart(span)
        }
    }
}
