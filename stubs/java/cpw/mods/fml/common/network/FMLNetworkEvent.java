// Stand-in for Forge's client connection events (the mod loader cannot be had here).
package cpw.mods.fml.common.network;

public class FMLNetworkEvent {

    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
    }

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
