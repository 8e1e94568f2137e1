/*
 * A 5 px wide vertical scrollbar that draws a translucent track and thumb as plain GL quads and
 * turns clicks and drags into a scroll offset from 0 to maxScroll. The caller pushes the offset
 * and limit through setScrollState, forwards mouseClicked, mouseMoved and mouseReleased, and
 * applies the offset each of them returns. The bar keeps its drag state between those calls. Thumb
 * size and position are recomputed from height and maxScroll on every use.
 */
package su.fm.finemoji.client.gui;

import org.lwjgl.opengl.GL11;

public class SimpleScrollBar {
    
    private static final int SCROLLBAR_WIDTH = 5;
    private static final int SCROLLBAR_MIN_HEIGHT = 10;
    
    private int x, y, height;
    /**
     * Zero means nothing to scroll: draw returns early and the thumb fills the track.
     */
    private int maxScroll = 0;
    private int currentScroll = 0;
    private boolean isDragging = false;
    /**
     * Drag anchor. mouseMoved measures from these values rather than from the previous move, so
     * rounding errors do not build up over a long drag.
     */
    private int dragStartY = 0;
    private int dragStartScroll = 0;
    
    public SimpleScrollBar(int x, int y, int height) {
        this.x = x;
        this.y = y;
        // Height is never below 20 here or in updateDimensions, so the track always has room for
        // the 10 px minimum thumb.
        this.height = Math.max(height, 20);
    }
    
    public void updateDimensions(int x, int y, int height) {
        this.x = x;
        this.y = y;
        this.height = Math.max(height, 20);
    }
    
    public void setScrollState(int current, int max) {
        // current is clamped against the raw max before max is floored, so a negative max gives an
        // offset of 0 and a maxScroll of 0.
        this.currentScroll = Math.max(0, Math.min(current, max));
        this.maxScroll = Math.max(0, max);
    }
    
    public void draw() {
        if (maxScroll <= 0) {
            return;
        }
        
        // Blending makes the 0.4 and 0.55 alpha colours translucent, and texturing is switched off
        // so the quads are filled with flat colour.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        
        GL11.glColor4f(0.0f, 0.0f, 0.0f, 0.4f);
        drawFilledRect(x, y, x + SCROLLBAR_WIDTH, y + height);
        
        int thumbHeight = calculateThumbHeight();
        int thumbY = calculateThumbY();
        
        GL11.glColor4f(0.4f, 0.4f, 0.4f, 0.55f);
        drawFilledRect(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight);
        
        // Turns texturing back on and resets the colour to opaque white so that later textured
        // drawing is not tinted.
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    public int mouseClicked(int mouseX, int mouseY) {
        if (!isMouseOverScrollbar(mouseX, mouseY)) {
            return currentScroll;
        }
        
        int thumbY = calculateThumbY();
        int thumbHeight = calculateThumbHeight();
        
        // A press on the thumb starts a drag; a press elsewhere on the track jumps straight to
        // that position.
        if (mouseY >= thumbY && mouseY < thumbY + thumbHeight) {
            isDragging = true;
            dragStartY = mouseY;
            dragStartScroll = currentScroll;
        } else {
            int clickPosition = mouseY - y;
            int trackHeight = height - calculateThumbHeight();
            if (trackHeight > 0) {
                // Example: with height 100 and maxScroll 300, the thumb is 25 px and the track 75
                // px, so a click 30 px down gives 30 * 300 / 75 = 120. A click 90 px down gives
                // 360, which is clamped to 300. The long cast keeps the product from overflowing.
                currentScroll = (int) ((long) clickPosition * maxScroll / trackHeight);
                currentScroll = Math.max(0, Math.min(currentScroll, maxScroll));
            }
        }
        
        return currentScroll;
    }
    
    public int mouseMoved(int mouseY) {
        if (!isDragging) {
            return currentScroll;
        }
        
        int deltaY = mouseY - dragStartY;
        int trackHeight = height - calculateThumbHeight();
        
        if (trackHeight > 0) {
            // With the same numbers, dragging 15 px adds 15 * 300 / 75 = 60 to the offset held
            // when the drag began.
            long scrollDelta = (long) deltaY * maxScroll / trackHeight;
            currentScroll = (int) (dragStartScroll + scrollDelta);
            currentScroll = Math.max(0, Math.min(currentScroll, maxScroll));
        }
        
        return currentScroll;
    }
    
    public void mouseReleased() {
        isDragging = false;
    }
    
    public boolean isMouseOverScrollbar(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + SCROLLBAR_WIDTH && mouseY >= y && mouseY < y + height;
    }
    
    public boolean isDragging() {
        return isDragging;
    }
    
    private int calculateThumbHeight() {
        if (maxScroll <= 0) {
            return height;
        }
        int visibleContent = height;
        int totalContent = visibleContent + maxScroll;
        if (totalContent <= 0) {
            return height;
        }
        // The thumb is sized by the visible share: 100 * 100 / 400 = 25. With maxScroll 2000 it
        // would be 4, which is raised to 10.
        int thumbHeight = visibleContent * height / totalContent;
        return Math.max(thumbHeight, SCROLLBAR_MIN_HEIGHT);
    }
    
    private int calculateThumbY() {
        if (maxScroll <= 0) {
            return y;
        }
        int thumbHeight = calculateThumbHeight();
        int trackHeight = height - thumbHeight;
        if (trackHeight <= 0) {
            return y;
        }
        // Inverse of the click mapping: an offset of 120 gives 120 * 75 / 300 = 30, so the thumb
        // top sits at y + 30, kept inside the track.
        int thumbY = (int) ((long) currentScroll * trackHeight / maxScroll);
        return Math.max(y, Math.min(y + thumbY, y + height - thumbHeight));
    }
    
    private static void drawFilledRect(int x1, int y1, int x2, int y2) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2i(x1, y2);
        GL11.glVertex2i(x2, y2);
        GL11.glVertex2i(x2, y1);
        GL11.glVertex2i(x1, y1);
        GL11.glEnd();
    }
}
