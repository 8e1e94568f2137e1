/*
 * Collects counters and timings for the emoji text pipeline in process-wide static AtomicLongs and
 * turns them into one text report. A caller brackets a run with startProfiling, which zeroes every
 * counter and sets the volatile state to MEASURING. It ends the run with stopProfiling, which
 * copies all counters into an immutable FinemojiProfilerSnapshot, prints that snapshot's
 * formatReport output to standard out and returns the state to DISABLED. Between those calls,
 * instrumented code calls the static record methods, and each one returns at once unless the state
 * is MEASURING. A bounded, access-ordered map under its own lock keeps per-string parse counts,
 * while each timed operation keeps a total, a count and a maximum.
 */
package su.fm.finemoji.client.debug;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * PERFORMANCE PROFILING & MEASUREMENT INFRASTRUCTURE
 * 
 * This class provides instrumentation to measure Finemoji performance impact.
 * It is disabled by default and must be explicitly enabled via startProfiling().
 * 
 * DESIGN PRINCIPLES:
 * - NO printing in hot paths — counters accumulate, single report on stop
 * - NO behavior changes — only measures, never modifies parser logic
 * - Global static counters — avoid passing context through parser chain
 * - Low overhead — counter increments are cheap
 * - Clear separation — measurement code isolated from main logic
 * - Glyph allocation tracking uses simple counters, never per-event prints
 * 
 * Recording methods are gated by the profiler state; counter increments use AtomicLong.
 */
public class FinemojiProfiler {
    
    public static final boolean PROFILING_ENABLED = true;
    
    // ==================================================================================
    // STATE MACHINE
    // ==================================================================================
    
    public enum ProfilerState {
        /** Profiling is disabled — no overhead */
        DISABLED,
        
        /** Actively measuring — counters incrementing */
        MEASURING,
        
        /** Measurement stopped */
        STOPPED
    }
    
    // ==================================================================================
    // GLOBAL STATIC COUNTERS (thread-safe via AtomicLong)
    // ==================================================================================
    
    private static volatile ProfilerState state = ProfilerState.DISABLED;
    /**
     * Wall-clock start of the current run in milliseconds; it is written by startProfiling and
     * read only by stopProfiling, and both methods are synchronized on the class.
     */
    private static volatile long measurementStartMs = 0;
    
    // Fontrenderer measurement points
    private static final AtomicLong fontRendererGetStringWidthCalls = new AtomicLong(0);
    private static final AtomicLong fontRendererRenderStringCalls = new AtomicLong(0);
    
    // Parser measurement points
    private static final AtomicLong parseGlyphsCalls = new AtomicLong(0);
    /**
     * The report prints this call count beside the two path counters that follow, without checking
     * whether the two paths add up to it.
     */
    private static final AtomicLong parseWithDelimitersCalls = new AtomicLong(0);
    private static final AtomicLong plainTextFastPathCalls = new AtomicLong(0);
    private static final AtomicLong delimiterScanPathCalls = new AtomicLong(0);
    
    // Parser source tracking (who called parseGlyphs)
    private static final AtomicLong parseGlyphsSourceGetStringWidth = new AtomicLong(0);
    /**
     * Together with the getStringWidth source counter above, these three are expected to sum to
     * parseGlyphsCalls; formatReport adds them and prints either an invariant-OK line or a
     * violation line showing both numbers.
     */
    private static final AtomicLong parseGlyphsSourceRenderString = new AtomicLong(0);
    private static final AtomicLong parseGlyphsSourceOther = new AtomicLong(0);
    
    // Emoji matching measurement points
    private static final AtomicLong delimiterMatches = new AtomicLong(0);
    /**
     * Hits plus misses form the denominator of the hit percentage in the report; delimiterMatches
     * is printed on its own and takes no part in that ratio.
     */
    private static final AtomicLong registryHits = new AtomicLong(0);
    private static final AtomicLong registryMisses = new AtomicLong(0);
    
    // Glyph allocation tracking (ALL counters — no prints in hot paths)
    private static final AtomicLong textGlyphAllocations = new AtomicLong(0);
    /**
     * Besides the plain allocation recorders, the TextGlyph source recorders and the EmojiGlyph
     * cache-miss recorder also raise these totals, so each glyph must be reported through only one
     * of those entry points.
     */
    private static final AtomicLong emojiGlyphAllocations = new AtomicLong(0);
    
    // TextGlyph allocation sources
    private static final AtomicLong textGlyphFromPlainTextFastPath = new AtomicLong(0);
    /**
     * TextGlyph breakdown by source; the three sum to textGlyphAllocations only when every
     * TextGlyph is reported through a source recorder and never through recordTextGlyphAllocation
     * as well.
     */
    private static final AtomicLong textGlyphFromCacheHit = new AtomicLong(0);
    private static final AtomicLong textGlyphFromCacheMiss = new AtomicLong(0);
    
    // EmojiGlyph allocation sources (cache hit/miss analysis)
    private static final AtomicLong emojiGlyphFromCacheHit = new AtomicLong(0);
    /**
     * Cache-hit emoji glyphs are not counted as allocations, while cache misses are; the report
     * derives a reuse ratio from hits divided by hits plus misses.
     */
    private static final AtomicLong emojiGlyphFromCacheMiss = new AtomicLong(0);
    
    // TextGlyph usage tracking (how often creation, width, render)
    private static final AtomicLong textGlyphGetWidthCalls = new AtomicLong(0);
    /**
     * Divided by textGlyphAllocations in the report to give the average number of getWidth and
     * render calls per created TextGlyph.
     */
    private static final AtomicLong textGlyphRenderCalls = new AtomicLong(0);
    
    // Parser character statistics
    private static final AtomicLong totalInputChars = new AtomicLong(0);
    /**
     * Running maximum raised through updateMax rather than set, so within a run it can only grow
     * until the next reset.
     */
    private static final AtomicLong maxInputLength = new AtomicLong(0);
    /**
     * Summed across recordParseGlyphsStats calls and divided by parseGlyphsCalls, not by the
     * number of stats calls, to give the per-parse averages.
     */
    private static final AtomicLong totalGlyphsProduced = new AtomicLong(0);
    
