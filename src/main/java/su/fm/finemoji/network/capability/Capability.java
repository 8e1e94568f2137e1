package su.fm.finemoji.network.capability;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What the server enabled in its hello: feature ids and pack ids.
 */
public class Capability {

    private final Set<String> features;
    private final Set<String> packs;

    public Capability(Set<String> features, Set<String> packs) {
        this.features = new HashSet<>(features);
        this.packs = Collections.unmodifiableSet(new HashSet<>(packs));
    }

    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    public Set<String> getPacks() {
        return packs;
    }
}
