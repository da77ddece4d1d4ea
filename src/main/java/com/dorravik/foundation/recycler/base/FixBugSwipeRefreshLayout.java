/*
 * A SwipeRefreshLayout that remembers whether it has been measured and queues setRefreshing calls
 * made before that. It also declines touch interception once a drag has moved sideways past the
 * system touch slop. The deferred path goes through setRefreshingInternal, which calls the base
 * implementation directly.
 */
package com.dorravik.foundation.recycler.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 稍作改良的SwipeRefreshLayout, 解决两个问题
 * 1. setRefreshing(true) 必须要onMeasure后才能使用
 * 2. 左滑时, 时不时能够触发刷新。
 * <p>
 * 修复点
 * 1. 用标志位记录是否已经onMeasure，如果在onMeasure前调用就post到之后再执行，否则就直接执行。
 * 2. 在onInterceptTouchEvent中判断横向移动距离，如果超过touchSlop，则FixBugSwipeRefreshLayout不拦截事件
 */
public class FixBugSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Set by the first onMeasure and never cleared, so only calls made before the first measure
     * are deferred.
     */
    private boolean measured = false;
    private float   downX;
    /**
     * The system touch slop for this context, in pixels, as given by ViewConfiguration.
     */
    private int     touchSlop;

    public FixBugSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public FixBugSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measured == false) {
            measured = true;
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            // The posted runnable runs later from the view's message queue, with the refreshing
            // value captured at the time of the call.
            post(() -> setRefreshingInternal(refreshing));
        }
    }

    /**
     * Calls the base class directly, so the deferred call skips the measured check and cannot post
     * itself again.
     */
    private void setRefreshingInternal(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                //获得偏移量
                float deltaX = downX - moveX;
                // Only horizontal distance is compared. Example: with a slop of 24, a downX of 300
                // and a moveX of 260 give a delta of 40, so the layout does not intercept and the
                // child keeps the horizontal drag.
                if (Math.abs(deltaX) > touchSlop) {
                    //横向移动超过touchSlop，不拦截
                    return false;
                }
                // Movement within the slop falls through to the base class's normal interception.
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
