package uicomponents.waveview;

import android.app.Activity;

/**
 * Redraws a WaveView every interval milliseconds with the level last given to setPRog (a
 * recorder's peak; 32767, the 16-bit maximum, is full height). The level decays between peaks.
 * It runs as a daemon thread until its activity finishes.
 */
public class UpdaterThread extends Thread {

    private static final float FULL_SCALE = 32767f;

    private final long intervalMillis;
    private final WaveView waveView;
    private final Activity activity;
    private volatile float level;

    public UpdaterThread(int intervalMillis, WaveView waveView, Activity activity) {
        this.intervalMillis = intervalMillis;
        this.waveView = waveView;
        this.activity = activity;
        setDaemon(true);
    }

    public void setPRog(float progress) {
        level = Math.min(1f, Math.abs(progress) / FULL_SCALE);
    }

    @Override
    public void run() {
        while (!isInterrupted() && activity != null && !activity.isFinishing()) {
            final float current = level;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waveView.setAmplitude(current);
                }
            });
            level = current * 0.9f;
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
