/*
 * Runs on the client when the server's reply arrives. It moves the handshake out of HANDSHAKE_SENT
 * and sets or clears the shared CapabilityState to match. It reads the expected state and nonce
 * from ClientConnectHandler, so both must be recorded there before the hello is sent.
 */
package su.fm.finemoji.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.network.ClientConnectHandler;
import su.fm.finemoji.client.network.HandshakeState;
import su.fm.finemoji.network.capability.Capability;
import su.fm.finemoji.network.capability.CapabilityState;

/**
 * Client side of the handshake. Only a reply to the last hello sent, while that hello is still
 * waiting, changes anything: an accepted reply turns its features on, a refused one clears them.
 */
public class ServerHelloPacketHandler implements IMessageHandler<ServerHelloPacket, IMessage> {

    @Override
    public IMessage onMessage(ServerHelloPacket message, MessageContext ctx) {
        // Both checks are needed. The state check drops a second reply to a hello already
        // answered, and the nonce check drops a reply that carries a different nonce.
        if (ClientConnectHandler.getHandshakeState() != HandshakeState.HANDSHAKE_SENT
                || message.nonce != ClientConnectHandler.getLastSentNonce()) {
            Finemoji.LOG.debug("[Finemoji] Ignoring server hello that does not answer the last hello");
            return null;
        }
        if (message.accepted) {
            // Capability copies both sets, so later changes to the message's sets do not reach the
            // active state.
            CapabilityState.activate(new Capability(message.features, message.packs));
            ClientConnectHandler.setHandshakeState(HandshakeState.ACCEPTED);
        } else {
            CapabilityState.clear();
            ClientConnectHandler.setHandshakeState(HandshakeState.REJECTED);
        }
        Finemoji.LOG.debug("[Finemoji] Handshake " + ClientConnectHandler.getHandshakeState() + ": "
            + CapabilityState.getDebugInfo());
        // Returns null, so no reply packet is sent.
        return null;
    }
}
