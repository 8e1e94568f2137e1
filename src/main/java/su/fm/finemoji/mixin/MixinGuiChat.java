package su.fm.finemoji.mixin;

import java.io.File;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.config.EcoModeConfig;
import su.fm.finemoji.client.gui.EmojiButton;
import su.fm.finemoji.client.gui.EmojiPanel;
import su.fm.finemoji.client.gui.input.ChatInputTarget;
import su.fm.finemoji.client.gui.settings.EmojiGuiSettings;
import su.fm.finemoji.network.capability.CapabilityState;

/**
 * Mixin to integrate emoji GUI into GuiChat (chat window).
 * 
 * Integrates the emoji picker button and panel into the chat screen.
 * 
 * Uses mixin injection into key screen methods:
 * - func_73866_w_: Initialize emoji button and panel (initGui)
 * - func_73863_a: Render button and panel (drawScreen)
 * - func_146274_d: Handle mouse input (handleMouseInput)
 * - func_146281_b: Cleanup on screen close (onGuiClosed)
 * - func_73876_c: Update per-tick state (updateScreen)
 */
@Mixin(GuiChat.class)
public class MixinGuiChat {
    
    /**
     * Static reference to the most recently created emoji panel
     */
    private static EmojiPanel finemoji$staticEmojiPanel = null;
    
    @Unique
    private EmojiButton finemoji$emojiButton;
    
    @Unique
    private EmojiPanel finemoji$emojiPanel;
    
    @Unique
    private EmojiGuiSettings finemoji$emojiGuiSettings;
    
    @Unique
    private ScaledResolution finemoji$scaledResolution;
    
    @Unique
    private int finemoji$lastMouseX = 0;
    
    @Unique
    private int finemoji$lastMouseY = 0;
    
    /**
     * Inject into initGui to create emoji button and panel.
     */
    @Inject(method = "func_73866_w_", at = @At("TAIL"))
    private void finemoji$initGui(CallbackInfo ci) {
        // Any failure is logged and the chat screen still opens. Fields assigned before the
        // failure keep their values.
        try {
            // Check if emoji GUI should be enabled (capability gating)
            if (!CapabilityState.isEmojiGuiEnabled()) {
                // Dispose any existing emoji GUI
                finemoji$emojiButton = null;
                finemoji$emojiPanel = null;
                return;
            }
            
            Minecraft mc = Minecraft.func_71410_x();
            // Settings are read from and written to the same folder under the game directory in
            // every hook.
            File configDir = new File(mc.field_71412_D, "config/finemoji");
            
            // Load emoji GUI settings
            finemoji$emojiGuiSettings = EmojiGuiSettings.load(configDir);
            
            // Initialize emoji panel with settings and texture manager
            finemoji$emojiPanel = new EmojiPanel(finemoji$emojiGuiSettings, mc.func_110434_K());
            
            // Store static reference to the current panel
            finemoji$staticEmojiPanel = finemoji$emojiPanel;
            
            finemoji$emojiPanel.setConfigDir(configDir);
            
            // Sync eco mode to EcoModeConfig for global checking
            EcoModeConfig.setEnabled(finemoji$emojiGuiSettings.ecoMode);
            
            // Get GuiChat's input field via reflection
            GuiTextField inputField = null;
            try {
                // The field is looked up by this exact name. If the lookup fails, the panel still
                // works but has no input target to insert into.
                Field inputFieldReflect = GuiChat.class.getDeclaredField("field_146415_a");
                inputFieldReflect.setAccessible(true);
                inputField = (GuiTextField) inputFieldReflect.get(this);
                Finemoji.LOG.debug("[Finemoji] Found GuiTextField via field_146415_a");
            } catch (Exception e) {
                Finemoji.LOG.warn("[Finemoji] Could not access GuiChat.field_146415_a", e);
            }
            
            // Initialize ChatInputTarget with the text field
            if (inputField != null) {
                ChatInputTarget chatInputTarget = new ChatInputTarget(inputField);
                finemoji$emojiPanel.setChatInputTarget(chatInputTarget);
                Finemoji.LOG.debug("[Finemoji] ChatInputTarget initialized for GuiChat");
            } else {
                Finemoji.LOG.warn("[Finemoji] Could not initialize ChatInputTarget - inputField is null");
            }
            
            // Get screen dimensions using reflection
            Field widthField = GuiScreen.class.getDeclaredField("field_146294_l");
            Field heightField = GuiScreen.class.getDeclaredField("field_146295_m");
            
            widthField.setAccessible(true);
            heightField.setAccessible(true);
            
            int screenWidth = widthField.getInt(this);
            int screenHeight = heightField.getInt(this);
            
            // Position button at bottom-right corner
            int buttonX = screenWidth - 17 - 4;
            int buttonY = screenHeight - 29 - 4;
            finemoji$emojiButton = new EmojiButton(buttonX, buttonY, finemoji$emojiPanel);
            
            // Initialize scaled resolution for mouse coordinate scaling
            finemoji$scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
            
            // Update panel with screen resolution for responsive sizing
            finemoji$emojiPanel.updateScreenResolution(finemoji$scaledResolution);
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Failed to initialize emoji GUI in GuiChat", e);
        }
    }
    
