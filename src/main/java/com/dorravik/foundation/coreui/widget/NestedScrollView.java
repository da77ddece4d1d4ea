/*
 * A ScrollView that stops intercepting a mostly vertical drag once it cannot scroll any further in
 * that direction, which leaves the event with its children. It keeps the previous event's position
 * to work out the drag direction. It also reports each scroll change to an optional listener.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * <pre>
 *
 * 描    述：可嵌套的滑动布局容器
 * </pre>
 */
public class NestedScrollView extends ScrollView {
    /**
     * 滑动监听器
     */
    private OnScrollChangedListener scrollChangedListener;
    /**
     * 一些滑动变量
     */
    private float lastX, lastY;

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy are measured from the previous event of any kind, because lastX and
                // lastY are updated after every event.
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                // At the top, a downward pull such as dx 3 and dy 20 leaves intercepted false. A
                // matching upward push at the bottom does the same. Any other move is decided by
                // super.
                if (!canScrollVertically(-1) &&
                        Math.abs(dx) < Math.abs(dy) &&
                        dy > 0) {
                    // 滚动到顶部
                } else if (!canScrollVertically(1) &&
                        Math.abs(dx) < Math.abs(dy) &&
                        dy < 0) {
                    // 滚动到底部
                } else {
                    intercepted = super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepted = super.onInterceptTouchEvent(ev);
                break;
            default:break;
        }
        // These are updated for every action, including DOWN, so the first MOVE is measured from
        // the touch-down point.
        lastX = ev.getX();
        lastY = ev.getY();
        return intercepted;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            // Only the vertical positions are passed on, and the horizontal l and oldl are
            // dropped.
            scrollChangedListener.onScrolled(t, oldt);
        }
    }

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public interface OnScrollChangedListener {

        void onScrolled(int scrollY, int oldScrollY);
    }
}
