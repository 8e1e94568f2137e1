/*
 * Holds the client's handshake state and the nonce of the last hello sent as static values shared
 * with PlayerLoginHandler, and resets them, the capability state and the join flag when the client
 * disconnects.
 */
package su.fm.finemoji.client.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import su.fm.finemoji.network.capability.CapabilityState;

@SideOnly(Side.CLIENT)
public class ClientConnectHandler {
    /**
     * Zero means no hello is pending for this connection; PlayerLoginHandler sets it from
     * System.nanoTime when it sends one.
     */
    private static long lastSentNonce = 0;
    public static HandshakeState handshakeState = HandshakeState.DISCONNECTED;

    public static long getLastSentNonce() {
        return lastSentNonce;
    }

    public static void setLastSentNonce(long nonce) {
        lastSentNonce = nonce;
    }

    public static void setHandshakeState(HandshakeState state) {
        handshakeState = state;
    }

    public static HandshakeState getHandshakeState() {
        return handshakeState;
    }

    /**
     * Does nothing: the ClientHelloPacket is sent from PlayerLoginHandler
     * once the local player joins the world.
     */
    @SubscribeEvent
    public void onClientConnected(FMLNetworkEvent.ClientConnectedToServerEvent event) {
    }

    @SubscribeEvent
    public void onClientDisconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Everything is reset here so the next connection starts from DISCONNECTED with no
        // capabilities and a cleared join flag, letting the first local player join send a new
        // hello.
        setHandshakeState(HandshakeState.DISCONNECTED);
        lastSentNonce = 0;
        CapabilityState.clear();
        // Reset player joined flag when disconnecting from server
        PlayerLoginHandler.resetPlayerJoinedFlag();
    }
}
