// Stand-in for Minecraft's TextureManager (no renderer here): the first bind of a location reads
// its image through the resource manager and gives it a texture id; a location that cannot be
// read is noted as missing, as the game would show its missing texture.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {

    private final IResourceManager resourceManager;
    private final Map<ResourceLocation, Integer> ids = new HashMap<>();
    private final List<ResourceLocation> locations = new ArrayList<>();
    private final Set<ResourceLocation> missing = new HashSet<>();

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** bindTexture. */
    public void func_110577_a(ResourceLocation location) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, ids.computeIfAbsent(location, this::load));
    }

    /** The location a texture id was loaded from. */
    public ResourceLocation location(int textureId) {
        return locations.get(textureId - 1);
    }

    /** Locations bound so far whose image could not be read. */
    public Set<ResourceLocation> missing() {
        return missing;
    }

    private int load(ResourceLocation location) {
        try (InputStream in = resourceManager.func_110536_a(location).func_110527_b()) {
            if (ImageIO.read(in) == null) {
                missing.add(location);
            }
        } catch (IOException e) {
            missing.add(location);
        }
        // Ids count up from 1 in the order locations are first bound, which location(id) relies
        // on, while the game gets its ids from glGenTextures.
        locations.add(location);
        return locations.size();
    }
}
