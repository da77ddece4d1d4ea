/*
 * A RecyclerView that copies each scroll listener added, removed or cleared into its own list, so
 * callers can read the listeners currently registered. Each override first lets the base class
 * register or unregister the listener, then updates the list to match.
 */
package com.dorravik.foundation.recycler.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class ScrollListenerRecyclerView extends RecyclerView {

    /**
     * Duplicates are kept in the order they were added. A remove call drops only the first
     * matching entry.
     */
    private List<OnScrollListener> scrollListeners = new LinkedList<>();

    public ScrollListenerRecyclerView(Context context) {
        super(context);
    }

    public ScrollListenerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
        scrollListeners.add(listener);
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener) {
        super.removeOnScrollListener(listener);
        scrollListeners.remove(listener);
    }

    @Override
    public void clearOnScrollListeners() {
        super.clearOnScrollListeners();
        scrollListeners.clear();
    }

    public List<OnScrollListener> getOnScrollListeners() {
        // Returns the live list, not a copy. Changing it does not change which listeners the view
        // actually calls.
        return scrollListeners;
    }
}
