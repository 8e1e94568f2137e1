/*
 * Draws a 5x5-pixel checkbox for the eco mode setting and toggles it on a left click. The checked
 * state is not stored here: draw reads EcoModeConfig.isEnabled() each frame and mouseClicked calls
 * EcoModeConfig.toggle(), so the box shows the new state on the next draw. Hover colour, click hit
 * testing and the tooltip check all use the same rectangle test in isMouseOver.
 */
package su.fm.finemoji.client.gui;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

import su.fm.finemoji.client.config.EcoModeConfig;

/**
 * Пикселированный чекбокс экономичного режима (отключение анимаций).
 */
public class EcoModeCheckbox {

    private static final int WIDTH = 5;
    private static final int HEIGHT = 5;
    /**
     * Colours are ARGB with alpha in the top byte: 0xFF is opaque, 0xC0 is 192/255, about 75%
     * opacity.
     */
    private static final int BORDER_COLOR = 0xFF000000;       // 100% чёрный
    private static final int BORDER_HOVER_COLOR = 0xC055E7FF; // Рамка при наведении
    private static final int BG_COLOR = 0xFF000000;          // 100% чёрный фон
    private static final int BG_HOVER_COLOR = 0xC030D8D9;     // Фон при наведении
    private static final int CHECK_COLOR = 0xC029BABB;        // Отметка
    
    private int x;
    private int y;

    
    private boolean hovered = false;
    
    public EcoModeCheckbox(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Right and bottom edges are exclusive: with x = 10, mouseX 10 to 14 hits and 15 misses.
     */
    public boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + WIDTH && 
               mouseY >= y && mouseY < y + HEIGHT;
    }
    
    public void draw(Minecraft mc, int mouseX, int mouseY) {
        hovered = isMouseOver(mouseX, mouseY);
        
        // Цвета при наведении
        int borderColor = hovered ? BORDER_HOVER_COLOR : BORDER_COLOR;
        int bgColor = hovered ? BG_HOVER_COLOR : BG_COLOR;
        
        // Только фон
        drawFilledRect(x, y, x + WIDTH, y + HEIGHT, bgColor);
        
        // Рисуем отметку если включено (3x3 пикселя в центре)
        if (EcoModeConfig.isEnabled()) {
            // Inset by one pixel, so the 3x3 mark spans x+1 to x+4 and leaves a one-pixel ring of
            // background.
            int checkX = x + 1;
            int checkY = y + 1;
            drawFilledRect(checkX, checkY, checkX + 3, checkY + 3, CHECK_COLOR);
        }
    }
    
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Only the left button (0) toggles; any other button returns false so the caller can
        // handle it.
        if (button == 0 && isMouseOver(mouseX, mouseY)) {
            EcoModeConfig.toggle();
            return true;
        }
        return false;
    }
    
    /**
     * Texturing is switched off for the flat fill and back on afterwards, but the GL colour stays
     * set to argb, so later drawing must set its own colour.
     */
    private void drawFilledRect(int x1, int y1, int x2, int y2, int argb) {
        float alpha = ((argb >> 24) & 0xFF) / 255.0f;
        float red = ((argb >> 16) & 0xFF) / 255.0f;
        float green = ((argb >> 8) & 0xFF) / 255.0f;
        float blue = (argb & 0xFF) / 255.0f;
        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(red, green, blue, alpha);
        
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2i(x1, y2);
        GL11.glVertex2i(x2, y2);
        GL11.glVertex2i(x2, y1);
        GL11.glVertex2i(x1, y1);
        GL11.glEnd();
        
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
    
    public boolean shouldShowTooltip(int mouseX, int mouseY) {
        return isMouseOver(mouseX, mouseY);
    }
    
    public String getTooltipText() {
        return "Отключить анимации";
    }
}
