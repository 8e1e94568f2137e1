// Stand-in for TabbyChat's screen lifecycle extension (TabbyChat cannot be had here).
package acs.tabbychat.api;

import net.minecraft.client.gui.GuiScreen;

public interface IChatUpdateExtension extends IChatExtension {

    void initGui(GuiScreen gui);

    void updateScreen();

    void onGuiClosed();
}
