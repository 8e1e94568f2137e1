package su.fm.finemoji.mixin;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import su.fm.finemoji.client.debug.FinemojiProfiler;
import su.fm.finemoji.client.glyph.FormattingState;
import su.fm.finemoji.client.glyph.Glyph;
import su.fm.finemoji.client.glyph.GlyphLayout;
import su.fm.finemoji.client.parsing.EmojiParser;
import su.fm.finemoji.network.capability.CapabilityState;

/**
 * Mixin to FontRenderer for emoji support.
 * 
 * - Uses EmojiParser.parseGlyphs() to split text into glyphs
 * - Uses GlyphLayout for width measurement (with formatting)
 * - Checks for emoji before deciding which path to use
 */
@Mixin(FontRenderer.class)
public abstract class MixinFontRenderer {
    
    @Shadow
    public abstract int func_78263_a(char c);
    
    @Inject(method = "getStringWidth", at = @At("HEAD"), cancellable = true)
    private void onGetStringWidth(String text, CallbackInfoReturnable<Integer> cir) {
        // With emoji disabled, vanilla measures the text, as drawString then draws it unchanged.
        if (!CapabilityState.isEmojiEnabled()) {
            return;
        }
        
        // Null or empty text is answered with 0, and vanilla's measurement is skipped.
        if (text == null || text.isEmpty()) {
            cir.setReturnValue(0);
            return;
        }
        
        // Profiler hook for getStringWidth (counts only during MEASURING phase)
        if (FinemojiProfiler.getState() == FinemojiProfiler.ProfilerState.MEASURING) {
            // Both counters advance together because every measured string is parsed once below.
            FinemojiProfiler.recordFontRendererGetStringWidth();
            FinemojiProfiler.recordParseGlyphsFromGetStringWidth();
        }
        
        FontRenderer fontRenderer = (FontRenderer) (Object) this;
        List<Glyph> glyphs = EmojiParser.parseGlyphs(text, fontRenderer);
        
        // Check if there's any emoji
        boolean hasEmoji = false;
        for (Glyph glyph : glyphs) {
            if (!glyph.isText()) {
                hasEmoji = true;
                break;
            }
        }
        
        // If no emoji, fall through to vanilla behavior (no cancellation)
        if (!hasEmoji) {
            // Returning without setting a value leaves vanilla's measurement in place, so plain
            // text measures exactly as before.
            return;
        }
        
        // Use GlyphLayout to calculate width (with formatting support)
        GlyphLayout layout = new GlyphLayout(glyphs, FormattingState.RESET);
        cir.setReturnValue(layout.getTotalWidth());
    }
}
