// Stand-in for androidx.emoji (the old EmojiCompat library, not served by the registry at the
// API the code calls): a downloadable-font configuration, handed on to the served
// androidx.emoji2 FontRequestEmojiCompatConfig.
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        super(new androidx.emoji2.text.FontRequestEmojiCompatConfig(context, request));
    }
}
