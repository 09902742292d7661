package com.nordeza.gkenglishhear.aar.download;

import android.os.Handler;

/**
 * Simulates sound-level sampling.
 */
public class SoundLevelSampler {
    /**
     * Handler() binds to the looper of the thread that creates this sampler, so that thread needs
     * a looper and every onLevel call runs on it.
     */
    private final Handler handler = new Handler();
    private int intervalMs = 100;

    /**
     * Callback used to report sampled sound level.
     */
    public interface SoundLevelListener {
        void onLevel(double db);
    }

    private SoundLevelListener listener;

    /**
     * Starts periodic sound-level reporting.
     */
    public void start() {
        sample();
    }

    /**
     * Stops periodic sound-level reporting.
     */
    public void stop() {
        handler.removeCallbacks(sampleTask);
    }

    /**
     * Sound-level sampling task.
     */
    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sample();
        }
    };

    /**
     * Samples and reports a random sound level.
     */
    private void sample() {
        // amp lies between 2 and 12, so the amp > 1 check always passes and db runs from about 30
        // (log10 2 × 100) to about 108 (log10 12 × 100).
        double amp = 2 + 10 * Math.random();
        if (amp > 1) {
            double db = Math.log10(amp) * 100;
            if (listener != null) {
                listener.onLevel(db);
            }
        }
        // Each sample schedules the next one, so reports repeat every intervalMs until stop
        // removes the pending task.
        handler.postDelayed(sampleTask, intervalMs);
    }
}
