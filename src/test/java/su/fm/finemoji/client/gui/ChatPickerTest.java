/*
 * Drives the emoji picker panel that is attached to GuiChat and GuiChatTC through simulated
 * clicks, drags and wheel events. Each test reads back three things: the recorded GL11 quads, the
 * recorded font runs, and the JSON settings file under a per-test temporary game directory.
 * Helpers locate an emoji on screen by matching quad textures against the registry's texture
 * location, and count emoji quads inside the panel's bounds. Closing the screen with null is what
 * writes the settings file, except the eco checkbox, which saves immediately. @AfterEach undoes
 * global state (eco mode, the extra pack) that would otherwise leak between tests.
 */
package su.fm.finemoji.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import acs.tabbychat.gui.GuiChatTC;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer.TextRun;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import su.fm.finemoji.TestGame;
import su.fm.finemoji.client.config.EcoModeConfig;
import su.fm.finemoji.client.gui.input.ChatInputTarget;
import su.fm.finemoji.client.gui.layout.EmojiGuiLayout;
import su.fm.finemoji.client.registry.EmojiRegistry;
import su.fm.finemoji.network.capability.Capability;
import su.fm.finemoji.network.capability.CapabilityState;

class ChatPickerTest {

    /** Where a panel saved with isOpen opens in these tests. */
    private static final String OPEN_AT_100_20 =
        "{\"isOpen\": true, \"windowX\": 100, \"windowY\": 20, \"windowWidth\": 142, \"windowHeight\": 175}";

    @TempDir
    Path gameDir;
    private Minecraft mc;

    @BeforeEach
    void online() {
        mc = TestGame.online();
        // Pointing field_71412_D at the temporary directory is what makes settingsFile() find the
        // file the panel writes, and keeps tests from seeing each other's settings.
        mc.field_71412_D = gameDir.toFile();
    }

    @AfterEach
    void close() {
        // Also flushes any open panel's settings. The eco flag and the registry are shared across
        // tests, so both are restored here.
        mc.func_147108_a(null);
        EcoModeConfig.setEnabled(false);
        EmojiRegistry.getInstance().unloadPack("many");
    }

    private GuiChat open(GuiChat screen) {
        mc.func_147108_a(screen);
        return screen;
    }

    /**
     * Looks the field up on GuiChat.class, so it also finds fields declared on GuiChat when the
     * screen is a GuiChatTC subclass. Reflection failures become an unchecked exception so callers
     * need no throws clause.
     */
    private static Object field(GuiChat screen, String name) {
        try {
            Field field = GuiChat.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EmojiPanel panel(GuiChat screen) {
        return (EmojiPanel) field(screen, "finemoji$emojiPanel");
    }

    /**
     * Renders one frame after clearing both recorders, so the returned quads and the font's runs
     * belong to this frame alone.
     */
    private List<GL11.Primitive> draw(GuiChat screen, int mouseX, int mouseY) {
        GL11.reset();
        mc.field_71466_p.drawn().clear();
        screen.func_73863_a(mouseX, mouseY, 0);
        return GL11.drawn();
    }

    private List<String> texts() {
        return mc.field_71466_p.drawn().stream().map(TextRun::text).toList();
    }

    /** The centre of the topmost drawn quad of the emoji, or null when none is drawn. */
    private int[] emoji(GuiChat screen, String name) {
        // Quads with texture 0 are untextured, so they are skipped. When the same emoji appears in
        // several sections, such as recent, favourites and its own category, the one with the
        // smallest minY is chosen. The +4 offsets land in the middle of the 8-pixel quad.
        int texture = -1;
        GL11.Primitive top = null;
        for (GL11.Primitive quad : draw(screen, 0, 0)) {
            if (quad.texture() != 0 && mc.func_110434_K().location(quad.texture())
                    .equals(EmojiRegistry.getInstance().getEmoji(name).getTextureLocation())
                    && (top == null || quad.minY() < top.minY())) {
                top = quad;
            }
        }
        return top == null ? null : new int[] {(int) top.minX() + 4, (int) top.minY() + 4};
    }

    /**
     * A quad counts only if it lies entirely within the panel rectangle, so scrolled-out or
     * clipped rows are not counted.
     */
    private int emojiQuadsWithin(List<GL11.Primitive> drawn, EmojiPanel panel) {
        return (int) drawn.stream().filter(q -> q.texture() != 0 && q.minX() >= panel.getPanelX()
            && q.maxX() <= panel.getPanelX() + panel.getPanelWidth() && q.minY() >= panel.getPanelY()
            && q.maxY() <= panel.getPanelY() + panel.getPanelHeight()).count();
    }

    private Path settingsFile() {
        return gameDir.resolve("config/finemoji/finemoji-gui.json");
    }

    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(settingsFile())).getAsJsonObject();
    }

