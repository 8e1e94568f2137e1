/*
 * Immutable record of which emoji features and packs a Capability grants. from reads three fixed
 * feature ids and copies the pack ids, and NONE is the shared all-false, no-pack instance.
 */
package su.fm.finemoji.network.capability;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Snapshot {
    
    /**
     * NONE is recognised by identity in isNone and CapabilityState.isActive. A snapshot built from
     * a capability with nothing enabled is a different object, so it is not NONE.
     */
    public static final Snapshot NONE = new Snapshot(false, false, false, Collections.emptySet());
    
    private final boolean emojiEnabled;
    private final boolean animatedEmojiEnabled;
    private final boolean emojiGuiEnabled;
    private final Set<String> packs;
    
    private Snapshot(boolean emojiEnabled, boolean animatedEmojiEnabled, boolean emojiGuiEnabled, Set<String> packs) {
        this.emojiEnabled = emojiEnabled;
        this.animatedEmojiEnabled = animatedEmojiEnabled;
        this.emojiGuiEnabled = emojiGuiEnabled;
        this.packs = packs;
    }
    
    public static Snapshot from(Capability capability) {
        if (capability == null) {
            return NONE;
        }
        
        // Ids must match exactly. A capability with only "emoji" yields emoji true and the
        // animated and GUI flags false.
        boolean emoji = capability.hasFeature("emoji");
        boolean animatedEmoji = capability.hasFeature("animated_emoji");
        boolean emojiGui = capability.hasFeature("emoji_gui");
        // Copying the packs first means later changes to the capability's collection do not reach
        // this snapshot. The unmodifiable wrapper makes callers of getPacks get
        // UnsupportedOperationException if they try to change it.
        Set<String> packs = new HashSet<>(capability.getPacks());
        
        return new Snapshot(emoji, animatedEmoji, emojiGui, Collections.unmodifiableSet(packs));
    }
    
    public boolean isEmojiEnabled() {
        return emojiEnabled;
    }
    
    public boolean isAnimatedEmojiEnabled() {
        return animatedEmojiEnabled;
    }
    
    public boolean isEmojiGuiEnabled() {
        return emojiGuiEnabled;
    }
    
    public boolean hasPack(String packId) {
        return packs.contains(packId);
    }
    
    public Set<String> getPacks() {
        return packs;
    }
    
    public boolean isNone() {
        return this == NONE;
    }
    
    @Override
    public String toString() {
        return "Snapshot{" +
                "emoji=" + emojiEnabled +
                ", animated=" + animatedEmojiEnabled +
                ", gui=" + emojiGuiEnabled +
                ", packs=" + packs +
                '}';
    }
}
