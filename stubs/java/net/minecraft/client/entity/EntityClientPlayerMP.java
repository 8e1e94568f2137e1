// Stand-in for Minecraft's local client player (the game cannot be had here).
package net.minecraft.client.entity;

import net.minecraft.entity.Entity;

public class EntityClientPlayerMP extends Entity {
}
