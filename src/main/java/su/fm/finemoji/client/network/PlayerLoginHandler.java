/*
 * Sends the handshake hello to the server the first time the local player entity joins a world on
 * a connection, first storing its nonce and moving the handshake to HANDSHAKE_SENT in
 * ClientConnectHandler. A static flag blocks repeats until ClientConnectHandler clears it on
 * disconnect.
 */
package su.fm.finemoji.client.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import su.fm.finemoji.Tags;
import su.fm.finemoji.network.ClientHelloPacket;
import su.fm.finemoji.network.ClientHelloPacketHandler;
import su.fm.finemoji.network.FinemojiNetwork;

public class PlayerLoginHandler {
    
    /**
     * Static, so it is shared by every handler instance; true from the first local player join
     * until resetPlayerJoinedFlag.
     */
    private static boolean clientPlayerJoined = false;
    
    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // Check if it's the local player joining
        if (!(event.entity instanceof EntityClientPlayerMP)) {
            return;
        }
        
        // Only send ClientHelloPacket once per connection
        if (clientPlayerJoined) {
            return;
        }
        // The flag is set before the ACCEPTED check, so an already accepted handshake still uses
        // up this connection's single send.
        clientPlayerJoined = true;
        
        // Don't send handshake if already accepted
        if (ClientConnectHandler.getHandshakeState() == HandshakeState.ACCEPTED) {
            return;
        }
        
        // System.nanoTime serves as the nonce, and it is stored together with the state change
        // before the packet goes out.
        long nonce = System.nanoTime();
        ClientConnectHandler.setLastSentNonce(nonce);
        ClientConnectHandler.setHandshakeState(HandshakeState.HANDSHAKE_SENT);
        FinemojiNetwork.NETWORK.sendToServer(new ClientHelloPacket(ClientHelloPacketHandler.PROTOCOL_VERSION, Tags.VERSION, nonce));
    }
    
    public static void resetPlayerJoinedFlag() {
        clientPlayerJoined = false;
    }
}
