package su.fm.finemoji.client.gui.layout;

import java.util.ArrayList;
import java.util.List;

import su.fm.finemoji.client.registry.EmojiDefinition;

/**
 * Category section in the emoji grid.
 * Can be one of three types:
 * - RECENT: recently used emojis, without a header
 * - FAVORITES: favorite emojis
 * - CATEGORY: actual emoji categories with headers and collapse/expand
 */
public class CategorySection {
    
    /**
     * Section type enumeration
     */
    public enum SectionType {
        /** Recent/Recently Used Emojis section */
        RECENT,
        /** Favorites section */
        FAVORITES,
        /** Regular category section */
        CATEGORY
    }
    
    /**
     * Type and category ID are fixed at construction, and the header height follows from the type.
     */
    private SectionType type;
    private String categoryId;
    private String displayName;
    private boolean isCollapsed;
    private List<EmojiDefinition> emojis = new ArrayList<>();
    
    // Layout calculations
    private int y; // Y position in grid (mutable)
    private int headerHeight; // Height of header (0 for RECENT)
    private int contentHeight; // Height of emoji grid content
    /**
     * Height, columns and layout are 0 or empty until the layout code sets them.
     */
    private int columns; // Number of columns
    
    // Layout data
    private List<EmojiLayoutEntry> emojiLayout = new ArrayList<>();
    
    // Constants
    private static final int HEADER_HEIGHT = 13;
    private static final int EMOJI_BUTTON_SIZE = 12;
    private static final int EMOJI_BUTTON_GAP = 1;
    private static final int CONTENT_PADDING = 3;
    
    /**
     * Create a category section.
     * 
     * @param type Type of section (RECENT, FAVORITES, or CATEGORY)
     * @param categoryId Category ID
     * @param displayName Display name for the section
     */
    public CategorySection(SectionType type, String categoryId, String displayName) {
        this.type = type;
        this.categoryId = categoryId;
        this.displayName = displayName;
        this.isCollapsed = false; // Default to expanded
        // RECENT sections get no header and a header height of 0.
        this.headerHeight = hasHeader() ? HEADER_HEIGHT : 0;
    }
    
    /**
     * Get section type.
     */
    public SectionType getType() {
        return type;
    }
    
    /**
     * Get category ID.
     * @return Category ID
     */
    public String getCategoryId() {
        return categoryId;
    }
    
    /**
     * Get display name.
     */
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * Get ID (same as the category ID).
     */
    public String getId() {
        // Returns the same value as getCategoryId.
        return categoryId;
    }
    
    /**
     * Check if section is collapsed.
     */
    public boolean isCollapsed() {
        return isCollapsed;
    }
    
    /**
     * Set collapsed state.
     */
    public void setCollapsed(boolean collapsed) {
        // Neither this nor toggleCollapsed checks isCollapsible, so a collapsed RECENT section has
        // a total height of 0.
        this.isCollapsed = collapsed;
    }
    
    /**
     * Toggle collapse state.
     */
    public void toggleCollapsed() {
        this.isCollapsed = !this.isCollapsed;
    }
    
    /**
     * Get emojis in this section.
     */
    public List<EmojiDefinition> getEmojis() {
        // Returns the live list, not a copy, so changes made by callers change this section.
        return emojis;
    }
    
    /**
     * Set emojis for this section.
     */
    public void setEmojis(List<EmojiDefinition> emojis) {
        // Keeps the given list itself, so later changes to it show up here.
        this.emojis = emojis;
    }
    
    /**
     * Get Y position.
     */
    public int getY() {
        return y;
    }
    
    /**
     * Set Y position.
     */
    public void setY(int y) {
        this.y = y;
    }
    
    /**
     * Get header height.
     */
    public int getHeaderHeight() {
        return headerHeight;
    }
    
    /**
     * Get content height (emoji grid only).
     */
    public int getContentHeight() {
        return contentHeight;
    }
    
    /**
     * Set content height.
     */
    public void setContentHeight(int height) {
        this.contentHeight = height;
    }
    
    /**
     * Get number of columns.
     */
    public int getColumns() {
        return columns;
    }
    
    /**
     * Set number of columns.
     */
    public void setColumns(int cols) {
        this.columns = cols;
    }
    
    /**
     * Get layout entries.
     */
    public List<EmojiLayoutEntry> getEmojiLayout() {
        return emojiLayout;
    }
    
    /**
     * Set layout entries.
     */
    public void setEmojiLayout(List<EmojiLayoutEntry> layout) {
        this.emojiLayout = layout;
    }
    
    /**
     * Check if section has header (not RECENT).
     */
    public boolean hasHeader() {
        return type != SectionType.RECENT;
    }
    
    /**
     * Check if section is collapsible (not RECENT).
     */
    public boolean isCollapsible() {
        return type != SectionType.RECENT;
    }
    
    /**
     * Get total height (header + content, or just header if collapsed).
     */
    public int getTotalHeight() {
        // Example: header 13 with content 39 gives 52 expanded and 13 collapsed.
        if (isCollapsed) {
            return headerHeight;
        }
        return headerHeight + contentHeight;
    }
    
    @Override
    public String toString() {
        // Uses getTotalHeight, so the output reflects the collapsed state.
        return String.format("CategorySection{type=%s, id=%s, collapsed=%s, emojis=%d, totalHeight=%d}",
            type, categoryId, isCollapsed, emojis.size(), getTotalHeight());
    }
}
