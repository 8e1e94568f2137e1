package su.fm.finemoji.client.gui;

import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

import su.fm.finemoji.client.registry.EmojiDefinition;
import su.fm.finemoji.client.registry.EmojiRegistry;
import su.fm.finemoji.client.render.EmojiRenderer;

/**
 * Small button that opens the emoji panel
 */
public class EmojiButton {

    /**
     * Position is in screen coordinates and changes only through setPosition. Width and height are
     * fixed at 14.
     */
    private int x, y;
    private int width, height;
    private boolean hovered;
    private EmojiPanel emojiPanel;

    // Random emoji to display (cached to avoid recalculation)
    private EmojiDefinition cachedEmoji = null;
    private boolean emojiInitialized = false;

    // Constants
    private static final int BUTTON_WIDTH = 14;
    private static final int BUTTON_HEIGHT = 14;

    private static final int BACKGROUND_COLOR = 0x000000;
    private static final int BACKGROUND_ALPHA = 128;
    private static final int BORDER_COLOR = 0x000000;
    private static final int BORDER_ALPHA = 150;
    private static final int BORDER_HOVER_COLOR = 0x30D8D9;
    private static final int BORDER_HOVER_ALPHA = 200;

    public EmojiButton(int x, int y, EmojiPanel emojiPanel) {
        this.x = x;
        this.y = y;
        this.width = BUTTON_WIDTH;
        this.height = BUTTON_HEIGHT;
        this.emojiPanel = emojiPanel;
        this.hovered = false;

        // Pick a random emoji for the button icon
        initializeRandomEmoji();
    }

    /**
     * Initialize random emoji from registry
     */
    private void initializeRandomEmoji() {
        // The registry is asked only once per button. If it is null or throws, cachedEmoji stays
        // null, the flag is still set, and the button is drawn without an icon from then on, with
        // no retry.
        if (!emojiInitialized) {
            try {
                EmojiRegistry registry = EmojiRegistry.getInstance();
                if (registry != null) {
                    this.cachedEmoji = registry.getRandomEmoji();
                }
            } catch (Exception e) {
                // Registry not available - button is drawn without an icon
            }
            emojiInitialized = true;
        }
    }

    /**
     * Draw the emoji button with a random emoji icon
     */
    public void draw(int mouseX, int mouseY) {
        this.hovered = isMouseOver(mouseX, mouseY);

        // Blending with source alpha is what lets the alpha byte of each ARGB color below show as
        // transparency.
        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Background
        int bgArgb = (BACKGROUND_ALPHA << 24) | (BACKGROUND_COLOR & 0x00FFFFFF);
        drawFilledRectARGB(x, y, x + width, y + height, bgArgb);

        // Border (brighter when hovered)
        int borderColor = hovered ? BORDER_HOVER_COLOR : BORDER_COLOR;
        int borderAlpha = hovered ? BORDER_HOVER_ALPHA : BORDER_ALPHA;
        int borderArgb = (borderAlpha << 24) | (borderColor & 0x00FFFFFF);

        // Draw border (1px)
        drawFilledRectARGB(x, y, x + width, y + 1, borderArgb); // Top
        drawFilledRectARGB(x, y + height - 1, x + width, y + height, borderArgb); // Bottom
        drawFilledRectARGB(x, y + 1, x + 1, y + height - 1, borderArgb); // Left
        drawFilledRectARGB(x + width - 1, y + 1, x + width, y + height - 1, borderArgb); // Right

        // Draw random emoji icon in center
        if (cachedEmoji != null) {
            // Centers an 8-pixel icon: (14 - 8) / 2 = 3, so the icon starts 3 pixels in from the
            // left and top edges.
            float emojiX = x + (width - 8) / 2.0f;
            float emojiY = y + (height - 8) / 2.0f;
            EmojiRenderer.renderEmoji(cachedEmoji, emojiX, emojiY, 0xFFFFFFFF, false);
        }

        GL11.glDisable(GL11.GL_BLEND);
        GL11.glPopMatrix();
    }

    /**
     * Handle mouse click
     * @return true if button was clicked
     */
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Only the left button (0) toggles the panel. Other buttons return false so the caller can
        // route them elsewhere.
        if (isMouseOver(mouseX, mouseY) && button == 0) { // Left click
            emojiPanel.toggleOpen();
            return true;
        }
        return false;
    }

    /**
     * Check if mouse is over button
     */
    private boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Update button position (call when screen size changes)
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draw filled rectangle using ARGB color
     */
    private void drawFilledRectARGB(int x1, int y1, int x2, int y2, int argb) {
        // The mask after the shift undoes sign extension. Alpha 150 makes argb negative, yet (argb
        // >> 24) & 0xFF gives 150 again, so alpha is 150 / 255, about 0.59.
        float alpha = ((argb >> 24) & 0xFF) / 255.0f;
        float red = ((argb >> 16) & 0xFF) / 255.0f;
        float green = ((argb >> 8) & 0xFF) / 255.0f;
        float blue = (argb & 0xFF) / 255.0f;

        Tessellator tessellator = Tessellator.field_78398_a;

        // Texturing is off so the quad takes the flat glColor4f color. It is switched back on
        // afterwards for the icon drawing that follows.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(red, green, blue, alpha);

        tessellator.func_78382_b();
        tessellator.func_78377_a(x1, y2, 0.0);
        tessellator.func_78377_a(x2, y2, 0.0);
        tessellator.func_78377_a(x2, y1, 0.0);
        tessellator.func_78377_a(x1, y1, 0.0);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
}
