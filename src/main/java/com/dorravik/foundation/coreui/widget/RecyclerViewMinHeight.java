package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that is never shorter than its min height (px), so a state cell can fill the visible area.
 */
public class RecyclerViewMinHeight extends RecyclerView {

    /**
     * In px; 0, the default, leaves the measured height as it is. Separate from View's
     * minimumHeight.
     */
    private int minHeight;

    public RecyclerViewMinHeight(Context context) {
        super(context);
    }

    public RecyclerViewMinHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewMinHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        // No layout is requested; the value applies on the next measure.
        this.minHeight = minHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (getMeasuredHeight() < minHeight) {
            // Only raises the height, over the parent's height spec: a 300 px list with minHeight
            // 800 measures 800.
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
    }
}
