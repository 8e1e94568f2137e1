package su.fm.finemoji.client.glyph;

import net.minecraft.client.gui.FontRenderer;

/**
 * Контекст рендеринга для нода.
 * 
 * Содержит всё необходимое для отрисовки одной ноды:
 * - Позиция (x, y)
 * - Цвет (с учётом форматирования)
 * - Режим (shadow pass или normal)
 * 
 * Это позволяет одной ноде рендериться одинаково, независимо от
 * того, первый это проход (тени) или второй (основной текст + EMOJI).
 */
public class RenderContext {
    
    /**
     * All fields are final, and every with* and as* method returns a new context. One base context
     * can therefore be reused for every glyph and both passes.
     */
    private final float x;
    private final float y;
    /**
     * The colour is kept apart from formattingState. Swapping the state through
     * withFormattingState leaves this value as it was.
     */
    private final int color;
    private final RenderMode mode;
    private final FormattingState formattingState;
    private final FontRenderer fontRenderer;
    
    public enum RenderMode {
        SHADOW,   // Первый проход (тени)
        NORMAL    // Второй проход (основной текст + EMOJI)
    }
    
    /**
     * Полный конструктор для контекста рендеринга.
     * 
     * @param x x-позиция
     * @param y y-позиция
     * @param color цвет (Minecraft RGB)
     * @param mode режим рендеринга (SHADOW или NORMAL)
     * @param formattingState текущее состояние форматирования (для восстановления цвета)
     * @param fontRenderer FontRenderer для измерения текста
     */
    public RenderContext(float x, float y, int color, RenderMode mode, 
                        FormattingState formattingState, FontRenderer fontRenderer) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.mode = mode;
        this.formattingState = formattingState;
        this.fontRenderer = fontRenderer;
    }
    
    /**
     * Геттеры.
     */
    public float getX() { return x; }
    public float getY() { return y; }
    public int getColor() { return color; }
    public RenderMode getMode() { return mode; }
    /**
     * Both isShadowPass and isNormalPass are false when mode is null.
     */
    public boolean isShadowPass() { return mode == RenderMode.SHADOW; }
    public boolean isNormalPass() { return mode == RenderMode.NORMAL; }
    
    public FormattingState getFormattingState() {
        return formattingState;
    }
    
    public FontRenderer getFontRenderer() {
        return fontRenderer;
    }
    
    /**
     * Создать копию контекста с новой позицией.
     * 
     * @param newX новая x-позиция
     * @param newY новая y-позиция
     * @return новый RenderContext с обновленной позицией
     */
    public RenderContext withPosition(float newX, float newY) {
        return new RenderContext(newX, newY, color, mode, formattingState, fontRenderer);
    }
    
    /**
     * Создать копию контекста с новым FormattingState'ом.
     * Это нужно, чтобы после обработки одного нода, следующий вёл себя
     * с учётом измененного цвета (например, после § code).
     * 
     * @param newState новое состояние форматирования
     * @return новый RenderContext с обновленным formattingState
     */
    public RenderContext withFormattingState(FormattingState newState) {
        // Only the state is swapped. Position, colour, mode and fontRenderer are copied unchanged.
        return new RenderContext(x, y, color, mode, newState, fontRenderer);
    }
    
    /**
     * Создать контекст для прохода теней.
     * 
     * @return новый RenderContext с mode SHADOW
     */
    public RenderContext asShadowPass() {
        return new RenderContext(x, y, color, RenderMode.SHADOW, formattingState, fontRenderer);
    }
    
    /**
     * Создать контекст для основного рендеринга.
     * 
     * @return новый RenderContext с mode NORMAL
     */
    public RenderContext asNormalPass() {
        return new RenderContext(x, y, color, RenderMode.NORMAL, formattingState, fontRenderer);
    }
    
    @Override
    public String toString() {
        // The colour prints in decimal, so 0xFFFFFF shows as 16777215.
        return String.format("RenderContext{x=%.1f, y=%.1f, color=%d, mode=%s, state=%s}", 
                x, y, color, mode, formattingState);
    }
}
