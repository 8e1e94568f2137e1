// Stand-in for Forge's lifecycle event FMLInitializationEvent (the mod loader cannot be had here).
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
