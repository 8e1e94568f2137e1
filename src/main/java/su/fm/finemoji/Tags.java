/*
 * Holds the mod version as a constant; the class cannot be instantiated.
 */
package su.fm.finemoji;

public class Tags {
    public static final String VERSION = "1.2.0";

    private Tags() {}
}
