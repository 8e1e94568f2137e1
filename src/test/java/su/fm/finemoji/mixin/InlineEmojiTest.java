/*
 * Exercises the font hooks end to end: drawString splits a line into coloured text runs and emoji
 * quads, and getStringWidth returns the layout's advance. Both fall back to vanilla behaviour once
 * Game.disconnect() turns the features off. It also covers the parser rules for custom delimiters,
 * aliases and glyph caching, and it checks animation frame sampling. For that, it moves the
 * animation clock's start field back by reflection so that the current frame is fixed. Each test
 * starts with empty recorders, and @AfterEach restores eco mode and unloads the test pack.
 */
package su.fm.finemoji.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.FontRenderer.TextRun;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

import standin.Game;
import su.fm.finemoji.TestGame;
import su.fm.finemoji.client.animation.AnimationFrameCalculator;
import su.fm.finemoji.client.config.EcoModeConfig;
import su.fm.finemoji.client.glyph.EmojiGlyph;
import su.fm.finemoji.client.glyph.Glyph;
import su.fm.finemoji.client.glyph.TextGlyph;
import su.fm.finemoji.client.parsing.EmojiParser;
import su.fm.finemoji.client.registry.EmojiRegistry;
import su.fm.finemoji.network.capability.Capability;
import su.fm.finemoji.network.capability.CapabilityState;

class InlineEmojiTest {

    /**
     * The inline pack uses angle-bracket delimiters. star has an alias and a vertical offset of 2.
     * spin loops through 4 frames at 1 fps, and once has the same frames with looping turned off.
     */
    private static final String PACK = """
        {"id": "inline", "name": "Inline", "delimiter": {"start": "<", "end": ">"}, "categories": {
          "moving": {"emojis": {
            "star": {"texture": "star.png", "aliases": ["sparkle"], "offset_y": 2},
            "spin": {"texture": "spin.png", "animation": {"frame_height": 8, "frame_count": 4, "fps": 1}},
            "once": {"texture": "once.png", "animation": {"frame_height": 8, "frame_count": 4, "fps": 1, "loop": false}}
          }}
        }}""";

    private Minecraft mc;
    private FontRenderer font;

    @BeforeEach
    void online() {
        mc = TestGame.online();
        font = mc.field_71466_p;
        font.drawn().clear();
        GL11.reset();
    }

    @AfterEach
    void restore() {
        EcoModeConfig.setEnabled(false);
        EmojiRegistry.getInstance().unloadPack("inline");
    }

    private String texture(GL11.Primitive quad) {
        return mc.func_110434_K().location(quad.texture()).toString();
    }

    @Test
    void drawStringDrawsTextPartsInTheirColourAndEmojiAsQuads() {
        font.drawString("\u00a7aHi :heart: there :fire:", 10, 20, 0xFFFFFF, true);

        // With shadow on, every text run is drawn first one pixel down-right in shadow and then in
        // place. The second run takes 0x55FF55 from the leading section-sign a.
        assertEquals(List.of(
            new TextRun("\u00a7aHi ", 11, 21, 0xFFFFFF, true),
            new TextRun(" there ", 36, 21, 0x55FF55, true),
            new TextRun("\u00a7aHi ", 10, 20, 0xFFFFFF, false),
            new TextRun(" there ", 35, 20, 0x55FF55, false)), font.drawn());
        List<GL11.Primitive> quads = GL11.drawn();
        assertEquals(2, quads.size(), "the shadow pass draws no emoji");
        assertEquals("finemoji:textures/emoji/symbols/heart.png", texture(quads.get(0)));
        // Traced advances: the first run starts at 10 and is 16 wide, so the heart sits at 26. "
        // there " starts at 26 + 9 = 35 and is 38 wide, putting fire at 73.
        assertEquals(26, quads.get(0).minX());
        assertEquals(20, quads.get(0).minY());
        assertEquals(8, quads.get(0).maxX() - quads.get(0).minX());
        assertEquals(8, quads.get(0).maxY() - quads.get(0).minY());
        assertEquals("finemoji:textures/emoji/symbols/fire.png", texture(quads.get(1)));
        assertEquals(73, quads.get(1).minX());
        assertTrue(quads.stream().noneMatch(quad -> mc.func_110434_K().missing()
            .contains(mc.func_110434_K().location(quad.texture()))), "the default pack's textures exist");
        EmojiRegistry.getInstance().registerPack(TestGame.loadPack("inline", PACK));
        font.drawString("<star>", 5, 6, 0xFFFFFF, false);
        // Index 2 because the two earlier quads are still recorded. The star is drawn at y 6 and
        // offset_y 2 puts it at 8.
        assertEquals(8, GL11.drawn().get(2).minY(), "offset_y 2 moves the emoji once");
    }

