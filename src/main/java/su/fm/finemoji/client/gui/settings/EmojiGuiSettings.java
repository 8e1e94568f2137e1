package su.fm.finemoji.client.gui.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

import su.fm.finemoji.Finemoji;

/**
 * Configuration for Emoji GUI settings.
 * Stores window position/size, recently used emojis, favorites, and category collapsed states.
 * Saved to finemoji-gui.json in the given config directory via GSON.
 */
public class EmojiGuiSettings {
    
    /**
     * Uses the mod's shared logger.
     */
    private static final Logger LOGGER = Finemoji.LOG;
    private static final String CONFIG_FILENAME = "finemoji-gui.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Window state
    public int windowX;
    public int windowY;
    public int windowWidth;
    public int windowHeight;
    public boolean isOpen;
    
    // Emoji state
    public LinkedList<String> recent;           // Recently used emoji names (max 9)
    /**
     * Iteration order is display order, newest first when added through toggleFavorite. Neither
     * limit is applied by load, only by addToRecent and toggleFavorite.
     */
    public LinkedHashSet<String> favorites;     // Starred emoji names (max 45)
    
    // Category collapse states (category_id -> collapsed)
    public Map<String, Boolean> categoryCollapsedState;
    
    // Eco mode
    public boolean ecoMode;
    
    // Default values
    private static final int DEFAULT_WIDTH = 142;
    private static final int DEFAULT_HEIGHT = 175;
    /**
     * The default width equals the minimum width.
     */
    private static final int MIN_WIDTH = 142;
    private static final int MIN_HEIGHT = 80;
    
    public static final int RECENT_LIMIT = 9;
    public static final int FAVORITES_LIMIT = 45;
    
    /**
     * Default constructor with reasonable defaults.
     */
    public EmojiGuiSettings() {
        resetToDefaults();
    }
    
    /**
     * Reset to default values.
     */
    public void resetToDefaults() {
        // Window defaults
        this.windowX = 0;
        this.windowY = 0;
        this.windowWidth = DEFAULT_WIDTH;
        this.windowHeight = DEFAULT_HEIGHT;
        this.isOpen = false;
        
        // Emoji defaults
        this.recent = new LinkedList<>();
        this.favorites = new LinkedHashSet<>();
        this.categoryCollapsedState = new HashMap<>();
        
        // Eco mode default
        this.ecoMode = false;
    }
    
    /**
     * Initialize position for first-time use (bottom-right corner),
     * when the window is still at position 0,0.
     * 
     * @param screenWidth Current screen width
     * @param screenHeight Current screen height
     */
    public void initializePositionIfNeeded(int screenWidth, int screenHeight) {
        // Position 0,0 means never placed. A window moved to exactly the top-left corner is moved
        // again on the next call. Example: a 427x240 screen with a 142x175 window gives 281,61.
        if (windowX == 0 && windowY == 0) {
            // First time - position in bottom-right corner
            windowX = screenWidth - windowWidth - 4;
            windowY = screenHeight - windowHeight - 4;
        }
    }
    
    /**
     * Clamp window position and size to stay within on-screen bounds.
     * 
     * @param screenWidth Current screen width
     * @param screenHeight Current screen height
     */
    public void clampBounds(int screenWidth, int screenHeight) {
        // Clamp position
        windowX = Math.max(0, Math.min(windowX, screenWidth - windowWidth));
        // This pass uses the size before it is raised to the minimum; the check below corrects any
        // overflow after that. The size is never shrunk to fit the screen. On a screen narrower
        // than the window the result is negative: width 142 on a 100-wide screen gives windowX
        // -42.
        windowY = Math.max(0, Math.min(windowY, screenHeight - windowHeight));
        
        // Clamp size to minimums
        windowWidth = Math.max(windowWidth, MIN_WIDTH);
        windowHeight = Math.max(windowHeight, MIN_HEIGHT);
        
        // If still off-screen after clamping, move to valid position
        if (windowX + windowWidth > screenWidth) {
            windowX = screenWidth - windowWidth;
        }
        if (windowY + windowHeight > screenHeight) {
            windowY = screenHeight - windowHeight;
        }
    }
    
