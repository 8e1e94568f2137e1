package su.fm.finemoji.client.pack;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.data.EmojiPack;
import su.fm.finemoji.client.data.EmojiPackLoader;
import su.fm.finemoji.client.registry.EmojiRegistry;

/**
 * Utility for loading emoji packs from resources.
 */
public class EmojiPackInitializer {

    private static final String TAG = "[EmojiPackInitializer]";
    private static final String PACKS_DIRECTORY = "packs";
    private static final String PACK_EXTENSION = ".json";

    /**
     * Load the named packs from resources.
     *
     * @param resourceManager The Minecraft resource manager
     * @param packDirs List of pack names to load (files under PACKS_DIRECTORY)
     * @param registry The registry to populate with loaded packs
     */
    public static void loadPacksFromResources(IResourceManager resourceManager,
                                             List<String> packDirs, EmojiRegistry registry) {
        // Null or empty input loads nothing and only logs a warning. The registry itself is not
        // checked.
        if (resourceManager == null || packDirs == null || packDirs.isEmpty()) {
            Finemoji.LOG.warn("[EmojiPackInitializer] Invalid arguments to loadPacksFromResources");
            return;
        }

        // Packs load in list order and independently, so one failing pack does not stop the rest.
        for (String packDir : packDirs) {
            loadPackFromResource(resourceManager, packDir, registry);
        }
    }

    /**
     * Load a single pack from resources.
     *
     * @param resourceManager The resource manager
     * @param packName The name of the pack (filename without .json)
     * @param registry The registry to populate
     */
    private static void loadPackFromResource(IResourceManager resourceManager, String packName,
                                            EmojiRegistry registry) {
        // The outer catch covers non-I/O failures, such as those thrown while building the
        // location or registering. These are logged at warn, while I/O problems are logged only at
        // debug.
        try {
            // For example, the name "default" resolves to finemoji:packs/default.json.
            ResourceLocation packLocation = new ResourceLocation(
                    "finemoji",
                    PACKS_DIRECTORY + "/" + packName + PACK_EXTENSION
            );

            // FileNotFoundException is a subclass of IOException, so Java requires its catch to
            // come first.
            try {
                InputStream stream = resourceManager.func_110536_a(packLocation).func_110527_b();
                EmojiPack pack = EmojiPackLoader.loadPack(packName, "finemoji", stream);

                // A null result from the loader means the pack could not be parsed. It is not
                // registered, and loading continues with the next name.
                if (pack != null) {
                    registry.registerPack(pack);
                    Finemoji.LOG.debug(TAG + " Loaded pack: " + packName + " (" +
                            pack.getEmojiCount() + " emoji)");
                } else {
                    Finemoji.LOG.warn(TAG + " Failed to parse pack: " + packName);
                }
            } catch (FileNotFoundException e) {
                // A missing pack is not treated as an error
                Finemoji.LOG.debug(TAG + " Pack not found: " + packName);
            } catch (IOException e) {
                // Other I/O errors - also log but don't fail the whole load
                Finemoji.LOG.debug(TAG + " I/O error loading pack " + packName +
                        ": " + e.getMessage());
            }
        } catch (Exception e) {
            // Safety catch for any other unexpected errors
            Finemoji.LOG.warn(TAG + " Unexpected error loading pack " + packName +
                    ": " + e.getMessage());
        }
    }

    /**
     * Convenience method to load default packs.
     *
     * @param registry The registry to populate
     */
    public static void loadDefaultPacks(EmojiRegistry registry) {
        IResourceManager resourceManager = Minecraft.func_71410_x()
                .func_110442_L();

        // List of default packs to attempt loading
        List<String> defaultPacks = new ArrayList<String>();
        // A name added here loads another bundled pack. A name with no matching file is only
        // logged at debug level.
        defaultPacks.add("default");

        loadPacksFromResources(resourceManager, defaultPacks, registry);
    }
}
