package su.fm.finemoji.client.render;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

import su.fm.finemoji.client.animation.Animation;
import su.fm.finemoji.client.animation.AnimationFrameCalculator;
import su.fm.finemoji.client.registry.EmojiDefinition;
import su.fm.finemoji.network.capability.CapabilityState;

/**
 * Renders emoji on-the-fly as textured quads.
 */
public class EmojiRenderer {

    /**
     * The instance returned by Minecraft.func_71410_x() when this class loads is reused for every
     * draw.
     */
    private static final Minecraft mc = Minecraft.func_71410_x();

    /**
     * Render an emoji at the specified position.
     * 
     * The quad is tinted with the given color; the GL color is reset to white
     * afterwards.
     * 
     * @param definition Emoji to render
     * @param x Left position
     * @param y Top position
     * @param color Text color (ARGB)
     * @param shadow Whether shadow rendering is active
     * @return The width consumed by the emoji
     */
    public static float renderEmoji(EmojiDefinition definition, float x, float y, int color, boolean shadow) {
        // Null definitions, disabled emoji and the shadow pass all draw nothing and report zero
        // width.
        if (definition == null) {
            return 0;
        }
        
        // Check capability gating
        if (!CapabilityState.isEmojiEnabled()) {
            return 0;
        }
        
        // Skip rendering in shadow mode
        if (shadow) {
            // Drawing nothing in the shadow pass keeps a dark copy from appearing behind the quad.
            return 0;
        }
        
        int width = definition.getWidth();
        int height = definition.getHeight();
        float verticalOffset = definition.getVerticalOffset();
        
        // Get animation frame if present
        Animation animation = definition.getAnimation();
        int frame = 0;
        float vStart = 0;
        float vEnd = 1;
        
        if (animation != null) {
            // Check if animated emoji rendering is enabled (capability gating)
            if (!CapabilityState.isAnimatedEmojiEnabled()) {
                // Animation disabled: fall back to frame 0
                frame = 0;
                // With animation off, only the first frame is sampled. For 4 frames stacked
                // vertically, v runs from 0 to 0.25.
                vEnd = 1.0f / animation.getFrameCount();
            } else {
                frame = AnimationFrameCalculator.getCurrentFrameCached(animation);
                float[] vRange = AnimationFrameCalculator.getFrameVRangeBuffered(animation, frame);
                vStart = vRange[0];
                vEnd = vRange[1];
            }
        }
        
        GL11.glPushMatrix();
        // The current color belongs to GL_CURRENT_BIT, which is not pushed here, so it is set back
        // to white by hand after drawing.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        
        try {
            // Bind the emoji texture
            mc.func_110434_K().func_110577_a(definition.getTextureLocation());
            
            // Enable 2D texturing and use nearest-neighbour filtering
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            
            // Extract RGBA from ARGB color int
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            int alpha = (color >> 24) & 0xFF;
            // A color passed without an alpha byte, e.g. 0x00FF0000, is drawn opaque so it stays
            // visible. Only 0x00000000 keeps alpha 0 and draws fully transparent.
            if (alpha == 0 && (red != 0 || green != 0 || blue != 0)) {
                alpha = 255;
            }
            GL11.glColor4ub((byte) red, (byte) green, (byte) blue, (byte) alpha);
            
            // Draw textured quad using immediate mode
            GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
            
            // Top left
            GL11.glTexCoord2f(0, vStart);
            // The order top-left, bottom-left, top-right, bottom-right lets the strip's two
            // triangles cover the rectangle. Swapping the last two vertices gives a crossed shape.
            GL11.glVertex3f(x, y + verticalOffset, 0);
            
            // Bottom left
            GL11.glTexCoord2f(0, vEnd);
            GL11.glVertex3f(x, y + verticalOffset + height, 0);
            
            // Top right
            GL11.glTexCoord2f(1, vStart);
            GL11.glVertex3f(x + width, y + verticalOffset, 0);
            
            // Bottom right
            GL11.glTexCoord2f(1, vEnd);
            GL11.glVertex3f(x + width, y + verticalOffset + height, 0);
            
            GL11.glEnd();
            
            // Reset color to white to avoid tinting glyphs drawn afterwards
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            
        } finally {
            // The pops run even when binding or drawing throws, so the matrix and attribute stacks
            // stay balanced for the caller.
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
        
        // The advance is the definition's full width, whichever frame was drawn.
        return width;
    }
}
