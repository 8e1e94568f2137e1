package su.fm.finemoji.client.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.data.EmojiCategory;
import su.fm.finemoji.client.data.EmojiDelimiter;
import su.fm.finemoji.client.data.EmojiDimensionResolver;
import su.fm.finemoji.client.data.EmojiPack;
import su.fm.finemoji.client.pack.EmojiPackInitializer;

/**
 * Central registry for all loaded emojis.
 * Manages the mapping between emoji names and their corresponding textures and metadata.
 *
 * Supports two registration paths:
 * 1. Legacy single-emoji registration (deprecated)
 * 2. New structured pack-based registration with metadata resolution (preferred)
 *
 * Includes indices by name, aliases and delimiter for efficient lookups.
 */
public class EmojiRegistry {
	/**
	 * This eager singleton is the only instance, because the constructor is private.
	 */
	private static final EmojiRegistry INSTANCE = new EmojiRegistry();
	private static final String TAG = "[EmojiRegistry]";

	private final Map<String, EmojiPack> packs;
	private final Map<String, EmojiDefinition> byResolvedName;  // Maps resolved names (unique registry keys)
	private final Map<String, Set<EmojiDefinition>> byCanonicalName;  // Maps canonical names to multiple definitions (for collision resolution)
	private final Map<String, EmojiDefinition> byAlias;  // Maps aliases to emoji definitions
	private final Set<EmojiDelimiter> uniqueDelimiters;  // All unique delimiters used in registered emojis
	private final Map<String, EmojiDefinition> byDelimiterAndName;  // Maps (delimiter + canonical name) to emoji definition
	private boolean initialized;

	private EmojiRegistry() {
		this.packs = new HashMap<String, EmojiPack>();
		this.byResolvedName = new HashMap<String, EmojiDefinition>();
		this.byCanonicalName = new HashMap<String, Set<EmojiDefinition>>();
		this.byAlias = new HashMap<String, EmojiDefinition>();
		this.uniqueDelimiters = new HashSet<EmojiDelimiter>();
		this.byDelimiterAndName = new HashMap<String, EmojiDefinition>();
		this.initialized = false;
	}

	public static EmojiRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Initialize the registry by loading the default packs.
	 * If no emoji were loaded, or pack loading fails for any reason,
	 * legacy emoji are registered as fallback.
	 */
	public void initialize() {
		if (this.initialized) {
			return;
		}

		// Any exception from the loader sends control to the legacy fallback. Emoji registered
		// before the exception stay registered, and legacy names that clash with them get numeric
		// suffixes.
		try {
			// Try to load the default packs
			EmojiPackInitializer.loadDefaultPacks(this);

			// If no packs were loaded, fall back to legacy registration
			if (this.byResolvedName.isEmpty()) {
				Finemoji.LOG.warn(TAG + " No packs loaded, registering fallback legacy emoji");
				registerLegacyEmoji();
			}
		} catch(Exception e) {
			Finemoji.LOG.warn(TAG + " Exception during pack loading: " + e.getMessage());
			// Fall back to legacy emoji if pack loading fails
			registerLegacyEmoji();
		}

		Finemoji.LOG.debug(TAG + " Initialized emoji registry with " +
			this.byResolvedName.size() + " emoji");
		// This is set after either path, including the fallback, so later calls return
		// immediately.
		this.initialized = true;
	}

	/**
	 * Register legacy emoji for backward compatibility when no packs are available.
	 */
	private void registerLegacyEmoji() {
		registerLegacyEmoji("heart", new EmojiDefinition(
			"heart",
			new ResourceLocation("finemoji", "textures/emoji/heart.png"),
			8, 8
		));
		registerLegacyEmoji("smile", new EmojiDefinition(
			"smile",
			new ResourceLocation("finemoji", "textures/emoji/smile.png"),
			8, 8
		));
		registerLegacyEmoji("fire", new EmojiDefinition(
			"fire",
			new ResourceLocation("finemoji", "textures/emoji/fire.png"),
			8, 8
		));
	}

