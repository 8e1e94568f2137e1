/*
 * Lifecycle hooks that the mod's entry point forwards to. On this side each hook only logs a debug
 * line naming its phase, and the pre-initialization line also gives the build version from Tags.
 */
package su.fm.finemoji;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

/**
 * Setup shared by both sides. ClientProxy adds the client parts on top of it.
 */
public class CommonProxy {

    public void preInit(FMLPreInitializationEvent event) {
        Finemoji.LOG.debug("[Finemoji] Pre-initialization, version " + Tags.VERSION);
    }

    public void init(FMLInitializationEvent event) {
        Finemoji.LOG.debug("[Finemoji] Initialization");
    }

    public void postInit(FMLPostInitializationEvent event) {
        Finemoji.LOG.debug("[Finemoji] Post-initialization");
    }
}
