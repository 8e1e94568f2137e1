/*
 * Carries the client's hello over the network, and fromBytes and toBytes agree on an int, a
 * length-checked string and a long. The no-argument constructor and the field defaults let the
 * network layer create an empty packet and then fill it from bytes.
 */
package su.fm.finemoji.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * The client's opening message: its protocol version, mod version and a nonce that the server
 * echoes back in its ServerHelloPacket.
 */
public class ClientHelloPacket implements IMessage {

    public int protocolVersion = 0;
    /**
     * Defaults to empty rather than null, so a packet built with default values still has a string
     * to write.
     */
    public String modVersion = "";
    public long nonce = 0L;

    public ClientHelloPacket() {}

    public ClientHelloPacket(int protocolVersion, String modVersion, long nonce) {
        this.protocolVersion = protocolVersion;
        this.modVersion = modVersion;
        this.nonce = nonce;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.protocolVersion = buf.readInt();
        // Read with the server hello's length check, so a bogus length cannot allocate much.
        this.modVersion = ServerHelloPacket.readString(buf);
        this.nonce = buf.readLong();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Write order must mirror fromBytes field for field.
        buf.writeInt(protocolVersion);
        ServerHelloPacket.writeString(buf, modVersion);
        buf.writeLong(nonce);
    }
}
