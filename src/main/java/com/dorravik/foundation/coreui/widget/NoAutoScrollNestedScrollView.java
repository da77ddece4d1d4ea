/*
 * An androidx NestedScrollView that ignores every request from a descendant to scroll a rectangle
 * into view.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * <pre>
 *
 * 描    述：不响应子 view 自动滚动到可见位置请求的 NestedScrollView
 * </pre>
 */
public class NoAutoScrollNestedScrollView extends androidx.core.widget.NestedScrollView {

    public NoAutoScrollNestedScrollView(Context context) {
        super(context);
    }

    public NoAutoScrollNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAutoScrollNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Returning false without calling super reports that no scroll happened and leaves the
        // scroll position unchanged.
        return false;
    }
}
