// Stand-in for Forge's SimpleNetworkWrapper (no server here): a loop-back channel, as between the
// client and the integrated single-player server. A sent message is written to bytes behind its
// discriminator, read into a fresh instance on the other side and handed to the handler
// registered there; a non-null reply travels back the same way.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

public class SimpleNetworkWrapper {

    private record Registration(IMessageHandler<IMessage, IMessage> handler,
                                Class<? extends IMessage> message, int discriminator, Side side) {}

    private final String channel;
    private final List<Registration> registrations = new ArrayList<>();

    public SimpleNetworkWrapper(String channel) {
        this.channel = channel;
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int discriminator, Side side) {
        try {
            IMessageHandler<IMessage, IMessage> instance =
                (IMessageHandler<IMessage, IMessage>) handler.getDeclaredConstructor().newInstance();
            registrations.add(new Registration(instance, message, discriminator, side));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create handler " + handler, e);
        }
    }

    /**
     * Delivery is synchronous here: the server handler, and the handler of any reply, run on the
     * calling thread before sendToServer returns, while Forge sends the bytes over the connection
     * and handles them later on a network thread.
     */
    public void sendToServer(IMessage message) {
        deliver(message, Side.SERVER);
    }

    private void deliver(IMessage message, Side to) {
        Registration sent = registrations.stream()
            .filter(r -> r.side() == to && r.message() == message.getClass()).findFirst()
            .orElseThrow(() -> new IllegalStateException(channel + ": no " + to + " handler for " + message.getClass()));
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(sent.discriminator());
        message.toBytes(buf);

        int discriminator = buf.readUnsignedByte();
        Registration received = registrations.stream()
            .filter(r -> r.side() == to && r.discriminator() == discriminator).findFirst().orElseThrow();
        IMessage decoded;
        try {
            decoded = received.message().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        decoded.fromBytes(buf);
        IMessage reply = received.handler().onMessage(decoded, new MessageContext(to));
        if (reply != null) {
            deliver(reply, to == Side.SERVER ? Side.CLIENT : Side.SERVER);
        }
    }
}