    // Timing instrumentation (nanosecond precision)
    private static final AtomicLong parseGlyphsTotalNs = new AtomicLong(0);
    /**
     * Each timed operation keeps a triple of summed nanoseconds, accepted sample count and largest
     * single sample; this count is kept apart from parseGlyphsCalls because samples of zero or
     * less are dropped.
     */
    private static final AtomicLong parseGlyphsCallCount = new AtomicLong(0);
    private static final AtomicLong parseGlyphsMaxNs = new AtomicLong(0);
    
    /**
     * Same total, count and maximum triple, fed by recordMatchDelimiterAtTime.
     */
    private static final AtomicLong matchDelimiterAtTotalNs = new AtomicLong(0);
    private static final AtomicLong matchDelimiterAtCallCount = new AtomicLong(0);
    private static final AtomicLong matchDelimiterAtMaxNs = new AtomicLong(0);
    
    /**
     * Same triple for findDelimiterEnd samples.
     */
    private static final AtomicLong findDelimiterEndTotalNs = new AtomicLong(0);
    private static final AtomicLong findDelimiterEndCallCount = new AtomicLong(0);
    private static final AtomicLong findDelimiterEndMaxNs = new AtomicLong(0);
    
    /**
     * Same triple for registry lookup samples.
     */
    private static final AtomicLong registryLookupTotalNs = new AtomicLong(0);
    private static final AtomicLong registryLookupCallCount = new AtomicLong(0);
    private static final AtomicLong registryLookupMaxNs = new AtomicLong(0);
    
    // Cache profiler counters
    private static final AtomicLong cacheHitCount = new AtomicLong(0);
    /**
     * Parse cache outcomes; the report shows hits divided by hits plus misses as the hit ratio.
     */
    private static final AtomicLong cacheMissCount = new AtomicLong(0);
    /**
     * Raised by its own recorder and set against parseGlyphsCalls in the cache section of the
     * report.
     */
    private static final AtomicLong parseGlyphsSkipped = new AtomicLong(0);
    
    /** Limit for tracked string statistics — bounded to prevent OOM.
     * This is a tracking WINDOW, not total unique strings. Once TOP_STRINGS_LIMIT
     * strings are tracked, the least recently used one is evicted for each new string. */
    private static final int TOP_STRINGS_LIMIT = 20;
    
