// Stand-in for Minecraft's GuiButton (the game cannot be had here): only named as a parameter type.
package net.minecraft.client.gui;

public class GuiButton {
}
