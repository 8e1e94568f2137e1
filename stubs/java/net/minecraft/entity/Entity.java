// Stand-in for Minecraft's Entity (the game cannot be had here): any entity that joins a world.
package net.minecraft.entity;

public class Entity {
}
