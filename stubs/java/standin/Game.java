// Stand-in for starting the game with the mod (no game here): boots the Mixin launcher, makes the
// Minecraft instance, loads the mod, and plays the game's part in joining and leaving a
// single-player world.
package standin;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public final class Game {

    public static final int DISPLAY_WIDTH = 854;
    public static final int DISPLAY_HEIGHT = 480;

    private static boolean started;

    private Game() {}

    /** Starts the game once per JVM with its directory at gameDir; later calls return it. */
    public static synchronized Minecraft start(File gameDir) throws ReflectiveOperationException {
        if (!started) {
            MixinLauncher.boot();
            MixinLauncher.requireWoven();
            new Minecraft(gameDir, DISPLAY_WIDTH, DISPLAY_HEIGHT);
            ModLoader.load(Class.forName("su.fm.finemoji.Finemoji"));
            started = true;
        }
        return Minecraft.func_71410_x();
    }

    /** Connects to the integrated server, then the local player joins the world. */
    public static void joinSinglePlayerWorld() {
        // Posting these two events is all a join does here: no integrated server starts and no
        // connection is made, unlike in the game.
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientConnectedToServerEvent());
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(new EntityClientPlayerMP()));
    }

    public static void disconnect() {
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
    }
}
