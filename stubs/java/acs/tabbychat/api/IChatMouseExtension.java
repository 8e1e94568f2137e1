// Stand-in for TabbyChat's mouse extension (TabbyChat cannot be had here).
package acs.tabbychat.api;

import net.minecraft.client.gui.GuiButton;

public interface IChatMouseExtension extends IChatExtension {

    boolean mouseClicked(int mouseX, int mouseY, int button);

    boolean actionPerformed(GuiButton button);

    void handleMouseInput();
}
