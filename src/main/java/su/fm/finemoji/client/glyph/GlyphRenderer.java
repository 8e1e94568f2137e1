package su.fm.finemoji.client.glyph;

/**
 * Единый рендерер для всех типов нода.
 * 
 * Задача: рисовать эмоджи и текст согласованно.
 * 
 * Ключевые принципы:
 * - FormattingState передаётся от нода к ноде через списки
 * - Двойной проход (shadow/normal) обрабатывается через RenderContext
 * 
 * Пайплайн рендеринга:
 *   1. Получить GlyphEntry с (glyph, x, formattingState)
 *   2. Обновить контекст с formattingState
 *   3. Текст передать в renderTextGlyph, остальное - в glyph.render()
 * 
 * @see GlyphLayout для передачи позиций от layout'а
 * @see RenderContext для изоляции контекста
 */
public class GlyphRenderer {
    /**
     * The instance is created eagerly. The class has no fields, so the shared instance carries
     * nothing between calls.
     */
    private static final GlyphRenderer instance = new GlyphRenderer();
    public static GlyphRenderer getInstance() {
        return instance;
    }
    /**
     * Отрисовать одно нода.
     * 
     * @param entry запись с глифом и его позицией
     * @param context контекст рендеринга (x, y, color, mode)
     */
    public void render(
        GlyphLayout.GlyphEntry entry,
        RenderContext context
    ) {
        // A null entry or a null glyph is skipped without drawing.
        if (entry == null || entry.glyph == null) {
            return;
        }
        
        // The final x adds the context origin, the layout position and the glyph offset; with
        // origin 10, entry x 14 and offset 0 the glyph lands at 24. The y position uses only the
        // origin and the offset.
        Glyph glyph = entry.glyph;
        
        // Применить позицию в строке и offset ноды
        float finalX = context.getX() + entry.x + glyph.getOffsetX();
        float finalY = context.getY() + glyph.getOffsetY();
        
        // Если это текст, рендерим его с учётом форматирования и shadow.
        if (glyph.isText()) {
            // This cast relies on isText() returning true only for TextGlyph. Any other Glyph
            // returning true would throw ClassCastException here.
            renderTextGlyph((TextGlyph) glyph, finalX, finalY, context);
        } else {
            // EMOJI и другие не-текстовые глифы рендерятся стандартным способом.
            glyph.render(finalX, finalY, context.getColor(), context.isShadowPass());
        }
    }
    
    /**
     * Отрисовать целый GlyphLayout.
     * 
     * @param layout макет глифов
     * @param context контекст рендеринга (базовые x, y)
     */
    public void renderLayout(
        GlyphLayout layout,
        RenderContext context
    ) {
        if (layout == null || layout.isEmpty()) {
            return;
        }
        
        for (GlyphLayout.GlyphEntry entry : layout.getEntries()) {
            // Создаём копию контекста для каждой ноды
            // чтобы FormattingState не утекал между нодами;
            // позиция entry.x добавляется в render()
            RenderContext glyphContext = context
                .withFormattingState(entry.formattingState);
            // Each entry gets a context carrying its own state, while x, y and colour stay the
            // base values. render() then adds entry.x.
            render(entry, glyphContext);
        }
    }
    
    /**
     * Отрисовать текстовый нод с учётом форматирования.
     */
    private void renderTextGlyph(
        TextGlyph textGlyph,
        float x,
        float y,
        RenderContext context
    ) {
        // Same colour rule as the drawString mixin: the glyph's colour code, else the context's.
        FormattingState state = context.getFormattingState();
        int color = state.getColor() != FormattingState.COLOR_RESET ? state.getMinecraftColor() : context.getColor();
        context.getFontRenderer().func_85187_a(textGlyph.getContent(), (int) x, (int) y, color, context.isShadowPass());
    }
    
    /**
     * Вспомогательный метод для получения текста из нода.
     * 
     * Используется для debug-вывода и тестирования.
     */
    public String getTextContent(Glyph glyph) {
        if (glyph instanceof TextGlyph) {
            return ((TextGlyph) glyph).getContent();
        }
        // Non-text glyphs, including null, give the empty string.
        return "";
    }
    
    /**
     * Вспомогательный метод: рисовать ли нод в shadow pass?
     * 
     * Обычно нужно рисовать только текст, EMOJI не должны дублировать тени.
     */
    public boolean shouldRenderInShadowPass(Glyph glyph) {
        // This depends entirely on isText(), so a glyph type that reports true is treated as text
        // here.
        return glyph.isText();  // Только текст
    }
    
    /**
     * Вспомогательный метод: рисовать ли нод в normal pass?
     * 
     * Обычно нужно рисовать всё.
     */
    public boolean shouldRenderInNormalPass(Glyph glyph) {
        return true;  // Всё
    }
}
