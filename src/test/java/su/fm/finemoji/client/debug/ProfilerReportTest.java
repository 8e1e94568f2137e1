/*
 * Tests the debug profiler by running real font calls between startProfiling and stopProfiling and
 * checking the text it prints to System.out. printed() captures everything written to System.out
 * during one action, so each test asserts on the complete report string. The first test checks the
 * counters that a mixed plain and emoji workload produces. The second test checks that a stop
 * while idle and a second start while measuring print only a notice and leave the running
 * measurement alone.
 */
package su.fm.finemoji.client.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import su.fm.finemoji.TestGame;

class ProfilerReportTest {

    private FontRenderer font;

    @BeforeEach
    void online() {
        font = TestGame.online().field_71466_p;
    }

    /**
     * Swaps System.out for an auto-flushing UTF-8 buffer while the action runs, then returns what
     * was written. The finally block puts the real stream back even if the action throws, so a
     * failing test cannot silence output for later tests.
     */
    private static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void reportCountsWhatTheFontHooksAndTheParserDid() {
        // Each line is drawn once and measured once, and the second parse of each string hits the
        // cache. That gives 2 width calls, 2 render calls, 4 parses, 2 cache hits and 2 misses.
        String report = printed(() -> {
            ProfilerTestCommand.startProfiling();
            font.drawString("profiler plain", 0, 0, 0xFFFFFF, false);
            font.getStringWidth("profiler plain");
            font.drawString("profiler :heart: and :nope:", 0, 0, 0xFFFFFF, false);
            font.getStringWidth("profiler :heart: and :nope:");
            ProfilerTestCommand.showStatus();
            ProfilerTestCommand.stopProfiling();
        });

        // Traced numbers: 1 fast-path parse, 1 delimiter-scan parse and 2 cache hits make up the 4
        // parse calls. The emoji glyph is built once and reused once, while text glyphs are
        // rebuilt on every parse: 2 for the plain line and 4 for the emoji line, 6 in all. The
        // longest input is 9 + 7 + 5 + 6 = 27 characters.
        for (String line : List.of(
                "State: MEASURING",
                "getStringWidth:                 2 total",
                "renderString:                  2 total",
                "parseGlyphs:                    4 total",
                "plain-text fast path:           1",
                "delimiter scan path:            1",
                "\u2713 Invariant OK: sources sum to parseGlyphsCalls",
                "delimiter matches:              3",
                "registry hits:                  1 (50.0%)",
                "registry misses:                1",
                "TextGlyph:                      6 total",
                "EmojiGlyph:                     1 total",
                "EmojiGlyph reused:              1 total",
                "getWidth() calls:               4 total",
                "max input length:              27",
                "cache hits:                            2",
                "cache misses:                          2",
                "[     2 calls] \"profiler :heart: and :nope:\"")) {
            assertTrue(report.contains(line), line);
        }
        // Guards against the section printing its empty-state text even though parseGlyphs ran
        // four times.
        assertFalse(report.contains("parseGlyphs         : No measurements"));
        // stopProfiling must leave the profiler fully off, not just paused.
        assertEquals(FinemojiProfiler.ProfilerState.DISABLED, FinemojiProfiler.getState());
    }

    @Test
    void secondStartAndIdleStopOnlyPrintTheirNotice() {
        String printed = printed(() -> {
            // A stop before any start runs first, so its notice must be the very first thing
            // printed.
            ProfilerTestCommand.stopProfiling();
            ProfilerTestCommand.startProfiling();
            font.getStringWidth("profiler again :fire:");
            // The second start must not print a second banner or reset counters. The single width
            // call made before it is expected in the final report.
            ProfilerTestCommand.startProfiling();
            ProfilerTestCommand.stopProfiling();
        });

        assertTrue(printed.startsWith("[FinemojiProfiler] Not measuring. Call startProfiling() first."));
        assertTrue(printed.contains("[FinemojiProfiler] Already measuring. Call stopProfiling() first."));
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is exactly how many times the banner occurs.
        assertEquals(1, printed.split("START PROFILING", -1).length - 1);
        assertTrue(printed.contains("getStringWidth:                 1 total"), "the second start kept the counters");
    }
}
