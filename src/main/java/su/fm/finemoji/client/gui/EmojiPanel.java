package su.fm.finemoji.client.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureManager;

import org.lwjgl.opengl.GL11;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.config.EcoModeConfig;
import su.fm.finemoji.client.gui.input.ChatInputTarget;
import su.fm.finemoji.client.gui.layout.EmojiGuiLayout;
import su.fm.finemoji.client.gui.settings.EmojiGuiSettings;

/**
 * Main emoji panel UI
 */
public class EmojiPanel {

    // Settings
    private EmojiGuiSettings settings;

    // Rendering state
    private ScaledResolution scaledResolution;
    private TextureManager textureManager;
    private File configDir; // Path to config directory for saving settings
    
    // Panel bounds
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    // UI Components
    private ContentArea contentArea;
    private SimpleScrollBar scrollBar;
    private EmojiGuiLayout layout;
    private EcoModeCheckbox ecoModeCheckbox;

    // State
    private ChatInputTarget chatInputTarget;
    private boolean isOpen;
    private boolean isDragging;
    private boolean isResizing;

    /**
     * Mouse position at the last applied drag or resize step; each move's delta is measured from
     * here.
     */
    private int lastMouseX;
    private int lastMouseY;

    // Session state for scroll persistence (static to persist across instances)
    private static int sessionScrollOffset = 0;

    // Resize handle size
    private static final int RESIZE_HANDLE_SIZE = 5;
    /**
     * The handle is a 5-pixel L whose corner sits 3 pixels in from the panel's top-left. The drag
     * strip begins right after it, at panelX + 8.
     */
    private static final int RESIZE_HANDLE_OFFSET = 3;
    private static final int MIN_WIDTH = 120;
    private static final int MIN_HEIGHT = 100;

    // Colors using ARGB format
    private static final int BACKGROUND_COLOR = 0x000000;
    private static final int BACKGROUND_ALPHA = 128; // 50% opacity
    private static final int BORDER_COLOR = 0x000000;
    private static final int BORDER_ALPHA = 150;
    private static final int RESIZE_HANDLE_COLOR = 0x1A1A1A;
    private static final int RESIZE_HANDLE_HOVER_COLOR = 0x30D8D9;

    public EmojiPanel(EmojiGuiSettings settings, TextureManager textureManager) {
        this.settings = settings;
        this.textureManager = textureManager;
        // The panel starts in the open state stored in settings. Its bounds stay zero until
        // updateScreenResolution supplies a resolution.
        this.isOpen = settings.isOpen;
        this.isDragging = false;
        this.isResizing = false;

        // Initialize layout system
        this.layout = new EmojiGuiLayout();

        // Initialize components
        this.contentArea = new ContentArea(150, 100); // Initial size, will be updated
        this.scrollBar = new SimpleScrollBar(0, 0, 100); // Initial size, will be updated
        this.ecoModeCheckbox = new EcoModeCheckbox(0, 0); // Position set in recalculateLayout

        // Configure content area
        this.contentArea.setSettings(settings);
        this.contentArea.setEmojiClickListener(emoji -> insertEmoji(emoji.getCanonicalName()));
        // Keeps the scroll bar thumb in step whenever the content area reports a new offset or
        // maximum.
        this.contentArea.setScrollBarUpdateListener(() -> {
            scrollBar.setScrollState(contentArea.getScrollOffset(), contentArea.getMaxScroll());
        });
    }

    /**
     * Update screen resolution (call before drawing)
     */
    public void updateScreenResolution(ScaledResolution resolution) {
        // Must run before drawScreen. With no resolution, drawing, bound updates and position
        // initialization are all skipped.
        this.scaledResolution = resolution;
        updatePanelBounds();
    }

    /**
     * Update panel bounds and layout from settings
     */
    private void updatePanelBounds() {
        if (scaledResolution == null) return;

        int screenWidth = scaledResolution.func_78326_a();
        int screenHeight = scaledResolution.func_78328_b();

        // Update layout dimensions from settings
        this.panelX = settings.windowX;
        this.panelY = settings.windowY;
        this.panelWidth = settings.windowWidth;
        this.panelHeight = settings.windowHeight;

        // Clamp to screen bounds
        clampBounds(screenWidth, screenHeight);

        // Recalculate layout
        recalculateLayout();
    }

