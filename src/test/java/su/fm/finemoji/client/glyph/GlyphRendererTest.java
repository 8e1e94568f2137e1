/*
 * Checks that GlyphRenderer turns a parsed GlyphLayout into font text runs and GL11 quads at the
 * right positions and colours. It also checks that the shadow variant of the same RenderContext
 * draws shadowed text but no emoji quads.
 */
package su.fm.finemoji.client.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.FontRenderer.TextRun;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

import su.fm.finemoji.TestGame;
import su.fm.finemoji.client.parsing.EmojiParser;

class GlyphRendererTest {

    @Test
    void renderLayoutDrawsTextGlyphsInTheirColourAndEmoji() {
        FontRenderer font = TestGame.online().field_71466_p;
        GlyphLayout layout = new GlyphLayout(EmojiParser.parseGlyphs("\u00a7cRed :heart: tail", font));
        RenderContext context = new RenderContext(5, 7, 0xFFFFFF, RenderContext.RenderMode.NORMAL,
            FormattingState.RESET, font);
        // Clears the recorded font runs and GL11 primitives so the assertions see only what this
        // renderLayout call produced.
        font.drawn().clear();
        GL11.reset();

        GlyphRenderer.getInstance().renderLayout(layout, context);
        // Traced positions: the first run starts at x 5 and the emoji quad follows at 27, so the
        // section-sign-prefixed text advances 22. The emoji advances 9, putting " tail" at 27 + 9
        // = 36. That run carries 0xFF5555, the colour taken from the section-sign c code in the
        // first run.
        assertEquals(List.of(new TextRun("\u00a7cRed ", 5, 7, 0xFFFFFF, false), new TextRun(" tail", 36, 7, 0xFF5555, false)),
            font.drawn());
        assertEquals(1, GL11.drawn().size());
        assertEquals(27, GL11.drawn().get(0).minX());

        font.drawn().clear();
        GL11.reset();
        // The shadow pass shifts text by one pixel on both axes, giving 36 + 1 = 37 and 7 + 1 = 8.
        GlyphRenderer.getInstance().renderLayout(layout, context.asShadowPass());
        assertTrue(font.drawn().contains(new TextRun(" tail", 37, 8, 0xFF5555, true)), "text has its shadow");
        assertTrue(GL11.drawn().isEmpty(), "emoji cast none");
    }
}
