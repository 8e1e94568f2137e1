package su.fm.finemoji.client.glyph;

import su.fm.finemoji.client.registry.EmojiDefinition;
import su.fm.finemoji.client.render.EmojiRenderer;

/**
 * Нода для эмоджи.
 * 
 * Обёртка над EmojiDefinition, которая предоставляет Glyph-интерфейс.
 */
public class EmojiGlyph implements Glyph {
    
    private final EmojiDefinition definition;
    
    public EmojiGlyph(EmojiDefinition definition) {
        this.definition = definition;
    }
    
    public EmojiDefinition getDefinition() {
        return definition;
    }
    
    // === Размеры ===
    
    @Override
    public int getWidth() {
        return definition.getWidth();
    }
    
    @Override
    public int getHeight() {
        return definition.getHeight();
    }
    
    @Override
    public int getAdvance() {
        return definition.getAdvance();
    }
    
    // === Позиционирование ===
    
    @Override
    public int getOffsetX() {
        return 0; // Эмоджи никогда не смещается по X
    }
    
    /**
     * Always 0: EmojiRenderer applies the definition's vertical offset itself, so it is added once.
     */
    @Override
    public int getOffsetY() {
        return 0;
    }
    
    // === Рендеринг ===
    
    @Override
    public void renderInContext(RenderContext context) {
        // Эмоджи рендерятся только в normal pass (не в shadow).
        if (context.isShadowPass()) {
            return; // Пропускаем эмоджи в shadow pass - они не должны затеняться
        }
        
        // Shadow is always passed as false here, because the check above has already returned for
        // shadow passes. Emoji are therefore drawn once, in the normal pass only.
        EmojiRenderer.renderEmoji(
            definition,
            context.getX(),
            context.getY(),
            context.getColor(),
            false                    // shadow
        );
    }
    
    /**
     * This entry point forwards the caller's shadow flag unchanged. renderInContext, by contrast,
     * never draws in a shadow pass.
     */
    @Override
    @Deprecated
    public void render(float x, float y, int color, boolean shadow) {
        // Рендерим напрямую через EmojiRenderer
        EmojiRenderer.renderEmoji(definition, x, y, color, shadow);
    }
    
    // === Текстовая информация ===
    
    @Override
    public boolean isText() {
        return false; // Это эмоджи, не текст
    }
    
    @Override
    public String toString() {
        return "EmojiGlyph[" + definition.getName() + "]";
    }
}