    private void writeSettings(String json) throws IOException {
        Files.createDirectories(settingsFile().getParent());
        Files.writeString(settingsFile(), json);
    }

    @Test
    void clickedEmojiIsInsertedAtTheCursorAndKeptInRecent() throws IOException {
        EmojiRegistry.getInstance().registerPack(TestGame.loadPack("many",
            "{\"name\": \"Many\", \"categories\": {\"cats\": {\"emojis\": {\"котик\": {\"texture\": \"cat.png\"}}}}}"));
        GuiChat chat = open(new GuiChat());
        GuiTextField input = (GuiTextField) field(chat, "field_146415_a");
        // The text "ab" with the cursor at 1 places the insertion point between a and b.
        input.func_146180_a("ab");
        input.func_146190_e(1);

        TestGame.click(chat, 410, 211, 0);
        EmojiPanel panel = panel(chat);
        assertTrue(panel.isOpen());
        assertEquals(List.of(281, 61), List.of(panel.getPanelX(), panel.getPanelY()), "first-time position");

        int[] smile = emoji(chat, "smile");
        TestGame.click(chat, smile[0], smile[1], 0);
        assertEquals("a:smile:b", input.func_146179_b());
        // The cursor ends after the inserted code: 1 + ":smile:".length() = 1 + 7 = 8.
        assertEquals(8, new ChatInputTarget(input).getCursorPosition());
        int[] cat = emoji(chat, "котик");
        TestGame.click(chat, cat[0], cat[1], 0);

        mc.func_147108_a(null);
        // Recent is stored newest first, so the later click on the cat emoji comes before smile.
        assertEquals("[\"котик\",\"smile\"]", saved().get("recent").toString());
    }

    @Test
    void middleClickInTabbyChatsScreenTogglesAFavourite() throws IOException {
        GuiChatTC chat = (GuiChatTC) open(new GuiChatTC());
        TestGame.click(chat, 413, 214, 0);
        int[] heart = emoji(chat, "heart");
        // Button 2 is the middle button. The following draw must then show the favourites section
        // header.
        TestGame.click(chat, heart[0], heart[1], 2);
        draw(chat, 0, 0);
        assertTrue(texts().contains("Избранное"), "the favourites section shows");

        mc.func_147108_a(null);
        assertEquals("[\"heart\"]", saved().get("favorites").toString());
    }

    @Test
    void headerClickCollapsesItsSection() throws IOException {
        writeSettings(OPEN_AT_100_20);
        GuiChat chat = open(new GuiChat());
        draw(chat, 0, 0);
        // Clicks the exact position where the font drew the Faces header, so the test follows any
        // layout change.
        TextRun header = mc.field_71466_p.drawn().stream().filter(r -> r.text().equals("Faces")).findFirst().orElseThrow();
        TestGame.click(chat, header.x(), header.y(), 0);

        // Collapsing Faces hides smile while heart and fire, from another category, stay drawn.
        assertEquals(2, emojiQuadsWithin(draw(chat, 0, 0), panel(chat)), "smile is hidden, heart and fire stay");
        mc.func_147108_a(null);
        assertTrue(saved().getAsJsonObject("categoryCollapsedState").get("faces").getAsBoolean());
    }

    @Test
    void wheelAndScrollBarScrollTheContent() throws IOException {
        StringBuilder emojis = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            // Builds 200 entries e1...e199 that all share one texture. That makes one very long
            // section, and order 9 is given to that category.
            emojis.append(i == 0 ? "" : ",").append("\"e").append(i).append("\": {\"texture\": \"e.png\"}");
        }
        EmojiRegistry.getInstance().registerPack(TestGame.loadPack("many",
            "{\"name\": \"Many\", \"categories\": {\"lots\": {\"order\": 9, \"emojis\": {" + emojis + "}}}}"));
        writeSettings(OPEN_AT_100_20);
        GuiChat chat = open(new GuiChat());
        EmojiGuiLayout layout = new EmojiGuiLayout();
        // A fresh layout with the same bounds as OPEN_AT_100_20 yields the content and scroll bar
        // rectangles the test aims at, assuming the panel computes its layout the same way.
        layout.recalculate(100, 20, 142, 175, List.of(), 0, 0, Set.of());
        int top = emoji(chat, "smile")[1];

