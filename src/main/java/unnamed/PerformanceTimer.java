/*
 * Times a step: start or reset stores SystemClock.elapsedRealtime, and logElapsed logs the prefix
 * with the milliseconds since then through TeadsLog.
 */
package unnamed;

import android.os.SystemClock;

import tv.teads.sdk.publisher.TeadsLog;

/**
 * Measures and logs how long a step took.
 */
public class PerformanceTimer {
    private long startMs;

    public static PerformanceTimer start() {
        PerformanceTimer timer = new PerformanceTimer();
        timer.reset();
        return timer;
    }

    public void reset() {
        startMs = SystemClock.elapsedRealtime();
    }

    public void logElapsed(String prefix) {
        // Example: a prefix of "load " 250 ms after reset logs "load 250 ms".
        TeadsLog.log("PerformanceTimer", prefix + (SystemClock.elapsedRealtime() - startMs) + " ms");
    }
}
