/*
 * Turns a chat string into a list of glyphs. It checks the static parse cache first and scans only
 * on a miss, and after a miss it stores the result for the next call. The scan tries every
 * registry delimiter at each index, and the first delimiter whose code resolves wins. Every step
 * reports counts or timings to FinemojiProfiler, but the clock is read only while the profiler is
 * measuring.
 */
package su.fm.finemoji.client.parsing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.FontRenderer;

import su.fm.finemoji.client.data.EmojiDelimiter;
import su.fm.finemoji.client.debug.FinemojiProfiler;
import su.fm.finemoji.client.glyph.EmojiGlyph;
import su.fm.finemoji.client.glyph.Glyph;
import su.fm.finemoji.client.glyph.TextGlyph;
import su.fm.finemoji.client.registry.EmojiDefinition;
import su.fm.finemoji.client.registry.EmojiRegistry;

/**
 * Splits text into text and emoji glyphs by the registry's delimiters.
 *
 * At each delimiter start, the name up to the next matching end is looked up by delimiter and
 * canonical name, then as an alias of an emoji with that delimiter. A miss leaves the start as text
 * and scanning goes on from the next character, so ":nope:heart:" gives the text ":nope" and then
 * heart. Unknown codes stay text. Results are kept in a ParseCache: on a hit, text glyphs are
 * rebuilt for the given FontRenderer and emoji glyphs are reused.
 */
public class EmojiParser {

    /**
     * Static and shared by every caller. Entries are keyed by the text string alone.
     */
    private static final ParseCache CACHE = new ParseCache();

    public static List<Glyph> parseGlyphs(String text, FontRenderer fontRenderer) {
        // This is zero unless the profiler is measuring; see startTimer.
        long startNs = startTimer();
        FinemojiProfiler.recordParseGlyphsStart();

        List<Glyph> glyphs = new ArrayList<>();
        // A cached list holds the emoji glyphs themselves but keeps text only as strings. A
        // TextGlyph is tied to the FontRenderer passed in, and that renderer may differ between
        // calls.
        List<ParseCache.GlyphCacheEntry> cached = CACHE.get(text);
        if (cached != null) {
            FinemojiProfiler.recordCacheHit();
            FinemojiProfiler.recordParseGlyphsSkipped();
            for (ParseCache.GlyphCacheEntry entry : cached) {
                if (entry.isEmoji) {
                    FinemojiProfiler.recordEmojiGlyphFromCacheHit();
                    // Every list built from this cache entry gets the same EmojiGlyph object.
                    glyphs.add(entry.cachedEmoji);
                } else {
                    FinemojiProfiler.recordTextGlyphFromCacheHit();
                    glyphs.add(new TextGlyph(entry.textContent, fontRenderer));
                }
            }
        } else {
            FinemojiProfiler.recordCacheMiss();
            List<ParseCache.GlyphCacheEntry> entries = new ArrayList<>();
            // Fills glyphs and entries side by side, one entry per glyph in the same order. That
            // matching order is what lets a later cache hit rebuild the list.
            parseWithDelimiters(text, fontRenderer, glyphs, entries);
            // Stored after parsing, so the next call with identical text takes the hit branch.
            CACHE.put(text, entries);
        }

        FinemojiProfiler.recordParseGlyphsStats(text, glyphs.size());
        FinemojiProfiler.recordParseGlyphsTime(elapsedSince(startNs));
        return glyphs;
    }

