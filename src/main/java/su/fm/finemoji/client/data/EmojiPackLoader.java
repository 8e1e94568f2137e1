package su.fm.finemoji.client.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.animation.Animation;

/**
 * Static utility class for parsing Emoji Pack JSON files into EmojiPack instances.
 * All methods operate solely on input parameters without shared state.
 */
public class EmojiPackLoader {
    private static final String TAG = "[EmojiPackLoader]";

    /**
     * Loads an emoji pack from a JSON InputStream.
     *
     * It parses the JSON structure, validates all fields, and returns a fully populated EmojiPack.
     *
     * @param packName The identifier for this pack, used when the JSON has no "id"
     * @param namespace The resource location namespace for textures (e.g., "finemoji" or "mymod")
     * @param jsonStream The InputStream containing the pack's JSON
     * @return The loaded EmojiPack with all categories and emojis, or null if parsing fails
     */
    public static EmojiPack loadPack(String packName, String namespace, InputStream jsonStream) {
        // The stream is neither read nor closed when this check fails.
        if (packName == null || packName.isEmpty()) {
            Finemoji.LOG.warn(TAG + " Pack ID cannot be null or empty");
            return null;
        }

        try {
            // Parse JSON using Gson
            JsonParser parser = new JsonParser();
            // Packs are read as UTF-8 whatever the platform charset. The stream is never closed
            // here, so the caller keeps ownership and must close it.
            JsonElement element = parser.parse(new InputStreamReader(jsonStream, StandardCharsets.UTF_8));

            if (!element.isJsonObject()) {
                Finemoji.LOG.warn(TAG + " Root element is not a JSON object for pack: " + packName);
                return null;
            }

            JsonObject root = element.getAsJsonObject();
            return parsePackObject(packName, namespace, root);

        } catch (JsonSyntaxException e) {
            Finemoji.LOG.warn(TAG + " JSON syntax error in pack " + packName + ": " + e.getMessage());
            return null;
        } catch (Exception e) {
            Finemoji.LOG.warn(TAG + " Failed to load pack " + packName + ": " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the root JSON object into an EmojiPack.
     * Validates required fields and logs warnings for invalid entries without failing entirely.
     */
    private static EmojiPack parsePackObject(String packName, String namespace, JsonObject root) {
        // Extract pack id (optional)
        String packId = packName; // Default to the given pack ID
        // A numeric id is accepted as its text form, for example 7 gives "7". Without "id", the
        // packName argument is used as the pack id.
        if (root.has("id") && root.get("id").isJsonPrimitive()) {
            packId = root.get("id").getAsString();
        }

        // Extract pack name (required)
        if (!root.has("name") || !root.get("name").isJsonPrimitive()) {
            Finemoji.LOG.warn(TAG + " Pack " + packName + " missing required field: 'name'");
            return null;
        }
        String name = root.get("name").getAsString();

        // Extract delimiter (optional)
        EmojiDelimiter packDelimiter = null;
        if (root.has("delimiter")) {
            packDelimiter = parseDelimiter(root.get("delimiter"));
            if (packDelimiter != null) {
                Finemoji.LOG.debug(TAG + " Pack " + packName + " using delimiter: " + packDelimiter);
            }
        }

        // Creates pack object
        EmojiPack pack = new EmojiPack(packId, name, packDelimiter);

        // Extract categories (required)
        if (!root.has("categories") || !root.get("categories").isJsonObject()) {
            Finemoji.LOG.warn(TAG + " Pack " + packName + " missing or invalid 'categories'");
            return null;
        }

        JsonObject categoriesObj = root.get("categories").getAsJsonObject();
        // Categories are added in the order their keys appear in the file.
        for (Map.Entry<String, JsonElement> entry : categoriesObj.entrySet()) {
            String categoryId = entry.getKey();
            JsonElement categoryElement = entry.getValue();

            if (!categoryElement.isJsonObject()) {
                Finemoji.LOG.warn(TAG + " Category " + categoryId + " in pack " + packName + " is not a JSON object");
                continue;
            }

            // A null result or a number that does not parse skips the category, so one bad
            // category never stops the others.
            EmojiCategory category;
            try {
                category = parseCategoryObject(packName, categoryId, namespace, categoryElement.getAsJsonObject());
            } catch (NumberFormatException e) {
                Finemoji.LOG.warn(TAG + " Category " + categoryId + " in pack " + packName + " has an invalid number: " + e.getMessage());
                continue;
            }
            if (category != null) {
                pack.addCategory(category);
            }
        }

        // Validate pack has at least one category
        if (pack.getCategories().isEmpty()) {
            Finemoji.LOG.warn(TAG + " Pack " + packName + " has no valid categories");
            return null;
        }

        Finemoji.LOG.debug(TAG + " Loaded pack: " + pack);
        return pack;
    }

    /**
     * Parses a category JSON object into an EmojiCategory.
     * A category without an 'emojis' object is still returned, with a warning.
     */
    private static EmojiCategory parseCategoryObject(String packName, String categoryId, String namespace, JsonObject catObj) {
        // Extract name (optional)
        String name = categoryId; // Default to category_id
        if (catObj.has("name") && catObj.get("name").isJsonPrimitive()) {
            name = catObj.get("name").getAsString();
        }

        // Extract icon (optional)
        ResourceLocation icon = null;
        if (catObj.has("icon") && catObj.get("icon").isJsonPrimitive()) {
            // An empty icon string gives a null icon, the same as an absent one. The icon is
            // resolved against the namespace here, while emoji textures are kept as raw strings.
            icon = parseResourceLocation(namespace, catObj.get("icon").getAsString());
        }

        // Extract defaults (optional)
        EmojiCategory.EmojiCategoryDefaults defaults = null;
        if (catObj.has("defaults") && catObj.get("defaults").isJsonObject()) {
            defaults = parseCategoryDefaults(catObj.get("defaults").getAsJsonObject());
        }

        // Extract hidden (optional, default visible)
        Visibility categoryVisibility = Visibility.VISIBLE;
        if (catObj.has("hidden") && catObj.get("hidden").isJsonPrimitive()) {
            // A string or number primitive is read through Boolean.parseBoolean. "hidden": "true"
            // hides the category, but "yes" or 1 both read as false and leave it visible.
            boolean hidden = catObj.get("hidden").getAsBoolean();
            categoryVisibility = Visibility.of(!hidden);
        }

        // Extract order (optional, default MAX)
        int categoryOrder = Integer.MAX_VALUE;
        if (catObj.has("order") && catObj.get("order").isJsonPrimitive()) {
            categoryOrder = catObj.get("order").getAsInt();
        }

        // Creates category
        EmojiCategory category = new EmojiCategory(categoryId, name, icon, defaults, categoryVisibility, categoryOrder);

        // Extract delimiter (optional)
        if (catObj.has("delimiter")) {
            EmojiDelimiter categoryDelimiter = parseDelimiter(catObj.get("delimiter"));
            if (categoryDelimiter != null) {
                category.setDelimiter(categoryDelimiter);
                Finemoji.LOG.debug(TAG + " Category " + categoryId + " using delimiter: " + categoryDelimiter);
            }
        }

        // Extract emojis
        if (!catObj.has("emojis") || !catObj.get("emojis").isJsonObject()) {
            Finemoji.LOG.warn(TAG + " Category " + categoryId + " in pack " + packName + " has no 'emojis' object");
            return category; // Return category even without emojis
        }

        JsonObject emojisObj = catObj.get("emojis").getAsJsonObject();
        for (Map.Entry<String, JsonElement> emojiEntry : emojisObj.entrySet()) {
            String emojiId = emojiEntry.getKey();
            JsonElement emojiElement = emojiEntry.getValue();

            if (!emojiElement.isJsonObject()) {
                Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " in category " + categoryId + "/" + packName + " is not a JSON object");
                continue;
            }

            EmojiCategory.EmojiCategoryEntry entry;
            try {
                entry = parseEmojiEntry(emojiId, emojiElement.getAsJsonObject());
            } catch (NumberFormatException e) {
                Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " in category " + categoryId + "/" + packName + " has an invalid number: " + e.getMessage());
                continue;
            }
            // An emoji without a texture or with an invalid number is skipped, and the rest of the
            // category still loads.
            if (entry != null) {
                category.addEmoji(emojiId, entry);
            }
        }

        Finemoji.LOG.debug(TAG + " Loaded category: " + category);
        return category;
    }

    /**
     * Parses a defaults JSON object.
     */
    private static EmojiCategory.EmojiCategoryDefaults parseCategoryDefaults(JsonObject defaults) {
        // Fields absent from JSON are left at whatever EmojiCategoryDefaults starts with.
        EmojiCategory.EmojiCategoryDefaults result = new EmojiCategory.EmojiCategoryDefaults();

        if (defaults.has("width") && defaults.get("width").isJsonPrimitive()) {
            result.setWidth(defaults.get("width").getAsInt());
        }
        if (defaults.has("height") && defaults.get("height").isJsonPrimitive()) {
            result.setHeight(defaults.get("height").getAsInt());
        }
        if (defaults.has("advance") && defaults.get("advance").isJsonPrimitive()) {
            result.setAdvance(defaults.get("advance").getAsInt());
        }
        if (defaults.has("offset_x") && defaults.get("offset_x").isJsonPrimitive()) {
            result.setOffsetX(defaults.get("offset_x").getAsInt());
        }
        if (defaults.has("offset_y") && defaults.get("offset_y").isJsonPrimitive()) {
            result.setOffsetY(defaults.get("offset_y").getAsInt());
        }

        return result;
    }

    /**
     * Parses an individual emoji entry JSON object.
     * Returns null if the texture field is missing, but allows the parent category to continue loading.
     */
    private static EmojiCategory.EmojiCategoryEntry parseEmojiEntry(String emojiId, JsonObject emojiObj) {
        // Extract texture (required)
        if (!emojiObj.has("texture") || !emojiObj.get("texture").isJsonPrimitive()) {
            Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " missing required field: 'texture'");
            return null;
        }

        // The texture is stored as given and is not combined with the namespace at this point. A
        // numeric value becomes its text, for example 12 gives "12".
        String textureRelativePath = emojiObj.get("texture").getAsString();

        // Extract aliases
        List<String> aliases = new ArrayList<>();
        if (emojiObj.has("aliases") && emojiObj.get("aliases").isJsonArray()) {
            JsonArray aliasArray = emojiObj.get("aliases").getAsJsonArray();
            // Nested arrays and objects in "aliases" are skipped. Numbers become text, for example
            // 3 gives "3". Duplicates and empty strings are kept as given.
            for (JsonElement elem : aliasArray) {
                if (elem.isJsonPrimitive()) {
                    aliases.add(elem.getAsString());
                }
            }
        }

        EmojiCategory.EmojiCategoryEntry entry = new EmojiCategory.EmojiCategoryEntry(textureRelativePath, aliases);

        // Extract hidden (optional, default visible)
        Visibility emojiVisibility = Visibility.VISIBLE;
        if (emojiObj.has("hidden") && emojiObj.get("hidden").isJsonPrimitive()) {
            // Uses the same boolean rule as category "hidden": only true or "true" hides the
            // emoji.
            boolean hidden = emojiObj.get("hidden").getAsBoolean();
            emojiVisibility = Visibility.of(!hidden);
        }
        entry.setVisibility(emojiVisibility);

        // Extract optional fields
        if (emojiObj.has("width") && emojiObj.get("width").isJsonPrimitive()) {
            entry.setWidth(emojiObj.get("width").getAsInt());
        }
        if (emojiObj.has("height") && emojiObj.get("height").isJsonPrimitive()) {
            entry.setHeight(emojiObj.get("height").getAsInt());
        }
        if (emojiObj.has("advance") && emojiObj.get("advance").isJsonPrimitive()) {
            entry.setAdvance(emojiObj.get("advance").getAsInt());
        }
        if (emojiObj.has("offset_x") && emojiObj.get("offset_x").isJsonPrimitive()) {
            entry.setOffsetX(emojiObj.get("offset_x").getAsInt());
        }
        if (emojiObj.has("offset_y") && emojiObj.get("offset_y").isJsonPrimitive()) {
            entry.setOffsetY(emojiObj.get("offset_y").getAsInt());
        }

        // Extract animation (optional)
        if (emojiObj.has("animation") && emojiObj.get("animation").isJsonObject()) {
            Animation animation = parseAnimation(emojiId, emojiObj.get("animation").getAsJsonObject());
            if (animation != null) {
                entry.setAnimation(animation);
            }
        }

        // Extract delimiter (optional)
        if (emojiObj.has("delimiter")) {
            EmojiDelimiter emojiDelimiter = parseDelimiter(emojiObj.get("delimiter"));
            if (emojiDelimiter != null) {
                entry.setDelimiter(emojiDelimiter);
                Finemoji.LOG.debug(TAG + " Emoji " + emojiId + " using delimiter: " + emojiDelimiter);
            }
        }

        Finemoji.LOG.debug(TAG + " Loaded emoji: " + entry);
        return entry;
    }

