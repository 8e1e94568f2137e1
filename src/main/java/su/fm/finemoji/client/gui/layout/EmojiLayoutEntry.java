/*
 * Pairs a definition with its cell position. The fields are final, so an entry never moves once it
 * is built.
 */
package su.fm.finemoji.client.gui.layout;

import su.fm.finemoji.client.registry.EmojiDefinition;

/**
 * One emoji cell in a section's grid, at x and y relative to the grid's top-left.
 */
public class EmojiLayoutEntry {

    public final EmojiDefinition emoji;
    public final int x;
    public final int y;

    public EmojiLayoutEntry(EmojiDefinition emoji, int x, int y) {
        this.emoji = emoji;
        this.x = x;
        this.y = y;
    }
}
