/*
 * Client-side mod lifecycle hooks. On top of the shared startup steps, initialisation sets up
 * networking, loads the emoji registry, registers connect and login listeners on the FML and Forge
 * event buses, and hooks into TabbyChat when that mod is present. The TabbyChat link is made
 * wholly by reflection, so the client still starts when TabbyChat is absent.
 */
package su.fm.finemoji;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraftforge.common.MinecraftForge;

import su.fm.finemoji.client.network.ClientConnectHandler;
import su.fm.finemoji.client.network.PlayerLoginHandler;
import su.fm.finemoji.client.registry.EmojiRegistry;
import su.fm.finemoji.network.FinemojiNetwork;

public class ClientProxy extends CommonProxy {

    @Override
    public void preInit(FMLPreInitializationEvent event) {
        super.preInit(event);
    }

    @Override
    public void init(FMLInitializationEvent event) {
        // The shared setup runs first, before any client-only wiring is added.
        super.init(event);

        // Initialize network
        FinemojiNetwork.init();

        // Force registry initialization
        EmojiRegistry.getInstance().initialize();

        // Register client connect handler for FML events
        FMLCommonHandler.instance().bus().register(new ClientConnectHandler());

        // Register Forge event handler for player login
        MinecraftForge.EVENT_BUS.register(new PlayerLoginHandler());

        // Register TabbyChat extension if available (soft dependency)
        tryRegisterTabbyChatExtension();
    }

    @Override
    public void postInit(FMLPostInitializationEvent event) {
        super.postInit(event);
    }

    /**
     * Looks up TabbyChat's extension manager singleton by name and hands it this mod's extension
     * class. A missing TabbyChat class is logged at debug level and any other reflective failure
     * as a warning; neither one stops startup.
     */
    private void tryRegisterTabbyChatExtension() {
        try {
            // Loaded first, so that an absent TabbyChat ends in ClassNotFoundException before any
            // field or method lookup is tried.
            Class<?> extensionManagerClass = Class.forName("acs.tabbychat.api.TCExtensionManager");
            Class<?> emojiExtensionClass = Class.forName(
                "su.fm.finemoji.client.integration.tabbychat.TabbyChatEmojiExtension");

            // Get TCExtensionManager.INSTANCE
            Field instanceField = extensionManagerClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            // INSTANCE is a static field, so it is read with a null receiver.
            Object extensionManager = instanceField.get(null);

            // Call registerExtension(Class)
            Method registerMethod = extensionManagerClass.getDeclaredMethod(
                "registerExtension", Class.class);
            registerMethod.setAccessible(true);
            registerMethod.invoke(extensionManager, emojiExtensionClass);

        } catch (ClassNotFoundException e) {
            Finemoji.LOG.debug("[Finemoji] TabbyChat not found, skipping extension registration");
        } catch (Exception e) {
            Finemoji.LOG.warn("[Finemoji] Failed to register TabbyChat extension", e);
        }
    }
}
