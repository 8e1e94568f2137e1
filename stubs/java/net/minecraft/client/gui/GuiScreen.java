// Stand-in for Minecraft's GuiScreen (the game cannot be had here): size, game and font renderer,
// the lifecycle methods screens override, and the string helpers they call.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;

public class GuiScreen {

    /** mc. */
    public Minecraft field_146297_k;
    /** width. */
    public int field_146294_l;
    /** height. */
    public int field_146295_m;
    /** fontRendererObj. */
    public FontRenderer field_146289_q;

    /** setWorldAndResolution: takes the game and size, then calls initGui. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    /** initGui: a plain screen has nothing to lay out. */
    public void func_73866_w_() {
    }

    /** drawScreen: a plain screen has no buttons to draw. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    /** updateScreen: a plain screen has nothing to tick. */
    public void func_73876_c() {
    }

    /** handleMouseInput: a plain screen takes no mouse input. */
    public void func_146274_d() {
    }

    /** onGuiClosed: a plain screen holds nothing to release. */
    public void func_146281_b() {
    }

    /** keyTyped: ESC (key code 1) closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) {
            // Only the screen is closed here, while the game's keyTyped also hands focus back to
            // the game with setIngameFocus.
            field_146297_k.func_147108_a(null);
        }
    }

    /** doesGuiPauseGame. */
    public boolean func_73868_f() {
        return true;
    }

    /** drawDefaultBackground: a dark quad over the whole screen. */
    public void func_146276_q_() {
        // This draws one flat quad in the current colour, while the game draws a dark gradient
        // over a loaded world, or its tiled background texture when there is none.
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        tessellator.func_78377_a(0, field_146295_m, 0);
        tessellator.func_78377_a(field_146294_l, field_146295_m, 0);
        tessellator.func_78377_a(field_146294_l, 0, 0);
        tessellator.func_78377_a(0, 0, 0);
        tessellator.func_78381_a();
    }

    /** drawCenteredString, with shadow. */
    public void func_73732_a(FontRenderer fontRenderer, String text, int x, int y, int color) {
        fontRenderer.func_78261_a(text, x - fontRenderer.func_78256_a(text) / 2, y, color);
    }

    /** drawString, with shadow. */
    public void func_73731_b(FontRenderer fontRenderer, String text, int x, int y, int color) {
        fontRenderer.func_78261_a(text, x, y, color);
    }
}
