package su.fm.finemoji.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * The client's opening message: its protocol version, mod version and a nonce that the server
 * echoes back in its ServerHelloPacket.
 */
public class ClientHelloPacket implements IMessage {

    public int protocolVersion = 0;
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
        // Version bytes take one byte each, so the bound is the readable byte count itself.
        int length = readLength(buf, 1);
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        this.modVersion = new String(bytes, StandardCharsets.UTF_8);
        this.nonce = buf.readLong();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Write order must mirror fromBytes field for field.
        buf.writeInt(protocolVersion);
        byte[] bytes = modVersion.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        buf.writeLong(nonce);
    }

    /**
     * Rejects a negative length, or one the remaining bytes cannot hold at minBytesPerEntry each,
     * so a bogus header cannot trigger a huge allocation.
     */
    private static int readLength(ByteBuf buf, int minBytesPerEntry) {
        int length = buf.readInt();
        if (length < 0 || length > buf.readableBytes() / minBytesPerEntry) {
            throw new IndexOutOfBoundsException("Invalid length " + length + " with "
                + buf.readableBytes() + " readable bytes");
        }
        return length;
    }
}
