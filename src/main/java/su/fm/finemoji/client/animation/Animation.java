/*
 * Holds the checked timing of an animated emoji strip. The constructor rejects any value that
 * would make the frame count or frame duration meaningless, so code reading the getters can rely
 * on positive values.
 */
package su.fm.finemoji.client.animation;

/**
 * A vertical strip of frameCount frames, each frameHeight pixels high, played at fps frames per
 * second, looping or holding the last frame.
 */
public class Animation {

    private final int frameHeight;
    private final int frameCount;
    private final float fps;
    private final boolean loop;

    /**
     * @throws IllegalArgumentException if the frame height, frame count or fps is not positive
     */
    public Animation(int frameHeight, int frameCount, float fps, boolean loop) {
        if (frameHeight <= 0) {
            throw new IllegalArgumentException("frame_height must be positive: " + frameHeight);
        }
        if (frameCount <= 0) {
            throw new IllegalArgumentException("frame_count must be positive: " + frameCount);
        }
        // !(fps > 0) also rejects NaN, because every comparison with NaN is false. Infinity passes
        // that test, so it is checked separately.
        if (!(fps > 0) || Float.isInfinite(fps)) {
            throw new IllegalArgumentException("fps must be positive and finite: " + fps);
        }
        this.frameHeight = frameHeight;
        this.frameCount = frameCount;
        this.fps = fps;
        this.loop = loop;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * One frame's duration, at least 1 ms so frame arithmetic never divides by zero. 10 fps gives
     * 100 ms.
     */
    public long getFrameDurationMs() {
        // Rounds to the nearest millisecond, so 30 fps gives 1000 / 30 ≈ 33.3, or 33 ms. Above
        // 2000 fps the rounding gives 0, which the floor raises to 1.
        return Math.max(1L, Math.round(1000.0 / fps));
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    public String toString() {
        return String.format("Animation{frames=%d height=%d fps=%s loop=%s}", frameCount, frameHeight, fps, loop);
    }
}
