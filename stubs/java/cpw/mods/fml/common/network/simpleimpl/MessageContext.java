// Stand-in for Forge's message context (the mod loader cannot be had here): the receiving side.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

public class MessageContext {

    public final Side side;

    public MessageContext(Side side) {
        this.side = side;
    }
}
