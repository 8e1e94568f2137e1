/*
 * Top-level container for emoji categories, keyed by category id. It also holds a pack-wide
 * default delimiter that categories and entries fall back to when they set none.
 */
package su.fm.finemoji.client.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EmojiPack {

    private final String id;
    private final String name;
    private final Map<String, EmojiCategory> categories;
    private EmojiDelimiter defaultDelimiter;

    public EmojiPack(String id, String name) {
        this(id, name, null);
    }

    public EmojiPack(String id, String name, EmojiDelimiter defaultDelimiter) {
        this.id = id;
        this.name = name;
        this.categories = new HashMap<String, EmojiCategory>();
        // May be null; the getter then reports EmojiDelimiter.DEFAULT, and setting null later
        // restores that fallback.
        this.defaultDelimiter = defaultDelimiter;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EmojiDelimiter getDefaultDelimiter() {
        return defaultDelimiter != null ? defaultDelimiter : EmojiDelimiter.DEFAULT;
    }

    public void setDefaultDelimiter(EmojiDelimiter delimiter) {
        this.defaultDelimiter = delimiter;
    }

    public Map<String, EmojiCategory> getCategories() {
        return Collections.unmodifiableMap(categories);
    }

    /**
     * Keyed by the category's own id, so adding a second category with the same id replaces the
     * first.
     */
    public void addCategory(EmojiCategory category) {
        if (category == null) {
            throw new IllegalArgumentException("Category cannot be null");
        }
        categories.put(category.getId(), category);
    }

    public EmojiCategory getCategory(String categoryId) {
        return categories.get(categoryId);
    }

    public boolean hasCategory(String categoryId) {
        return categories.containsKey(categoryId);
    }

    /**
     * Sums each category's count on every call; an emoji id present in two categories is counted
     * twice.
     */
    public int getEmojiCount() {
        int count = 0;
        for (EmojiCategory category : categories.values()) {
            count += category.getEmojiCount();
        }
        return count;
    }

    @Override
    public String toString() {
        // Calls getEmojiCount, so building this string walks every category.
        return String.format("EmojiPack{id=%s name=%s categories=%d emojis=%d}",
            id, name, categories.size(), getEmojiCount());
    }
}
