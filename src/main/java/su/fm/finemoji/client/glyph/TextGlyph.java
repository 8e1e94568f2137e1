package su.fm.finemoji.client.glyph;

import net.minecraft.client.gui.FontRenderer;

import su.fm.finemoji.client.debug.FinemojiProfiler;

/**
 * Обёртка над FontRenderer для Minecraft текста.
 * 
 * Ключевые моменты:
 * - getWidth() кэширует результат, считая форматирование
 * - getAdvance() равен ширине
 * 
 * @see FormattingState для отслеживания цвета между нодами
 */
public class TextGlyph implements Glyph {
    
    private final String content;
    private final FontRenderer fontRenderer;
    /**
     * Null means the width has not been measured yet. The first getWidth fills it, and later calls
     * reuse it, since content and fontRenderer never change.
     */
    private Integer cachedWidth = null;
    
    /**
     * Создание TextGlyph.
     * 
     * @param content текст без эмоджи
     * @param fontRenderer FontRenderer для измерения
     */
    public TextGlyph(String content, FontRenderer fontRenderer) {
        this.content = content;
        this.fontRenderer = fontRenderer;
    }
    
    /**
     * Получить текст этого нода.
     */
    public String getContent() {
        return content;
    }
    
    // === Размеры с учётом форматирования ===
    
    /**
     * Ширина нода, считая все форматирующие коды (§x, §l, §m, etc.).
     * 
     * Кэширует результат после первого вызова.
     * 
     * ВАЖНО: Считает bold (§l) - добавляет +1 пиксел на каждый символ.
     */
    @Override
    public int getWidth() {
        // Profiler: записываем вызов getWidth()
        if (FinemojiProfiler.getState() == 
            FinemojiProfiler.ProfilerState.MEASURING) {
            // This is recorded on every call, cached or not. The count shows how often the width
            // is requested, not how often it is computed.
            FinemojiProfiler.recordTextGlyphGetWidth();
        }
        
        if (cachedWidth == null) {
            cachedWidth = calculateWidth();
        }
        return cachedWidth;
    }
    
    /**
     * Вычислить ширину с учётом форматирования, начиная со сброшенного состояния.
     */
    private int calculateWidth() {
        // The cached width is always measured from RESET, not from the state an earlier glyph
        // leaves behind.
        return calculateWidthWithState(FormattingState.RESET).width;
    }
    
    /**
     * Вспомогательный класс для возврата результата вычисления ширины с финальным состоянием.
     */
    private static class WidthWithState {
        int width;
        FormattingState finalState;
        
        WidthWithState(int width, FormattingState finalState) {
            this.width = width;
            this.finalState = finalState;
        }
    }
    
    /**
     * Вычислить ширину и вернуть финальное FormattingState.
     * 
     * § коды меняют состояние, остальные символы добавляют свою ширину.
     */
    private WidthWithState calculateWidthWithState(FormattingState initialState) {
        if (content == null || content.isEmpty()) {
            return new WidthWithState(0, initialState);
        }
        
        int width = 0;
        FormattingState currentState = initialState;
        
        // A '§' followed by a character consumes both and adds no width. A '§' as the last
        // character has no code after it, so it is measured as an ordinary character. Example: for
        // "§lab" with 'a' and 'b' each 5 wide, the width is 6 + 6 = 12.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            
            // Если это § код форматирования
            if (c == '§' && i + 1 < content.length()) {
                char code = content.charAt(i + 1);
                i++; // Пропустить код
                
                // Применить код форматирования через FormattingState.apply()
                currentState = currentState.apply(code);
            } else {
                // Обычный символ
                int charWidth = fontRenderer.func_78263_a(c);
                // Negative widths from func_78263_a add nothing, including the bold pixel.
                if (charWidth >= 0) {
                    width += charWidth;
                    if (currentState.isBold()) {
                        width += 1;
                    }
                }
            }
        }
        
        return new WidthWithState(width, currentState);
    }
    
    /**
     * Получить финальное FormattingState после обработки текста.
     * 
     * Полезно для передачи состояния следующему глифу.
     */
    public FormattingState getFormattingState(FormattingState initialState) {
        // This reruns the full scan on every call and is not cached, because the result depends on
        // initialState.
        return calculateWidthWithState(initialState).finalState;
    }
    
    @Override
    public int getHeight() {
        return 8;  // Стандартная высота для Minecraft шрифта
    }
    
    /**
     * Advance = ширина текста (для текста эквивалентны).
     */
    @Override
    public int getAdvance() {
        // This returns the same cached value, so each call is also counted by the profiler through
        // getWidth.
        return getWidth();
    }
    
    /**
     * Текст не смещается.
     */
    @Override
    public int getOffsetX() {
        return 0;
    }
    
    /**
     * Текст не смещается вертикально.
     */
    @Override
    public int getOffsetY() {
        return 0;
    }
    
    // === Рендеринг ===
    
    /**
     * Рендер текста - DEPRECATED, используй RenderContext версию.
     */
    @Override
    @Deprecated
    public void render(float x, float y, int color, boolean shadow) {
        // Ничего не рендерит
    }
    
    @Override
    public void renderInContext(RenderContext context) {
        // Profiler: записываем вызов renderInContext()
        if (FinemojiProfiler.getState() == 
            FinemojiProfiler.ProfilerState.MEASURING) {
            FinemojiProfiler.recordTextGlyphRender();
        }
        
        // Текст здесь не рендерится;
        // этот метод для совместимости с общим интерфейсом нода
    }
    
    /**
     * Это текстовый нод.
     */
    @Override
    public boolean isText() {
        return true;
    }
    
    @Override
    public String toString() {
        return "TextGlyph[" + content + "]";
    }
}