    /**
     * Fills glyphs and their cache entries. Text with no delimiter start at all becomes one text
     * glyph without scanning.
     */
    private static void parseWithDelimiters(String text, FontRenderer fontRenderer, List<Glyph> glyphs,
                                            List<ParseCache.GlyphCacheEntry> entries) {
        FinemojiProfiler.recordParseWithDelimitersCall();
        EmojiRegistry registry = EmojiRegistry.getInstance();
        Set<EmojiDelimiter> delimiters = registry.getUniqueDelimiters();

        boolean anyStart = false;
        // Uses |= without stopping early, so every delimiter is checked. The result only tells
        // whether any start mark occurs anywhere in the text.
        for (EmojiDelimiter delimiter : delimiters) {
            anyStart |= text.contains(delimiter.getStart());
        }
        if (!anyStart) {
            FinemojiProfiler.recordPlainTextFastPath();
            FinemojiProfiler.recordTextGlyphFromPlainTextFastPath();
            glyphs.add(new TextGlyph(text, fontRenderer));
            entries.add(ParseCache.GlyphCacheEntry.text(text));
            return;
        }

        FinemojiProfiler.recordDelimiterScanPath();
        // textStart marks the first character not yet emitted as a glyph. The scan position i is
        // always at or after it.
        int textStart = 0;
        int i = 0;
        while (i < text.length()) {
            EmojiDefinition found = null;
            int codeEnd = i;
            // The set's iteration order decides which delimiter is tried first when two start
            // marks match at the same index.
            for (EmojiDelimiter delimiter : delimiters) {
                if (!matchDelimiterAt(text, i, delimiter)) {
                    continue;
                }
                FinemojiProfiler.recordDelimiterMatch();
                int nameStart = i + delimiter.getStart().length();
                // Only the nearest end mark is tried. In ':a b:heart:', the lookup at index 0
                // tries 'a b' and misses; the scan then reaches index 4, where 'heart' is found.
                int nameEnd = findDelimiterEnd(text, nameStart, delimiter);
                if (nameEnd < 0) {
                    // A start with no end after it is skipped for this delimiter only, and any
                    // other delimiter that matches at this index is still tried.
                    continue;
                }
                found = lookup(registry, delimiter, text.substring(nameStart, nameEnd));
                if (found != null) {
                    // codeEnd points just past the closing mark, which is where scanning and the
                    // next text run resume.
                    codeEnd = nameEnd + delimiter.getEnd().length();
                    break;
                }
            }
            if (found == null) {
                // Advancing by one character means a start mark inside a failed code can still
                // open the next code.
                i++;
                continue;
            }
            // Skipped when the emoji sits at index 0 or right after the previous emoji, so no
            // empty text glyph is made.
            if (i > textStart) {
                addScannedText(text.substring(textStart, i), fontRenderer, glyphs, entries);
            }
            EmojiGlyph emoji = new EmojiGlyph(found);
            FinemojiProfiler.recordEmojiGlyphFromCacheMiss();
            glyphs.add(emoji);
            entries.add(ParseCache.GlyphCacheEntry.emoji(emoji));
            i = codeEnd;
            textStart = codeEnd;
        }
        // Emits the text after the last emoji. If every start mark missed, textStart is still 0
        // and the whole string becomes one text glyph.
        if (textStart < text.length()) {
            addScannedText(text.substring(textStart), fontRenderer, glyphs, entries);
        }
    }

    private static void addScannedText(String content, FontRenderer fontRenderer, List<Glyph> glyphs,
                                       List<ParseCache.GlyphCacheEntry> entries) {
        FinemojiProfiler.recordTextGlyphFromCacheMiss();
        glyphs.add(new TextGlyph(content, fontRenderer));
        entries.add(ParseCache.GlyphCacheEntry.text(content));
    }

    private static boolean matchDelimiterAt(String text, int index, EmojiDelimiter delimiter) {
        long startNs = startTimer();
        boolean matched = text.startsWith(delimiter.getStart(), index);
        FinemojiProfiler.recordMatchDelimiterAtTime(elapsedSince(startNs));
        return matched;
    }

    /** Index of the delimiter's end at or after from, or -1. */
    private static int findDelimiterEnd(String text, int from, EmojiDelimiter delimiter) {
        long startNs = startTimer();
        int end = text.indexOf(delimiter.getEnd(), from);
        FinemojiProfiler.recordFindDelimiterEndTime(elapsedSince(startNs));
        return end;
    }

    /**
     * The delimiter and canonical name are tried first. An alias counts only when the aliased
     * emoji uses this same delimiter, so an alias written between other marks stays text.
     */
    private static EmojiDefinition lookup(EmojiRegistry registry, EmojiDelimiter delimiter, String name) {
        long startNs = startTimer();
        EmojiDefinition definition = registry.getEmojiByDelimiterAndName(delimiter, name);
        if (definition == null) {
            EmojiDefinition aliased = registry.getEmojiByAlias(name);
            if (aliased != null && delimiter.equals(aliased.getDelimiter())) {
                definition = aliased;
            }
        }
        FinemojiProfiler.recordRegistryLookupTime(elapsedSince(startNs));
        if (definition != null) {
            FinemojiProfiler.recordRegistryHit();
        } else {
            FinemojiProfiler.recordRegistryMiss();
        }
        return definition;
    }

    /** The time now while the profiler measures, else 0, so timing costs nothing otherwise. */
    private static long startTimer() {
        return FinemojiProfiler.getState() == FinemojiProfiler.ProfilerState.MEASURING ? System.nanoTime() : 0L;
    }

    /** Nanoseconds since startTimer, or 0 when it was not timing, which the profiler's timers drop. */
    private static long elapsedSince(long startNs) {
        return startNs != 0L ? System.nanoTime() - startNs : 0L;
    }
}
