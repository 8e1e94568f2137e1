// Stand-in for TabbyChat's extension interface (TabbyChat cannot be had here).
package acs.tabbychat.api;

public interface IChatExtension {

    /** Called once when the chat screen creates the extension. */
    void load();
}