    /**
     * Recalculate layout based on current panel dimensions
     */
    private void recalculateLayout() {
        // Layout is calculated with empty collections
        List<String> recent = new ArrayList<>();
        // The layout receives only the panel bounds. Recent and pinned lists are passed empty,
        // with counts of 0.
        Set<String> pinned = new HashSet<>();
        layout.recalculate(panelX, panelY, panelWidth, panelHeight, recent, 0, 0, pinned);

        // Update ContentArea with calculated bounds
        int contentWidth = layout.content.width;
        int contentHeight = layout.content.height;
        contentArea.updateDimensions(contentWidth, contentHeight);
        contentArea.setViewportHeight(contentHeight);

        // Update SimpleScrollBar bounds
        int scrollBarX = layout.scrollBar.x;
        int scrollBarY = layout.scrollBar.y;
        int scrollBarHeight = layout.scrollBar.height;
        scrollBar.updateDimensions(scrollBarX, scrollBarY, scrollBarHeight);
        // Resynced after the content size is updated, so the thumb reflects the current offset and
        // maximum.
        scrollBar.setScrollState(contentArea.getScrollOffset(), contentArea.getMaxScroll());

        // Position Eco Mode checkbox in top right corner
        int checkboxX = panelX + panelWidth - 8; // 8px from right edge for smaller checkbox
        int checkboxY = panelY + 3; // 3px from top
        ecoModeCheckbox.setPosition(checkboxX, checkboxY);
    }

    /**
     * Clamp panel bounds to keep it within screen
     */
    private void clampBounds(int screenWidth, int screenHeight) {
        // Ensure minimum size
        panelWidth = Math.max(panelWidth, MIN_WIDTH);
        // Size is clamped first so the position clamp works with the final width and height.
        panelHeight = Math.max(panelHeight, MIN_HEIGHT);

        // Keep panel on screen
        panelX = Math.max(0, Math.min(panelX, screenWidth - panelWidth));
        panelY = Math.max(0, Math.min(panelY, screenHeight - panelHeight));
    }

    /**
     * Initialize panel position if not set (first open)
     */
    public void initializePositionIfNeeded() {
        if (scaledResolution == null) return;

        // Check if position is at default (0, 0 means not set)
        if (settings.windowX == 0 && settings.windowY == 0) {
            int screenWidth = scaledResolution.func_78326_a();
            int screenHeight = scaledResolution.func_78328_b();

            settings.initializePositionIfNeeded(screenWidth, screenHeight);
            updatePanelBounds();
        }
    }

    /**
     * Draw the panel
     */
    public void drawScreen(int mouseX, int mouseY) {
        // Nothing is drawn, even when open, until updateScreenResolution has supplied a
        // resolution.
        if (!isOpen || scaledResolution == null) return;

        GL11.glPushMatrix();
        // Blending is required for the alpha bytes in every ARGB color below to show as
        // transparency.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Draw panel background
        drawPanelBackground();

        // Draw panel border
        drawPanelBorder();

        // Draw layout separators
        drawLayoutSeparators();

        // Draw content area
        int contentX = layout.content.x;
        int contentY = layout.content.y;
        contentArea.draw(contentX, contentY, mouseX, mouseY, textureManager, scaledResolution);

        // Draw scroll bar
        scrollBar.draw();

        // Draw resize handle
        drawResizeHandle(mouseX, mouseY);

        // Draw Eco Mode checkbox
        ecoModeCheckbox.draw(Minecraft.func_71410_x(), mouseX, mouseY);

        // Draw tooltip for Eco Mode checkbox if needed
        if (ecoModeCheckbox.shouldShowTooltip(mouseX, mouseY)) {
            List<String> tooltip = new ArrayList<>();
            tooltip.add(ecoModeCheckbox.getTooltipText());
            drawHoveringText(tooltip, mouseX, mouseY);
        }

        GL11.glDisable(GL11.GL_BLEND);
        GL11.glPopMatrix();
    }

    /**
     * Draw panel background
     */
    private void drawPanelBackground() {
        int color = (BACKGROUND_ALPHA << 24) | (BACKGROUND_COLOR & 0x00FFFFFF);
        drawFilledRectARGB(panelX, panelY, panelX + panelWidth, panelY + panelHeight, color);
    }

    /**
     * Draw panel border
     */
    private void drawPanelBorder() {
        int color = (BORDER_ALPHA << 24) | (BORDER_COLOR & 0x00FFFFFF);
        // Top
        drawFilledRectARGB(panelX, panelY, panelX + panelWidth, panelY + 1, color);
        // Bottom
        drawFilledRectARGB(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, color);
        // Left
        drawFilledRectARGB(panelX, panelY + 1, panelX + 1, panelY + panelHeight - 1, color);
        // Right
        drawFilledRectARGB(panelX + panelWidth - 1, panelY + 1, panelX + panelWidth, panelY + panelHeight - 1, color);
    }