	/**
	 * Register a complete pack of emojis with dimension resolution and collision handling.
	 * Resolves dimensions from entry overrides and category defaults.
	 * Handles name collisions by appending numeric suffixes.
	 *
	 * @param pack the pack to register
	 * @throws IllegalArgumentException if pack is null or its ID is null or empty
	 */
	public void registerPack(EmojiPack pack) {
		if (pack == null) {
			throw new IllegalArgumentException("Pack cannot be null");
		}

		String packId = pack.getId();
		if (packId == null || packId.isEmpty()) {
			throw new IllegalArgumentException("Pack ID cannot be null or empty");
		}

		this.packs.put(packId, pack);

		// Register all emojis in the pack, processing all categories
		for (EmojiCategory category : pack.getCategories().values()) {
			for (Map.Entry<String, EmojiCategory.EmojiCategoryEntry> emojiEntry : category.getEmojis().entrySet()) {
				String canonicalName = emojiEntry.getKey();
				EmojiCategory.EmojiCategoryEntry entry = emojiEntry.getValue();

				// Resolve dimensions from entry overrides and category defaults
				int width = EmojiDimensionResolver.resolveWidth(null, category.getDefaults(), entry.getWidth());
				int height = EmojiDimensionResolver.resolveHeight(null, category.getDefaults(), entry.getHeight());
				int advance = EmojiDimensionResolver.resolveAdvance(null, category.getDefaults(), entry.getAdvance());
				int offsetX = EmojiDimensionResolver.resolveOffsetX(null, category.getDefaults(), entry.getOffsetX());
				int offsetY = EmojiDimensionResolver.resolveOffsetY(null, category.getDefaults(), entry.getOffsetY());

				// Resolve texture location (convert relative path to full resource location)
				ResourceLocation textureLocation = resolveTextureLocation(packId, category.getId(),
					entry.getTextureRelativePath());

				// Create emoji definition (canonical name initially = emojiId, animation and visibility from entry, delimiter resolved with inheritance)
				EmojiDelimiter delimiter = entry.getDelimiter(category, pack);
				EmojiDefinition definition = new EmojiDefinition(
					canonicalName,
					textureLocation,
					width, height, advance,
					offsetX, offsetY,
					entry.getAliases(),
					packId, category.getId(),
					entry.getAnimation(),
					entry.getVisibility(),
					delimiter
				);

				// Handle collision for resolved name, but keep canonical name unchanged
				String resolvedName = resolveCollision(canonicalName, definition);
				definition.setResolvedName(resolvedName);

				// Register by resolved name (canonical name, with suffix on collision)
				this.byResolvedName.put(resolvedName, definition);

				// Register by canonical name (can have multiple definitions if collisions occurred)
				Set<EmojiDefinition> defs = this.byCanonicalName.get(canonicalName);
				if (defs == null) {
					defs = new HashSet<EmojiDefinition>();
					this.byCanonicalName.put(canonicalName, defs);
				}
				// EmojiDefinition does not override equals/hashCode, so the set holds distinct
				// objects by identity.
				defs.add(definition);

				// Register aliases (pointing to canonical definition)
				for (String alias : entry.getAliases()) {
					// A later emoji with the same alias overwrites this mapping, so the last
					// registration wins.
					this.byAlias.put(alias, definition);
				}

				// Register by delimiter and canonical name for efficient lookup
				String delimiterKey = buildDelimiterKey(delimiter, canonicalName);
				// This index is keyed by canonical name, not resolved name. A later emoji with the
				// same delimiter and canonical name replaces this one here, while both stay in
				// byResolvedName.
				this.byDelimiterAndName.put(delimiterKey, definition);

				Finemoji.LOG.debug(TAG + " Registered emoji: " + resolvedName + " (canonical: " + canonicalName + ")");
			}
		}

		Finemoji.LOG.debug(TAG + " Loaded pack: " + packId +
			" (" + pack.getEmojiCount() + " emoji)");

		// Update uniqueDelimiters cache after loading new pack
		buildDelimiterSet();
	}

