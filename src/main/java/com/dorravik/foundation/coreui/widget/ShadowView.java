/*
 * A plain View that fades from transparent to opaque over 500 ms each time it is attached to a
 * window. Its look comes only from attributes such as a background.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * <pre>
 *
 * 描    述：阴影View
 * </pre>
 */
public class ShadowView extends View {

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 开启入场动画
        startFadeIn();
    }

    private void startFadeIn() {
        // An AlphaAnimation changes only how the view is drawn, not its alpha property, and it
        // plays again on every reattach.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);

        startAnimation(alphaAnimation);
    }

}
