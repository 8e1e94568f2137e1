/*
 * Computes the content and scroll bar rectangles from the panel bounds. It stores them in two
 * reused Area objects, which callers read after each recalculate call.
 */
package su.fm.finemoji.client.gui.layout;

import java.util.List;
import java.util.Set;

/**
 * Splits the emoji panel into its areas: the top strip, one search field high, across the panel;
 * the side bar on the left below it; the content right of the side bar's separator and below the
 * strip's; and the scroll bar along the content's right edge. Every area stays inside the panel's
 * 1-pixel border at any size.
 */
public class EmojiGuiLayout {

    private static final int SEARCH_FIELD_HEIGHT = 12;
    private static final int SIDE_BAR_WIDTH = 16;
    private static final int SEPARATOR = 1;
    private static final int BORDER = 1;
    private static final int SCROLL_BAR_WIDTH = 5;

    /** A rectangle in screen coordinates. */
    public static class Area {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /**
     * recalculate rewrites these fields in place, so anyone holding these references sees the new
     * values without fetching them again.
     */
    public final Area content = new Area();
    public final Area scrollBar = new Area();

    /**
     * Places the areas inside the given panel bounds. The areas depend on the bounds alone; the
     * recent and pinned emoji do not change them.
     */
    public void recalculate(int panelX, int panelY, int panelWidth, int panelHeight,
                            List<String> recent, int recentCount, int pinnedCount, Set<String> pinned) {
        // The separators are drawn at panelX + side bar width and at panelY + search height + 1.
        content.x = panelX + SIDE_BAR_WIDTH + SEPARATOR;
        // The extra 1 leaves a row between the search field and its separator. With panelY 10, the
        // content starts at 10 + 12 + 1 + 1 = 24.
        content.y = panelY + SEARCH_FIELD_HEIGHT + 1 + SEPARATOR;
        // Measured inward from the panel's right edge, past the border and the scroll bar. With
        // panelX 0 and width 200, content.x is 17, so the width is 0 + 200 - 1 - 5 - 17 = 177.
        content.width = panelX + panelWidth - BORDER - SCROLL_BAR_WIDTH - content.x;
        content.height = panelY + panelHeight - BORDER - content.y;

        // Placed flush against the content, so the bar's right edge falls on the inner border. For
        // the same panel, 17 + 177 + 5 = 199.
        scrollBar.x = content.x + content.width;
        scrollBar.y = content.y;
        scrollBar.width = SCROLL_BAR_WIDTH;
        scrollBar.height = content.height;
    }

    public static int getSideBarWidth() {
        return SIDE_BAR_WIDTH;
    }

    public static int getSearchFieldHeight() {
        return SEARCH_FIELD_HEIGHT;
    }
}
