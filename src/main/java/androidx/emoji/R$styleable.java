package androidx.emoji;

/**
 * Generated styleable table: each int[] lists attribute resource ids in a fixed order, and each
 * int constant is a position within one of these arrays.
 */
public final class R$styleable {
    /**
     * <p>Index of the maxEmojiCount attribute in {@link #EmojiEditText}.
     */
    public static final int EmojiEditText_maxEmojiCount;
    /**
     * <p>Attributes of a single item in a color state list.
     */
    public static final int[] ColorStateListItem;
    /**
     * <p>Attributes used to style the Emoji editor text.
     */
    public static final int[] EmojiEditText;
    /**
     * <p>Attributes used to style the Emoji extract editor text.
     */
    public static final int[] EmojiExtractTextLayout;
    /**
     * <p>Attributes of a font family.
     */
    public static final int[] FontFamily;
    /**
     * <p>Attributes of a single font definition inside a font family.
     */
    public static final int[] FontFamilyFont;
    /**
     * <p>Attributes of a gradient color.
     */
    public static final int[] GradientColor;
    /**
     * <p>A single color, plus offset, which together specify a location along a gradient line.
     */
    public static final int[] GradientColorItem;

    static {
        // Position of maxEmojiCount within EmojiEditText, whose array holds a single entry, so 0
        // is the only valid index.
        EmojiEditText_maxEmojiCount = 0;
        // Entries in every array stay in this order, because the index constants point at
        // positions within them.
        ColorStateListItem = new int[]{16843173, 16843551, 2130968626};
        EmojiEditText = new int[]{2130969303};
        EmojiExtractTextLayout = new int[]{2130968990};
        FontFamily = new int[]{2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969058, 2130969067, 2130969068, 2130969069, 2130969692};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
    }
}
