/*
 * Gives a multi-token text field @mention autocompletion. As the user types, a TextWatcher pulls
 * out the word after the last " @" (or after a leading "@"). getUsers then asks NewNetworkService
 * for matching UserHandles and, when results arrive, installs a new MentionAutoCompleteAdapter and
 * opens the dropdown. When a suggestion is chosen, SpaceTokenizer first inserts it as "@name ",
 * then the click listener records the user in map and rebuilds the whole text with coloured spans
 * for every stored handle. Lookup subscriptions live in compositeDisposable, which is cleared when
 * the view leaves the window.
 */
package com.evneza.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.MultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.collection.ArrayMap
import androidx.core.content.res.ResourcesCompat
import com.evneza.feed.data.UserHandles
import com.evneza.mcq.R
import com.evneza.network.NewNetworkService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import timber.log.Timber

class SocialMentionAutoComplete(context: Context, attrs: AttributeSet?) :
    AppCompatMultiAutoCompleteTextView(context, attrs) {

    private lateinit var mentionAutoCompleteAdapter: MentionAutoCompleteAdapter
    /**
     * Users picked so far, keyed by "@" plus their handle; entries are never removed, so every
     * earlier pick is recoloured on each new selection.
     */
    var map = ArrayMap<String, UserHandles>()
    var formattedOfString = "@%s "
    var handle = ""
    /**
     * Holds the lookups started by getUsers so onDetachedFromWindow can cancel them.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun initializeComponents() {
        addTextChangedListener(textWatcher)
        onItemClickListener = onItemSelectedListener
        // Tokens are space-delimited, so a picked suggestion replaces only the word under the
        // cursor.
        setTokenizer(SpaceTokenizer())
    }

    private val onItemSelectedListener =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            val user = parent.getItemAtPosition(position) as UserHandles
            logBoth(user.toString())
            map["@" + user.handle] = user

            getProcessedString()
            val processedString = getProcessedString()
            logBoth("onItemSelected")
            logBoth(processedString)
            val spannableString1 = SpannableString(processedString)
            val foregroundColor = ResourcesCompat.getColor(resources, R.color.accentColor, null)

            // Colours each stored handle, from the character before its first occurrence to one
            // character past it. With "hi @jo " and handle "jo": start is 4, key "@jo" gives end
            // 7, and the span covers 3..7, which is "@jo ". A handle that is not found (start -1),
            // that sits at index 0 with no room for "@", or that runs past the end is skipped.
            for (key in map.keys) {
                var handle = map[key]!!.handle
                logBoth(handle.toString())
                var start = processedString.indexOf(handle.toString())
                logBoth(start.toString())
                var end = start + key.length
                logBoth(end.toString())
                if (start < 1 || end > processedString.length) {
                    continue
                }
                spannableString1.setSpan(
                    ForegroundColorSpan(foregroundColor),
                    start - 1,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // setText moves the cursor and fires the TextWatcher again, so the cursor is put back
            // at the end.
            setText(spannableString1)
            setSelection(text.length)
            // The adapter exists only after getUsers has received a non-empty result; clearing it
            // empties the dropdown after a pick.
            if (::mentionAutoCompleteAdapter.isInitialized) {
                mentionAutoCompleteAdapter.clear()
            }


        }

    private fun logBoth(string: String) {
        Timber.i("SocialMentionAutoComplete: $string")
    }

    /**
     * Replaces each stored user's toString() text with that user's handle; text containing none of
     * them comes back unchanged.
     */
    private fun getProcessedString(): String {
        var string = text.toString()
        for (key in map.keys) {
            val value = map[key]
            logBoth(key)
            val textToReplace = value!!.handle
            string = string.replace(map[key].toString(), "$textToReplace")
        }

        return string
    }

    // Looks up matching users for the @mention currently being typed
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            if (text.toString().isNotEmpty()) {
                if (start < text.length) {
                    val localText = text.toString()
                    // Holds the text up to and including the character at start, so spacePosition
                    // is found only when that character is itself a space.
                    val localTextBeforeCursor = localText.substring(0, start + 1)
                    val indexOfTag = localTextBeforeCursor.lastIndexOf(" @")
                    val indexOfNl = localTextBeforeCursor.lastIndexOf(" ")
                    var spacePosition = 0
                    spacePosition = localTextBeforeCursor.indexOf(" ", start)
                    // indexOfNl always points at a space, so this returns whenever a space past
                    // index 0 follows the last " @", or when there is no " @" at all; the lookup
                    // stops once the mention is finished.
                    if (indexOfNl > 0 && indexOfTag < indexOfNl) {
                        if (text.toString().substring(indexOfNl, text.length).startsWith(" ")) {
                            return
                        }
                    }
                    // With no " @", the text counts as a mention only if it starts with "@", and
                    // the query begins at index 1. Otherwise the query begins at the space before
                    // "@".
                    val lastIndexOf = if (indexOfTag < 0) {
                        if (localTextBeforeCursor.isEmpty() || !localTextBeforeCursor.startsWith(
                                "@"
                            )
                        ) return
                        1
                    } else indexOfTag
                    val endIndex = if (indexOfNl > lastIndexOf) indexOfNl else {
                        val l = localTextBeforeCursor.length
                        if (spacePosition != -1 && spacePosition < l) spacePosition else l
                    }
                    if (lastIndexOf >= 0) {
                        // Example: typing the "o" of "hi @jo" gives start 5, indexOfTag 2 and
                        // endIndex 6. The query is then "@jo", and getUsers("jo") is called. A
                        // query the pattern matches, one with whitespace inside it, is ignored.
                        val mentionQuery = text.toString().substring(lastIndexOf, endIndex).trim { it <= ' ' }
                        val matcher =
                            Pattern.compile("^(.+)\\s.+").matcher(mentionQuery)
                        if (!matcher.find()) {
                            val cleanMentionQuery =
                                mentionQuery.replace("@", "").trim { it <= ' ' }
                            if (cleanMentionQuery.isNotEmpty()) {
                                getUsers(cleanMentionQuery)
                            }
                        }
                    }
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Must stay below the textWatcher and onItemSelectedListener declarations. Initializers run in
     * source order, so if this came earlier those listeners would still be null when registered.
     */
    init {
        initializeComponents()
    }

    override fun onDetachedFromWindow() {
        // clear() rather than dispose() keeps the container usable if the view is attached again.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    inner class SpaceTokenizer : MultiAutoCompleteTextView.Tokenizer {
        override fun findTokenStart(text: CharSequence, cursor: Int): Int {
            var i = cursor
            while (i > 0 && text[i - 1] != ' ') {
                i--
            }
            while (i < cursor && text[i] == ' ') {
                i++
            }
            return i
        }

        /**
         * Returns the index of the first space at or after the cursor, or the text length if there
         * is none.
         */
        override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
            var i = cursor
            val len = text.length
            while (i < len) {
                if (text[i] == ' ') {
                    return i
                } else {
                    i++
                }
            }
            return len
        }

        override fun terminateToken(text: CharSequence): CharSequence {


            // The loop stops on the last non-space character, so the check below finds no space
            // there and the text is formatted.
            var i = text.length

            while (i > 0 && text[i - 1] == ' ') {
                i--
            }
            return if (i > 0 && text[i - 1] == ' ') {
                text
            } else {
                // Only "@" and the text, text.length + 1 characters, get coloured, and the
                // trailing space stays plain: "jo" gives "@jo " with span 0..3. The click listener
                // then rebuilds the spans with accentColor.
                val spannableString = SpannableString(String.format(formattedOfString, text))
                val foregroundColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
                spannableString.setSpan(
                    ForegroundColorSpan(foregroundColor),
                    0,
                    text.length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString

            }
        }
    }

    @SuppressLint("CheckResult")
    fun getUsers(name: String) {
        logBoth("This is the name.. $name")
        var service = NewNetworkService.getService()
        // The request runs on an io thread and results come back on the main thread, where the
        // adapter and dropdown are touched. An empty result keeps the previous adapter, and errors
        // go to Crashlytics and the log.
        compositeDisposable.add(
            service.findUserByHandle(name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    { userHandles: List<UserHandles> ->
                        if (userHandles.isNotEmpty()) {
                            mentionAutoCompleteAdapter =
                                MentionAutoCompleteAdapter(
                                    context,
                                    userHandles
                                )
                            setAdapter(
                                mentionAutoCompleteAdapter
                            )
                            showDropDown()
                        }
                    },
                    { throwable: Throwable ->
                        FirebaseCrashlytics.getInstance().recordException(
                            throwable
                        )
                        Timber.e(
                            "ResponseOfFindUserByHandle else onResponse error %s",
                            throwable.toString()
                        )
                    }
                )
        )
    }


}
