// Stand-in for BGAQRCode-Android 1.3.x's QRCodeView (renamed com.dorravik.zxing.core, not served): a scan view with its scan box; there is no camera: a text handed to scan() is what the camera read.
package com.dorravik.zxing.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean previewing;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isSpotting() {
        return spotting;
    }

    /**
     * Here the camera always starts, so the delegate never gets onScanQRCodeOpenCameraError, which
     * the library sends when the camera fails to open.
     */
    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        stopSpot();
        previewing = false;
    }

    public void startSpot() {
        if (!previewing) {
            startCamera();
        }
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    /**
     * The camera read {@code result}: while spotting, the delegate gets it and spotting stops, as after a
     * real decode.
     */
    public void scan(String result) {
        if (spotting && delegate != null) {
            stopSpot();
            delegate.onScanQRCodeSuccess(result);
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void startPreview() {
        startCamera();
    }

    public void stopPreview() {
        stopCamera();
    }

    public void startRecognition() {
        startSpot();
    }

    public void destroyRecognition() {
        onDestroy();
    }
}
