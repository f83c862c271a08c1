// Stand-in for androidx.emoji (the old EmojiCompat library, not served by the registry at the
// API the code calls): hands on to the served androidx.emoji2 EmojiCompat.
package androidx.emoji.text;

public final class EmojiCompat {
    private final androidx.emoji2.text.EmojiCompat delegate;

    private EmojiCompat(androidx.emoji2.text.EmojiCompat delegate) {
        this.delegate = delegate;
    }

    /** Initialises emoji2's EmojiCompat with the wrapped emoji2 configuration. */
    public static EmojiCompat init(Config config) {
        return new EmojiCompat(androidx.emoji2.text.EmojiCompat.init(config.delegate));
    }

    /** A configuration: wraps the emoji2 configuration it stands for. */
    public abstract static class Config {
        final androidx.emoji2.text.EmojiCompat.Config delegate;

        protected Config(androidx.emoji2.text.EmojiCompat.Config delegate) {
            this.delegate = delegate;
        }
    }
}