    /**
     * Parses an animation JSON object into an Animation instance.
     *
     * @param emojiId The emoji ID (for logging)
     * @param animObj The animation JSON object
     * @return The parsed Animation, or null if parsing fails
     */
    private static Animation parseAnimation(String emojiId, JsonObject animObj) {
        // IllegalArgumentException also covers NumberFormatException from getAsInt and getAsFloat.
        // A bad animation returns null only for the animation, and the emoji still loads without
        // one.
        try {
            // Required fields
            if (!animObj.has("frame_height") || !animObj.get("frame_height").isJsonPrimitive()) {
                Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " animation missing required field: 'frame_height'");
                return null;
            }
            int frameHeight = animObj.get("frame_height").getAsInt();

            if (!animObj.has("frame_count") || !animObj.get("frame_count").isJsonPrimitive()) {
                Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " animation missing required field: 'frame_count'");
                return null;
            }
            int frameCount = animObj.get("frame_count").getAsInt();

            if (!animObj.has("fps") || !animObj.get("fps").isJsonPrimitive()) {
                Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " animation missing required field: 'fps'");
                return null;
            }
            float fps = animObj.get("fps").getAsFloat();

            // Optional field: loop (defaults to true)
            boolean loop = true;
            if (animObj.has("loop") && animObj.get("loop").isJsonPrimitive()) {
                loop = animObj.get("loop").getAsBoolean();
            }

            // Create Animation instance
            Animation animation = new Animation(frameHeight, frameCount, fps, loop);
            Finemoji.LOG.debug(TAG + " Loaded animation for " + emojiId + ": " + animation);
            return animation;

        } catch (IllegalArgumentException e) {
            Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " invalid animation: " + e.getMessage());
            return null;
        } catch (Exception e) {
            Finemoji.LOG.warn(TAG + " Emoji " + emojiId + " failed to parse animation: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses a delimiter from a JSON element.
     * Supports both string format ("::") and object format {"start": "<", "end": ">"}.
     *
     * @param delimiterElement The JSON element containing the delimiter
     * @return The parsed EmojiDelimiter, or null if parsing fails or element is null
     */
    private static EmojiDelimiter parseDelimiter(JsonElement delimiterElement) {
        // A JSON null delimiter is dropped silently, with no warning, unlike every other rejected
        // form.
        if (delimiterElement == null || delimiterElement.isJsonNull()) {
            return null;
        }

        try {
            // String format: "delimiter": "::"
            if (delimiterElement.isJsonPrimitive() && delimiterElement.getAsJsonPrimitive().isString()) {
                String delimiterStr = delimiterElement.getAsString();
                if (delimiterStr != null && !delimiterStr.isEmpty()) {
                    return new EmojiDelimiter(delimiterStr);
                } else {
                    Finemoji.LOG.warn(TAG + " Delimiter string is empty, ignoring");
                    return null;
                }
            }

            // Object format: "delimiter": {"start": "<", "end": ">"}
            if (delimiterElement.isJsonObject()) {
                JsonObject delimiterObj = delimiterElement.getAsJsonObject();
                if (delimiterObj.has("start") && delimiterObj.has("end")) {
                    // A start or end that is a nested object, array or JSON null makes getAsString
                    // throw. The catch below turns that into a null delimiter. Numbers are
                    // accepted as text, so {"start": 1, "end": 2} gives "1" and "2".
                    String start = delimiterObj.get("start").getAsString();
                    String end = delimiterObj.get("end").getAsString();
                    if (start != null && !start.isEmpty() && end != null && !end.isEmpty()) {
                        return new EmojiDelimiter(start, end);
                    } else {
                        Finemoji.LOG.warn(TAG + " Delimiter start/end cannot be empty");
                        return null;
                    }
                } else {
                    Finemoji.LOG.warn(TAG + " Delimiter object missing 'start' or 'end' field");
                    return null;
                }
            }

            Finemoji.LOG.warn(TAG + " Invalid delimiter format (expected string or object)");
            return null;

        } catch (Exception e) {
            Finemoji.LOG.warn(TAG + " Failed to parse delimiter: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses a texture string into a ResourceLocation.
     * If the string contains ":", it's treated as a full resource path.
     * Otherwise, it's treated as a filename and combined with the namespace.
     *
     * @param namespace The default namespace (e.g., "finemoji" or "mymod")
     * @param textureString The texture string from JSON (e.g., "sprite.png" or "modid:sprite.png")
     * @return The parsed ResourceLocation, or null if the string is null or empty
     */
    private static ResourceLocation parseResourceLocation(String namespace, String textureString) {
        if (textureString == null || textureString.isEmpty()) {
            return null;
        }

        // Any colon selects the full-path form, including a leading one as in ":sprite.png". How
        // such strings are split is left to ResourceLocation.
        if (textureString.contains(":")) {
            // Full resource location (e.g., "modid:sprite.png")
            return new ResourceLocation(textureString);
        } else {
            // Filename only, assume it's in the target namespace
            return new ResourceLocation(namespace, textureString);
        }
    }
}
