// Stand-in for Minecraft's resource manager interface (the game cannot be had here).
package net.minecraft.client.resources;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {

    /** getResource: throws FileNotFoundException when no pack holds the location. */
    IResource func_110536_a(ResourceLocation location) throws IOException;
}
