// Stand-in for the Mixin launcher (no LaunchWrapper here): boots the real Mixin library with
// mixins.finemoji.json and installs its transformer as a class file transformer, so the mixins
// are woven into the game's classes as they load. It must run before any target class loads.
// The JVM drops exceptions thrown inside a transformer and loads the class unwoven, so they are
// kept here and requireWoven reports them.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinLauncher {

    /** The classes the mod's mixins target. */
    public static final List<String> TARGETS = List.of(
        "net.minecraft.client.gui.FontRenderer", "net.minecraft.client.gui.GuiChat");

    private static final Set<String> woven = ConcurrentHashMap.newKeySet();
    private static final List<Throwable> failures = new CopyOnWriteArrayList<>();
    private static boolean booted;

    private MixinLauncher() {}

    public static synchronized void boot() throws ReflectiveOperationException {
        if (booted) {
            return;
        }
        MixinBootstrap.init();
        Mixins.addConfiguration("mixins.finemoji.json");
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Nothing here drives Mixin's phases as a launch platform would, so gotoPhase is called by
        // reflection to enter INIT and then DEFAULT before any target class loads.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = ((StandinMixinService) MixinService.getService()).createTransformer();
        Instrumentation instrumentation = ByteBuddyAgent.install();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Classes from the bootstrap loader, and Mixin's and ASM's own classes, pass
                // through unchanged; returning null tells the JVM to keep the original bytes.
                if (loader == null || internalName == null || internalName.startsWith("org/spongepowered/")
                        || internalName.startsWith("org/objectweb/")) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    if (result == bytes) {
                        return null;
                    }
                    woven.add(name);
                    return result;
                } catch (Throwable t) {
                    failures.add(t);
                    return null;
                }
            }
        });
        booted = true;
    }

    /** Loads every target and fails if one was left unwoven or a transform threw. */
    public static void requireWoven() throws ClassNotFoundException {
        for (String target : TARGETS) {
            Class.forName(target, true, MixinLauncher.class.getClassLoader());
        }
        if (!failures.isEmpty()) {
            IllegalStateException error = new IllegalStateException("A mixin did not apply");
            failures.forEach(error::addSuppressed);
            throw error;
        }
        for (String target : TARGETS) {
            if (!woven.contains(target)) {
                throw new IllegalStateException("No mixin was woven into " + target);
            }
        }
    }
}
