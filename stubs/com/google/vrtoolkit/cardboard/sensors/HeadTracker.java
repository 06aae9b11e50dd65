// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.sensors.HeadTracker: follows the
// rotation-vector sensor between startTracking and stopTracking.
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class HeadTracker implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] headView = new float[16];

    public HeadTracker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Matrix.setIdentityM(headView, 0);
    }

    public void startTracking() {
        if (sensorManager == null)
            return;
        // Reads the rotation-vector sensor alone, unlike the SDK's tracker, which fuses gyroscope
        // and accelerometer readings itself.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopTracking() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    /** Writes the latest rotation as a 4x4 matrix at offset; identity before any reading. */
    public void getLastHeadView(float[] headView, int offset) {
        synchronized (this.headView) {
            System.arraycopy(this.headView, 0, headView, offset, 16);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR)
            return;
        synchronized (headView) {
            SensorManager.getRotationMatrixFromVector(headView, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
