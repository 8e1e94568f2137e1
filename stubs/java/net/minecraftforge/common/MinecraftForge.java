// Stand-in for Forge's MinecraftForge (the mod loader cannot be had here): holds the game event bus.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge {

    public static final EventBus EVENT_BUS = new EventBus();
}