    // Strings parsed statistics — bounded LRU to prevent memory exhaustion
    private static final Map<String, StringStatistics> topStrings = new LinkedHashMap<String, StringStatistics>(TOP_STRINGS_LIMIT + 1, 0.75f, true) {
        // The constructor's third argument, true, makes the map access-ordered, so each get or put
        // moves the key to the youngest position and the eldest entry is the least recently used
        // one. LinkedHashMap calls this hook after every put, and returning true drops that eldest
        // entry.
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Evicts only once the size passes the limit: with a limit of 20, inserting the 21st
            // distinct string makes the size 21 and removes the least recently touched key,
            // leaving 20. The map itself is unsynchronized, so every access goes through
            // synchronized (topStrings).
            return size() > TOP_STRINGS_LIMIT;
        }
    };
    /**
     * Counts insertions into the window, not distinct strings: a string that was evicted and later
     * seen again counts as first-seen a second time, so this value can exceed TOP_STRINGS_LIMIT.
     */
    private static final AtomicLong boundedFirstSeenCount = new AtomicLong(0);
    /**
     * Counts parses of strings that were already present in the window at the time of the call.
     */
    private static final AtomicLong boundedReparseCount = new AtomicLong(0);
    
    /**
     * Per-string counter stored as a value in topStrings; parseCount can be a plain long because
     * it only changes inside the synchronized (topStrings) block of recordStringStatistic.
     */
    public static class StringStatistics {
        public long parseCount = 0;  // How many times this string was parsed
        
        void recordParse() {
            parseCount++;
        }
    }
    
    // Previous snapshot for comparison
    private static FinemojiProfilerSnapshot previousSnapshot = null;
    
    // ==================================================================================
    // PUBLIC API — CALLED FROM INSTRUMENTATION POINTS
    // ==================================================================================
    
    /**
     * Start measuring. Resets all counters to zero.
     */
    public static synchronized void startProfiling() {
        // Refuses a second start while measuring, so that a running measurement is not zeroed
        // halfway; from DISABLED or STOPPED the start proceeds.
        if (state == ProfilerState.MEASURING) {
            System.out.println("[FinemojiProfiler] Already measuring. Call stopProfiling() first.");
            return;
        }
        
        state = ProfilerState.MEASURING;
        // Wall-clock time taken before the counters are cleared; stopProfiling subtracts it from
        // its own reading to get the run's length.
        measurementStartMs = System.currentTimeMillis();
        
        // Reset all counters
        resetCounters();
        
        System.out.println("[FinemojiProfiler] ========== START PROFILING ==========");
    }
    
    /**
     * Stop measuring. Calculates and prints report.
     */
    public static synchronized void stopProfiling() {
        // A stop without a running measurement only prints a notice and leaves the counters and
        // previousSnapshot unchanged.
        if (state != ProfilerState.MEASURING) {
            System.out.println("[FinemojiProfiler] Not measuring. Call startProfiling() first.");
            return;
        }
        
        // Leaving MEASURING first makes every recorder that reads the volatile state afterwards
        // return early, so the counters stop moving before captureSnapshot reads them.
        state = ProfilerState.STOPPED;
        long measurementEndMs = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds: a start of 10000 and an end of 13500 give 3500, which
        // formatReport prints as 3500 ms (3.50 sec) and uses as the divisor for every per-second
        // rate.
        long measurementDurationMs = measurementEndMs - measurementStartMs;
        
        // The counters are not cleared here; they keep their final values until the next
        // startProfiling resets them.
        FinemojiProfilerSnapshot snapshot = captureSnapshot();
        previousSnapshot = snapshot;
        
        // The report is built from the snapshot rather than the live counters, so it shows exactly
        // the values captured above.
        System.out.println(snapshot.formatReport(measurementDurationMs));
        
        // Reset state for next measurement
        state = ProfilerState.DISABLED;
    }
    
    /**
     * Get current state.
     */
    public static ProfilerState getState() {
        // Read without the class lock; because the field is volatile, callers see the latest value
        // written by start or stop.
        return state;
    }
    
    // ==================================================================================
    // RECORDING METHODS — CALLED FROM INSTRUMENTED CODE
    // ==================================================================================
    
    /**
     * Record a call to FontRenderer.getStringWidth().
     */
    public static void recordFontRendererGetStringWidth() {
        // Every recorder begins with this gate: when the state is DISABLED or STOPPED, the call
        // costs one volatile read and changes nothing.
        if (state != ProfilerState.MEASURING) return;
        // incrementAndGet ensures that concurrent increments from several rendering or parsing
        // threads are not lost.
        fontRendererGetStringWidthCalls.incrementAndGet();
    }
    
    /**
     * Record a call to FontRenderer.renderString().
     */
    public static void recordFontRendererRenderString() {
        if (state != ProfilerState.MEASURING) return;
        fontRendererRenderStringCalls.incrementAndGet();
    }
    
    /**
     * Record an entry into EmojiParser.parseGlyphs().
     */
    public static void recordParseGlyphsStart() {
        // Counts every entry; for the report's source-sum check to pass, exactly one of the three
        // source recorders below must also be called per entry.
        if (state != ProfilerState.MEASURING) return;
        parseGlyphsCalls.incrementAndGet();
    }
    
    /**
     * Record that parseGlyphs was called from FontRenderer.getStringWidth().
     */
    public static void recordParseGlyphsFromGetStringWidth() {
        if (state != ProfilerState.MEASURING) return;
        parseGlyphsSourceGetStringWidth.incrementAndGet();
    }
    
    /**
     * Record that parseGlyphs was called from FontRenderer.renderString().
     */
    public static void recordParseGlyphsFromRenderString() {
        if (state != ProfilerState.MEASURING) return;
        parseGlyphsSourceRenderString.incrementAndGet();
    }
    
    /**
     * Record that parseGlyphs was called from somewhere else (not getStringWidth/renderString).
     */
    public static void recordParseGlyphsFromOther() {
        if (state != ProfilerState.MEASURING) return;
        parseGlyphsSourceOther.incrementAndGet();
    }
    
    /**
     * Record a call to EmojiParser.parseWithDelimiters().
     */
    public static void recordParseWithDelimitersCall() {
        if (state != ProfilerState.MEASURING) return;
        parseWithDelimitersCalls.incrementAndGet();
    }
    
    /**
     * Record that parseWithDelimiters() took the plain-text fast path.
     */
    public static void recordPlainTextFastPath() {
        if (state != ProfilerState.MEASURING) return;
        plainTextFastPathCalls.incrementAndGet();
    }
    
    /**
     * Record that parseWithDelimiters() took the delimiter scan path.
     */
    public static void recordDelimiterScanPath() {
        if (state != ProfilerState.MEASURING) return;
        delimiterScanPathCalls.incrementAndGet();
    }
    
    /**
     * Record that matchDelimiterAt() found a match.
     */
    public static void recordDelimiterMatch() {
        if (state != ProfilerState.MEASURING) return;
        delimiterMatches.incrementAndGet();
    }
    
    /**
     * Record that a registry lookup found an emoji.
     */
    public static void recordRegistryHit() {
        if (state != ProfilerState.MEASURING) return;
        registryHits.incrementAndGet();
    }
    
    /**
     * Record that a registry lookup found no emoji.
     */
    public static void recordRegistryMiss() {
        if (state != ProfilerState.MEASURING) return;
        registryMisses.incrementAndGet();
    }
    
    /**
     * Record allocation of a TextGlyph.
     */
    public static void recordTextGlyphAllocation() {
        // Raises only the total; use it for TextGlyphs that are not reported through one of the
        // source recorders below, since those raise the total themselves.
        if (state != ProfilerState.MEASURING) return;
        textGlyphAllocations.incrementAndGet();
    }
    
    /**
     * Record allocation of an EmojiGlyph.
     */
    public static void recordEmojiGlyphAllocation() {
        if (state != ProfilerState.MEASURING) return;
        emojiGlyphAllocations.incrementAndGet();
    }
    
    /**
     * Record that TextGlyph created via plain-text fast path.
     */
    public static void recordTextGlyphFromPlainTextFastPath() {
        if (state != ProfilerState.MEASURING) return;
        // Raises the total as well as the source counter, so a caller reporting through this
        // method must not also call recordTextGlyphAllocation for the same glyph, or it is counted
        // twice.
        textGlyphAllocations.incrementAndGet();
        textGlyphFromPlainTextFastPath.incrementAndGet();
    }
    
    /**
     * Record that TextGlyph created via scan path and cache hit.
     */
    public static void recordTextGlyphFromCacheHit() {
        if (state != ProfilerState.MEASURING) return;
        textGlyphAllocations.incrementAndGet();
        textGlyphFromCacheHit.incrementAndGet();
    }
    
    /**
     * Record that TextGlyph created via scan path and cache miss.
     */
    public static void recordTextGlyphFromCacheMiss() {
        if (state != ProfilerState.MEASURING) return;
        textGlyphAllocations.incrementAndGet();
        textGlyphFromCacheMiss.incrementAndGet();
    }
    
    /**
     * Record EmojiGlyph reused from cache (no new allocation).
     */
    public static void recordEmojiGlyphFromCacheHit() {
        if (state != ProfilerState.MEASURING) return;
        // A reused emoji glyph leaves emojiGlyphAllocations untouched; only the reuse counter
        // moves.
        emojiGlyphFromCacheHit.incrementAndGet();
    }
    
    /**
     * Record EmojiGlyph created from cache miss (counts as a new allocation).
     */
    public static void recordEmojiGlyphFromCacheMiss() {
        if (state != ProfilerState.MEASURING) return;
        // A cache miss stands for a new EmojiGlyph, so the allocation total rises together with
        // the miss counter.
        emojiGlyphAllocations.incrementAndGet();
        emojiGlyphFromCacheMiss.incrementAndGet();
    }
    
    /**
     * Record a call to TextGlyph.getWidth().
     */
    public static void recordTextGlyphGetWidth() {
        if (state != ProfilerState.MEASURING) return;
        textGlyphGetWidthCalls.incrementAndGet();
    }
    
    /**
     * Record a call to TextGlyph.render().
     */
    public static void recordTextGlyphRender() {
        if (state != ProfilerState.MEASURING) return;
        textGlyphRenderCalls.incrementAndGet();
    }
    
    // ==================================================================================
    // TIMING INSTRUMENTATION METHODS
    // ==================================================================================
    
    /**
     * Record parseGlyphs() execution time in nanoseconds.
     */
    public static void recordParseGlyphsTime(long elapsedNs) {
        // Samples of zero or negative nanoseconds are dropped entirely and add to neither total
        // nor count, so the average covers accepted samples only; for example, samples of 0, 400
        // and 600 ns give count 2, total 1000 and an average of 500 ns.
        if (state != ProfilerState.MEASURING || elapsedNs <= 0) return;
        parseGlyphsTotalNs.addAndGet(elapsedNs);
        parseGlyphsCallCount.incrementAndGet();
        updateMax(parseGlyphsMaxNs, elapsedNs);
    }
    
    /**
     * Record matchDelimiterAt() execution time in nanoseconds.
     */
    public static void recordMatchDelimiterAtTime(long elapsedNs) {
        // Same gate and the same total, count and maximum update as recordParseGlyphsTime, applied
        // to the matchDelimiterAt triple.
        if (state != ProfilerState.MEASURING || elapsedNs <= 0) return;
        matchDelimiterAtTotalNs.addAndGet(elapsedNs);
        matchDelimiterAtCallCount.incrementAndGet();
        updateMax(matchDelimiterAtMaxNs, elapsedNs);
    }
    
    /**
     * Record findDelimiterEnd() execution time in nanoseconds.
     */
    public static void recordFindDelimiterEndTime(long elapsedNs) {
        if (state != ProfilerState.MEASURING || elapsedNs <= 0) return;
        findDelimiterEndTotalNs.addAndGet(elapsedNs);
        findDelimiterEndCallCount.incrementAndGet();
        updateMax(findDelimiterEndMaxNs, elapsedNs);
    }
    
    /**
     * Record registry lookup execution time in nanoseconds.
     */
    public static void recordRegistryLookupTime(long elapsedNs) {
        if (state != ProfilerState.MEASURING || elapsedNs <= 0) return;
        registryLookupTotalNs.addAndGet(elapsedNs);
        registryLookupCallCount.incrementAndGet();
        updateMax(registryLookupMaxNs, elapsedNs);
    }
    
    /**
     * Record parse cache HIT (result already in cache).
     */
    public static void recordCacheHit() {
        if (state != ProfilerState.MEASURING) return;
        cacheHitCount.incrementAndGet();
    }
    
    /**
     * Record parse cache MISS (cache miss, perform parse and store).
     */
    public static void recordCacheMiss() {
        if (state != ProfilerState.MEASURING) return;
        cacheMissCount.incrementAndGet();
    }
    
    /**
     * Record that parseGlyphs() was called but returned cached result.
     */
    public static void recordParseGlyphsSkipped() {
        if (state != ProfilerState.MEASURING) return;
        parseGlyphsSkipped.incrementAndGet();
    }
    
    /**
     * Record character statistics for a string.
     * 
     * @param text the input string
     * @param glyphsProduced number of glyphs in output
     */
    public static void recordParseGlyphsStats(String text, int glyphsProduced) {
        // With the gate open, a null text would throw NullPointerException at length(); while not
        // measuring, the text is never touched.
        if (state != ProfilerState.MEASURING) return;
        totalInputChars.addAndGet(text.length());
        // updateMax takes a long, so the int length widens; the stored maximum rises only when
        // this text is longer than every earlier one in the run.
        updateMax(maxInputLength, text.length());
        totalGlyphsProduced.addAndGet(glyphsProduced);
        // The per-string window is updated last; it takes the topStrings lock, which is the only
        // lock on this recording path.
        recordStringStatistic(text);
    }
    
    /**
     * Helper: update atomic max value atomically.
     */
    private static void updateMax(final AtomicLong maxValue, final long newValue) {
        long current;
        // Lock-free maximum: the loop runs only while the candidate beats the stored value, and it
        // retries if another thread changed that value between the read and the compareAndSet. For
        // example, with 5 stored and a candidate of 8, if another writer stores 10 first, the CAS
        // fails, the re-read gives 10, 8 > 10 is false and the loop ends with 10 kept.
        while (newValue > (current = maxValue.get())) {
            if (maxValue.compareAndSet(current, newValue)) {
                break;
            }
        }
    }
    
    /**
     * Record statistics for a specific string (for top-N tracking).
     * 
     * BOUNDED behavior: at most TOP_STRINGS_LIMIT strings are tracked; the least
     * recently used one is evicted when a new string arrives.
     * This is a tracking WINDOW, not total unique string count.
     */
    private static void recordStringStatistic(String text) {
        // In access order even get rewrites the link order of the LinkedHashMap, so lookups as
        // well as puts must share this one lock.
        synchronized (topStrings) {
            StringStatistics stat = topStrings.get(text);
            // A miss covers both a string never seen and one evicted earlier; either way it enters
            // the window as new with a fresh count.
            if (stat == null) {
                // String not currently in the window
                stat = new StringStatistics();
                // This put can trigger removeEldestEntry, which drops the least recently used
                // string together with its count.
                topStrings.put(text, stat);
                boundedFirstSeenCount.incrementAndGet();  // Count only strings in bounded window
            } else {
                // Repeated parse — count only if string already in window
                boundedReparseCount.incrementAndGet();
            }
            // Runs on both branches, so a new entry starts at parseCount 1 and each repeat adds
            // one; parsing "a", "b", "a" gives 2 first-seen, 1 repeat and a count of 2 for "a".
            stat.recordParse();
        }
    }
    
    // ==================================================================================
    // SNAPSHOT & REPORTING
    // ==================================================================================
    
    /**
     * Reset all counters to zero.
     */
    private static void resetCounters() {
        // Called only from startProfiling under the class lock; any counter field missing from
        // this list would carry its value over into the next run's report.
        fontRendererGetStringWidthCalls.set(0);
        fontRendererRenderStringCalls.set(0);
        parseGlyphsCalls.set(0);
        parseGlyphsSourceGetStringWidth.set(0);
        parseGlyphsSourceRenderString.set(0);
        parseGlyphsSourceOther.set(0);
        parseWithDelimitersCalls.set(0);
        plainTextFastPathCalls.set(0);
        delimiterScanPathCalls.set(0);
        delimiterMatches.set(0);
        registryHits.set(0);
        registryMisses.set(0);
        textGlyphAllocations.set(0);
        emojiGlyphAllocations.set(0);
        textGlyphFromPlainTextFastPath.set(0);
        textGlyphFromCacheHit.set(0);
        textGlyphFromCacheMiss.set(0);
        emojiGlyphFromCacheHit.set(0);
        emojiGlyphFromCacheMiss.set(0);
        textGlyphGetWidthCalls.set(0);
        textGlyphRenderCalls.set(0);
        totalInputChars.set(0);
        maxInputLength.set(0);
        totalGlyphsProduced.set(0);
        parseGlyphsTotalNs.set(0);
        parseGlyphsCallCount.set(0);
        parseGlyphsMaxNs.set(0);
        matchDelimiterAtTotalNs.set(0);
        matchDelimiterAtCallCount.set(0);
        matchDelimiterAtMaxNs.set(0);
        findDelimiterEndTotalNs.set(0);
        findDelimiterEndCallCount.set(0);
        findDelimiterEndMaxNs.set(0);
        registryLookupTotalNs.set(0);
        registryLookupCallCount.set(0);
        registryLookupMaxNs.set(0);
        cacheHitCount.set(0);
        cacheMissCount.set(0);
        parseGlyphsSkipped.set(0);
        // The map is cleared under its own lock because recording threads synchronize on the map,
        // not on the class.
        synchronized (topStrings) {
            topStrings.clear();
        }
        // The window counters are reset together with the map, so the first-seen and repeat counts
        // describe the same window contents.
        boundedFirstSeenCount.set(0);
        boundedReparseCount.set(0);
    }
    
    /**
     * Capture current counter values into a snapshot.
     */
    private static FinemojiProfilerSnapshot captureSnapshot() {
        // The copy is taken under the map lock so the report iterates a stable map; it is a new
        // HashMap holding the same StringStatistics objects, and its iteration order follows
        // neither access nor frequency.
        Map<String, StringStatistics> topStringsCopy;
        synchronized (topStrings) {
            topStringsCopy = new HashMap<>(topStrings);
        }
        // Argument order must match the constructor's parameter list exactly: nearly all
        // parameters are long, so swapping two of them would compile without complaint and
        // mislabel figures in the report.
        return new FinemojiProfilerSnapshot(
            fontRendererGetStringWidthCalls.get(),
            fontRendererRenderStringCalls.get(),
            parseGlyphsCalls.get(),
            parseWithDelimitersCalls.get(),
            plainTextFastPathCalls.get(),
            delimiterScanPathCalls.get(),
            parseGlyphsSourceGetStringWidth.get(),
            parseGlyphsSourceRenderString.get(),
            parseGlyphsSourceOther.get(),
            delimiterMatches.get(),
            registryHits.get(),
            registryMisses.get(),
            textGlyphAllocations.get(),
            emojiGlyphAllocations.get(),
            textGlyphFromPlainTextFastPath.get(),
            textGlyphFromCacheHit.get(),
            textGlyphFromCacheMiss.get(),
            emojiGlyphFromCacheHit.get(),
            emojiGlyphFromCacheMiss.get(),
            textGlyphGetWidthCalls.get(),
            textGlyphRenderCalls.get(),
            totalInputChars.get(),
            maxInputLength.get(),
            totalGlyphsProduced.get(),
            parseGlyphsTotalNs.get(),
            parseGlyphsCallCount.get(),
            parseGlyphsMaxNs.get(),
            matchDelimiterAtTotalNs.get(),
            matchDelimiterAtCallCount.get(),
            matchDelimiterAtMaxNs.get(),
            findDelimiterEndTotalNs.get(),
            findDelimiterEndCallCount.get(),
            findDelimiterEndMaxNs.get(),
            registryLookupTotalNs.get(),
            registryLookupCallCount.get(),
            registryLookupMaxNs.get(),
            topStringsCopy,
            boundedFirstSeenCount.get(),
            boundedReparseCount.get(),
            cacheHitCount.get(),
            cacheMissCount.get(),
            parseGlyphsSkipped.get()
        );
    }
    
    // ==================================================================================
    // SNAPSHOT CLASS
    // ==================================================================================
    
    /**
     * Snapshot of measurement results.
     */
    public static class FinemojiProfilerSnapshot {
        /**
         * Public final copies of the same-named counters at capture time; nothing in the snapshot
         * changes them afterwards.
         */
        public final long fontRendererGetStringWidthCalls;
        public final long fontRendererRenderStringCalls;
        public final long parseGlyphsCalls;
        public final long parseWithDelimitersCalls;
        public final long plainTextFastPathCalls;
        public final long delimiterScanPathCalls;
        public final long parseGlyphsSourceGetStringWidth;
        public final long parseGlyphsSourceRenderString;
        public final long parseGlyphsSourceOther;
        public final long delimiterMatches;
        public final long registryHits;
        public final long registryMisses;
        public final long textGlyphAllocations;
        public final long emojiGlyphAllocations;
        public final long textGlyphFromPlainTextFastPath;
        public final long textGlyphFromCacheHit;
        public final long textGlyphFromCacheMiss;
        public final long emojiGlyphFromCacheHit;
        public final long emojiGlyphFromCacheMiss;
        public final long textGlyphGetWidthCalls;
        public final long textGlyphRenderCalls;
        
        // Character statistics
        public final long totalInputChars;
        public final long maxInputLength;
        public final long totalGlyphsProduced;
        
        // Timing statistics
        public final long parseGlyphsTotalNs;
        public final long parseGlyphsCallCount;
        public final long parseGlyphsMaxNs;
        
        public final long matchDelimiterAtTotalNs;
        public final long matchDelimiterAtCallCount;
        public final long matchDelimiterAtMaxNs;
        
        public final long findDelimiterEndTotalNs;
        public final long findDelimiterEndCallCount;
        public final long findDelimiterEndMaxNs;
        
        public final long registryLookupTotalNs;
        public final long registryLookupCallCount;
        public final long registryLookupMaxNs;
        
        // Tracked strings
        public final Map<String, StringStatistics> topStrings;
        public final long boundedFirstSeenCount;  // Strings new to the tracking window
        public final long boundedReparseCount;
        
        // Cache statistics
        public final long cacheHitCount;
        public final long cacheMissCount;
        public final long parseGlyphsSkipped;
        
        /**
         * Wall-clock milliseconds at construction; formatReport does not use it.
         */
        public final long captureTime;
        
        /**
         * Plain field-by-field copy; topStrings is stored as passed, so the snapshot shares the
         * map it is given instead of copying it again.
         */
        public FinemojiProfilerSnapshot(
            long fontRendererGetStringWidthCalls,
            long fontRendererRenderStringCalls,
            long parseGlyphsCalls,
            long parseWithDelimitersCalls,
            long plainTextFastPathCalls,
            long delimiterScanPathCalls,
            long parseGlyphsSourceGetStringWidth,
            long parseGlyphsSourceRenderString,
            long parseGlyphsSourceOther,
            long delimiterMatches,
            long registryHits,
            long registryMisses,
            long textGlyphAllocations,
            long emojiGlyphAllocations,
            long textGlyphFromPlainTextFastPath,
            long textGlyphFromCacheHit,
            long textGlyphFromCacheMiss,
            long emojiGlyphFromCacheHit,
            long emojiGlyphFromCacheMiss,
            long textGlyphGetWidthCalls,
            long textGlyphRenderCalls,
            long totalInputChars,
            long maxInputLength,
            long totalGlyphsProduced,
            long parseGlyphsTotalNs,
            long parseGlyphsCallCount,
            long parseGlyphsMaxNs,
            long matchDelimiterAtTotalNs,
            long matchDelimiterAtCallCount,
            long matchDelimiterAtMaxNs,
            long findDelimiterEndTotalNs,
            long findDelimiterEndCallCount,
            long findDelimiterEndMaxNs,
            long registryLookupTotalNs,
            long registryLookupCallCount,
            long registryLookupMaxNs,
            Map<String, StringStatistics> topStrings,
            long boundedFirstSeenCount,
            long boundedReparseCount,
            long cacheHitCount,
            long cacheMissCount,
            long parseGlyphsSkipped
        ) {
            this.fontRendererGetStringWidthCalls = fontRendererGetStringWidthCalls;
            this.fontRendererRenderStringCalls = fontRendererRenderStringCalls;
            this.parseGlyphsCalls = parseGlyphsCalls;
            this.parseWithDelimitersCalls = parseWithDelimitersCalls;
            this.plainTextFastPathCalls = plainTextFastPathCalls;
            this.delimiterScanPathCalls = delimiterScanPathCalls;
            this.parseGlyphsSourceGetStringWidth = parseGlyphsSourceGetStringWidth;
            this.parseGlyphsSourceRenderString = parseGlyphsSourceRenderString;
            this.parseGlyphsSourceOther = parseGlyphsSourceOther;
            this.delimiterMatches = delimiterMatches;
            this.registryHits = registryHits;
            this.registryMisses = registryMisses;
            this.textGlyphAllocations = textGlyphAllocations;
            this.emojiGlyphAllocations = emojiGlyphAllocations;
            this.textGlyphFromPlainTextFastPath = textGlyphFromPlainTextFastPath;
            this.textGlyphFromCacheHit = textGlyphFromCacheHit;
            this.textGlyphFromCacheMiss = textGlyphFromCacheMiss;
            this.emojiGlyphFromCacheHit = emojiGlyphFromCacheHit;
            this.emojiGlyphFromCacheMiss = emojiGlyphFromCacheMiss;
            this.textGlyphGetWidthCalls = textGlyphGetWidthCalls;
            this.textGlyphRenderCalls = textGlyphRenderCalls;
            
            this.totalInputChars = totalInputChars;
            this.maxInputLength = maxInputLength;
            this.totalGlyphsProduced = totalGlyphsProduced;
            
            this.parseGlyphsTotalNs = parseGlyphsTotalNs;
            this.parseGlyphsCallCount = parseGlyphsCallCount;
            this.parseGlyphsMaxNs = parseGlyphsMaxNs;
            
            this.matchDelimiterAtTotalNs = matchDelimiterAtTotalNs;
            this.matchDelimiterAtCallCount = matchDelimiterAtCallCount;
            this.matchDelimiterAtMaxNs = matchDelimiterAtMaxNs;
            
            this.findDelimiterEndTotalNs = findDelimiterEndTotalNs;
            this.findDelimiterEndCallCount = findDelimiterEndCallCount;
            this.findDelimiterEndMaxNs = findDelimiterEndMaxNs;
            
            this.registryLookupTotalNs = registryLookupTotalNs;
            this.registryLookupCallCount = registryLookupCallCount;
            this.registryLookupMaxNs = registryLookupMaxNs;
            
            this.topStrings = topStrings;
            this.boundedFirstSeenCount = boundedFirstSeenCount;
            this.boundedReparseCount = boundedReparseCount;
            
            this.cacheHitCount = cacheHitCount;
            this.cacheMissCount = cacheMissCount;
            this.parseGlyphsSkipped = parseGlyphsSkipped;
            
            this.captureTime = System.currentTimeMillis();
        }
        
        /**
         * Generate detailed human-readable report.
         */
        public String formatReport(long measurementDurationMs) {
            // Builds the whole report in one StringBuilder from the snapshot fields and the given
            // duration, so the same snapshot can be formatted again with a different duration.
            StringBuilder sb = new StringBuilder();
            
            sb.append("\n");
            sb.append("============================================================\n");
            sb.append("FINEMOJI PROFILER \u2014 MEASUREMENT REPORT\n");
            sb.append("============================================================\n\n");
            
            // Duration
            sb.append("MEASUREMENT DURATION\n");
            sb.append("------------------------------------------------------------\n");
            // Duration appears both in milliseconds and in seconds; 2500 ms prints as 2500 ms
            // (2.50 sec).
            sb.append(String.format("Duration: %d ms (%.2f sec)\n", 
                measurementDurationMs, measurementDurationMs / 1000.0));
            sb.append("\n");
            
            // FontRenderer metrics
            sb.append("FONT RENDERER\n");
            sb.append("------------------------------------------------------------\n");
            // Per-second rates use integer math, multiplying before dividing to keep precision:
            // 1500 calls over 3000 ms give 1500*1000/3000 = 500/sec. A duration of zero yields a
            // rate of 0 instead of dividing by zero, and the same pattern repeats for every rate
            // below.
            long gswRate = measurementDurationMs > 0 
                ? (fontRendererGetStringWidthCalls * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("getStringWidth:        %10d total | %6d/sec\n", 
                fontRendererGetStringWidthCalls, gswRate));
            
            long rsRate = measurementDurationMs > 0 
                ? (fontRendererRenderStringCalls * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("renderString:         %10d total | %6d/sec\n", 
                fontRendererRenderStringCalls, rsRate));
            sb.append("\n");
            
            // Parser metrics
            sb.append("PARSER\n");
            sb.append("------------------------------------------------------------\n");
            long pgRate = measurementDurationMs > 0 
                ? (parseGlyphsCalls * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("parseGlyphs:           %10d total | %6d/sec\n", 
                parseGlyphsCalls, pgRate));
            sb.append(String.format("parseWithDelimiters:   %10d\n", parseWithDelimitersCalls));
            sb.append(String.format("plain-text fast path:  %10d\n", plainTextFastPathCalls));
            sb.append(String.format("delimiter scan path:   %10d\n", delimiterScanPathCalls));
            sb.append("\n");
            
            // Parser sources (who calls parseGlyphs)
            sb.append("PARSER SOURCES (Who calls parseGlyphs)\n");
            sb.append("------------------------------------------------------------\n");
            sb.append(String.format("getStringWidth:        %10d\n", parseGlyphsSourceGetStringWidth));
            sb.append(String.format("renderString:         %10d\n", parseGlyphsSourceRenderString));
            sb.append(String.format("other:                 %10d\n", parseGlyphsSourceOther));
            long totalSources = parseGlyphsSourceGetStringWidth + parseGlyphsSourceRenderString + parseGlyphsSourceOther;
            sb.append(String.format("TOTAL SOURCES:         %10d\n", totalSources));
            // Checks that each parseGlyphs entry was tagged with exactly one source: 100 calls
            // with sources of 60, 30 and 5 sum to 95 and print a violation line, while 60, 30 and
            // 10 print the OK line.
            if (totalSources != parseGlyphsCalls) {
                sb.append(String.format("\u26a0 INVARIANT VIOLATION: sources(%d) != parseGlyphsCalls(%d)\n", 
                    totalSources, parseGlyphsCalls));
            } else {
                sb.append(String.format("\u2713 Invariant OK: sources sum to parseGlyphsCalls\n"));
            }
            sb.append("\n");
            
            // Emoji matching
            sb.append("EMOJI MATCHING\n");
            sb.append("------------------------------------------------------------\n");
            sb.append(String.format("delimiter matches:     %10d\n", delimiterMatches));
            long totalLookups = registryHits + registryMisses;
            // Percentage of lookups that hit, or 0 when there were no lookups; 30 hits and 10
            // misses give 75.0%.
            double hitRate = totalLookups > 0 ? (100.0 * registryHits) / totalLookups : 0;
            sb.append(String.format("registry hits:         %10d (%.1f%%)\n", registryHits, hitRate));
            sb.append(String.format("registry misses:       %10d\n", registryMisses));
            sb.append("\n");
            
            // Allocations
            sb.append("GLYPH ALLOCATIONS\n");
            sb.append("------------------------------------------------------------\n");
            long tgRate = measurementDurationMs > 0 
                ? (textGlyphAllocations * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("TextGlyph:             %10d total | %6d/sec\n", 
                textGlyphAllocations, tgRate));
            
            long egRate = measurementDurationMs > 0 
                ? (emojiGlyphAllocations * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("EmojiGlyph:            %10d total | %6d/sec\n", 
                emojiGlyphAllocations, egRate));
            
            // The total covers text plus emoji allocations; reused emoji glyphs from cache hits
            // are left out, since they never raise emojiGlyphAllocations.
            long totalAlloc = textGlyphAllocations + emojiGlyphAllocations;
            long totalAllocRate = measurementDurationMs > 0 
                ? (totalAlloc * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("Total:                 %10d total | %6d/sec\n", 
                totalAlloc, totalAllocRate));
            sb.append("\n");
            
            // EmojiGlyph reuse metrics
            sb.append("EMOJI GLYPH REUSE (from cache \u2014 no allocations)\n");
            sb.append("------------------------------------------------------------\n");
            long emojiReuseRate = measurementDurationMs > 0 
                ? (emojiGlyphFromCacheHit * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("EmojiGlyph reused:     %10d total | %6d/sec\n", 
                emojiGlyphFromCacheHit, emojiReuseRate));
            long totalEmojiUsage = emojiGlyphFromCacheMiss + emojiGlyphFromCacheHit;
            // The reuse ratio line appears only when some emoji glyph was requested; 3 hits and 1
            // miss give 75.00%.
            if (totalEmojiUsage > 0) {
                double reuseRatio = (100.0 * emojiGlyphFromCacheHit) / totalEmojiUsage;
                sb.append(String.format("reuse ratio:           %10.2f%%\n", reuseRatio));
            }
            sb.append(String.format("EmojiGlyph allocations: %10d (cache miss)\n", 
                emojiGlyphFromCacheMiss));
            sb.append("\n");
            
            // TextGlyph usage tracking
            sb.append("TEXTGLYPH USAGE TRACKING\n");
            sb.append("------------------------------------------------------------\n");
            // The created count is the allocation total, so it includes TextGlyphs reported
            // through any of the text recorders.
            long textGlyphCreated = textGlyphAllocations;
            long tgCreateRate = measurementDurationMs > 0 
                ? (textGlyphCreated * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("TextGlyph created:     %10d total | %6d/sec\n", 
                textGlyphCreated, tgCreateRate));
            
            long tgGetWidthRate = measurementDurationMs > 0 
                ? (textGlyphGetWidthCalls * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("getWidth() calls:      %10d total | %6d/sec\n", 
                textGlyphGetWidthCalls, tgGetWidthRate));
            
            long tgRenderRate = measurementDurationMs > 0 
                ? (textGlyphRenderCalls * 1000) / measurementDurationMs 
                : 0;
            sb.append(String.format("render() calls:        %10d total | %6d/sec\n", 
                textGlyphRenderCalls, tgRenderRate));
            
            // The averages are skipped when nothing was created; 10 glyphs with 25 getWidth calls
            // print 2.50 calls per creation.
            if (textGlyphCreated > 0) {
                double widthPerAllocation = (double) textGlyphGetWidthCalls / textGlyphCreated;
                double renderPerAllocation = (double) textGlyphRenderCalls / textGlyphCreated;
                sb.append(String.format("avg getWidth/creation: %14.2f calls\n", widthPerAllocation));
                sb.append(String.format("avg render/creation:   %14.2f calls\n", renderPerAllocation));
            }
            sb.append("\n");
            
            // Character statistics
            sb.append("PARSE STATISTICS\n");
            sb.append("------------------------------------------------------------\n");
            // Integer averages per parseGlyphs entry, truncated toward zero: 1005 chars over 10
            // calls print 100, and zero calls print 0.
            long avgCharsPerParse = parseGlyphsCalls > 0 ? totalInputChars / parseGlyphsCalls : 0;
            long avgGlyphsPerParse = parseGlyphsCalls > 0 ? totalGlyphsProduced / parseGlyphsCalls : 0;
            sb.append(String.format("total input chars:     %10d\n", totalInputChars));
            sb.append(String.format("max input length:      %10d\n", maxInputLength));
            sb.append(String.format("avg chars/parse:       %10d\n", avgCharsPerParse));
            sb.append(String.format("total glyphs produced: %10d\n", totalGlyphsProduced));
            sb.append(String.format("avg glyphs/parse:      %10d\n", avgGlyphsPerParse));
            sb.append("\n");
            
            // Timing instrumentation
            sb.append("TIMING INSTRUMENTATION\n");
            sb.append("------------------------------------------------------------\n");
            // Each timing line comes from formatTiming, which prints a no-measurements line when a
            // triple has no accepted samples.
            formatTiming(sb, "parseGlyphs", parseGlyphsTotalNs, parseGlyphsCallCount, parseGlyphsMaxNs);
            formatTiming(sb, "matchDelimiterAt", matchDelimiterAtTotalNs, matchDelimiterAtCallCount, matchDelimiterAtMaxNs);
            formatTiming(sb, "findDelimiterEnd", findDelimiterEndTotalNs, findDelimiterEndCallCount, findDelimiterEndMaxNs);
            formatTiming(sb, "registry lookup", registryLookupTotalNs, registryLookupCallCount, registryLookupMaxNs);
            sb.append("\n");
            
            // Tracked strings statistics
            sb.append("STRING STATISTICS (Bounded tracking window)\n");
            sb.append("------------------------------------------------------------\n");
            sb.append(String.format("first-seen (in window):       %10d\n", boundedFirstSeenCount));
            sb.append(String.format("repeated (in window):        %10d\n", boundedReparseCount));
            // Ratio of repeats to all parses seen by the window; 5 first-seen strings and 15
            // repeats give 75.00%.
            long totalInWindow = boundedFirstSeenCount + boundedReparseCount;
            if (totalInWindow > 0) {
                double repeatedRatio = (100.0 * boundedReparseCount) / totalInWindow;
                sb.append(String.format("repeated parse ratio:         %10.2f%%\n", repeatedRatio));
            }
            sb.append("(Note: This is bounded to top ").append(TOP_STRINGS_LIMIT).append(" strings; not global unique count)\n");
            sb.append("\n");
            
            // Cache statistics
            sb.append("PARSE CACHE\n");
            sb.append("------------------------------------------------------------\n");
            long totalCacheEvents = cacheHitCount + cacheMissCount;
            // The hit ratio falls back to 0.0 when neither hits nor misses were recorded, so the
            // line is always printed.
            double cacheHitRatio = totalCacheEvents > 0 ? (100.0 * cacheHitCount) / totalCacheEvents : 0.0;
            sb.append(String.format("cache hits:                   %10d\n", cacheHitCount));
            sb.append(String.format("cache misses:                 %10d\n", cacheMissCount));
            sb.append(String.format("total cache events:           %10d\n", totalCacheEvents));
            sb.append(String.format("hit ratio:                    %10.2f%%\n", cacheHitRatio));
            sb.append(String.format("parseGlyphs skipped via cache:%10d\n", parseGlyphsSkipped));
            // Guarded by parseGlyphsCalls > 0; the printed percentage is parseGlyphsSkipped over
            // parseGlyphsCalls, so 40 skipped out of 200 calls prints 20.00%.
            if (parseGlyphsCalls > 0) {
                double skippedRatio = (100.0 * parseGlyphsSkipped) / parseGlyphsCalls;
                sb.append(String.format("real parse ratio:             %10.2f%% (of %d calls)\n", 
                    skippedRatio, parseGlyphsCalls));
            }
            sb.append("\n");
            
            // Top parsed strings
            if (!topStrings.isEmpty()) {
                sb.append("TOP PARSED STRINGS (by frequency)\n");
                sb.append("------------------------------------------------------------\n");
                int count = 1;
                for (Map.Entry<String, StringStatistics> entry : topStrings.entrySet()) {
                    String text = entry.getKey();
                    StringStatistics stat = entry.getValue();
                    // Truncate long strings
                    if (text.length() > 50) {
                        // Strings over 50 characters are cut to their first 47 plus three dots, so
                        // no printed entry exceeds 50 characters; a string of exactly 50 prints
                        // whole.
                        text = text.substring(0, 47) + "...";
                    }
                    sb.append(String.format("%2d. [%6d calls] \"%s\"\n", 
                        count, stat.parseCount, text));
                    count++;
                    // count is raised after each printed line, so the break fires right after the
                    // 15th line.
                    if (count > 15) break; // Show only 15 entries
                }
                sb.append("\n");
            }
            
            sb.append("============================================================\n");
            
            return sb.toString();
        }
        
        /**
         * Helper: format timing data for a single method.
         */
        private void formatTiming(StringBuilder sb, String name, long totalNs, long callCount, long maxNs) {
            // A method with no accepted samples gets a placeholder line, which also keeps the
            // average below from dividing by zero.
            if (callCount == 0) {
                sb.append(String.format("%-20s: No measurements\n", name));
                return;
            }
            // The average is in whole nanoseconds and is then shown in microseconds: a total of
            // 2,500,000 ns over 1000 calls gives 2500 ns, printed as 2.50 microseconds. The
            // maximum is converted the same way.
            long avgNs = totalNs / callCount;
            double avgUs = avgNs / 1000.0;
            double maxUs = maxNs / 1000.0;
            sb.append(String.format("%-20s: %10d calls | avg: %8d ns (%.2f \u00b5s) | max: %8d ns (%.2f \u00b5s)\n",
                name, callCount, avgNs, avgUs, maxNs, maxUs));
        }
    }
}
