package su.fm.finemoji.client.parsing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import su.fm.finemoji.client.glyph.EmojiGlyph;

/**
 * Cache for text parsing results to avoid re-parsing identical strings.
 * Uses LRU (Least Recently Used) eviction policy with configurable maximum size.
 *
 * This cache stores parsed glyph results for text content, avoiding repeated parsing
 * of identical text.
 *
 * Default max size: 256 entries (configurable via constructor)
 */
public class ParseCache {
	/** Default maximum cache size */
	private static final int DEFAULT_CAPACITY = 256;

	/** LRU cache: maps input text to list of glyph results */
	private final Map<String, List<GlyphCacheEntry>> cache;

	/** Maximum number of entries to keep in cache */
	private final int maxSize;

	/** Number of cache hits (for statistics) */
	private long cacheHits = 0;

	/** Number of cache misses (for statistics) */
	private long cacheMisses = 0;

	/**
	 * Represents a single cached glyph entry.
	 * Either a text span or an emoji glyph.
	 */
	public static class GlyphCacheEntry {
		/**
		 * Exactly one of textContent and cachedEmoji is set, and isEmoji says which one. The other
		 * is always null.
		 */
		public final boolean isEmoji;
		public final String textContent;  // null if emoji
		public final EmojiGlyph cachedEmoji;  // null if text

		/**
		 * Create a text glyph entry.
		 */
		private GlyphCacheEntry(String textContent) {
			this.isEmoji = false;
			this.textContent = textContent;
			this.cachedEmoji = null;
		}

		/**
		 * Create an emoji glyph entry.
		 */
		private GlyphCacheEntry(EmojiGlyph cachedEmoji) {
			this.isEmoji = true;
			this.textContent = null;
			this.cachedEmoji = cachedEmoji;
		}

		/**
		 * Factory for text glyph.
		 */
		public static GlyphCacheEntry text(String content) {
			return new GlyphCacheEntry(content);
		}

		/**
		 * Factory for emoji glyph.
		 */
		public static GlyphCacheEntry emoji(EmojiGlyph emojiGlyph) {
			return new GlyphCacheEntry(emojiGlyph);
		}
	}

	/**
	 * Create a parse cache with the specified maximum capacity.
	 *
	 * @param maxSize maximum number of entries (must be > 0)
	 */
	public ParseCache(int maxSize) {
		this.maxSize = maxSize;
		// Access order (third argument true) makes every get() move the entry to the most-recent
		// end, so eviction drops the entry read least recently, not the one inserted first.
		this.cache = new LinkedHashMap<String, List<GlyphCacheEntry>>(maxSize + 1, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, List<GlyphCacheEntry>> eldest) {
				// Runs after each put. It evicts the eldest entry once the size passes maxSize.
				// With maxSize 256, the 257th distinct key drops the eldest entry. With maxSize 0,
				// every entry is dropped as soon as it is stored.
				return size() > ParseCache.this.maxSize;
			}
		};
	}

	/**
	 * Create a parse cache with default capacity (256 entries).
	 */
	public ParseCache() {
		this(DEFAULT_CAPACITY);
	}

	/**
	 * Get cached parse result for text.
	 *
	 * @param text the input text to look up
	 * @return list of cached glyph entries, or null if not cached
	 */
	public List<GlyphCacheEntry> get(String text) {
		// Under access order a hit also refreshes this key's recency, so this lookup changes the
		// map as well as reading it.
		List<GlyphCacheEntry> cached = cache.get(text);
		if (cached != null) {
			// The copy is shallow: the caller gets a fresh list that shares the GlyphCacheEntry
			// objects, whose fields are final.
			cacheHits++;
			// Return a copy to prevent external modification
			return new ArrayList<GlyphCacheEntry>(cached);
		}
		// Only get() updates the counters. put() and clear() leave them unchanged.
		cacheMisses++;
		return null;
	}

	/**
	 * Cache parse result for text.
	 *
	 * @param text the input text
	 * @param result the parsed glyph list
	 */
	public void put(String text, List<GlyphCacheEntry> result) {
		// Store a copy to prevent external modifications
		cache.put(text, new ArrayList<GlyphCacheEntry>(result));
	}

	/**
	 * Clear all cached entries.
	 */
	public void clear() {
		cache.clear();
	}

	/**
	 * Get current cache size.
	 */
	public int size() {
		return cache.size();
	}

	/**
	 * Get cache hit ratio for performance monitoring.
	 *
	 * @return ratio of hits to total lookups (0.0 to 1.0)
	 */
	public double getHitRatio() {
		long total = cacheHits + cacheMisses;
		if (total == 0) {
			return 0.0;
		}
		// For example, 3 hits and 1 miss give 3 / 4 = 0.75.
		return (double) cacheHits / total;
	}

	/**
	 * Get total cache hits since last statistics reset.
	 */
	public long getCacheHits() {
		return cacheHits;
	}

	/**
	 * Get total cache misses since last statistics reset.
	 */
	public long getCacheMisses() {
		return cacheMisses;
	}

	/**
	 * Reset statistics.
	 */
	public void resetStats() {
		// Only the counters are reset; cached entries stay. clear() does the reverse.
		cacheHits = 0;
		cacheMisses = 0;
	}
}
