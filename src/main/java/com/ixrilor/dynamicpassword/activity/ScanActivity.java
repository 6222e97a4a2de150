/*
 * Shows a camera scanner view and returns the text of the first result to the caller under the
 * SCAN_RESULT extra with RESULT_OK. The scanner view is created in onCreate. In onResume this
 * activity becomes its result handler and a chosen camera id is posted to a handler on its worker
 * thread's looper. onPause tears that down again, so the camera is held only while the activity is
 * in the foreground.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import b.a.a.a.b_2$1;

import com.google.zxing.Result;
import com.ixrilor.system.UiHelper;

public class ScanActivity extends Activity implements b.a.a.b.a_2.a_3 {

    private b.a.a.b.a_2 scanner;

    @Override
    public void onScanResult(Result rawResult) {
        UiHelper.playFocusSound();
        Intent intent = getIntent();
        // The caller's own intent is reused as the result, so its extras come back along with
        // SCAN_RESULT.
        intent.putExtra("SCAN_RESULT", rawResult.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        this.scanner = new b.a.a.b.a_2(this);
        this.setContentView(this.scanner);
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop the camera and its handler thread
        b.a.a.a.a_2 scannerView = this.scanner;
        if (scannerView.a != null) {
            scannerView.b_4.b();
            scannerView.b_4.a(null, null);
            scannerView.a.a.release();
            scannerView.a = null;
        }
        if (scannerView.c != null) {
            scannerView.c.quit();
            scannerView.c = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.scanner.setResultHandler(this);
        b.a.a.a.a_2 scannerView = this.scanner;
        // first back-facing camera, else the last one checked
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraId = 0;
        int lastCameraId = -1;
        while (true) {
            if (cameraId >= numberOfCameras) {
                cameraId = lastCameraId;
                break;
            }
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
            lastCameraId = cameraId;
            cameraId++;
        }
        // A new thread object is made only when none exists yet or onPause has cleared the
        // previous one.
        if (scannerView.c == null) {
            scannerView.c = new b.a.a.a.b_2(scannerView);
        }
        b.a.a.a.b_2 cameraThread = scannerView.c;
        new Handler(cameraThread.getLooper()).post(new b_2$1(cameraThread, cameraId));
    }

}
