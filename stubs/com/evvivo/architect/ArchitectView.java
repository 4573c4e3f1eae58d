/*
 * Stand-in for the AR SDK's ArchitectView (com.evvivo.architect), which no registry here serves.
 * It is a plain view: no camera and no AR world. It logs what the app asks of it, shows the world
 * it was told to load and the last location it got, and captureScreen hands back a bitmap of
 * itself. It does not check the licence key and makes none.
 */
package com.evvivo.architect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class ArchitectView extends TextView {
    private static final String TAG = "ArchitectView";

    public interface ArchitectUrlListener {
        boolean urlWasInvoked(String uriString);
    }

    public interface SensorAccuracyChangeListener {
        void onCompassAccuracyChanged(int accuracy);
    }

    public interface CaptureScreenCallback {
        void onScreenCaptured(Bitmap screenCapture);
    }

    private String world = "";

    public ArchitectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(StartupConfiguration configuration) {
        Log.d(TAG, "onCreate: " + configuration);
    }

    public void onPostCreate() {
        Log.d(TAG, "onPostCreate");
    }

    public void load(String worldPath) {
        Log.d(TAG, "load: " + worldPath);
        world = worldPath;
        setText(world);
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void setCullingDistance(float meters) {
        Log.d(TAG, "setCullingDistance: " + meters);
    }

    public void setLocation(double latitude, double longitude, double altitude, float accuracy) {
        Log.d(TAG, "setLocation: " + latitude + "," + longitude);
        setText(world + "\n" + latitude + ", " + longitude);
    }

    public void registerUrlListener(ArchitectUrlListener listener) {
        Log.d(TAG, "registerUrlListener");
    }

    public void registerSensorAccuracyChangeListener(SensorAccuracyChangeListener listener) {
        Log.d(TAG, "registerSensorAccuracyChangeListener");
    }

    public void unregisterSensorAccuracyChangeListener(SensorAccuracyChangeListener listener) {
        Log.d(TAG, "unregisterSensorAccuracyChangeListener");
    }

    public void callJavascript(String script) {
        Log.d(TAG, "callJavascript: " + script);
    }

    public void captureScreen(int mode, CaptureScreenCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onScreenCaptured(bitmap);
    }
}
