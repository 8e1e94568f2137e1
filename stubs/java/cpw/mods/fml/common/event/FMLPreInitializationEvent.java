// Stand-in for Forge's lifecycle event FMLPreInitializationEvent (the mod loader cannot be had here).
package cpw.mods.fml.common.event;

public class FMLPreInitializationEvent {
}
