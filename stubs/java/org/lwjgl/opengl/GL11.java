// Stand-in for LWJGL's GL11 (no display or GPU here): instead of drawing, it records each
// primitive between glBegin and glEnd with its bound texture and colour, so callers can read back
// what was drawn.
package org.lwjgl.opengl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GL11 {

    public static final int GL_QUADS = 7;
    public static final int GL_TRIANGLE_STRIP = 5;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_SCISSOR_TEST = 0x0C11;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_ENABLE_BIT = 0x2000;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_TEXTURE_BIT = 0x40000;

    /** One primitive: its mode, the texture bound when it began (0 for none), colour and points. */
    public record Primitive(int mode, int texture, float[] color, List<float[]> vertices, List<float[]> texCoords) {
        public float minX() { return vertices.stream().map(v -> v[0]).min(Float::compare).orElse(0f); }
        public float minY() { return vertices.stream().map(v -> v[1]).min(Float::compare).orElse(0f); }
        public float maxX() { return vertices.stream().map(v -> v[0]).max(Float::compare).orElse(0f); }
        public float maxY() { return vertices.stream().map(v -> v[1]).max(Float::compare).orElse(0f); }
    }

    private static final List<Primitive> drawn = new ArrayList<>();
    private static final Set<Integer> enabled = new HashSet<>();
    private static final Deque<Set<Integer>> attribStack = new ArrayDeque<>();
    private static float[] color = {1, 1, 1, 1};
    private static int boundTexture;
    private static Primitive open;
    private static float[] texCoord = {0, 0};

    private GL11() {}

    /** What has been drawn since the last reset, in order. */
    public static List<Primitive> drawn() { return drawn; }

    public static void reset() {
        drawn.clear();
        enabled.clear();
        attribStack.clear();
        color = new float[] {1, 1, 1, 1};
    }

    public static void glBindTexture(int target, int texture) { boundTexture = texture; }

    public static void glBegin(int mode) {
        // The colour is taken when the primitive begins, so a glColor call between glBegin and
        // glEnd changes nothing recorded, while GL gives each vertex the colour current when it is
        // sent.
        open = new Primitive(mode, enabled.contains(GL_TEXTURE_2D) ? boundTexture : 0, color.clone(),
                new ArrayList<>(), new ArrayList<>());
    }

    public static void glEnd() {
        drawn.add(open);
        open = null;
    }

    public static void glTexCoord2f(float u, float v) { texCoord = new float[] {u, v}; }

    public static void glVertex3f(float x, float y, float z) {
        // The z coordinate is dropped, so only x and y are recorded.
        open.vertices().add(new float[] {x, y});
        open.texCoords().add(texCoord);
    }

    public static void glVertex2i(int x, int y) { glVertex3f(x, y, 0); }

    public static void glColor4f(float r, float g, float b, float a) { color = new float[] {r, g, b, a}; }

    public static void glColor4ub(byte r, byte g, byte b, byte a) {
        glColor4f((r & 0xFF) / 255f, (g & 0xFF) / 255f, (b & 0xFF) / 255f, (a & 0xFF) / 255f);
    }

    public static void glEnable(int cap) { enabled.add(cap); }

    public static void glDisable(int cap) { enabled.remove(cap); }

    // Blending, matrices, clipping and filtering change how a primitive looks, not what is recorded.
    public static void glBlendFunc(int src, int dst) {}

    public static void glPushMatrix() {}

    public static void glPopMatrix() {}

    /**
     * The mask is ignored: any push saves, and the pop restores, only the enabled capabilities,
     * never the colour, blending or bound texture that GL restores for the matching mask bits.
     */
    public static void glPushAttrib(int mask) { attribStack.push(new HashSet<>(enabled)); }

    public static void glPopAttrib() {
        enabled.clear();
        enabled.addAll(attribStack.pop());
    }

    public static void glScissor(int x, int y, int width, int height) {}

    public static void glTexParameteri(int target, int name, int value) {}
}
