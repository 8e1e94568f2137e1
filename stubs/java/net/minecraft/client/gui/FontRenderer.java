// Stand-in for Minecraft's FontRenderer (no renderer here). It measures text with fixed character
// widths and, instead of drawing, records each renderString call as a text run. It carries the
// methods the mixins target by name: getStringWidth, and drawString(String,int,int,int,boolean)
// calling the private renderString; the func_ names hand on to them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {

    /** One renderString call: the text, where and in which colour it was drawn, and the pass. */
    public record TextRun(String text, int x, int y, int color, boolean shadow) {}

    private final List<TextRun> drawn = new ArrayList<>();

    /** The text runs drawn since the last clear, in order. */
    public List<TextRun> drawn() {
        return drawn;
    }

    /** getCharWidth: -1 for the formatting mark, 4 for a space, 6 for any other character. */
    public int func_78263_a(char c) {
        if (c == '\u00a7') {
            return -1;
        }
        return c == ' ' ? 4 : 6;
    }

    public int getStringWidth(String text) {
        return measure(text);
    }

    /** getStringWidth. */
    public int func_78256_a(String text) {
        return getStringWidth(text);
    }

    public int drawString(String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            int end = renderString(text, x + 1, y + 1, color, true);
            return Math.max(end, renderString(text, x, y, color, false));
        }
        return renderString(text, x, y, color, false);
    }

    /** drawString with a shadow flag. */
    public int func_85187_a(String text, int x, int y, int color, boolean shadow) {
        return drawString(text, x, y, color, shadow);
    }

    /** drawString without shadow. */
    public int func_78276_b(String text, int x, int y, int color) {
        return drawString(text, x, y, color, false);
    }

    /** drawStringWithShadow. */
    public int func_78261_a(String text, int x, int y, int color) {
        return drawString(text, x, y, color, true);
    }

    private int renderString(String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        // The run keeps the colour as passed, while the game's renderString makes a nearly
        // transparent colour opaque and darkens the shadow pass to a quarter of its brightness.
        drawn.add(new TextRun(text, x, y, color, shadow));
        return x + measure(text);
    }

    /** Vanilla's rule: a formatting code adds nothing, bold (l) adds 1 per character until reset (r). */
    private int measure(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            int charWidth = func_78263_a(text.charAt(i));
            // A formatting mark as the last character adds nothing here, while the game's
            // getStringWidth adds its width of -1 to the total.
            if (charWidth < 0 && i < text.length() - 1) {
                char code = Character.toLowerCase(text.charAt(++i));
                if (code == 'l') {
                    bold = true;
                } else if (code == 'r') {
                    bold = false;
                }
            } else if (charWidth > 0) {
                width += charWidth + (bold ? 1 : 0);
            }
        }
        return width;
    }
}