    /**
     * Inject into drawScreen to render emoji button and panel.
     */
    @Inject(method = "func_73863_a", at = @At("TAIL"))
    private void finemoji$drawScreen(int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        // Drawing at TAIL puts the button and panel over the chat. The panel comes after the
        // button so it draws on top of it.
        try {
            // Render button
            if (finemoji$emojiButton != null) {
                finemoji$emojiButton.draw(mouseX, mouseY);
            }
            
            // Render panel on top if open
            if (finemoji$emojiPanel != null && finemoji$emojiPanel.isOpen()) {
                finemoji$emojiPanel.drawScreen(mouseX, mouseY);
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error drawing emoji GUI", e);
        }
    }
    
    /**
     * Inject into updateScreen to poll mouse position and button state.
     */
    @Inject(method = "func_73876_c", at = @At("TAIL"))
    private void finemoji$updateScreen(CallbackInfo ci) {
        try {
            if (finemoji$emojiPanel == null) return;
            
            Minecraft mc = Minecraft.func_71410_x();
            
            // Create scaled resolution if it doesn't exist yet
            if (finemoji$scaledResolution == null) {
                finemoji$scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
                finemoji$emojiPanel.updateScreenResolution(finemoji$scaledResolution);
            }
            
            // Get and scale mouse coordinates
            int scaledWidth = finemoji$scaledResolution.func_78326_a();
            int scaledHeight = finemoji$scaledResolution.func_78328_b();
            // LWJGL reports display pixels with the origin at the bottom left, so the values are
            // scaled to GUI units and y is flipped. For a 854x480 display scaled to 427x240, Mouse
            // (100, 479) becomes (50, 0).
            int mouseX = Mouse.getX() * scaledWidth / mc.field_71443_c;
            int mouseY = scaledHeight - Mouse.getY() * scaledHeight / mc.field_71440_d - 1;
            
            // Update panel mouse position
            finemoji$emojiPanel.mouseMoved(mouseX, mouseY);
            
            // Check for mouse button press/release
            if (Mouse.isButtonDown(0)) {
                // A click is sent only on the change from up to down. Holding the button does not
                // repeat it.
                if (!finemoji$wasMouseDown) {
                    // New click - check panel first, then button
                    if (finemoji$emojiPanel != null && finemoji$emojiPanel.isOpen()) {
                        // The open panel gets the click first, and the button then receives the
                        // same click as well.
                        finemoji$emojiPanel.mouseClicked(mouseX, mouseY, 0);
                    }
                    if (finemoji$emojiButton != null) {
                        finemoji$emojiButton.mouseClicked(mouseX, mouseY, 0);
                    }
                    finemoji$wasMouseDown = true;
                }
            } else {
                if (finemoji$wasMouseDown) {
                    // Mouse released - only notify panel if it's open
                    if (finemoji$emojiPanel != null && finemoji$emojiPanel.isOpen()) {
                        finemoji$emojiPanel.mouseReleased(mouseX, mouseY, 0);
                    }
                    finemoji$wasMouseDown = false;
                }
            }
            
            finemoji$lastMouseX = mouseX;
            finemoji$lastMouseY = mouseY;
            
            // Save settings when panel closes
            if (finemoji$emojiPanelWasOpen && !finemoji$emojiPanel.isOpen() && finemoji$emojiGuiSettings != null) {
                File configDir = new File(mc.field_71412_D, "config/finemoji");
                finemoji$emojiGuiSettings.save(configDir);
            }
            finemoji$emojiPanelWasOpen = finemoji$emojiPanel.isOpen();
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error in emoji GUI update", e);
        }
    }
    
    @Unique
    private boolean finemoji$wasMouseDown = false;
    
    @Unique
    private boolean finemoji$emojiPanelWasOpen = false;
    
    /**
     * Inject into handleMouseInput to handle scroll wheel.
     * Only cancel if scroll happened over the emoji panel content area.
     */
    @Inject(method = "func_146274_d", at = @At("HEAD"), cancellable = true)
    private void finemoji$handleMouseInput(CallbackInfo ci) {
        try {
            // Check static reference first, then instance
            EmojiPanel panel = finemoji$staticEmojiPanel != null ? finemoji$staticEmojiPanel : finemoji$emojiPanel;
            if (panel == null) return;
            
            Minecraft mc = Minecraft.func_71410_x();
            
            // Create scaled resolution if it doesn't exist yet
            if (finemoji$scaledResolution == null) {
                // The fallback resolution is used only for mapping coordinates. The panel's sizing
                // is not updated here.
                finemoji$scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
            }
            
            // Get scaled mouse coordinates
            int scaledWidth = finemoji$scaledResolution.func_78326_a();
            int scaledHeight = finemoji$scaledResolution.func_78328_b();
            int mouseX = Mouse.getX() * scaledWidth / mc.field_71443_c;
            int mouseY = scaledHeight - Mouse.getY() * scaledHeight / mc.field_71440_d - 1;
            
            // Handle mouse wheel
            int wheelDelta = Mouse.getEventDWheel();
            if (wheelDelta != 0) {
                // Only cancel if the panel consumes the wheel (i.e., mouse over content area)
                if (panel.isOpen() && panel.isMouseOverContentArea(mouseX, mouseY)) {
                    panel.handleMouseWheel(wheelDelta);
                    // Cancelling at HEAD skips vanilla's chat scrolling, but only when the panel
                    // has used the wheel.
                    ci.cancel(); // Cancel vanilla handling only when panel consumed it
                }
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Exception in handleMouseInput", e);
        }
    }
    
    /**
     * Inject into onGuiClosed to save emoji GUI settings.
     */
    @Inject(method = "func_146281_b", at = @At("TAIL"))
    private void finemoji$onGuiClosed(CallbackInfo ci) {
        try {
            // Close the emoji panel if it's open (use static reference)
            EmojiPanel panel = finemoji$staticEmojiPanel != null ? finemoji$staticEmojiPanel : finemoji$emojiPanel;
            if (panel != null && panel.isOpen()) {
                // The panel is closed before saving, so its final state is included in the saved
                // settings.
                panel.close(false); // Keep the stored open state on screen close
            }
            
            // Save emoji GUI settings
            if (finemoji$emojiGuiSettings != null) {
                Minecraft mc = Minecraft.func_71410_x();
                File configDir = new File(mc.field_71412_D, "config/finemoji");
                finemoji$emojiGuiSettings.save(configDir);
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error saving emoji GUI settings", e);
        }
    }
}