	/**
	 * Build a unique key for delimiter+emoji name combination.
	 * Used for efficient lookup of emojis by (delimiter, name) pairs.
	 *
	 * @param delimiter the delimiter configuration (null uses DEFAULT)
	 * @param emojiName the emoji's canonical name
	 * @return the key (format: "delimiterKey:emojiName")
	 */
	private String buildDelimiterKey(EmojiDelimiter delimiter, String emojiName) {
		if (delimiter == null) {
			delimiter = EmojiDelimiter.DEFAULT;
		}
		// For example, a delimiter whose key is k and the name "heart" give "k:heart". Because a
		// null delimiter becomes DEFAULT first, null and DEFAULT share entries.
		return delimiter.getKey() + ":" + emojiName;
	}

	/**
	 * Register a legacy single emoji (for backward compatibility).
	 * This method provides fallback support when structured packs are not available.
	 *
	 * @param name the emoji name
	 * @param definition the emoji definition
	 */
	private void registerLegacyEmoji(String name, EmojiDefinition definition) {
		// Legacy emoji go only into the resolved-name and canonical-name indices. Alias, delimiter
		// and name lookups (getEmojiByName) never return them, and the delimiter set is not
		// rebuilt here.
		String resolvedName = resolveCollision(name, definition);
		definition.setResolvedName(resolvedName);

		this.byResolvedName.put(resolvedName, definition);

		Set<EmojiDefinition> defs = this.byCanonicalName.get(name);
		if (defs == null) {
			defs = new HashSet<EmojiDefinition>();
			this.byCanonicalName.put(name, defs);
		}
		defs.add(definition);

		Finemoji.LOG.debug(TAG + " Registered legacy emoji: " + resolvedName);
	}

	/**
	 * Resolve name collisions by appending numeric suffixes.
	 * If the canonical name already exists, appends "2", "3", etc. until a free name is found.
	 * Does NOT change the canonical name, only the resolved registry name.
	 *
	 * @param canonicalName the canonical emoji name to check
	 * @param newDefinition the new emoji definition
	 * @return a unique resolved name
	 */
	private String resolveCollision(String canonicalName, EmojiDefinition newDefinition) {
		// Check if this resolved name already exists
		if (!this.byResolvedName.containsKey(canonicalName)) {
			// Uniqueness is checked against byResolvedName only. Registering "heart" three times
			// gives "heart", "heart2" and then "heart3". If "heart2" was already taken, the second
			// duplicate becomes "heart3".
			return canonicalName;
		}

		// Name collision detected - append numeric suffix
		int suffix = 2;
		while (this.byResolvedName.containsKey(canonicalName + suffix)) {
			suffix++;
		}

		return canonicalName + suffix;
	}

	/**
	 * Resolve texture location from pack, category, and relative path.
	 * If textureRelativePath is a full resource location (contains ":"), use it as-is.
	 * Otherwise, resolve relative to the textures/emoji/ directory structure.
	 *
	 * @param packId the pack identifier
	 * @param categoryId the category identifier
	 * @param relativePath the relative texture path or full resource location
	 * @return the resolved ResourceLocation
	 */
	private ResourceLocation resolveTextureLocation(String packId, String categoryId, String relativePath) {
		// If it's already a full resource location, use it as-is
		if (relativePath.contains(":")) {
			// A string containing ":" is passed whole to ResourceLocation, so its namespace comes
			// from the string itself.
			return new ResourceLocation(relativePath);
		}

		// Otherwise, construct the path: textures/emoji/categoryId/relativePath
		// packId is not used in the path
		String fullPath = "textures/emoji/" + categoryId + "/" + relativePath;
		// For example, category "faces" with "smile.png" resolves to
		// finemoji:textures/emoji/faces/smile.png.
		return new ResourceLocation("finemoji", fullPath);
	}

	/**
	 * Retrieve an emoji definition by its resolved name.
	 * The resolved name is the unique identifier within the registry (may be appended with suffix if collision occurred).
	 *
	 * @param resolvedName the resolved emoji name (unique identifier)
	 * @return the emoji definition, or null if not found
	 */
	public EmojiDefinition getEmoji(String resolvedName) {
		return this.byResolvedName.get(resolvedName);
	}

