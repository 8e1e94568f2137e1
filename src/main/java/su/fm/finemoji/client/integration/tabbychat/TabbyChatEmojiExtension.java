/*
 * Adds an emoji button and panel to the TabbyChat chat screen through its extension hooks. initGui
 * builds the panel from settings loaded from config/finemoji, links it to the chat text field
 * found by reflection, and places the button near the bottom-right corner; onGuiClosed writes the
 * same settings back. Clicks are not taken from the click hook: updateScreen polls the LWJGL mouse
 * each tick, converts raw pixels to scaled GUI coordinates and turns held-button states into
 * single press and release calls. handleMouseInput passes wheel scrolling to the open panel, and
 * each hook that does work logs any exception instead of letting it escape.
 */
package su.fm.finemoji.client.integration.tabbychat;

import acs.tabbychat.api.IChatExtension;
import acs.tabbychat.api.IChatMouseExtension;
import acs.tabbychat.api.IChatRenderExtension;
import acs.tabbychat.api.IChatUpdateExtension;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Mouse;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.gui.EmojiButton;
import su.fm.finemoji.client.gui.EmojiPanel;
import su.fm.finemoji.client.gui.input.ChatInputTarget;
import su.fm.finemoji.client.gui.settings.EmojiGuiSettings;
import su.fm.finemoji.network.capability.CapabilityState;

/**
 * TabbyChat extension for emoji GUI integration
 */