        // One wheel notch of -120 over the content moves it by 6 pixels, which is why smile rises
        // by exactly 6.
        Mouse.setEventDWheel(-120);
        TestGame.moveMouse(layout.content.x + 10, layout.content.y + 10);
        chat.func_146274_d();
        assertEquals(top - 6, emoji(chat, "smile")[1], "the wheel over the content scrolls it");
        assertEquals(0, chat.chatScroll, "and not the chat");
        TestGame.moveMouse(10, 10);
        chat.func_146274_d();
        // Resetting the wheel delta keeps the leftover -120 from scrolling anything in later
        // events or tests.
        Mouse.setEventDWheel(0);
        assertEquals(-1, chat.chatScroll, "elsewhere the chat scrolls");

        int bottom = layout.scrollBar.y + layout.scrollBar.height - 2;
        TestGame.click(chat, layout.scrollBar.x + 2, bottom, 0);
        assertNull(emoji(chat, "smile"), "a click low on the track jumps down, past the first section");
        // The count proves rows deep inside the 200-emoji section are still drawn after the jump.
        assertEquals(96, emojiQuadsWithin(draw(chat, 0, 0), panel(chat)), "rows far down a long section are drawn");

        // The first press and move land on the thumb, which is now low on the track. Dragging 100
        // pixels above the track clamps the scroll to the top.
        TestGame.mouse(chat, layout.scrollBar.x + 2, bottom, 0, true);
        TestGame.mouse(chat, layout.scrollBar.x + 2, layout.scrollBar.y - 100, 0, true);
        TestGame.mouse(chat, layout.scrollBar.x + 2, layout.scrollBar.y - 100, 0, false);
        assertEquals(top, emoji(chat, "smile")[1], "dragging the thumb to the top scrolls back");
    }

    @Test
    void dragAndResizeStayOnScreenAndAboveTheMinimumSize() throws IOException {
        writeSettings(OPEN_AT_100_20);
        GuiChat chat = open(new GuiChat());
        EmojiPanel panel = panel(chat);

        TestGame.mouse(chat, 120, 25, 0, true);
        TestGame.mouse(chat, 120 - 300, 35, 0, true);
        TestGame.mouse(chat, 120 - 300, 35, 0, false);
        // Dragging 300 pixels left from x 100 clamps x to 0. The 10-pixel vertical move takes y
        // from 20 to 30.
        assertEquals(List.of(0, 30, 142, 175), bounds(panel), "dragged by the top strip, stopped at the edge");

        TestGame.mouse(chat, 4, 34, 0, true);
        TestGame.mouse(chat, 204, 234, 0, true);
        TestGame.mouse(chat, 204, 234, 0, false);
        // Grabbing the top-left corner and dragging down-right shrinks the panel to the minimum
        // 120x100 while the bottom-right corner stays fixed. That gives x = 142 - 120 = 22 and y =
        // 30 + 175 - 100 = 105.
        assertEquals(List.of(22, 105, 120, 100), bounds(panel), "resized from the top-left, down to the minimum");
        TestGame.mouse(chat, 26, 109, 0, true);
        TestGame.mouse(chat, -100, 109, 0, true);
        TestGame.mouse(chat, -100, 109, 0, false);
        // Grabbing the corner again and dragging past the left edge clamps x to 0, and the width
        // grows to keep the right edge at 142. The y position stays at 109, so the height does not
        // change.
        assertEquals(List.of(0, 105, 142, 100), bounds(panel), "grown to the screen's edge, the right edge stays");

        mc.func_147108_a(null);
        JsonObject saved = saved();
        assertEquals(List.of(0, 105, 142, 100), List.of(saved.get("windowX").getAsInt(),
            saved.get("windowY").getAsInt(), saved.get("windowWidth").getAsInt(), saved.get("windowHeight").getAsInt()));
    }

    private static List<Integer> bounds(EmojiPanel panel) {
        return List.of(panel.getPanelX(), panel.getPanelY(), panel.getPanelWidth(), panel.getPanelHeight());
    }

    @Test
    void panelAreasStayInsideItsBoundsAtEverySize() {
        EmojiGuiLayout layout = new EmojiGuiLayout();
        // Sweeps every size from the minimum 120x100 in steps of 7 and checks that the content and
        // scroll bar never leave the panel. The scroll bar must sit right of the content with the
        // same height.
        for (int width = 120; width <= 427; width += 7) {
            for (int height = 100; height <= 240; height += 7) {
                layout.recalculate(10, 20, width, height, List.of(), 0, 0, Set.of());
                String size = width + "x" + height;
                assertTrue(layout.content.x > 10 + EmojiGuiLayout.getSideBarWidth(), size);
                assertTrue(layout.content.y > 20 + EmojiGuiLayout.getSearchFieldHeight(), size);
                assertTrue(layout.content.width >= 50 && layout.content.height >= 50, size);
                assertEquals(layout.content.x + layout.content.width, layout.scrollBar.x, size);
                assertTrue(layout.scrollBar.x + layout.scrollBar.width < 10 + width, size);
                assertTrue(layout.content.y + layout.content.height < 20 + height, size);
                assertEquals(layout.content.height, layout.scrollBar.height, size);
            }
        }
    }

    @Test
    void ecoCheckboxTogglesEcoModeAndShowsItsTooltip() throws IOException {
        writeSettings(OPEN_AT_100_20);
        GuiChat chat = open(new GuiChat());
        // Traced position: the panel's right edge is 100 + 142 = 242. The checkbox position at 8
        // pixels in from that edge, plus 2, gives 236, and y 25 lies in the top strip.
        int checkboxX = 100 + 142 - 8 + 2;
        draw(chat, checkboxX, 25);
        assertTrue(texts().contains("Отключить анимации"));

        TestGame.click(chat, checkboxX, 25, 0);
        assertTrue(EcoModeConfig.isEnabled());
        // Read without closing the screen, so the checkbox click alone must have saved the file.
        assertTrue(saved().get("ecoMode").getAsBoolean());
        TestGame.click(chat, checkboxX, 25, 0);
        assertFalse(EcoModeConfig.isEnabled());
    }

    @Test
    void savedSettingsAreLoadedBack() throws IOException {
        writeSettings("{\"isOpen\": true, \"windowX\": 50, \"windowY\": 40, \"windowWidth\": 200, \"windowHeight\": 150,"
            + " \"recent\": [\"fire\"], \"favorites\": [\"heart\"], \"categoryCollapsedState\": {\"symbols\": true},"
            + " \"ecoMode\": true}");
        GuiChat chat = open(new GuiChat());
        EmojiPanel panel = panel(chat);
        assertTrue(panel.isOpen());
        assertEquals(List.of(50, 40, 200, 150), bounds(panel));
        assertTrue(EcoModeConfig.isEnabled());

        List<GL11.Primitive> drawn = draw(chat, 0, 0);
        assertTrue(texts().containsAll(List.of("Избранное", "Faces", "Symbols")));
        // Heart and fire belong to the collapsed symbols category. They show up only through the
        // favourites and recent sections, next to smile in the open Faces section.
        assertEquals(3, emojiQuadsWithin(drawn, panel), "recent fire, favourite heart, smile; symbols collapsed");
    }

    @Test
    void brokenSettingsFileGivesDefaults() throws IOException {
        // The JSON is cut off mid-object, so loading must fail and fall back to defaults, where
        // the panel starts closed.
        writeSettings("{\"isOpen\": true, \"windowX\": 5");
        EmojiPanel panel = panel(open(new GuiChat()));
        assertFalse(panel.isOpen());
    }

    @Test
    void noButtonWithoutTheEmojiGuiFeature() {
        // The first set lists only the emoji feature, so the GUI feature is absent and the chat
        // screen must draw no button at all.
        CapabilityState.activate(new Capability(Set.of("emoji"), Set.of("default")));
        GuiChat chat = open(new GuiChat());
        assertTrue(draw(chat, 0, 0).isEmpty());
        TestGame.click(chat, 410, 211, 0);
        assertTrue(draw(chat, 0, 0).isEmpty(), "nothing to open either");
    }
}
