/*
 * Static helpers that pick one number for each emoji dimension from up to three optional sources,
 * so a pack may leave any of them unset. Each public method passes its dimension's category value
 * and base value to one shared chain.
 */
package su.fm.finemoji.client.data;

/**
 * Resolves an emoji's size and offsets: the entry's own value, else the category default, else
 * the fallback, else the base size of an 8 x 8 emoji advancing 9 pixels with no offset.
 */
public class EmojiDimensionResolver {

    private static final int BASE_SIZE = 8;
    private static final int BASE_ADVANCE = 9;
    private static final int BASE_OFFSET = 0;

    /**
     * categoryDefaults must not be null, because its getter runs before any check. The entry value
     * and the fallback may be null.
     */
    public static int resolveWidth(Integer fallback, EmojiCategory.EmojiCategoryDefaults categoryDefaults, Integer entryValue) {
        return resolve(entryValue, categoryDefaults.getWidth(), fallback, BASE_SIZE);
    }

    public static int resolveHeight(Integer fallback, EmojiCategory.EmojiCategoryDefaults categoryDefaults, Integer entryValue) {
        return resolve(entryValue, categoryDefaults.getHeight(), fallback, BASE_SIZE);
    }

    public static int resolveAdvance(Integer fallback, EmojiCategory.EmojiCategoryDefaults categoryDefaults, Integer entryValue) {
        return resolve(entryValue, categoryDefaults.getAdvance(), fallback, BASE_ADVANCE);
    }

    public static int resolveOffsetX(Integer fallback, EmojiCategory.EmojiCategoryDefaults categoryDefaults, Integer entryValue) {
        return resolve(entryValue, categoryDefaults.getOffsetX(), fallback, BASE_OFFSET);
    }

    public static int resolveOffsetY(Integer fallback, EmojiCategory.EmojiCategoryDefaults categoryDefaults, Integer entryValue) {
        return resolve(entryValue, categoryDefaults.getOffsetY(), fallback, BASE_OFFSET);
    }

    /**
     * The first non-null value wins, so an explicit 0 still overrides later sources. An entry of
     * null, a category of 10 and a fallback of 12 give 10; all three null for the advance gives 9.
     */
    private static int resolve(Integer entryValue, Integer categoryValue, Integer fallback, int base) {
        if (entryValue != null) return entryValue;
        if (categoryValue != null) return categoryValue;
        if (fallback != null) return fallback;
        return base;
    }
}
