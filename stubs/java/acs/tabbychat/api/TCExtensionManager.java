// Stand-in for TabbyChat's extension manager (TabbyChat cannot be had here): keeps the registered
// extension classes for the chat screen to create.
package acs.tabbychat.api;

import java.util.ArrayList;
import java.util.List;

public class TCExtensionManager {

    public static final TCExtensionManager INSTANCE = new TCExtensionManager();

    private final List<Class<? extends IChatExtension>> extensions = new ArrayList<>();

    public void registerExtension(Class<? extends IChatExtension> extension) {
        extensions.add(extension);
    }

    public List<Class<? extends IChatExtension>> getExtensions() {
        return List.copyOf(extensions);
    }
}
