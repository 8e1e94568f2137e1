/*
 * Registers the mod with the loader under the id finemoji and forwards each of the three lifecycle
 * events, in the order the loader sends them, to the proxy held in the static proxy field.
 */
package su.fm.finemoji;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod entry point. The loader builds the proxy for its side and calls the lifecycle handlers,
 * which hand on to it.
 */
@Mod(modid = "finemoji", version = Tags.VERSION)
public class Finemoji {

    public static final Logger LOG = LogManager.getLogger("Finemoji");

    /**
     * The loader fills this before any handler runs: ClientProxy on the client, CommonProxy on a
     * dedicated server. The handlers below call it without a null check.
     */
    @SidedProxy(clientSide = "su.fm.finemoji.ClientProxy", serverSide = "su.fm.finemoji.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
    }
}
