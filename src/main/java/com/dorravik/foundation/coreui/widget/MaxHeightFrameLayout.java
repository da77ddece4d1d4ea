/*
 * A FrameLayout that caps its measured height at maxHeight by rewriting the height spec before the
 * normal measure pass.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MaxHeightFrameLayout extends FrameLayout {

    private int maxHeight;

    public MaxHeightFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int _heightMeasureSpec = heightMeasureSpec;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the size is compared, so a spec of 800 with a cap of 500 becomes AT_MOST 500
        // whatever its mode was. maxHeight starts at 0, so any positive size is capped at 0 until
        // setMaxHeight is called.
        if(height > maxHeight) {
            _heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, _heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
