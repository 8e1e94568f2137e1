/*
 * Checks that starting the game through TestGame leaves the mod loaded: the default pack's emoji
 * are registered, the client proxy is chosen and the chat extension is registered.
 */
package su.fm.finemoji;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import acs.tabbychat.api.TCExtensionManager;

import org.junit.jupiter.api.Test;

import su.fm.finemoji.client.integration.tabbychat.TabbyChatEmojiExtension;
import su.fm.finemoji.client.registry.EmojiRegistry;

class ModStartTest {

    @Test
    void loaderStartsTheModWithDefaultPackAndTabbyChatExtension() {
        TestGame.start();
        EmojiRegistry registry = EmojiRegistry.getInstance();
        for (String name : new String[] {"heart", "smile", "fire"}) {
            // The emoji name is passed as the failure message, so a failure says which emoji had
            // the wrong pack.
            assertEquals("default", registry.getEmoji(name).getPackId(), name);
        }
        // TestGame.start runs the client side, so the loader must have chosen the client proxy.
        assertTrue(Finemoji.proxy instanceof ClientProxy);
        assertTrue(TCExtensionManager.INSTANCE.getExtensions().contains(TabbyChatEmojiExtension.class));
    }
}
