/*
 * Immutable value type for the marks around an emoji code. It is compared by both strings, so it
 * can serve as a map or set key, and getKey gives a string form of the same identity.
 */
package su.fm.finemoji.client.data;

/**
 * The marks around an emoji code: ":heart:" has start and end ":", "<heart>" has "<" and ">".
 */
public final class EmojiDelimiter {

    /**
     * The plain colon form, used when neither a pack, a category nor an emoji sets its own marks.
     */
    public static final EmojiDelimiter DEFAULT = new EmojiDelimiter(":");

    private final String start;
    private final String end;

    /** The same mark on both sides. */
    public EmojiDelimiter(String delimiter) {
        this(delimiter, delimiter);
    }

    public EmojiDelimiter(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * A key unique to this start and end pair. The start's length comes first, so ("a", "bc") and
     * ("ab", "c") give different keys: "1:abc" and "2:abc".
     */
    public String getKey() {
        return start.length() + ":" + start + end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmojiDelimiter)) return false;
        EmojiDelimiter that = (EmojiDelimiter) o;
        return start.equals(that.start) && end.equals(that.end);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which compares the same two strings.
        return 31 * start.hashCode() + end.hashCode();
    }

    @Override
    public String toString() {
        // Shows the shape of a code with a placeholder word, so DEFAULT prints as :name:.
        return start + "name" + end;
    }
}
