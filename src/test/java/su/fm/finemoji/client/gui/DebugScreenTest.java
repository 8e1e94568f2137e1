/*
 * Opens the GuiEmojiTest debug screen, renders one frame, checks the sample labels and their
 * measured widths, then sends ESC and expects the current screen field to be cleared.
 */
package su.fm.finemoji.client.gui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer.TextRun;

import org.junit.jupiter.api.Test;

import su.fm.finemoji.TestGame;

class DebugScreenTest {

    @Test
    void debugScreenDrawsEachSampleWithBothWidthsAndEscCloses() {
        Minecraft mc = TestGame.online();
        GuiEmojiTest screen = new GuiEmojiTest();
        mc.func_147108_a(screen);
        assertSame(screen, mc.field_71462_r);

        mc.field_71466_p.drawn().clear();
        screen.func_73863_a(0, 0, 0);
        List<String> texts = mc.field_71466_p.drawn().stream().map(TextRun::text).toList();
        // The emoji width of 77 for the text-plus-heart sample is the vanilla 68 plus the heart's
        // 9-pixel advance.
        assertTrue(texts.containsAll(List.of("Finemoji Debug Test", "Single heart:", "Text + heart:",
            "  Vanilla width: 0", "  Emoji width: 9", "  Vanilla width: 68", "  Emoji width: 77",
            "Press ESC to close")), texts.toString());

        // Passes the ESC character with key code 1, and the screen must close itself.
        screen.func_73869_a('\u001b', 1);
        assertNull(mc.field_71462_r);
    }
}
