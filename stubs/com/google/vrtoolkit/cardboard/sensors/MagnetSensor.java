// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.sensors.MagnetSensor: reports the
// viewer's magnet pull (the field magnitude jumps well above its baseline, then falls back).
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class MagnetSensor implements SensorEventListener {
    /** The listener MagnetSensor calls on a trigger. */
    public interface OnCardboardTriggerListener {
        void onCardboardTrigger();
    }

    /** Rise above the baseline (uT) that counts as the magnet pulled down. */
    static final float PULL_THRESHOLD = 30f;
    /** Distance from the baseline (uT) that counts as the magnet released. */
    static final float RELEASE_THRESHOLD = 10f;
    /** Weight of a new reading in the baseline while not pulled. */
    static final float BASELINE_WEIGHT = 0.1f;

    private final SensorManager sensorManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCardboardTriggerListener listener;
    private boolean hasBaseline;
    private float baseline;
    private boolean pulled;

    public MagnetSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnCardboardTriggerListener(OnCardboardTriggerListener listener) {
        this.listener = listener;
    }

    public void start() {
        hasBaseline = false;
        pulled = false;
        if (sensorManager == null)
            return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, mainHandler);
    }

    public void stop() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
            return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        if (!hasBaseline) {
            baseline = magnitude;
            hasBaseline = true;
            return;
        }
        if (!pulled) {
            if (magnitude - baseline > PULL_THRESHOLD)
                pulled = true;
            else
                baseline += (magnitude - baseline) * BASELINE_WEIGHT;
        } else if (Math.abs(magnitude - baseline) < RELEASE_THRESHOLD) {
            pulled = false;
            trigger();
        }
    }

    private void trigger() {
        final OnCardboardTriggerListener l = listener;
        if (l == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            l.onCardboardTrigger();
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    l.onCardboardTrigger();
                }
            });
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