    /**
     * Draw separators between layout areas
     */
    private void drawLayoutSeparators() {
        int separatorAlpha = 150;
        int separatorColor = 0x000000;
        int argb = (separatorAlpha << 24) | (separatorColor & 0x00FFFFFF);

        // Horizontal separator between search and content (excluding sidebar area)
        int SIDEBAR_WIDTH = EmojiGuiLayout.getSideBarWidth();
        int SEARCH_AREA_HEIGHT = EmojiGuiLayout.getSearchFieldHeight() + 1; // +1 for separator
        int searchBottomY = panelY + SEARCH_AREA_HEIGHT;
        drawFilledRectARGB(panelX + SIDEBAR_WIDTH, searchBottomY, panelX + panelWidth - 1, searchBottomY + 1, argb);

        // Vertical separator between sidebar and content
        int sidebarRightX = panelX + SIDEBAR_WIDTH;
        drawFilledRectARGB(sidebarRightX, panelY + SEARCH_AREA_HEIGHT + 1, sidebarRightX + 1, panelY + panelHeight - 1, argb);
    }

    /**
     * Draw resize handle in top-left corner
     */
    private void drawResizeHandle(int mouseX, int mouseY) {
        boolean handleHovered = isMouseOverResizeHandle(mouseX, mouseY);
        int handleColor = handleHovered ? RESIZE_HANDLE_HOVER_COLOR : RESIZE_HANDLE_COLOR;
        int argb = (200 << 24) | (handleColor & 0x00FFFFFF);

        // Top-left corner position (small and unobtrusive)
        int handleX = panelX + RESIZE_HANDLE_OFFSET;
        int handleY = panelY + RESIZE_HANDLE_OFFSET;
        int handleX2 = handleX + RESIZE_HANDLE_SIZE;
        int handleY2 = handleY + RESIZE_HANDLE_SIZE;

        // Draw small corner handle (L-shaped)
        drawFilledRectARGB(handleX, handleY, handleX + 1, handleY2, argb); // Vertical
        drawFilledRectARGB(handleX, handleY, handleX2, handleY + 1, argb); // Horizontal
    }

    /**
     * Check if mouse is over resize handle (top-left corner)
     */
    private boolean isMouseOverResizeHandle(int mouseX, int mouseY) {
        int handleX = panelX + RESIZE_HANDLE_OFFSET;
        int handleY = panelY + RESIZE_HANDLE_OFFSET;
        // Right and bottom bounds are exclusive, so the hit square is exactly 5 by 5 pixels,
        // matching the drawn handle.
        return mouseX >= handleX && mouseX < handleX + RESIZE_HANDLE_SIZE &&
                mouseY >= handleY && mouseY < handleY + RESIZE_HANDLE_SIZE;
    }

    /**
     * Check if mouse is over drag area (right of the resize handle)
     */
    private boolean isMouseOverDragArea(int mouseX, int mouseY) {
        // Define drag area - top part of panel excluding resize handle
        int dragAreaLeftX = panelX + RESIZE_HANDLE_OFFSET + RESIZE_HANDLE_SIZE;
        int dragAreaBottomY = panelY + EmojiGuiLayout.getSearchFieldHeight(); // Search area height
        
        return mouseX >= dragAreaLeftX && 
               mouseX < panelX + panelWidth && 
               mouseY >= panelY && 
               mouseY < dragAreaBottomY;
    }

