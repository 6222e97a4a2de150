/*
 * Watches the default accelerometer from construction onward and calls listener.onShake when two
 * accepted readings change fast enough. A reading is dropped when it arrives under 70 ms after the
 * last accepted one or within 2.5 s of the last shake. The listener field must be set before a
 * shake can occur.
 */
package com.ixrilor.system;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度传感器变化监听
 */
@SuppressWarnings("deprecation")
public final class ShakeDetector implements SensorEventListener {
    /**
     * 用来存储上一次触发的 X,Y,Z
     */
    private float lastX, lastY, lastZ;

    /**
     * SensorManager 对象, 用来访问 Android 的各种 Sensor
     */
    public SensorManager sensorManager;

    /**
     * 检测到晃动后采取行动的一个执行体接口
     */
    public ShakeCallback listener;

    /**
     * Sensor 对象
     */
    private Sensor accelerometer;

    /**
     * Context
     */
    private Context context;

    /**
     * 上次检测时间
     */
    private long lastSensorTime;

    /**
     * 上一次检测到晃动发生的时间
     */
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 得到需要检测的 Sensor 的类型
            this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册 Listener
        this.registerListener();
    }

    /**
     * Does nothing when the device has no accelerometer or no sensor service, so no events ever
     * arrive.
     */
    public final void registerListener() {
        if (accelerometer != null) {
            // 注册则启动传感器监听
            this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        long thisSensorTime = System.currentTimeMillis();
        long gabOfSensorTime = thisSensorTime - lastSensorTime;
        // 采样时间间隔
        if (gabOfSensorTime < 70) { // 70
            return;
        }

        long gabOfShakeTime = thisSensorTime - lastShakeTime;
        if (gabOfShakeTime < 2500) {
            return;
        }

        // Only readings that pass both checks advance lastSensorTime. After a shake cooldown, the
        // gap is therefore measured from the last accepted reading, at least 2.5 s earlier, which
        // damps the first speed computed afterwards.
        lastSensorTime = thisSensorTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Speed is the length of the change vector per millisecond, times 10000. A change of
        // length 28 over 70 ms gives 28 / 70 * 10000 = 4000, just enough to count as a shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / gabOfSensorTime * 10000;
        if (speed >= 4000) {
            lastShakeTime = thisSensorTime;
            this.listener.onShake();
        }
    }

    /**
     * 摇晃时的回调
     */
    public interface ShakeCallback {
        void onShake();
    }
}
