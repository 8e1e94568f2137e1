/*
 * Data model for one emoji category: its identity, display order, visibility, optional size and
 * offset defaults, and a map of emoji entries keyed by id. Entries, categories and packs may each
 * carry a delimiter. A lookup walks from entry to category to pack and lands on
 * EmojiDelimiter.DEFAULT when none of them sets one. Size and offset values are boxed Integers,
 * where null means the value was not given at that level.
 */
package su.fm.finemoji.client.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import su.fm.finemoji.client.animation.Animation;

public class EmojiCategory {

    private final String id;
    private final String name;
    private final ResourceLocation icon;
    /**
     * Never null: a missing argument becomes an empty defaults object whose values are all null.
     */
    private final EmojiCategoryDefaults defaults;
    private final Map<String, EmojiCategoryEntry> emojis;
    private final Visibility visibility;
    private final int order;
    /**
     * The only category field that changes after construction; null means the category takes the
     * pack's delimiter.
     */
    private EmojiDelimiter delimiter;

    public EmojiCategory(String id, String name, ResourceLocation icon, EmojiCategoryDefaults defaults) {
        // The shorter constructors chain down, setting visibility to VISIBLE and order to
        // Integer.MAX_VALUE.
        this(id, name, icon, defaults, Visibility.VISIBLE);
    }

    public EmojiCategory(String id, String name, ResourceLocation icon, EmojiCategoryDefaults defaults, Visibility visibility) {
        this(id, name, icon, defaults, visibility, Integer.MAX_VALUE);
    }

    public EmojiCategory(String id, String name, ResourceLocation icon, EmojiCategoryDefaults defaults, Visibility visibility, int order) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.defaults = defaults != null ? defaults : new EmojiCategoryDefaults();
        this.emojis = new HashMap<String, EmojiCategoryEntry>();
        // A null visibility is stored as VISIBLE, so isVisible never dereferences null.
        this.visibility = visibility != null ? visibility : Visibility.VISIBLE;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ResourceLocation getIcon() {
        return icon;
    }

    public EmojiCategoryDefaults getDefaults() {
        return defaults;
    }

    /**
     * A read-only view over the live map: later additions show through it, but callers cannot
     * change it.
     */
    public Map<String, EmojiCategoryEntry> getEmojis() {
        return Collections.unmodifiableMap(emojis);
    }

    /**
     * Rejects null or empty ids and null entries; an id already present has its entry replaced.
     */
    public void addEmoji(String emojiId, EmojiCategoryEntry entry) {
        if (emojiId == null || emojiId.isEmpty() || entry == null) {
            throw new IllegalArgumentException("Invalid emoji entry");
        }
        emojis.put(emojiId, entry);
    }

    public EmojiCategoryEntry getEmoji(String emojiId) {
        return emojis.get(emojiId);
    }

    public boolean hasEmoji(String emojiId) {
        return emojis.containsKey(emojiId);
    }

    public int getEmojiCount() {
        return emojis.size();
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public boolean isVisible() {
        return visibility.isVisible();
    }

    public int getOrder() {
        return order;
    }

    /**
     * Example: with no delimiter on the category and a pack whose default is unset, this returns
     * EmojiDelimiter.DEFAULT by way of the pack. With a null pack it returns DEFAULT directly.
     */
    public EmojiDelimiter getDelimiter(EmojiPack pack) {
        if (delimiter != null) {
            return delimiter;
        }
        return pack != null ? pack.getDefaultDelimiter() : EmojiDelimiter.DEFAULT;
    }

    public void setDelimiter(EmojiDelimiter delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Category-wide layout values; each stays null until given, meaning no default at this level.
     */
    public static class EmojiCategoryDefaults {
        private Integer width;
        private Integer height;
        private Integer advance;
        private Integer offsetX;
        private Integer offsetY;

        public EmojiCategoryDefaults() {
        }

        public EmojiCategoryDefaults(Integer width, Integer height, Integer advance, Integer offsetX, Integer offsetY) {
            this.width = width;
            this.height = height;
            this.advance = advance;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public Integer getAdvance() {
            return advance;
        }

        public void setAdvance(Integer advance) {
            this.advance = advance;
        }

        public Integer getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(Integer offsetX) {
            this.offsetX = offsetX;
        }

        public Integer getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(Integer offsetY) {
            this.offsetY = offsetY;
        }

        @Override
        public String toString() {
            return String.format("Defaults{w=%s h=%s adv=%s ox=%s oy=%s}",
                width, height, advance, offsetX, offsetY);
        }
    }

    /**
     * One emoji within a category: its texture path, aliases, optional per-emoji layout values,
     * animation, visibility and delimiter. Any of the optional values may be null to mean not set.
     */
    public static class EmojiCategoryEntry {

        private final String textureRelativePath;
        private final List<String> aliases;
        private Integer width;
        private Integer height;
        private Integer advance;
        private Integer offsetX;
        private Integer offsetY;
        private Animation animation;
        private Visibility visibility;
        private EmojiDelimiter delimiter;

        public EmojiCategoryEntry(String textureRelativePath) {
            this(textureRelativePath, new ArrayList<String>());
        }

        public EmojiCategoryEntry(String textureRelativePath, List<String> aliases) {
            this.textureRelativePath = textureRelativePath;
            // The aliases are copied, so later changes to the caller's list do not reach this
            // entry; a null list becomes an empty one.
            this.aliases = aliases != null ? new ArrayList<String>(aliases) : new ArrayList<String>();
        }

        public String getTextureRelativePath() {
            return textureRelativePath;
        }

        public List<String> getAliases() {
            return Collections.unmodifiableList(aliases);
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public Integer getAdvance() {
            return advance;
        }

        public void setAdvance(Integer advance) {
            this.advance = advance;
        }

        public Integer getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(Integer offsetX) {
            this.offsetX = offsetX;
        }

        public Integer getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(Integer offsetY) {
            this.offsetY = offsetY;
        }

        public Animation getAnimation() {
            return animation;
        }

        public void setAnimation(Animation animation) {
            this.animation = animation;
        }

        public Visibility getVisibility() {
            // An unset visibility reads as VISIBLE, matching the category's own fallback.
            return visibility != null ? visibility : Visibility.VISIBLE;
        }

        public void setVisibility(Visibility visibility) {
            this.visibility = visibility;
        }

        public boolean isVisible() {
            return getVisibility().isVisible();
        }

        /**
         * Resolves the delimiter from most to least specific: this entry first, then the category
         * (which falls back to the pack), and DEFAULT when the category is null.
         */
        public EmojiDelimiter getDelimiter(EmojiCategory category, EmojiPack pack) {
            if (delimiter != null) {
                return delimiter;
            }
            return category != null ? category.getDelimiter(pack) : EmojiDelimiter.DEFAULT;
        }

        public void setDelimiter(EmojiDelimiter delimiter) {
            this.delimiter = delimiter;
        }

        @Override
        public String toString() {
            // The animation text is appended only when one is present; the aliases are shown as a
            // count, not listed.
            String animStr = animation != null ? " " + animation.toString() : "";
            return String.format("EmojiEntry{texture=%s aliases=%d%s}",
                textureRelativePath, aliases.size(), animStr);
        }
    }
}
