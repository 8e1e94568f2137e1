// Stand-in for Minecraft's resource interface (the game cannot be had here).
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {

    /** getInputStream. */
    InputStream func_110527_b();
}
