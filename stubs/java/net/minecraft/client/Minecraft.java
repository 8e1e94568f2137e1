// Stand-in for the Minecraft client (the game cannot be had here): one instance holding the game
// directory, display size, font renderer, texture manager, the current screen, and a resource
// manager that reads assets/<domain>/<path> from the class path.
package net.minecraft.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;

public class Minecraft {

    private static Minecraft theMinecraft;

    /** mcDataDir: the game directory. */
    public File field_71412_D;
    /** displayWidth. */
    public int field_71443_c;
    /** displayHeight. */
    public int field_71440_d;
    /** fontRenderer. */
    public FontRenderer field_71466_p = new FontRenderer();
    /** currentScreen. */
    public GuiScreen field_71462_r;

    private final IResourceManager resourceManager = location -> {
        InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(location.assetPath());
        if (in == null) {
            throw new FileNotFoundException(location.toString());
        }
        return () -> in;
    };
    private final TextureManager textureManager = new TextureManager(resourceManager);

    public Minecraft(File gameDir, int displayWidth, int displayHeight) {
        this.field_71412_D = gameDir;
        this.field_71443_c = displayWidth;
        this.field_71440_d = displayHeight;
        theMinecraft = this;
    }

    /** getMinecraft. */
    public static Minecraft func_71410_x() {
        return theMinecraft;
    }

    /** getTextureManager. */
    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** getResourceManager. */
    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    /** displayGuiScreen: closes the current screen, then sizes and initialises the new one. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        // A null screen stays null here, while the game shows the main menu instead when no world
        // is loaded, and the game-over screen for a dead player.
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }
}
