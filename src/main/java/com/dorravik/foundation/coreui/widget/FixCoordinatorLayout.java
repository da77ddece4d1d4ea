/*
 * A CoordinatorLayout whose touch interception can be switched off, so that its children get every
 * event while the flag is false. The flag starts true, which keeps the parent's normal behavior.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class FixCoordinatorLayout extends CoordinatorLayout {

    private boolean interceptEnabled = true;

    public FixCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public FixCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, super is never asked and false is returned, so this layout never
        // takes a gesture away from a child.
        return interceptEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setOpenInterceptTouch(boolean isOpen) {
        this.interceptEnabled = isOpen;
    }
}
