/*
 * A JUnit launcher hook that runs once when the launcher session opens, before test classes are
 * discovered.
 */
package su.fm.finemoji;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.MixinLauncher;

/**
 * Weaves the mixins before test discovery loads any game class, and fails the run if one did not
 * apply.
 */
public class MixinSessionListener implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // The order matters here, because requireWoven checks the result of what boot has just
            // done.
            MixinLauncher.boot();
            MixinLauncher.requireWoven();
        } catch (ReflectiveOperationException e) {
            // Wraps the checked exception, so the run fails as the session opens rather than
            // inside some test.
            throw new IllegalStateException(e);
        }
    }
}
