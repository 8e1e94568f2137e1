// Stand-in for Minecraft's GuiTextField (the game cannot be had here): text, a private
// cursorPosition under its runtime name (read by reflection as in the game) and drawing the text.
package net.minecraft.client.gui;

public class GuiTextField {

    private final FontRenderer fontRenderer;
    private final int x;
    private final int y;
    private String text = "";
    /** cursorPosition. */
    private int field_146224_r;

    public GuiTextField(FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.fontRenderer = fontRenderer;
        this.x = x;
        this.y = y;
    }

    /** getText. */
    public String func_146179_b() {
        return text;
    }

    /** setText: the cursor moves to the end. */
    public void func_146180_a(String text) {
        // The text is kept whole here, while the game cuts it to the field's maximum length, which
        // is 32 characters unless changed.
        this.text = text;
        this.field_146224_r = text.length();
    }

    /** setCursorPosition. */
    public void func_146190_e(int position) {
        this.field_146224_r = Math.max(0, Math.min(position, text.length()));
    }

    /** drawTextBox. */
    public void func_146194_f() {
        fontRenderer.func_78261_a(text, x, y, 0xE0E0E0);
    }
}
