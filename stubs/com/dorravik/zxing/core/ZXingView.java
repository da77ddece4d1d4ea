// Stand-in for BGAQRCode-Android 1.3.x's ZXingView (renamed com.dorravik.zxing.core, not served): the QRCodeView that layouts declare.
package com.dorravik.zxing.core;

import android.content.Context;
import android.util.AttributeSet;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
