// Stand-in for Minecraft's ScaledResolution (the game cannot be had here): the automatic GUI
// scale, the largest factor that keeps the scaled screen at least 320 x 240.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {

    private final int scaledWidth;
    private final int scaledHeight;
    private final int scaleFactor;

    public ScaledResolution(Minecraft mc, int width, int height) {
        // The mc argument is ignored, so the scale is always automatic, while the game also caps
        // it by the GUI scale in its settings.
        int factor = 1;
        while (width / (factor + 1) >= 320 && height / (factor + 1) >= 240) {
            factor++;
        }
        this.scaleFactor = factor;
        this.scaledWidth = (width + factor - 1) / factor;
        this.scaledHeight = (height + factor - 1) / factor;
    }

    /** getScaledWidth. */
    public int func_78326_a() { return scaledWidth; }

    /** getScaledHeight. */
    public int func_78328_b() { return scaledHeight; }

    /** getScaleFactor. */
    public int func_78325_e() { return scaleFactor; }
}
