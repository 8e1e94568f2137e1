/*
 * Immutable record of the server's offer. The constructor copies both sets, so later changes to
 * the caller's sets never reach it.
 */
package su.fm.finemoji.network.capability;

import java.util.Set;

/**
 * What the server enabled in its hello: feature ids and pack ids.
 */
public class Capability {

    private final Set<String> features;
    private final Set<String> packs;

    public Capability(Set<String> features, Set<String> packs) {
        // Set.copyOf throws on a null set or on a null element.
        this.features = Set.copyOf(features);
        this.packs = Set.copyOf(packs);
    }

    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    public Set<String> getPacks() {
        return packs;
    }
}
