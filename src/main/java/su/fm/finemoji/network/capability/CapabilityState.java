/*
 * Holds the current capability Snapshot for the whole process. activate swaps in a snapshot built
 * from a Capability, clear resets to NONE, and each query reads the field once and delegates to
 * it.
 */
package su.fm.finemoji.network.capability;

public class CapabilityState {
    
    /**
     * Volatile makes a swap on one thread visible to readers on others, and snapshots are
     * immutable, so replacing the reference is enough.
     */
    private static volatile Snapshot current = Snapshot.NONE;
    
    public static Snapshot getCurrent() {
        return current;
    }
    
    public static void activate(Capability capability) {
        current = Snapshot.from(capability);
    }
    
    public static void clear() {
        current = Snapshot.NONE;
    }
    
    /**
     * This is an identity check, so activate(null) leaves it false, while a capability granting no
     * features still counts as active.
     */
    public static boolean isActive() {
        return current != Snapshot.NONE;
    }
    
    public static boolean isEmojiEnabled() {
        return current.isEmojiEnabled();
    }
    
    public static boolean isAnimatedEmojiEnabled() {
        return current.isAnimatedEmojiEnabled();
    }
    
    public static boolean isEmojiGuiEnabled() {
        return current.isEmojiGuiEnabled();
    }
    
    public static boolean hasPack(String packId) {
        return current.hasPack(packId);
    }
    
    public static String getDebugInfo() {
        return "CapabilityState{snapshot=" + current.toString() + "}";
    }
}
