/*
 * Runs the assert-based main() self-checks of FormattingStateTest and GlyphLayoutTest under JUnit,
 * and fails first if assertions are disabled, because those checks would then pass vacuously.
 */
package su.fm.finemoji.client.glyph;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AuthorSelfChecksTest {

    @Test
    void formattingStateAndGlyphLayoutSelfChecksPassWithAssertionsOn() {
        boolean assertionsOn = false;
        // The assignment runs only when assertions are enabled, so assertionsOn stays false under
        // a JVM started without -ea.
        assert assertionsOn = true;
        assertTrue(assertionsOn, "the self-checks only check with -ea");
        FormattingStateTest.main(new String[0]);
        GlyphLayoutTest.main(new String[0]);
    }
}