	/**
	 * Get emoji definition by delimiter and canonical name.
	 * Allows efficient lookup of emojis considering their specific delimiter settings.
	 *
	 * @param delimiter the delimiter configuration (null uses DEFAULT)
	 * @param emojiName the canonical emoji name
	 * @return the emoji definition, or null if not found
	 */
	public EmojiDefinition getEmojiByDelimiterAndName(EmojiDelimiter delimiter, String emojiName) {
		String key = buildDelimiterKey(delimiter, emojiName);
		return this.byDelimiterAndName.get(key);
	}

	/**
	 * Check if an emoji exists in the registry.
	 *
	 * @param resolvedName the resolved emoji name
	 * @return true if the emoji is registered
	 */
	public boolean hasEmoji(String resolvedName) {
		return this.byResolvedName.containsKey(resolvedName);
	}

	/**
	 * Get the total number of emojis in the registry.
	 *
	 * @return the emoji count
	 */
	public int getEmojiCount() {
		return this.byResolvedName.size();
	}

	/**
	 * Get all unique delimiters used by registered emojis.
	 *
	 * @return unmodifiable set of all unique delimiters
	 */
	public Set<EmojiDelimiter> getUniqueDelimiters() {
		// This is a live view: later register and unload calls rebuild the set it reflects.
		return Collections.unmodifiableSet(this.uniqueDelimiters);
	}

	/**
	 * Get all registered emoji packs.
	 *
	 * @return an unmodifiable collection of all packs
	 */
	public List<EmojiPack> getPacks() {
		// This is a snapshot, so packs registered later do not appear in the returned list. The
		// order follows HashMap iteration and is not fixed.
		return Collections.unmodifiableList(new ArrayList<EmojiPack>(this.packs.values()));
	}

	/**
	 * Get a specific pack by ID.
	 *
	 * @param packId the pack identifier
	 * @return the pack, or null if not found
	 */
	public EmojiPack getPack(String packId) {
		return this.packs.get(packId);
	}

	/**
	 * Get all emoji definitions with a given canonical name (handles collisions).
	 * If collisions occurred, this may return multiple definitions.
	 *
	 * @param canonicalName the canonical emoji name
	 * @return a set of emoji definitions (may be empty if not found)
	 */
	public Set<EmojiDefinition> getDefinitionsByCanonicalName(String canonicalName) {
		Set<EmojiDefinition> defs = this.byCanonicalName.get(canonicalName);
		// The returned set is a live read-only view of the index set, not a copy.
		return defs != null ? Collections.unmodifiableSet(defs) : Collections.<EmojiDefinition>emptySet();
	}

	/**
	 * Get emoji definition by alias.
	 * Searches the alias index for a matching emoji definition.
	 *
	 * @param alias the alias to search for
	 * @return the emoji definition, or null if not found
	 */
	public EmojiDefinition getEmojiByAlias(String alias) {
		return this.byAlias.get(alias);
	}

	/**
	 * Get the first emoji definition found in the delimiter index
	 * whose canonical name matches the given name.
	 *
	 * @param emojiName the canonical emoji name to search for
	 * @return the emoji definition, or null if not found
	 */
	public EmojiDefinition getEmojiByName(String emojiName) {
		if (emojiName == null || emojiName.isEmpty()) {
			return null;
		}

		// This is a linear scan over HashMap values. When several definitions share a canonical
		// name, which one is returned is not fixed.
		for (EmojiDefinition def : this.byDelimiterAndName.values()) {
			if (emojiName.equals(def.getCanonicalName())) {
				return def;
			}
		}

		return null;
	}

	/**
	 * Get all registered emojis across all packs.
	 * Returns an unmodifiable list of all emoji definitions.
	 *
	 * @return an unmodifiable list of all emoji definitions
	 */
	public List<EmojiDefinition> getAllEmojis() {
		return Collections.unmodifiableList(new ArrayList<EmojiDefinition>(this.byResolvedName.values()));
	}

