package su.fm.finemoji.client.glyph;

/**
 * Базовый интерфейс для всех глифов (символов, которые можно отрендерить).
 * 
 * Нода - это атомарная единица на экране. Может быть текстом (TextGlyph) или
 * EMOJI (EmojiGlyph), но рендерятся одинаково.
 * 
 * Основная идея: нода не знает, в каком контексте её рендерят (shadow/normal pass).
 * Это узнает RenderContext при вызове renderInContext().
 * 
 * Архитектура: одна нода → два рендера через RenderContext
 */
public interface Glyph {
    
    // === Размеры и позиционирование ===
    
    /**
     * Ширина нода в пикселях.
     */
    int getWidth();
    
    /**
     * Высота нода в пикселях.
     */
    int getHeight();
    
    /**
     * Advance нода - расстояние от начала этого нода до начала следующего.
     * 
     * Используется для расчёта x позиции следующего нода в строке:
     *   nextX = currentX + glyph.getAdvance()
     * 
     * Для текста: сумма ширин символов через FontRenderer.func_78263_a(char)
     * Для EMOJI: берётся из EmojiDefinition
     */
    int getAdvance();
    
    /**
     * Horizontal offset для ноды.
     * 
     * Обычно 0, но может быть non-zero для настройки выравнивания.
     */
    int getOffsetX();
    
    /**
     * Vertical offset для ноды.
     */
    int getOffsetY();
    
    // === Рендеринг ===
    
    /**
     * Отрисовать нода в заданном контексте рендеринга.
     * 
     * Контекст содержит:
     * - Позицию (x, y)
     * - Цвет (с учётом состояния форматирования)
     * - Mode (SHADOW или NORMAL)
     * 
     * @param context Контекст рендеринга (позиция, цвет, mode)
     */
    void renderInContext(RenderContext context);
    
    /**
     * @deprecated Используй renderInContext(RenderContext) вместо этого
     */
    @Deprecated
    void render(float x, float y, int color, boolean shadow);
    
    // === Текстовая информация ===
    
    /**
     * Это текстовый glyph? (true для TextGlyph, false для EmojiGlyph)
     * 
     * Нужно для отделения текста от эмоджи в двойном проходе рендеринга:
     *   Shadow pass:  рендерит только текст
     *   Normal pass:  рендерит всё (текст + EMOJI)
     */
    @Deprecated
    boolean isText();
}