    /**
     * Save configuration to file.
     * 
     * @param configDir Config directory
     */
    public void save(File configDir) {
        // If the directory cannot be made, the FileWriter below throws and the error is logged.
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        
        File configFile = new File(configDir, CONFIG_FILENAME);
        
        // FileWriter and FileReader both use UTF-8, as emoji names from packs may not fit the
        // platform charset. The whole file is rewritten on every save.
        try (FileWriter writer = new FileWriter(configFile, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonObject();
            
            // Window state
            root.addProperty("windowX", windowX);
            root.addProperty("windowY", windowY);
            root.addProperty("windowWidth", windowWidth);
            root.addProperty("windowHeight", windowHeight);
            root.addProperty("isOpen", isOpen);
            
            // Recent list
            JsonArray recentArray = new JsonArray();
            for (String emojiName : recent) {
                recentArray.add(new JsonPrimitive(emojiName));
            }
            root.add("recent", recentArray);
            
            // Favorites list
            JsonArray favoritesArray = new JsonArray();
            for (String emojiName : favorites) {
                favoritesArray.add(new JsonPrimitive(emojiName));
            }
            root.add("favorites", favoritesArray);
            
            // Category collapsed state
            JsonObject categoryStateObject = new JsonObject();
            for (Map.Entry<String, Boolean> entry : categoryCollapsedState.entrySet()) {
                categoryStateObject.addProperty(entry.getKey(), entry.getValue());
            }
            root.add("categoryCollapsedState", categoryStateObject);
            
            // Eco mode
            root.addProperty("ecoMode", ecoMode);
            
            // Failures are logged, not rethrown, so callers never see a save error.
            writer.write(GSON.toJson(root));
            LOGGER.debug("[Finemoji] Saved GUI settings to {}", configFile.getAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("[Finemoji] Failed to save GUI settings", e);
        }
    }
    
    /**
     * Load configuration from file.
     * If file doesn't exist, returns defaults.
     * 
     * @param configDir Config directory
     * @return Loaded settings or defaults if file doesn't exist
     */
    public static EmojiGuiSettings load(File configDir) {
        // Starts from defaults, so any key missing from the file keeps its default. Bounds are not
        // clamped here.
        EmojiGuiSettings settings = new EmojiGuiSettings();
        File configFile = new File(configDir, CONFIG_FILENAME);
        
        if (!configFile.exists()) {
            LOGGER.debug("[Finemoji] GUI settings file does not exist, using defaults");
            return settings;
        }
        
        try (FileReader reader = new FileReader(configFile, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which yields plain defaults.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            
            if (root == null) {
                return settings;
            }
            
            // Window state
            if (root.has("windowX")) {
                // Malformed JSON or a value of the wrong type is caught below: values read before
                // it are kept and the rest keep their defaults.
                settings.windowX = root.get("windowX").getAsInt();
            }
            if (root.has("windowY")) {
                settings.windowY = root.get("windowY").getAsInt();
            }
            if (root.has("windowWidth")) {
                settings.windowWidth = root.get("windowWidth").getAsInt();
            }
            if (root.has("windowHeight")) {
                settings.windowHeight = root.get("windowHeight").getAsInt();
            }
            if (root.has("isOpen")) {
                settings.isOpen = root.get("isOpen").getAsBoolean();
            }
            
            // Recent list
            if (root.has("recent") && root.get("recent").isJsonArray()) {
                JsonArray recentArray = root.getAsJsonArray("recent");
                // File contents replace the list rather than merge with it. Duplicates in "recent"
                // are kept, while the favorites set drops them.
                settings.recent.clear();
                for (JsonElement elem : recentArray) {
                    settings.recent.add(elem.getAsString());
                }
            }
            
            // Favorites list
            if (root.has("favorites") && root.get("favorites").isJsonArray()) {
                JsonArray favoritesArray = root.getAsJsonArray("favorites");
                settings.favorites.clear();
                for (JsonElement elem : favoritesArray) {
                    settings.favorites.add(elem.getAsString());
                }
            }
            
            // Category collapsed state
            if (root.has("categoryCollapsedState") && root.get("categoryCollapsedState").isJsonObject()) {
                JsonObject categoryStateObj = root.getAsJsonObject("categoryCollapsedState");
                settings.categoryCollapsedState.clear();
                for (Map.Entry<String, JsonElement> entry : categoryStateObj.entrySet()) {
                    settings.categoryCollapsedState.put(entry.getKey(), entry.getValue().getAsBoolean());
                }
            }
            
            // Eco mode
            if (root.has("ecoMode")) {
                settings.ecoMode = root.get("ecoMode").getAsBoolean();
            }
            
            LOGGER.debug("[Finemoji] Loaded GUI settings from {}", configFile.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            LOGGER.error("[Finemoji] Failed to load GUI settings", e);
        }
        
        return settings;
    }
    
    /**
     * Add an emoji to recent list, respecting max limit.
     * If emoji already in list, moves it to front.
     * 
     * @param canonicalName Canonical emoji name
     */
    public void addToRecent(String canonicalName) {
        // Remove if already present
        if (recent.contains(canonicalName)) {
            // Removes the earlier entry, so [a,b,c] plus b gives [b,a,c].
            recent.remove(canonicalName);
        }
        
        // Add to front
        recent.addFirst(canonicalName);
        
        // Trim to limit
        while (recent.size() > RECENT_LIMIT) {
            // Drops the oldest entries from the end until 9 remain.
            recent.removeLast();
        }
    }
    
    /**
     * Toggle favorite status of an emoji.
     * If already favorite, removes it. If not in favorites, adds it (respecting limit).
     * 
     * @param canonicalName Canonical emoji name
     */
    public void toggleFavorite(String canonicalName) {
        if (favorites.contains(canonicalName)) {
            favorites.remove(canonicalName);
        } else {
            // Add to front of LinkedHashSet (simulate insertion at top)
            List<String> tempList = new LinkedList<>(favorites);
            favorites.clear();
            favorites.add(canonicalName);
            favorites.addAll(tempList);
            
            // Respect limit
            if (favorites.size() > FAVORITES_LIMIT) {
                // At 46 entries the last, oldest one is dropped. The new entry is first, so it
                // always stays.
                List<String> list = new LinkedList<>(favorites);
                list.remove(list.size() - 1);
                favorites.clear();
                favorites.addAll(list);
            }
        }
    }
    
    /**
     * Check if emoji is in favorites.
     * 
     * @param canonicalName Canonical emoji name
     * @return true if in favorites
     */
    public boolean isFavorite(String canonicalName) {
        return favorites.contains(canonicalName);
    }
    
    /**
     * Set collapsed state for a category.
     * 
     * @param categoryId Category ID
     * @param isCollapsed Collapsed state
     */
    public void setCategoryCollapsed(String categoryId, boolean isCollapsed) {
        categoryCollapsedState.put(categoryId, isCollapsed);
    }
    
    /**
     * Get collapsed state for a category.
     * 
     * @param categoryId Category ID
     * @return true if collapsed (default false)
     */
    public boolean isCategoryCollapsed(String categoryId) {
        // Categories never stored count as expanded.
        return categoryCollapsedState.getOrDefault(categoryId, false);
    }
    
    /**
     * Get recent emojis list (copy).
     * 
     * @return List of recent emoji names
     */
    public List<String> getRecent() {
        // Changes to the returned list do not change the settings, although the public field
        // itself can still be changed directly.
        return new LinkedList<>(recent);
    }
    
    /**
     * Get favorites list (copy).
     * 
     * @return List of favorite emoji names
     */
    public List<String> getFavorites() {
        return new LinkedList<>(favorites);
    }
    
    /**
     * Clear all settings (reset to defaults).
     */
    public void clear() {
        // Only the in-memory values are reset; the file stays as it is until the next save.
        resetToDefaults();
    }
    
    @Override
    public String toString() {
        // Collapsed states and eco mode are left out of this output.
        return "EmojiGuiSettings{" +
                "windowX=" + windowX +
                ", windowY=" + windowY +
                ", windowWidth=" + windowWidth +
                ", windowHeight=" + windowHeight +
                ", isOpen=" + isOpen +
                ", recent=" + recent.size() + " items" +
                ", favorites=" + favorites.size() + " items" +
                '}';
    }
}
