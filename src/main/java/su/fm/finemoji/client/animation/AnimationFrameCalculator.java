/*
 * Turns the time elapsed since one shared start point into an animation frame index, and maps that
 * index to a vertical texture range where frames are equal-height strips stacked top to bottom.
 * Every animation reads the same start time, so they stay in step until resetStartTime moves it. A
 * cached timestamp, refreshed by updateFrameTime, lets many lookups in one pass share a single
 * time.
 */
package su.fm.finemoji.client.animation;

import su.fm.finemoji.client.config.EcoModeConfig;

public class AnimationFrameCalculator {

    private static long START_TIME_NANOS = System.nanoTime();

    private static final float[] FRAME_V_RANGE_BUFFER = new float[2];

    private static long cachedFrameTimeNanos = System.nanoTime();
    private static long lastUpdateNanos = System.nanoTime();

    /**
     * Example: with 100 ms frames and 4 frames, 1050 ms elapsed gives index 10. A looping
     * animation then shows frame 2 (10 % 4), and a non-looping one stays on its last frame, 3.
     */
    public static int getCurrentFrame(Animation animation) {
        if (animation == null) {
            return 0;
        }

        long elapsedNanos = System.nanoTime() - START_TIME_NANOS;
        long elapsedMs = elapsedNanos / 1_000_000;

        long frameDurationMs = animation.getFrameDurationMs();
        long frameIndex = elapsedMs / frameDurationMs;

        if (animation.isLoop()) {
            return (int) (frameIndex % animation.getFrameCount());
        } else {
            return (int) Math.min(frameIndex, animation.getFrameCount() - 1);
        }
    }

    public static float getFrameV(Animation animation, int frameIndex) {
        if (animation == null || frameIndex < 0) {
            return 0.0f;
        }

        int frameCount = animation.getFrameCount();
        // Indices past the end are clamped to the last frame; for 4 frames, index 7 yields 3 / 4 =
        // 0.75.
        if (frameIndex >= frameCount) {
            frameIndex = frameCount - 1;
        }

        return (float) frameIndex / frameCount;
    }

    public static float[] getFrameVRange(Animation animation, int frameIndex) {
        if (animation == null) {
            return new float[]{0.0f, 1.0f};
        }

        float frameCount = animation.getFrameCount();
        // For 4 frames and frame 1 the range runs from 0.25 to 0.5; the index is not clamped here.
        float vTop = frameIndex / frameCount;
        float vBottom = vTop + (1.0f / frameCount);

        return new float[]{vTop, vBottom};
    }

    public static void getFrameVRangeInto(Animation animation, int frameIndex, float[] out) {
        if (animation == null) {
            out[0] = 0.0f;
            out[1] = 1.0f;
            return;
        }

        float frameCount = animation.getFrameCount();
        float vTop = frameIndex / frameCount;
        float vBottom = vTop + (1.0f / frameCount);
        out[0] = vTop;
        out[1] = vBottom;
    }

    /**
     * Returns one shared array that the next call overwrites, so callers must copy the values out
     * before calling again.
     */
    public static float[] getFrameVRangeBuffered(Animation animation, int frameIndex) {
        getFrameVRangeInto(animation, frameIndex, FRAME_V_RANGE_BUFFER);
        return FRAME_V_RANGE_BUFFER;
    }

    public static void resetStartTime() {
        START_TIME_NANOS = System.nanoTime();
    }

    public static void updateFrameTime() {
        long currentNanos = System.nanoTime();
        long timeDelta = Math.abs(currentNanos - lastUpdateNanos);

        // The stored time moves only when more than 1 ms has passed, so calls within the same
        // millisecond keep one timestamp.
        if (timeDelta > 1_000_000 || lastUpdateNanos == 0) {
            cachedFrameTimeNanos = currentNanos;
            lastUpdateNanos = currentNanos;
        }
    }

    public static int getCurrentFrameCached(Animation animation) {
        if (animation == null) {
            return 0;
        }

        // Eco mode freezes every animation on its first frame.
        if (EcoModeConfig.isEnabled()) {
            return 0;
        }

        long frameTimeNanos = cachedFrameTimeNanos;

        // If no refresh happened within 16,666,667 ns (about 1/60 s), the live clock is used
        // instead of the stale cache.
        if (frameTimeNanos == 0 || System.nanoTime() - lastUpdateNanos > 16_666_667) {
            frameTimeNanos = System.nanoTime();
        }

        long elapsedNanos = frameTimeNanos - START_TIME_NANOS;
        long elapsedMs = elapsedNanos / 1_000_000;

        long frameDurationMs = animation.getFrameDurationMs();
        long frameIndex = elapsedMs / frameDurationMs;

        if (animation.isLoop()) {
            return (int) (frameIndex % animation.getFrameCount());
        } else {
            return (int) Math.min(frameIndex, animation.getFrameCount() - 1);
        }
    }
}