    @Test
    void linesWithoutKnownEmojiAndEverythingWhileOffReachVanillaUnchanged() {
        font.drawString("plain words", 0, 0, 0xFFFFFF, false);
        font.drawString("Hello :unknown: world", 0, 0, 0xFFFFFF, false);
        Game.disconnect();
        // Once disconnected, even a known emoji code reaches vanilla as plain text.
        font.drawString(":heart:", 0, 0, 0xFFFFFF, false);

        assertEquals(List.of("plain words", "Hello :unknown: world", ":heart:"),
            font.drawn().stream().map(TextRun::text).toList());
        assertTrue(GL11.drawn().isEmpty());
    }

    @Test
    void widthOfEmojiTextIsTheLayoutAdvanceAndVanillaWhileOff() {
        // Traced width: 16 + 9 + 38 + 9 = 72, the same advances as in the draw test. A lone heart
        // is just its 9.
        assertEquals(72, font.getStringWidth("\u00a7aHi :heart: there :fire:"));
        assertEquals(9, font.getStringWidth(":heart:"));
        assertEquals(122, font.getStringWidth("Hello :unknown: world"));
        Game.disconnect();
        assertEquals(42, font.getStringWidth(":heart:"), "measured as drawn: seven characters");
    }

    @Test
    void parserRules() {
        EmojiRegistry.getInstance().registerPack(TestGame.loadPack("inline", PACK));

        // A colon closing an unknown code is not reused as an opener. Only the second colon pair
        // forms :heart:.
        assertEquals(List.of("text::nope", "emoji:heart"), describe(":nope:heart:"));
        assertEquals(List.of("emoji:heart", "emoji:smile"), describe(":heart::smile:"));
        // With the inline pack loaded, the alias sparkle resolves to star, while :star: stays text
        // because star is only reachable through the angle delimiters.
        assertEquals(List.of("text:a ", "emoji:star", "text: ", "emoji:star", "text: :star:"),
            describe("a <star> <sparkle> :star:"), "custom delimiter, alias, wrong delimiter");
        assertEquals(List.of("text:no codes here"), describe("no codes here"));

        List<Glyph> first = EmojiParser.parseGlyphs("cached :fire:", font);
        // A different FontRenderer instance must get the same cached emoji glyph but its own text
        // glyph.
        List<Glyph> second = EmojiParser.parseGlyphs("cached :fire:", new FontRenderer());
        assertSame(first.get(1), second.get(1), "emoji glyphs are reused from the cache");
        assertNotSame(first.get(0), second.get(0), "text glyphs are rebuilt for the renderer");
    }

    private List<String> describe(String text) {
        return EmojiParser.parseGlyphs(text, font).stream().map(glyph -> glyph instanceof TextGlyph t
            ? "text:" + t.getContent() : "emoji:" + ((EmojiGlyph) glyph).getDefinition().getCanonicalName()).toList();
    }

    @Test
    void animatedEmojiSampleTheFrameOfTheirTime() throws ReflectiveOperationException {
        EmojiRegistry.getInstance().registerPack(TestGame.loadPack("inline", PACK));

        assertEquals(List.of(0.5f, 0.75f), frameV("<spin>"), "6.5 s at 1 s a frame: frame 6 wraps to 2");
        assertEquals(List.of(0.75f, 1.0f), frameV("<once>"), "without loop the last frame holds");
        EcoModeConfig.setEnabled(true);
        assertEquals(List.of(0.0f, 0.25f), frameV("<spin>"), "eco mode holds frame 0");
        EcoModeConfig.setEnabled(false);
        CapabilityState.activate(new Capability(Set.of("emoji"), Set.of("default")));
        assertEquals(List.of(0.0f, 0.25f), frameV("<spin>"), "animated_emoji off samples frame 0");
    }

    /** The V range of the one quad drawn for the line, 6.5 s after the animation clock started: half a frame either side. */
    private List<Float> frameV(String line) throws ReflectiveOperationException {
        Field start = AnimationFrameCalculator.class.getDeclaredField("START_TIME_NANOS");
        start.setAccessible(true);
        // Setting the static start back by 6.5 s makes elapsed time 6.5 s. At 1 fps that is frame
        // 6, which wraps to 6 % 4 = 2 when looping. Each frame covers a quarter of V, so frame 2
        // spans 0.5 to 0.75.
        start.setLong(null, System.nanoTime() - 6_500_000_000L);
        GL11.reset();
        font.drawString(line, 0, 0, 0xFFFFFF, false);
        GL11.Primitive quad = GL11.drawn().get(0);
        // The second component of the first and second texture coordinates gives the quad's V
        // range.
        return List.of(quad.texCoords().get(0)[1], quad.texCoords().get(1)[1]);
    }
}
