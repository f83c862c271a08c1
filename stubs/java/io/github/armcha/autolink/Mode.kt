// Stand-in for the AutoLinkTextView library (io.github.armcha:AutoLinkTextView, not served by the
// registry): the kinds of link it finds. Kotlin, because the app imports the modes as top-level
// names (import io.github.armcha.autolink.MODE_HASHTAG) and reads mode.modeName.
package io.github.armcha.autolink

/** A kind of link: its name and the pattern that finds it in text. */
sealed class Mode(val modeName: String, internal val regex: Regex) {
    override fun toString(): String = modeName
}

/** "#" followed by letters, digits or "_", with at least one letter ("#tag_1", not "#12"). */
object MODE_HASHTAG : Mode("Hashtag", Regex("""(?<![\p{L}\p{N}_#&])#(?=[\p{L}\p{N}_]*\p{L})[\p{L}\p{N}_]+"""))

/** "@" followed by a handle (letters, digits, "_", inner dots); not the "@" inside an email. */
object MODE_MENTION : Mode("Mention", Regex("""(?<![\p{L}\p{N}_@.])@[\p{L}\p{N}_]+(?:\.[\p{L}\p{N}_]+)*"""))

/** A web address starting with http://, https:// or www. */
object MODE_URL : Mode("Url", Regex("""(?i)\b(?:https?://|www\.)[^\s<>"]+"""))
