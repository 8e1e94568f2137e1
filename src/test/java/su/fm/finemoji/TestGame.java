/*
 * Static helpers for tests. start boots the game in a new temporary directory, online adds a
 * single-player session whose handshake has finished, and loadPack reads a pack from a JSON
 * string. The mouse methods turn GUI coordinates into device input and feed it to a screen. online
 * relies on the handshake completing inside joinSinglePlayerWorld, because it checks the state
 * right after that call.
 */
package su.fm.finemoji;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Mouse;

import standin.Game;
import su.fm.finemoji.client.data.EmojiPack;
import su.fm.finemoji.client.data.EmojiPackLoader;
import su.fm.finemoji.client.network.ClientConnectHandler;
import su.fm.finemoji.client.network.HandshakeState;

/** The stand-in game shared by the tests, and the player's input to it. */
public final class TestGame {

    private TestGame() {}

    public static Minecraft start() {
        try {
            // Each call creates a new temporary directory for Game.start.
            return Game.start(Files.createTempDirectory("finemoji-test").toFile());
        } catch (IOException | ReflectiveOperationException e) {
            // Wraps the checked failures so tests can call this without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A fresh single-player connection whose handshake the server accepted. */
    public static Minecraft online() {
        Minecraft mc = start();
        Game.disconnect();
        Game.joinSinglePlayerWorld();
        assertEquals(HandshakeState.ACCEPTED, ClientConnectHandler.getHandshakeState());
        return mc;
    }

    /** A pack read from JSON as the mod reads its bundled packs; packName is its id unless the JSON names one. */
    public static EmojiPack loadPack(String packName, String json) {
        // The JSON is encoded as UTF-8 bytes, so non-ASCII names survive whatever the platform's
        // default encoding is.
        return EmojiPackLoader.loadPack(packName, "finemoji",
            new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Puts the mouse at a point in GUI coordinates, as the device reports it. */
    public static void moveMouse(int x, int y) {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution resolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int scale = resolution.func_78325_e();
        // Both axes are multiplied by the scale, and y is flipped because LWJGL counts it from the
        // bottom. With scale 2 and func_78328_b giving 240, the point (10, 20) becomes (20, (240 -
        // 20 - 1) * 2 = 438).
        Mouse.setCursorPosition(x * scale, (resolution.func_78328_b() - y - 1) * scale);
    }

    /** Moves the mouse, sets the button's state and lets the screen poll the mouse for one tick. */
    public static void mouse(GuiScreen screen, int x, int y, int button, boolean down) {
        moveMouse(x, y);
        Mouse.setButtonDown(button, down);
        // The button state is set before this call, which is what lets the screen see the press or
        // release during this tick.
        screen.func_73876_c();
    }

    /** Presses and releases a button at a point. */
    public static void click(GuiScreen screen, int x, int y, int button) {
        mouse(screen, x, y, button, true);
        // The release is sent at the same point as the press, so the screen sees no movement
        // between them.
        mouse(screen, x, y, button, false);
    }
}
