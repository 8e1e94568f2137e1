/*
 * Adapts a GuiTextField to EmojiInputTarget so emoji text can be read, replaced or inserted at the
 * cursor. With a null field every method does nothing and reports empty text, cursor 0 and
 * inactive. setTextField can attach or swap the field later. The cursor is read by reflection
 * because the field exposes no getter for it.
 */
package su.fm.finemoji.client.gui.input;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;

import net.minecraft.client.gui.GuiTextField;

@SideOnly(Side.CLIENT)
public class ChatInputTarget implements EmojiInputTarget {
    
    private GuiTextField textField;
    
    public ChatInputTarget(GuiTextField textField) {
        this.textField = textField;
    }
    
    @Override
    public String getText() {
        return textField != null ? textField.func_146179_b() : "";
    }
    
    @Override
    public void setText(String text) {
        if (textField != null) {
            textField.func_146180_a(text);
        }
    }
    
    @Override
    public int getCursorPosition() {
        if (textField != null) {
            try {
                // cursorPosition, under the runtime name that the method names here also carry.
                Field cursorField = GuiTextField.class.getDeclaredField("field_146224_r");
                cursorField.setAccessible(true);
                return cursorField.getInt(textField);
            } catch (Exception e) {
                // Any reflection failure, such as a missing field or denied access, falls back to
                // the text length, so inserts then go at the end.
                return getText().length();
            }
        }
        return 0;
    }
    
    @Override
    public void setCursorPosition(int position) {
        if (textField != null) {
            // setCursorPosition, which also moves the selection end, so no text is left selected.
            textField.func_146190_e(position);
        }
    }
    
    @Override
    public void insertText(String text) {
        // Null or empty input returns early and leaves both the text and the cursor untouched.
        if (textField == null || text == null || text.isEmpty()) {
            return;
        }
        
        String current = getText();
        int cursorPos = getCursorPosition();
        
        // Guards against a reflected cursor outside 0..length; a cursor of 10 on four-character
        // text becomes 4, so substring cannot throw.
        cursorPos = Math.max(0, Math.min(cursorPos, current.length()));
        
        String result = current.substring(0, cursorPos) + text + current.substring(cursorPos);
        
        setText(result);
        // Example: "abcd" with the cursor at 2 and ":heart:" inserted gives "ab:heart:cd", with
        // the cursor at 9 just after the insert. The cursor is set after setText so it ends up at
        // that final spot.
        setCursorPosition(cursorPos + text.length());
    }
    
    @Override
    public boolean isActive() {
        return textField != null;
    }
    
    public GuiTextField getTextField() {
        return textField;
    }
    
    public void setTextField(GuiTextField textField) {
        this.textField = textField;
    }
}
