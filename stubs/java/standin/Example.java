// The example (the game's part, as the README's start command): starts the stand-in game with the
// mod, joins a single-player world, prints the handshake and capabilities, draws each argument as
// a chat line and prints its width and what was drawn, then disconnects.
package standin;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

import org.lwjgl.opengl.GL11;

import su.fm.finemoji.client.network.ClientConnectHandler;
import su.fm.finemoji.network.capability.CapabilityState;

public final class Example {

    private Example() {}

    public static void main(String[] args) throws Exception {
        File gameDir = Files.createTempDirectory("finemoji-game").toFile();
        Minecraft mc = Game.start(gameDir);
        System.out.println("Mixins woven into " + MixinLauncher.TARGETS);

        Game.joinSinglePlayerWorld();
        System.out.println("Handshake: " + ClientConnectHandler.getHandshakeState());
        System.out.println(CapabilityState.getDebugInfo());

        FontRenderer font = mc.field_71466_p;
        for (String line : args) {
            font.drawn().clear();
            GL11.reset();
            font.drawString(line, 10, 20, 0xFFFFFF, false);
            System.out.println();
            System.out.println("Line \"" + line + "\" width " + font.getStringWidth(line));
            for (FontRenderer.TextRun run : font.drawn()) {
                System.out.printf("  text  x=%-4d \"%s\" colour %06X%n", run.x(), run.text(), run.color());
            }
            for (GL11.Primitive quad : GL11.drawn()) {
                System.out.printf("  emoji x=%-4.0f y=%.0f %.0fx%.0f %s%n", quad.minX(), quad.minY(),
                    quad.maxX() - quad.minX(), quad.maxY() - quad.minY(), mc.func_110434_K().location(quad.texture()));
            }
        }

        Game.disconnect();
        System.out.println();
        System.out.println("After disconnect: " + ClientConnectHandler.getHandshakeState() + ", "
            + CapabilityState.getDebugInfo());
    }
}
