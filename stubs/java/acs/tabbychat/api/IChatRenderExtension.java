// Stand-in for TabbyChat's drawing extension (TabbyChat cannot be had here).
package acs.tabbychat.api;

public interface IChatRenderExtension extends IChatExtension {

    void drawScreen(int mouseX, int mouseY, float tick);
}
