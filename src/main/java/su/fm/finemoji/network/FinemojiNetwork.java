/*
 * Creates the mod's single "Finemoji" channel, and init registers the client hello message for
 * handling on the server and the server hello message for handling on the client.
 */
package su.fm.finemoji.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import su.fm.finemoji.Finemoji;

public class FinemojiNetwork {
    
    public static final SimpleNetworkWrapper NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel("Finemoji");
    
    public static void init() {
        // Discriminators 0 and 1 tag each message type on the wire, so they must stay distinct and
        // be registered identically on both sides.
        NETWORK.registerMessage(ClientHelloPacketHandler.class, ClientHelloPacket.class,
            0, Side.SERVER);
        
        NETWORK.registerMessage(ServerHelloPacketHandler.class, ServerHelloPacket.class,
            1, Side.CLIENT);
        
        Finemoji.LOG.debug("[Finemoji] Networking initialized");
    }
}
