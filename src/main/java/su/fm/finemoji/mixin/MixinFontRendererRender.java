package su.fm.finemoji.mixin;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import su.fm.finemoji.client.animation.AnimationFrameCalculator;
import su.fm.finemoji.client.debug.FinemojiProfiler;
import su.fm.finemoji.client.glyph.FormattingState;
import su.fm.finemoji.client.glyph.Glyph;
import su.fm.finemoji.client.glyph.GlyphLayout;
import su.fm.finemoji.client.glyph.RenderContext;
import su.fm.finemoji.client.glyph.TextGlyph;
import su.fm.finemoji.client.parsing.EmojiParser;
import su.fm.finemoji.network.capability.CapabilityState;

/**
 * Mixin to FontRenderer for emoji rendering via drawString.
 * 
 * - Uses EmojiParser.parseGlyphs() for parsing
 * - Uses GlyphLayout.GlyphEntry for positioning
 * - Passes the formatting state of each glyph on to rendering
 * - Full inline parsing: emoji mid-text
 */
@Mixin(FontRenderer.class)
public abstract class MixinFontRendererRender {
    
    @Shadow
    public abstract int func_78263_a(char c);
    
    /**
     * Calls through this invoker are not redirected, since only the call inside drawString is. The
     * glyph path therefore never recurses into itself.
     */
    @Invoker("renderString")
    protected abstract int invokeRenderString(String text, int x, int y, int color, boolean shadow);
    
    /**
     * Redirect the renderString call inside drawString() so we can intercept
     * text that contains emoji and render it glyph by glyph.
     */
    @Redirect(
        method = "drawString(Ljava/lang/String;IIIZ)I",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/FontRenderer;renderString(Ljava/lang/String;IIIZ)I"
        )
    )
    private int redirectRenderString(FontRenderer fontRenderer, String text, int x, int y, int color, boolean shadow) {
        // Check capability gating
        if (!CapabilityState.isEmojiEnabled()) {
            // With emoji disabled, text goes straight to vanilla unchanged.
            return invokeRenderString(text, x, y, color, shadow);
        }
        
        if (text == null || text.isEmpty()) {
            return invokeRenderString(text, x, y, color, shadow);
        }
        
        // Profiler hook for drawString (counts only during MEASURING phase)
        if (FinemojiProfiler.getState() == FinemojiProfiler.ProfilerState.MEASURING) {
            FinemojiProfiler.recordFontRendererRenderString();
            FinemojiProfiler.recordParseGlyphsFromRenderString();
        }
        
        List<Glyph> glyphs = EmojiParser.parseGlyphs(text, fontRenderer);
        
        // Check if there's any emoji
        boolean hasEmoji = false;
        for (Glyph glyph : glyphs) {
            if (!glyph.isText()) {
                hasEmoji = true;
                break;
            }
        }
        
        // If no emoji, use vanilla rendering
        if (!hasEmoji) {
            // Strings without emoji take the vanilla path, so the glyph layout never touches their
            // rendering.
            return invokeRenderString(text, x, y, color, shadow);
        }
        
        // Render using the glyph system
        return renderWithGlyphSystem(fontRenderer, glyphs, x, y, color, shadow);
    }
    
    /**
     * Render using the glyph system with full formatting support.
     */
    private int renderWithGlyphSystem(FontRenderer fontRenderer, List<Glyph> glyphs, int x, int y, int color, boolean shadow) {
        // Update animation state once per render call
        AnimationFrameCalculator.updateFrameTime();
        
        // Calculate layout with initial formatting state
        // The frame time was updated once above, so every emoji in this string shows the same
        // animation frame.
        GlyphLayout layout = new GlyphLayout(glyphs, FormattingState.RESET);
        
        RenderContext.RenderMode mode = shadow ? RenderContext.RenderMode.SHADOW : RenderContext.RenderMode.NORMAL;
        
        // Render each glyph
        for (GlyphLayout.GlyphEntry entry : layout.getEntries()) {
            Glyph glyph = entry.glyph;
            
            // Skip emojis in shadow pass
            if (shouldSkipGlyph(glyph, shadow)) {
                continue;
            }
            
            // entry.x is measured from the start of the string. The glyph's own offsets are added
            // on top for this glyph only.
            int finalX = x + entry.x + glyph.getOffsetX();
            int finalY = y + glyph.getOffsetY();
            
            RenderContext context = new RenderContext(
                finalX, finalY, color, mode, entry.formattingState, fontRenderer
            );
            
            if (glyph.isText()) {
                // Render text glyph via vanilla renderString
                TextGlyph textGlyph = (TextGlyph) glyph;
                int glyphColor = getColorFromFormattingState(entry.formattingState, color);
                
                // Passing the shadow flag on lets vanilla darken the color for the shadow pass, as
                // it does for plain text.
                invokeRenderString(textGlyph.getContent(), finalX, finalY, glyphColor, shadow);
            } else {
                // Emoji glyphs render themselves with the formatting context
                glyph.renderInContext(context);
            }
        }
        
        // Return final X position
        return x + layout.getTotalWidth();
    }
    
    /**
     * Get the Minecraft color code from formatting state.
     */
    private int getColorFromFormattingState(FormattingState state, int defaultColor) {
        // COLOR_RESET means no color code applies at this glyph, so the caller's color is kept.
        // Otherwise the glyph's own code overrides it.
        if (state.getColor() != FormattingState.COLOR_RESET) {
            return state.getMinecraftColor();
        }
        return defaultColor;
    }
    
    private boolean shouldSkipGlyph(Glyph glyph, boolean shadow) {
        if (shadow) {
            // Shadow pass renders only text glyphs, emoji are skipped entirely
            // so that no shadows are drawn behind quads.
            return !glyph.isText();
        }
        return false;
    }
}
