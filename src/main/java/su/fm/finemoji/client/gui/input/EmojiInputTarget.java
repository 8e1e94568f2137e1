/*
 * Implemented by each input the picker can write to, so the picker's code works with any text
 * field through the same calls.
 */
package su.fm.finemoji.client.gui.input;

/**
 * A text input that the emoji picker writes emoji codes into.
 */
public interface EmojiInputTarget {

    String getText();

    void setText(String text);

    int getCursorPosition();

    void setCursorPosition(int position);

    /** Inserts text at the cursor and moves the cursor past it. */
    void insertText(String text);

    boolean isActive();
}
