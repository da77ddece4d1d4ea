/*
 * Wraps a RecyclerView item view with a cache of child views keyed by id, plus shortcut setters
 * that look views up through findView, so later binds can skip findViewById once a view has been
 * found. The owning ItemAdapter calls notifyRecycled when the holder is recycled, which runs and
 * then drops any listener set through setRecycleListener.
 */
package com.dorravik.foundation.recycler;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravik.foundation.coreutil.os.ResourceUtil;

/**
 * view holder
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by resource id, filled lazily by findView; nothing here ever removes an
     * entry.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the cached view for resId, or looks it up under itemView and caches it; the cast to
     * T is unchecked, so a wrong type only fails where the caller assigns the result.
     */
    public <T extends View> T findView(int resId) {
        View v = viewCache.get(resId);
        if (v == null) {
            v = itemView.findViewById(resId);
            viewCache.put(resId, v);
        }
        return (T) v;
    }

    public <T extends View> T getView(int resId) {
        return findView(resId);
    }

    public String getString(int resId) {
        return ResourceUtil.getString(resId);
    }

    /**
     * A null text is shown as an empty string instead of being passed through.
     */
    public void setText(int resId, CharSequence text) {
        ((TextView) findView(resId)).setText(text == null ? "" : text);
    }

    public void setText(int resId, int stringResId) {
        setTextRes(resId, stringResId);
    }

    public void setVisibility(int resId, int visibility) {
        findView(resId).setVisibility(visibility);
    }

    public void setTextRes(int resId, int stringResId) {
        ((TextView) findView(resId)).setText(stringResId);
    }

    public void setTextColor(int resId, int color) {
        ((TextView) findView(resId)).setTextColor(color);
    }

    public void show(int resId) {
        View v = findView(resId);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A drawableRes of 0 leaves the current background untouched, as an imageRes of 0 does in
     * setImageRes.
     */
    public void setBackgroundRes(int resId, int drawableRes) {
        if (drawableRes != 0) {
            findView(resId).setBackgroundResource(drawableRes);
        }
    }

    public void setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }

    }

    public void setBackground(int viewId, Drawable drawable) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public void setImageRes(int resId, int imageRes) {
        if (imageRes != 0) {
            ((ImageView) findView(resId)).setImageResource(imageRes);
        }
    }

    public void setOnClickListener(int resId, View.OnClickListener listener) {
        View v = findView(resId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * 设置顶部的margin
     *
     * @param topMarginPx 像素
     */
    public void setTopMargin(int topMarginPx) {
        // The cast assumes the item view is laid out by a RecyclerView, and setLayoutParams is
        // called again so that the changed margin triggers a new layout.
        if (itemView != null && itemView.getLayoutParams() != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            p.topMargin = topMarginPx;
            itemView.setLayoutParams(p);
        }
    }

    interface RecycleListener {
        void onRecycled();
    }

    private RecycleListener recycleListener;

    /**
     * invoked when the adapter recycles this holder
     */
    void notifyRecycled() {
        // The listener is cleared after it runs, so each registration fires at most once.
        if (recycleListener != null) {
            recycleListener.onRecycled();
            recycleListener = null;
        }
    }

    void setRecycleListener(RecycleListener listener) {
        this.recycleListener = listener;
    }

}
