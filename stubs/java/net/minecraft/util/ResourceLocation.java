// Stand-in for Minecraft's ResourceLocation (the game cannot be had here): a domain and a path.
package net.minecraft.util;

public class ResourceLocation {

    private final String domain;
    private final String path;

    public ResourceLocation(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }

    /** "domain:path"; without a colon the domain is "minecraft". */
    public ResourceLocation(String location) {
        // The domain is kept as written here, while the game lowercases it.
        int colon = location.indexOf(':');
        this.domain = colon >= 0 ? location.substring(0, colon) : "minecraft";
        this.path = colon >= 0 ? location.substring(colon + 1) : location;
    }

    /** The class-path entry this location names: assets/domain/path. */
    public String assetPath() {
        return "assets/" + domain + "/" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && domain.equals(other.domain) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }
}
