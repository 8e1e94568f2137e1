// Stand-in for Minecraft's chat screen (the game cannot be had here). It declares the methods
// MixinGuiChat injects into, and its input field field_146415_a. The wheel scrolls the chat.
package net.minecraft.client.gui;

import org.lwjgl.input.Mouse;

public class GuiChat extends GuiScreen {

    /** inputField. */
    protected GuiTextField field_146415_a;
    /** Lines the chat history has been scrolled by the wheel while this screen is open. */
    public int chatScroll;

    @Override
    public void func_73866_w_() {
        field_146415_a = new GuiTextField(field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146415_a.func_146194_f();
    }

    /** Declared here, as in the game, for MixinGuiChat to inject into. */
    @Override
    public void func_73876_c() {
        super.func_73876_c();
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel event moves one line here, while the game scrolls the chat seven lines
            // per event unless Shift is held.
            chatScroll += wheel > 0 ? 1 : -1;
        }
    }

    @Override
    public void func_146281_b() {
        chatScroll = 0;
    }
}
