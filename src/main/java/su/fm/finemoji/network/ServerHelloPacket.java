/*
 * Carries the server's reply to a client hello: protocol version, acceptance flag, nonce and
 * signature bytes, then a capability version with sets of feature and pack ids. toBytes and
 * fromBytes write and read the fields in one fixed order of big-endian ints, a boolean, a long and
 * int-length-prefixed byte runs. Every length read is checked against the bytes still readable
 * before anything is allocated.
 */
package su.fm.finemoji.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class ServerHelloPacket implements IMessage {
    
    public int protocolVersion = 0;
    public boolean accepted = false;
    public long nonce = 0L;
    /**
     * Defaulting to an empty array lets toBytes write a zero length for packets made by the
     * no-argument constructor.
     */
    public byte[] signature = new byte[0];
    
    public int capabilityVersion = 0;
    public Set<String> features = new HashSet<>();
    public Set<String> packs = new HashSet<>();
    
    public ServerHelloPacket() {}
    
    public ServerHelloPacket(int protocolVersion, boolean accepted, long nonce) {
        this.protocolVersion = protocolVersion;
        this.accepted = accepted;
        this.nonce = nonce;
        this.signature = new byte[0];
    }
    
    public ServerHelloPacket(int protocolVersion, boolean accepted, long nonce, byte[] signature) {
        this.protocolVersion = protocolVersion;
        this.accepted = accepted;
        this.nonce = nonce;
        this.signature = signature;
    }
    
    @Override
    public void fromBytes(ByteBuf buf) {
        this.protocolVersion = buf.readInt();
        this.accepted = buf.readBoolean();
        this.nonce = buf.readLong();
        
        int signatureLength = readLength(buf, 1);
        this.signature = new byte[signatureLength];
        buf.readBytes(this.signature);
        
        this.capabilityVersion = buf.readInt();
        
        // Each feature string costs at least its 4-byte length prefix, so with 10 readable bytes a
        // count above 2 is rejected.
        int featureCount = readLength(buf, 4);
        this.features = new HashSet<>();
        // Duplicate ids in the buffer collapse into one set entry.
        for (int i = 0; i < featureCount; i++) {
            String featureId = readString(buf);
            this.features.add(featureId);
        }
        
        int packCount = readLength(buf, 4);
        this.packs = new HashSet<>();
        for (int i = 0; i < packCount; i++) {
            String packId = readString(buf);
            this.packs.add(packId);
        }
    }
    
    @Override
    public void toBytes(ByteBuf buf) {
        // This order must match fromBytes exactly, or every later field is read from the wrong
        // offset.
        buf.writeInt(protocolVersion);
        buf.writeBoolean(accepted);
        buf.writeLong(nonce);
        
        buf.writeInt(signature.length);
        buf.writeBytes(signature);
        
        buf.writeInt(capabilityVersion);
        
        buf.writeInt(features.size());
        for (String feature : features) {
            writeString(buf, feature);
        }
        
        buf.writeInt(packs.size());
        for (String pack : packs) {
            writeString(buf, pack);
        }
    }
    
    /**
     * The prefix is the UTF-8 byte count, not the character count, so multi-byte characters are
     * measured correctly.
     */
    static void writeString(ByteBuf buf, String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }
    
    static String readString(ByteBuf buf) {
        int length = readLength(buf, 1);
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
    
    /**
     * A negative length, or one larger than the remaining bytes divided by minBytesPerEntry,
     * throws IndexOutOfBoundsException, which stops a bad count from allocating a huge array. For
     * example, a length of 5 with 3 readable bytes and a minimum of 1 fails.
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