    /**
     * Handle mouse click
     * @return true if click was handled
     */
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!isOpen) return false;

        // Check scroll bar first
        if (scrollBar.isMouseOverScrollbar(mouseX, mouseY) && button == 0) {
            int newScroll = scrollBar.mouseClicked(mouseX, mouseY);
            contentArea.setScrollOffset(newScroll);
            return true;
        }

        // Check for left-click actions
        if (button == 0) {
            // Check resize handle first (top-left corner)
            if (isMouseOverResizeHandle(mouseX, mouseY)) {
                isResizing = true;
                isDragging = false; // Make sure we're not dragging
                lastMouseX = mouseX;
                lastMouseY = mouseY;
                return true;
            }

            // Check Eco Mode checkbox
            if (ecoModeCheckbox.mouseClicked(mouseX, mouseY, button)) {
                // Save Eco Mode state to settings
                if (settings != null && configDir != null) {
                    // Read back from EcoModeConfig after the checkbox has toggled it. It is
                    // persisted only when both settings and a config directory are present.
                    settings.ecoMode = EcoModeConfig.isEnabled();
                    settings.save(configDir);
                }
                // The checkbox click is consumed whether or not the state was saved.
                return true;
            }

            // Check drag area (top part of panel)
            if (isMouseOverDragArea(mouseX, mouseY)) {
                isDragging = true;
                isResizing = false; // Make sure we're not resizing
                lastMouseX = mouseX;
                lastMouseY = mouseY;
                return true;
            }

            // If inside panel, handle content click
            if (isMouseOverPanel(mouseX, mouseY)) {
                int contentX = layout.content.x;
                int contentY = layout.content.y;

                // Let ContentArea handle the click and emit events
                if (contentArea.handleMouseClick(contentX, contentY, mouseX, mouseY, button)) {
                    return true;
                }

                // Any left click inside the panel is consumed even if no emoji was hit, so it does
                // not reach whatever lies underneath.
                return true; // Consumed click inside panel
            }
        } else if (button == 2) {
            // Middle click - handled by ContentArea
            if (isMouseOverPanel(mouseX, mouseY)) {
                // Middle clicks that the content area does not handle fall through and return
                // false.
                int contentX = layout.content.x;
                int contentY = layout.content.y;

                if (contentArea.handleMouseClick(contentX, contentY, mouseX, mouseY, button)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handle mouse release
     */
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        if (!isOpen) return false;

        if (button == 0) { // Left button release
            // Check scroll bar
            if (scrollBar.isDragging()) {
                // A scroll bar drag ends first. Panel drag and resize flags are left untouched in
                // that case.
                scrollBar.mouseReleased();
                return true;
            }

            // Finish resizing
            if (isResizing) {
                isResizing = false;
                isDragging = false; // Reset dragging state as well
                // Commit bounds to settings
                settings.windowX = panelX;
                settings.windowY = panelY;
                settings.windowWidth = panelWidth;
                settings.windowHeight = panelHeight;
                return true;
            }

            // Finish dragging
            if (isDragging) {
                isDragging = false;
                isResizing = false; // Reset resizing state as well
                // Commit bounds to settings
                settings.windowX = panelX;
                settings.windowY = panelY;
                settings.windowWidth = panelWidth;
                settings.windowHeight = panelHeight;
                return true;
            }
        }

        return false;
    }

    /**
     * Handle mouse move (for dragging, resizing and scroll bar)
     */
    public boolean mouseMoved(int mouseX, int mouseY) {
        if (!isOpen) return false;

        // Update scroll bar
        if (scrollBar.isDragging()) {
            int newScroll = scrollBar.mouseMoved(mouseY);
            contentArea.setScrollOffset(newScroll);
            return true;
        }

        // Handle panel resizing
        if (isResizing) {
            // The handle is at the top-left, so the right and bottom edges stay put. For example,
            // moving the mouse 10 pixels left gives deltaX -10, width +10 and X -10.
            int deltaX = mouseX - lastMouseX;
            int deltaY = mouseY - lastMouseY;

            // Store current bounds
            int oldWidth = panelWidth;
            int oldHeight = panelHeight;
            int oldX = panelX;
            int oldY = panelY;

            // Stop at the minimum size and the screen's left and top edges, so the right and
            // bottom edges never move.
            deltaX = Math.max(-oldX, Math.min(deltaX, oldWidth - MIN_WIDTH));
            deltaY = Math.max(-oldY, Math.min(deltaY, oldHeight - MIN_HEIGHT));

            // The handle is at the top-left corner: the panel moves with the mouse
            // and grows/shrinks by the opposite amount
            panelWidth -= deltaX;
            panelHeight -= deltaY;
            panelX += deltaX;
            panelY += deltaY;

            // Apply minimum size and screen limits
            if (scaledResolution != null) {
                int screenWidth = scaledResolution.func_78326_a();
                int screenHeight = scaledResolution.func_78328_b();

                // Ensure panel stays within reasonable bounds
                clampBounds(screenWidth, screenHeight);

                // Recalculate layout after resize
                recalculateLayout();
            }

            // Only update last mouse position if actual change occurred
            if (panelWidth != oldWidth || panelHeight != oldHeight ||
                    panelX != oldX || panelY != oldY) {
                // When clamping blocks every change, the anchor is kept, so later deltas are
                // measured from the last point where the panel actually changed.
                lastMouseX = mouseX;
                lastMouseY = mouseY;
            }

            return true;
        }

        // Handle panel dragging
        if (isDragging) {
            int deltaX = mouseX - lastMouseX;
            int deltaY = mouseY - lastMouseY;

            // Move panel
            panelX += deltaX;
            panelY += deltaY;

            // Constrain to screen
            if (scaledResolution != null) {
                int screenWidth = scaledResolution.func_78326_a();
                int screenHeight = scaledResolution.func_78328_b();
                clampBounds(screenWidth, screenHeight);
                recalculateLayout();
            }

            // The anchor always follows the mouse. After pushing against a screen edge, the panel
            // moves away again as soon as the mouse reverses.
            lastMouseX = mouseX;
            lastMouseY = mouseY;

            return true;
        }

        return false;
    }

    /**
     * Check if mouse is over panel
     */
    private boolean isMouseOverPanel(int mouseX, int mouseY) {
        return mouseX >= panelX && mouseX <= panelX + panelWidth &&
                mouseY >= panelY && mouseY <= panelY + panelHeight;
    }

    /**
     * Toggle the panel open or closed
     */
    public void toggleOpen() {
        if (isOpen) {
            close();
        } else {
            open();
        }
    }

    /**
     * Open the panel
     */
    public void open() {
        isOpen = true;
        settings.isOpen = true;
        initializePositionIfNeeded();

        // Restore scroll position from session state
        if (contentArea != null && sessionScrollOffset > 0) {
            contentArea.setScrollOffset(sessionScrollOffset);
        }
    }
    
    /**
     * Close the panel
     * @param saveSettingsToConfig if true, saves settings.isOpen to config; if false, only updates session state
     */
    public void close(boolean saveSettingsToConfig) {
        isOpen = false;
        // Clearing drag and resize flags keeps a release after reopening from committing stale
        // bounds.
        isDragging = false;
        isResizing = false;

        // Save scroll position to session state
        if (contentArea != null) {
            // The field is static, so the offset is shared by every panel instance and restored by
            // whichever one opens next.
            sessionScrollOffset = contentArea.getScrollOffset();
        }
        
        // Only save to config if explicitly requested (e.g., user manually closed the GUI)
        if (saveSettingsToConfig) {
            // close(false) leaves settings.isOpen unchanged, so a stored open state survives and
            // the panel starts open from settings next time.
            settings.isOpen = false;
            if (configDir != null) {
                settings.save(configDir);
            }
        }
        // If saveSettingsToConfig is false, we keep settings.isOpen as is (don't change it)
    }
    
    /**
     * Close the panel and save settings (default behavior for user interactions)
     */
    public void close() {
        close(true); // Default: save to config
    }

    /**
     * Check if panel is open
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Get panel bounds (for external use)
     */
    public int getPanelX() {
        return panelX;
    }
    
    public int getPanelY() {
        return panelY;
    }
    
    public int getPanelWidth() {
        return panelWidth;
    }
    
    public int getPanelHeight() {
        return panelHeight;
    }
    
    /**
     * Check if mouse is over content area
     */
    public boolean isMouseOverContentArea(int mouseX, int mouseY) {
        if (!isOpen) return false;
        
        int contentLeft = layout.content.x;
        int contentTop = layout.content.y;
        int contentRight = contentLeft + layout.content.width;
        int contentBottom = contentTop + layout.content.height;
        
        return mouseX >= contentLeft && mouseX < contentRight &&
               mouseY >= contentTop && mouseY < contentBottom;
    }

    /**
     * Handle mouse wheel scrolling
     * wheelDelta > 0 means scroll up, otherwise scroll down
     */
    public void handleMouseWheel(int wheelDelta) {
        // Only the sign counts. Every event moves 6 regardless of its magnitude, and a delta of 0
        // scrolls down.
        final int SCROLL_AMOUNT = 6; // Scroll amount per wheel tick
        if (wheelDelta > 0) {
            // Scroll up (decrease scroll offset)
            contentArea.scroll(-SCROLL_AMOUNT);
        } else {
            // Scroll down (increase scroll offset)
            contentArea.scroll(SCROLL_AMOUNT);
        }
    }

    /**
     * Set chat input target for emoji insertion
     */
    public void setChatInputTarget(ChatInputTarget target) {
        this.chatInputTarget = target;
    }

    /**
     * Set config directory for saving settings
     */
    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }

    /**
     * Insert emoji token in chat input
     * @param canonicalName emoji canonical name
     */
    public void insertEmoji(String canonicalName) {
        // Without a target, nothing is inserted and the emoji is not added to recents.
        if (chatInputTarget == null) {
            Finemoji.LOG.warn("Cannot insert emoji: no chat input target set");
            return;
        }

        // Always insert canonical name with colons
        String emojiToken = ":" + canonicalName + ":";
        chatInputTarget.insertText(emojiToken);

        // Add to recent emojis
        settings.addToRecent(canonicalName);

        // Save settings immediately after adding to recent to preserve the recent list
        if (configDir != null) {
            // Saved right away so the recent list survives even if the panel is never closed with
            // saving.
            settings.save(configDir);
        } else {
            Finemoji.LOG.warn("Cannot save settings: configDir is not set");
        }

        // Update ContentArea layout to reflect the new recent emoji
        contentArea.recalculateLayout();

        Finemoji.LOG.debug("Inserted emoji: " + emojiToken);
    }

    /**
     * Draw filled rectangle using ARGB color
     */
    private void drawFilledRectARGB(int x, int y, int x2, int y2, int argb) {
        // The mask after each shift undoes sign extension. Alpha 200 makes argb negative, yet the
        // alpha byte reads back as 200.
        float alpha = ((argb >> 24) & 0xFF) / 255.0f;
        float red = ((argb >> 16) & 0xFF) / 255.0f;
        float green = ((argb >> 8) & 0xFF) / 255.0f;
        float blue = (argb & 0xFF) / 255.0f;

        Tessellator tessellator = Tessellator.field_78398_a;

        // Texturing is off for a flat colored quad, then restored for the font and emoji drawing
        // that follows.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(red, green, blue, alpha);

        tessellator.func_78382_b();
        tessellator.func_78377_a(x, y2, 0.0);
        tessellator.func_78377_a(x2, y2, 0.0);
        tessellator.func_78377_a(x2, y, 0.0);
        tessellator.func_78377_a(x, y, 0.0);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
    
    /**
     * Draw hovering text (tooltip) similar to Minecraft's drawHoveringText
     */
    private void drawHoveringText(List<String> lines, int x, int y) {
        if (lines == null || lines.isEmpty()) return;
        
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer fontRenderer = mc.field_71466_p;
        if (fontRenderer == null) return;
        
        // Calculate tooltip dimensions
        int tooltipWidth = 0;
        for (String line : lines) {
            int lineWidth = fontRenderer.func_78256_a(line);
            tooltipWidth = Math.max(tooltipWidth, lineWidth);
        }
        // Example: a single 90-pixel line gives width 96 and height 4 + 10 + 1 = 15.
        tooltipWidth += 6; // Padding
        int tooltipHeight = 4 + (lines.size() * 10) + 1; // Padding + lines (10px each)
        
        // Position tooltip near cursor, but keep it on screen
        int tooltipX = x + 12;
        int tooltipY = y - 12;
        
        if (scaledResolution != null) {
            // Keep tooltip on screen
            if (tooltipX + tooltipWidth > scaledResolution.func_78326_a()) {
                tooltipX = Math.max(0, scaledResolution.func_78326_a() - tooltipWidth - 5);
            }
            if (tooltipY + tooltipHeight > scaledResolution.func_78328_b()) {
                tooltipY = Math.max(0, scaledResolution.func_78328_b() - tooltipHeight - 5);
            }
        }
        
        // Draw background
        GL11.glPushMatrix();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        
        // Background
        GL11.glColor4f(0.12f, 0.12f, 0.12f, 0.7f);
        GL11.glBegin(GL11.GL_QUADS);
        // The background extends 4 pixels left of tooltipX to pad the text, which starts at
        // tooltipX + 1.
        GL11.glVertex2i(tooltipX - 4, tooltipY + tooltipHeight);
        GL11.glVertex2i(tooltipX + tooltipWidth, tooltipY + tooltipHeight);
        GL11.glVertex2i(tooltipX + tooltipWidth, tooltipY);
        GL11.glVertex2i(tooltipX - 4, tooltipY);
        GL11.glEnd();
        
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Reset to opaque white so the gray text color is not tinted by the background color.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Draw text lines
        int textStartY = tooltipY + 4;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Gray text color
            fontRenderer.func_78276_b(line, tooltipX + 1, textStartY + i * 10, 0xA0A0A0);
        }
        
        GL11.glPopMatrix();
    }
}
