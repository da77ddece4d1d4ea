/*
 * Ties a WebView to a SwipeRefreshLayout so that pull-to-refresh is on only while refresh is
 * allowed and the page is scrolled to its top. The check runs both from the WebView's own scroll
 * callback and from a scroll listener on the refresh layout's view tree. setSwipeEnable and the
 * listener need setSwipeRefreshLayout to have run first.
 */
package com.dorravik.foundation.coreui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.smtt.sdk.WebView;

public class SwipeWebView extends WebView {

    private SwipeRefreshLayout refreshLayout;
    private ViewTreeObserver.OnScrollChangedListener scrollListener =
            this::updateRefreshEnabled;
    private boolean refreshEnabled;

    public SwipeWebView(Context context) {
        super(context);
    }

    public SwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateRefreshEnabled() {
        // With refresh allowed, a web scroll of 0 turns the layout on and a scroll of 1 turns it
        // off. With refresh not allowed, it is always off.
        if (refreshEnabled && getWebScrollY() == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // The layout starts off until a scroll event finds the page at its top.
        this.refreshLayout.setEnabled(false);
        // Removing the listener before adding it means a repeat call with the same layout does not
        // register it twice.
        this.refreshLayout
                .getViewTreeObserver()
                .removeOnScrollChangedListener(scrollListener);
        this.refreshLayout
                .getViewTreeObserver()
                .addOnScrollChangedListener(scrollListener);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        // This sets the state directly, but the next scroll event recomputes it from
        // refreshEnabled and the scroll position.
        refreshLayout.setEnabled(swipeEnable);
    }

    public void setEnableRefresh(boolean enableRefresh) {
        // The flag is only read on the next scroll event, so it does not change the layout's state
        // right away.
        this.refreshEnabled = enableRefresh;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Applies the same rule as updateRefreshEnabled, and skips it when no layout has been
        // attached yet.
        if (refreshLayout != null) {
            if (refreshEnabled) {
                if (getWebScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }
}
