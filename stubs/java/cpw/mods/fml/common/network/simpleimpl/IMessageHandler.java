// Stand-in for Forge's network message handler interface (the mod loader cannot be had here).
package cpw.mods.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {

    /** Handles a received message; a non-null reply is sent back to the other side. */
    REPLY onMessage(REQ message, MessageContext ctx);
}
