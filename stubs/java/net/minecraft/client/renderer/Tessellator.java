// Stand-in for Minecraft's Tessellator (no renderer here): each batch of quads goes to the GL11
// stand-in as one primitive.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class Tessellator {

    /** instance. */
    public static final Tessellator field_78398_a = new Tessellator();

    /** startDrawingQuads. */
    public void func_78382_b() {
        // Colour and texture are fixed when the batch starts here, while the game takes them when
        // draw is called.
        GL11.glBegin(GL11.GL_QUADS);
    }

    /** addVertex. */
    public void func_78377_a(double x, double y, double z) {
        GL11.glVertex3f((float) x, (float) y, (float) z);
    }

    /** draw. */
    public int func_78381_a() {
        GL11.glEnd();
        return 0;
    }
}
