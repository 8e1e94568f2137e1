package su.fm.finemoji.client.glyph;

import java.util.ArrayList;
import java.util.List;

/**
 * Макет глифов с информацией о позициях и форматировании.
 * 
 * Содержит список глифов с их x-позициями и FormattingState'ом,
 * чтобы GlyphRenderer мог правильно отрендерить их с корректным контекстом.
 */
public class GlyphLayout {
    
    /**
     * Одна позиция глифа в макете.
     */
    public static class GlyphEntry {
        public final Glyph glyph;                  // Глиф
        public final int x;                        // Абсолютная позиция X (от начала строки)
        /**
         * This is the state in effect before this glyph's own § codes are applied.
         */
        public final FormattingState formattingState;  // Контекст форматирования
        
        public GlyphEntry(Glyph glyph, int x, FormattingState formattingState) {
            this.glyph = glyph;
            this.x = x;
            this.formattingState = formattingState;
        }
        
        @Override
        public String toString() {
            return String.format("GlyphEntry[%s at x=%d, state=%s]", glyph, x, formattingState);
        }
    }
    
    /**
     * Entries keep the input order. getEntries returns this list itself, not a copy.
     */
    private final List<GlyphEntry> entries = new ArrayList<>();
    private int totalWidth = 0;
    
    /**
     * Создать GlyphLayout из списка глифов.
     * 
     * Вычисляет x-позиции и FormattingState для всех глифов за один проход.
     * 
     * @param glyphs список глифов (нода)
     */
    public GlyphLayout(List<Glyph> glyphs) {
        this(glyphs, FormattingState.RESET);
    }
    
    /**
     * Создать GlyphLayout с начальным FormattingState'ом.
     * 
     * Вычисляет x-позиции и FormattingState для всех глифов за один проход.
     * 
     * Это делает GlyphLayout самодостаточным:
     * каждый глиф знает свою позицию и контекст форматирования,
     * без необходимости дополнительных вычислений во время рендеринга.
     * 
     * @param glyphs список глифов (нода)
     * @param initialState начальный FormattingState для первого глифа
     */
    public GlyphLayout(List<Glyph> glyphs, FormattingState initialState) {
        // Null or empty input leaves an empty layout with totalWidth 0. In that case initialState
        // is not kept.
        if (glyphs == null || glyphs.isEmpty()) {
            return;
        }
        
        int currentX = 0;
        FormattingState currentState = initialState;
        
        // Each glyph is placed at the running sum of the earlier advances: advances 5, 9 and 4
        // give x = 0, 5 and 14, and a total of 18. The entry is recorded before the glyph's own
        // codes are applied, so those codes only affect later glyphs.
        for (Glyph glyph : glyphs) {
            // Создать entry с текущим FormattingState
            entries.add(new GlyphEntry(glyph, currentX, currentState));
            
            // Переход к следующему глифу (используем Advance, не Width!)
            currentX += glyph.getAdvance();
            
            // Вычислить FormattingState для следующего глифа
            if (glyph instanceof TextGlyph) {
                // Текст может менять форматирование через § коды.
                currentState = ((TextGlyph) glyph).getFormattingState(currentState);
            }
            // EMOJI и другие нода не меняют FormattingState
        }
        
        // The width ends after the last advance, not at the right edge of the last glyph's width.
        totalWidth = currentX;
    }
    
    /**
     * Получить все entry в макете.
     */
    public List<GlyphEntry> getEntries() {
        return entries;
    }
    
    /**
     * Общая ширина макета (сумма advance всех глифов).
     */
    public int getTotalWidth() {
        return totalWidth;
    }
    
    /**
     * Пуст ли макет.
     */
    public boolean isEmpty() {
        return entries.isEmpty();
    }
    
    @Override
    public String toString() {
        return String.format("GlyphLayout[%d glyphs, width=%d]", entries.size(), totalWidth);
    }
}