@SideOnly(Side.CLIENT)
public class TabbyChatEmojiExtension implements IChatExtension, IChatMouseExtension,
        IChatRenderExtension, IChatUpdateExtension {

    /**
     * Button and panel stay null when the emoji GUI capability is off, so every hook checks them
     * before use; a failure partway through initGui can also leave the panel set while the button
     * is still null.
     */
    private EmojiButton emojiButton;
    private EmojiPanel emojiPanel;
    private EmojiGuiSettings emojiGuiSettings;
    /**
     * Cached from initGui; updateScreen and handleMouseInput build it only when it is null, so
     * mouse conversion uses the scale from the last initGui.
     */
    private ScaledResolution scaledResolution;

    // Track previous mouse state to detect button press events
    private boolean wasMouseDown = false;
    /**
     * Works like wasMouseDown but for the middle button; it only gates the press, since a middle
     * release sends nothing to the panel.
     */
    private boolean wasMMBDown = false;

    @Override
    public void load() {
        Finemoji.LOG.debug("[Finemoji] TabbyChat Extension loaded");
    }

    @Override
    public void initGui(GuiScreen gui) {
        try {
            // A disabled capability clears any button and panel left from an earlier opening, so
            // the draw and input hooks do nothing on this screen.
            if (!CapabilityState.isEmojiGuiEnabled()) {
                emojiButton = null;
                emojiPanel = null;
                return;
            }

            Minecraft mc = Minecraft.func_71410_x();
            File configDir = new File(mc.field_71412_D, "config/finemoji");
            emojiGuiSettings = EmojiGuiSettings.load(configDir);
            emojiPanel = new EmojiPanel(emojiGuiSettings, mc.func_110434_K());
            emojiPanel.setConfigDir(configDir);

            // Try to access GuiTextField via field_146415_a (chatField) from GuiChatTC
            // GuiChatTC extends GuiChat, so it has the same field_146415_a field
            try {
                // The field is looked up on GuiChat, the class that declares it; if gui is not a
                // GuiChat, field.get throws and the inner catch logs it, so the panel gets no chat
                // input target while the button is still built.
                Field field = GuiChat.class.getDeclaredField("field_146415_a");
                field.setAccessible(true);
                Object fieldValue = field.get(gui);

                if (fieldValue instanceof GuiTextField) {
                    GuiTextField inputField = (GuiTextField) fieldValue;
                    ChatInputTarget chatInputTarget = new ChatInputTarget(inputField);
                    emojiPanel.setChatInputTarget(chatInputTarget);
                } else if (fieldValue != null) {
                    Finemoji.LOG.warn("[Finemoji] Found field_146415_a but it's not GuiTextField: " +
                            fieldValue.getClass().getName());
                } else {
                    Finemoji.LOG.warn("[Finemoji] field_146415_a is null in GuiChatTC");
                }
            } catch (Exception e) {
                Finemoji.LOG.warn("[Finemoji] Error accessing GuiTextField in TabbyChat GuiChatTC", e);
            }

            int screenWidth = gui.field_146294_l;
            int screenHeight = gui.field_146295_m;
            // Example: a 427 by 240 screen puts the button at (409, 210).
            int buttonX = screenWidth - 18;
            int buttonY = screenHeight - 30;

            emojiButton = new EmojiButton(buttonX, buttonY, emojiPanel);
            scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
            emojiPanel.updateScreenResolution(scaledResolution);
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Failed to initialize emoji GUI in TabbyChat", e);
        }
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float tick) {
        try {
            // The button is drawn first and the panel only while open, so an open panel is painted
            // over the button.
            if (emojiButton != null) {
                emojiButton.draw(mouseX, mouseY);
            }
            if (emojiPanel != null && emojiPanel.isOpen()) {
                emojiPanel.drawScreen(mouseX, mouseY);
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error drawing emoji GUI in TabbyChat", e);
        }
    }

    @Override
    public void updateScreen() {
        try {
            if (emojiPanel == null) {
                return;
            }

            Minecraft mc = Minecraft.func_71410_x();

            // Built here if initGui failed before reaching it, and handed to the panel at that
            // point.
            if (scaledResolution == null) {
                scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
                emojiPanel.updateScreenResolution(scaledResolution);
            }

            // Manually track mouse position and button state instead of using Mouse.getEventX/Y
            int scaledWidth = scaledResolution.func_78326_a();
            int scaledHeight = scaledResolution.func_78328_b();
            // Raw pixels are scaled to GUI units: with raw X 800, scaled width 427 and
            // mc.field_71443_c 854, mouseX is 800*427/854 = 400. LWJGL counts Y up from the
            // bottom, so it is flipped: with scaled height 240 and mc.field_71440_d 480, raw Y 0
            // gives 240 - 0 - 1 = 239.
            int mouseX = Mouse.getX() * scaledWidth / mc.field_71443_c;
            int mouseY = scaledHeight - Mouse.getY() * scaledHeight / mc.field_71440_d - 1;

            // The hover position goes to the panel every tick, open or not.
            emojiPanel.mouseMoved(mouseX, mouseY);

            // Handle left button press
            if (Mouse.isButtonDown(0)) {
                // The press is sent once, on the first tick the button is seen down; holding it
                // gives no more clicks until a tick sees it up. The open panel is handled before
                // the button, and the button gets the click even when the panel also took it.
                if (!wasMouseDown) {
                    // Mouse button was just pressed
                    if (emojiPanel != null && emojiPanel.isOpen()) {
                        emojiPanel.mouseClicked(mouseX, mouseY, 0);
                    }
                    if (emojiButton != null) {
                        emojiButton.mouseClicked(mouseX, mouseY, 0);
                    }
                    wasMouseDown = true;
                }
            } else {
                // Mouse button just released
                if (wasMouseDown) {
                    // The release reaches the panel only if it is still open, but the flag resets
                    // either way.
                    if (emojiPanel != null && emojiPanel.isOpen()) {
                        emojiPanel.mouseReleased(mouseX, mouseY, 0);
                    }
                    wasMouseDown = false;
                }
            }

            // Handle middle button press
            if (Mouse.isButtonDown(2)) {
                if (!wasMMBDown) {
                    // Middle mouse button was just pressed
                    if (emojiPanel != null && emojiPanel.isOpen() && emojiPanel.isMouseOverContentArea(mouseX, mouseY)) {
                        // Middle clicks reach the panel only over its content area; a press
                        // elsewhere still sets the flag, so sliding onto the area while holding
                        // the button sends nothing.
                        emojiPanel.mouseClicked(mouseX, mouseY, 2);
                    }
                    wasMMBDown = true;
                }
            } else {
                if (wasMMBDown) {
                    wasMMBDown = false;
                }
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error in emoji GUI update (TabbyChat)", e);
        }
    }

    @Override
    public void onGuiClosed() {
        try {
            if (emojiPanel != null && emojiPanel.isOpen()) {
                emojiPanel.close(false);
            }
            // Settings are written to the same config/finemoji directory initGui read from; they
            // stay null until an initGui reaches the load, so nothing is saved before that.
            if (emojiGuiSettings != null) {
                Minecraft mc = Minecraft.func_71410_x();
                File configDir = new File(mc.field_71412_D, "config/finemoji");
                emojiGuiSettings.save(configDir);
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error saving emoji GUI settings (TabbyChat)", e);
        }
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Clicks are detected by polling the mouse in updateScreen
        return false;
    }

    @Override
    public boolean actionPerformed(GuiButton button) {
        return false;
    }

    @Override
    public void handleMouseInput() {
        try {
            // Scrolling is ignored while the panel is closed.
            if (emojiPanel == null || !emojiPanel.isOpen()) {
                return;
            }

            Minecraft mc = Minecraft.func_71410_x();

            if (scaledResolution == null) {
                scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
            }

            // Manually track mouse position instead of using Mouse.getEventX/Y
            int scaledWidth = scaledResolution.func_78326_a();
            int scaledHeight = scaledResolution.func_78328_b();
            int mouseX = Mouse.getX() * scaledWidth / mc.field_71443_c;
            int mouseY = scaledHeight - Mouse.getY() * scaledHeight / mc.field_71440_d - 1;
            // The wheel amount comes from the current input event while the position is polled
            // with the same conversion as updateScreen; a zero delta means this event had no
            // scroll and is skipped.
            int wheelDelta = Mouse.getEventDWheel();

            if (wheelDelta != 0 && emojiPanel.isMouseOverContentArea(mouseX, mouseY)) {
                emojiPanel.handleMouseWheel(wheelDelta);
            }
        } catch (Exception e) {
            Finemoji.LOG.error("[Finemoji] Error handling mouse input in TabbyChat", e);
        }
    }
}
