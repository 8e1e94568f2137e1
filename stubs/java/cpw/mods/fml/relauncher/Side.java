// Stand-in for Forge's Side (the mod loader cannot be had here).
package cpw.mods.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER
}
