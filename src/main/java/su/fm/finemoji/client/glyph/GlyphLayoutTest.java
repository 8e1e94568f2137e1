/*
 * Checks that GlyphLayout places each glyph at the running sum of the earlier glyphs' advances and
 * that its total width is the sum of all advances, using a fixed-size glyph that draws nothing. A
 * second test only chains FormattingState.apply and never builds a layout. main runs both tests in
 * order and prints progress. The assert statements check anything only when the JVM runs with
 * assertions enabled; otherwise every success line prints regardless.
 */
package su.fm.finemoji.client.glyph;

import java.util.ArrayList;
import java.util.List;

/**
 * Тесты для GlyphLayout.
 * 
 * GlyphLayout вычисляет x-позиции для всех Glyphs в одном параграфе.
 */
public class GlyphLayoutTest {
    
    /**
     * Mock Glyph для тестирования - фиксированные размеры.
     */
    private static class MockGlyph implements Glyph {
        /**
         * Width and advance are kept apart so a test could give them different values; GlyphLayout
         * positions glyphs by advance only.
         */
        private final int width;
        private final int height;
        private final int advance;
        
        MockGlyph(int width, int height, int advance) {
            this.width = width;
            this.height = height;
            this.advance = advance;
        }
        
        @Override
        public int getWidth() { return width; }
        
        @Override
        public int getHeight() { return height; }
        
        @Override
        public int getAdvance() { return advance; }
        
        @Override
        public int getOffsetX() { return 0; }
        
        @Override
        public int getOffsetY() { return 0; }
        
        @Override
        public void renderInContext(RenderContext context) {
            // Не рендер в тестах
        }
        
        @Override
        @Deprecated
        public void render(float x, float y, int color, boolean shadow) {
            // Не рендер в тестах
        }
        
        /**
         * This glyph is not a TextGlyph, so GlyphLayout carries the formatting state past it
         * unchanged.
         */
        @Override
        public boolean isText() {
            return false;
        }
    }
    
    /**
     * Тест: позиционирование глифов.
     */
    public static void testGlyphLayout() {
        System.out.println("[GlyphLayoutTest] Starting tests...");
        
        // Test 1: Позиционирование глифов
        MockGlyph g1 = new MockGlyph(5, 8, 5);      // Width 5, Advance 5
        MockGlyph g2 = new MockGlyph(9, 8, 9);      // Width 9, Advance 9
        // The last glyph's advance adds to the total width but moves no later glyph.
        MockGlyph g3 = new MockGlyph(4, 8, 4);      // Width 4, Advance 4
        
        List<Glyph> glyphs = new ArrayList<>();
        glyphs.add(g1);
        glyphs.add(g2);
        glyphs.add(g3);
        
        // The one-argument constructor starts the layout from FormattingState.RESET.
        GlyphLayout layout = new GlyphLayout(glyphs);
        
        // Проверяем x-позиции на основе advance
        assert layout.getEntries().get(0).x == 0 : "G1 position should be 0";
        assert layout.getEntries().get(1).x == 5 : "G2 position should be 5";     // 0 + 5 (g1.advance)
        // Traced: 0 + 5 gives 5 for g2, then 5 + 9 gives 14 for g3.
        assert layout.getEntries().get(2).x == 14 : "G3 position should be 14";   // 5 + 9 (g2.advance)
        
        // Проверяем TotalWidth = сумма всех advance
        int expectedWidth = 5 + 9 + 4;  // 18
        // The total width of 18 is g3's x of 14 plus its advance of 4.
        assert layout.getTotalWidth() == expectedWidth : 
            "Total width should be " + expectedWidth + ", got " + layout.getTotalWidth();
        System.out.println("[✓] Position calculation correct");
        System.out.println("[✓] G1 at x=0, G2 at x=5, G3 at x=14");
        System.out.println("[✓] Total width = " + layout.getTotalWidth());
    }
    
    /**
     * Тест: FormattingState carry.
     */
    public static void testFormattingStateCarry() {
        System.out.println("[GlyphLayoutTest] Testing FormattingState continuity...");
        
        FormattingState state1 = FormattingState.RESET;
        FormattingState state2 = state1.apply('a');  // Green
        // Green survives here because a style code only switches its flag on and keeps the colour.
        FormattingState state3 = state2.apply('l');  // Bold
        
        // При использовании в GlyphLayout второй параметр - FormattingState
        // Симулируем это:
        assert state3.getColor() == FormattingState.COLOR_GREEN : "Color should be carried";
        assert state3.isBold() : "Bold should be set";
        System.out.println("[✓] FormattingState carries through correctly");
    }
    
    /**
     * Запустить все тесты GlyphLayout.
     */
    public static void main(String[] args) {
        testGlyphLayout();
        testFormattingStateCarry();
        // With assertions disabled, this line prints even if a check would have failed.
        System.out.println("[GlyphLayoutTest] All tests passed!");
    }
}
