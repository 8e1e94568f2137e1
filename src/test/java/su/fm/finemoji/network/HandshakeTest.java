/*
 * Covers the client side of the hello handshake. Joining a world sends one hello with a nonce,
 * only a reply carrying that nonce is applied, a refusal clears capabilities, and disconnecting
 * resets state and nonce. It also checks that the packets' fromBytes rejects buffers whose lengths
 * exceed the bytes present, and that the server-side handler answers an unknown protocol with a
 * refusal.
 */
package su.fm.finemoji.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.junit.jupiter.api.Test;

import standin.Game;
import su.fm.finemoji.TestGame;
import su.fm.finemoji.client.network.ClientConnectHandler;
import su.fm.finemoji.client.network.HandshakeState;
import su.fm.finemoji.network.capability.CapabilityState;

class HandshakeTest {

    @Test
    void joiningASinglePlayerWorldTurnsTheFeaturesOn() {
        TestGame.online();
        assertTrue(CapabilityState.isEmojiEnabled());
        assertTrue(CapabilityState.isAnimatedEmojiEnabled());
        assertTrue(CapabilityState.isEmojiGuiEnabled());
        // Single-player grants all three features and only the default pack.
        assertEquals(Set.of("default"), CapabilityState.getCurrent().getPacks());
    }

    @Test
    void onlyTheFirstPlayerJoinOfAConnectionSendsAHello() {
        TestGame.online();
        long nonce = ClientConnectHandler.getLastSentNonce();
        // Setting DISCONNECTED by hand shows that a repeated join does not send again even when
        // the state would allow it. The nonce and state stay unchanged.
        ClientConnectHandler.setHandshakeState(HandshakeState.DISCONNECTED);
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(new Entity()));
        Game.joinSinglePlayerWorld();
        assertEquals(nonce, ClientConnectHandler.getLastSentNonce());
        assertEquals(HandshakeState.DISCONNECTED, ClientConnectHandler.getHandshakeState());

        Game.disconnect();
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(new Entity()));
        // After disconnect the nonce is 0, and a non-player entity joining must not send a hello
        // that sets a new one.
        assertEquals(0, ClientConnectHandler.getLastSentNonce(), "an entity that is not the player sends nothing");
    }

    @Test
    void onlyAReplyToTheLastHelloCounts() {
        TestGame.online();
        ClientConnectHandler.setHandshakeState(HandshakeState.HANDSHAKE_SENT);
        long nonce = ClientConnectHandler.getLastSentNonce();
        ServerHelloPacketHandler client = new ServerHelloPacketHandler();

        // A reply whose nonce is off by one is stale. It must change neither the state nor the
        // capabilities set up by online().
        client.onMessage(new ServerHelloPacket(1, false, nonce + 1), null);
        assertEquals(HandshakeState.HANDSHAKE_SENT, ClientConnectHandler.getHandshakeState());
        assertTrue(CapabilityState.isEmojiEnabled(), "a stale reply changes nothing");

        client.onMessage(new ServerHelloPacket(1, false, nonce), null);
        assertEquals(HandshakeState.REJECTED, ClientConnectHandler.getHandshakeState());
        assertFalse(CapabilityState.isActive(), "a refusal clears the capabilities");

        // Protocol 2 is unknown to the server handler. Its reply must refuse, echo the nonce 5 and
        // list no features.
        ServerHelloPacket unknownProtocol = new ClientHelloPacketHandler().onMessage(new ClientHelloPacket(2, "9", 5), null);
        assertFalse(unknownProtocol.accepted);
        assertEquals(5, unknownProtocol.nonce);
        assertTrue(unknownProtocol.features.isEmpty());
    }

    @Test
    void disconnectResetsStateNonceAndCapabilities() {
        TestGame.online();
        Game.disconnect();
        assertEquals(HandshakeState.DISCONNECTED, ClientConnectHandler.getHandshakeState());
        assertEquals(0, ClientConnectHandler.getLastSentNonce());
        assertFalse(CapabilityState.isActive());
    }

    @Test
    void packetsRefuseLengthsTheirBytesCannotHold() {
        ByteBuf hello = Unpooled.buffer();
        hello.writeInt(1).writeInt(1000).writeLong(7);
        // The 1000 is a length far larger than the eight bytes left, so reading must throw rather
        // than return a partial packet.
        assertThrows(IndexOutOfBoundsException.class, () -> new ClientHelloPacket().fromBytes(hello));

        ByteBuf reply = Unpooled.buffer();
        reply.writeInt(1).writeBoolean(true).writeLong(7).writeInt(0).writeInt(1).writeInt(-1);
        // The buffer ends with -1 where the reader cannot take a length from the remaining bytes,
        // so fromBytes must throw.
        assertThrows(IndexOutOfBoundsException.class, () -> new ServerHelloPacket().fromBytes(reply));
    }
}