	/**
	 * Get a random visible emoji from the registry.
	 *
	 * @return a random visible emoji definition, or null if none are registered
	 */
	public EmojiDefinition getRandomEmoji() {
		List<EmojiDefinition> allEmojis = getAllEmojis();
		if (allEmojis == null || allEmojis.isEmpty()) {
			return null;
		}
		// Filter out non-visible emojis
		List<EmojiDefinition> visibleEmojis = new ArrayList<EmojiDefinition>();
		for (EmojiDefinition emoji : allEmojis) {
			if (emoji.isVisible()) {
				visibleEmojis.add(emoji);
			}
		}
		if (visibleEmojis.isEmpty()) {
			return null;
		}
		// Math.random() is in [0, 1), so the index is always 0 to size-1. With 5 emoji and 0.99,
		// (int) 4.95 gives 4.
		int randomIndex = (int)(Math.random() * visibleEmojis.size());
		return visibleEmojis.get(randomIndex);
	}

	/**
	 * Unload a specific emoji pack and remove all its emojis from registry indices.
	 * All emojis from the pack are removed from byResolvedName, byCanonicalName, byAlias and
	 * byDelimiterAndName.
	 * A null or empty pack ID, or one not in the registry, is logged and ignored.
	 *
	 * @param packId the pack identifier to unload
	 */
	public void unloadPack(String packId) {
		if (packId == null || packId.isEmpty()) {
			Finemoji.LOG.warn(TAG + " Cannot unload pack with null or empty ID");
			return;
		}

		EmojiPack pack = this.packs.remove(packId);
		if (pack == null) {
			Finemoji.LOG.debug(TAG + " Pack " + packId + " not found for unload");
			return;
		}

		// Remove all emojis from this pack
		Iterator<EmojiDefinition> iterator = this.byResolvedName.values().iterator();
		while (iterator.hasNext()) {
			EmojiDefinition def = iterator.next();
			if (!packId.equals(def.getPackId())) {
				continue;
			}
			iterator.remove();

			// Remove from byCanonicalName
			String canonicalName = def.getCanonicalName();
			Set<EmojiDefinition> defs = this.byCanonicalName.get(canonicalName);
			if (defs != null) {
				defs.remove(def);
				// Empty sets are removed so the map holds only names that still have definitions,
				// and the getter falls back to its shared empty set.
				if (defs.isEmpty()) {
					this.byCanonicalName.remove(canonicalName);
				}
			}

			// Remove aliases
			for (String alias : def.getAliases()) {
				// The alias is dropped only if it still points at this exact object. An alias that
				// a later pack took over stays in place.
				if (this.byAlias.get(alias) == def) {
					this.byAlias.remove(alias);
				}
			}

			// Remove from byDelimiterAndName, under the same rule as the aliases
			this.byDelimiterAndName.remove(buildDelimiterKey(def.getDelimiter(), canonicalName), def);
		}

		Finemoji.LOG.debug(TAG + " Unloaded pack: " + packId +
			" (remaining: " + this.byResolvedName.size() + " emoji)");

		// Update uniqueDelimiters cache after unloading pack
		buildDelimiterSet();
	}

	/**
	 * Unload all registered emoji packs and emojis.
	 * Clears all indices and resets the registry state.
	 */
	public void unloadAllPacks() {
		// The keys are copied first because unloadPack() removes from packs while this loop runs.
		List<String> packIds = new ArrayList<String>(this.packs.keySet());
		for (String packId : packIds) {
			unloadPack(packId);
		}

		// Clear all remaining state
		this.byResolvedName.clear();
		this.byCanonicalName.clear();
		this.byAlias.clear();
		this.byDelimiterAndName.clear();
		this.packs.clear();

		// Clear cached delimiter set
		this.uniqueDelimiters.clear();

		Finemoji.LOG.debug(TAG + " Cleared all emoji packs and indices");
	}

	/**
	 * Rebuild the cached set of unique delimiters from all registered emoji.
	 * Called when packs are registered or unloaded.
	 */
	private void buildDelimiterSet() {
		// The set is derived only from byResolvedName, so it covers exactly the delimiters of
		// definitions still in that index.
		this.uniqueDelimiters.clear();
		for (EmojiDefinition definition : this.byResolvedName.values()) {
			EmojiDelimiter delimiter = definition.getDelimiter();
			if (delimiter != null) {
				this.uniqueDelimiters.add(delimiter);
			}
		}
	}
}
