/*
 * A two-state flag: of maps a boolean to its constant, and isVisible maps the constant back.
 */
package su.fm.finemoji.client.data;

/**
 * Whether a category or emoji is shown to players.
 */
public enum Visibility {
    VISIBLE,
    HIDDEN;

    public static Visibility of(boolean visible) {
        return visible ? VISIBLE : HIDDEN;
    }

    public boolean isVisible() {
        return this == VISIBLE;
    }
}
