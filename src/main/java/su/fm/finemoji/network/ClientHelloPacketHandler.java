/*
 * Runs on the server for each ClientHelloPacket and returns the reply for the network layer to
 * send back. Acceptance depends only on an exact protocol match; the mod version is only logged.
 * An accepted reply lists three fixed feature ids and the id of every pack in the registry at that
 * moment.
 */
package su.fm.finemoji.network;

import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.data.EmojiPack;
import su.fm.finemoji.client.registry.EmojiRegistry;

/**
 * Server side of the handshake. It answers every hello with a ServerHelloPacket that echoes the
 * nonce; a client speaking protocol 1 is accepted and told the features and the loaded packs.
 */
public class ClientHelloPacketHandler implements IMessageHandler<ClientHelloPacket, ServerHelloPacket> {

    public static final int PROTOCOL_VERSION = 1;
    /**
     * Package-private, and sent only in accepted replies.
     */
    static final int CAPABILITY_VERSION = 1;

    @Override
    public ServerHelloPacket onMessage(ClientHelloPacket message, MessageContext ctx) {
        // Any other number, higher or lower, is refused; no range of versions is accepted.
        boolean accepted = message.protocolVersion == PROTOCOL_VERSION;
        // Built before the acceptance check, so a refused client still gets a reply that carries
        // its nonce and the server's protocol.
        ServerHelloPacket reply = new ServerHelloPacket(PROTOCOL_VERSION, accepted, message.nonce);
        if (accepted) {
            reply.capabilityVersion = CAPABILITY_VERSION;
            reply.features.add("emoji");
            reply.features.add("animated_emoji");
            reply.features.add("emoji_gui");
            for (EmojiPack pack : EmojiRegistry.getInstance().getPacks()) {
                reply.packs.add(pack.getId());
            }
        }
        Finemoji.LOG.debug("[Finemoji] Hello from client " + message.modVersion + " (protocol "
            + message.protocolVersion + "), accepted=" + accepted);
        return reply;
    }
}
