/*
 * A full-width row with a fixed height that shows an error message and a retry control. LmAdapter
 * uses it as its error cell. onCreateViewHolder records the screen width and the parent's height,
 * and onBindViewHolder uses them to size the item. When a keep count is set, the height becomes
 * the screen height minus the bottom of the last kept row, so the cell fills the rest of the
 * screen below the kept headers. The text, the retry click handler and the background are applied
 * on each bind.
 */
package com.dorravik.foundation.recycler.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorravik.foundation.R;
import com.dorravik.foundation.coreutil.os.DisplayUtil;
import com.dorravik.foundation.recycler.BaseRecyclerCell;
import com.dorravik.foundation.recycler.BaseViewHolder;

public class EmptyCell extends BaseRecyclerCell<Object, BaseViewHolder> {

    private View.OnClickListener retryListener;
    private String errorText;
    private String retryText;
    private int screenWidth;
    private int groupHeight;
    /**
     * Number of rows kept above this cell. Zero skips the anchor measurement, and the height then
     * falls back to the parent height.
     */
    private int anchorPosition  = 0;
    /**
     * A value of -1 leaves the layout's own background untouched.
     */
    private int backgroundColor = -1;
    private int measuredHeight;
    /**
     * A value of -1 means the screen width recorded at creation is used.
     */
    private int cellWidth       = -1;
    /**
     * A value of -1 selects the default layout in onCreateViewHolder.
     */
    private int layoutRes       = -1;

    public EmptyCell(Object data) {
        super(data);
    }

    public void setLayoutRes(int layoutRes) {
        // Zero or negative ids are ignored, so a layout set earlier stays in effect.
        if (layoutRes > 0) {
            this.layoutRes = layoutRes;
        }
    }

    public void setKeepCount(int anchorPosition) {
        this.anchorPosition = anchorPosition;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setRetryText(String retryText) {
        this.retryText = retryText;
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder) {
        //少于一屏的时候，填满可见区域
        if (anchorPosition > 0) {
            // The anchor is the last kept row, at index anchorPosition - 1. Its view holder must
            // already be bound and laid out, because its bottom edge is read directly.
            BaseRecyclerCell anchorCell = adapter.getItem(anchorPosition - 1);
            int bottom = anchorCell.viewHolder.itemView.getBottom();
            // Example: a screen height of 2000 and an anchor bottom of 600 give 1400. A result of
            // zero or less, such as an anchor at or below the screen bottom, makes the next line
            // fall back to groupHeight.
            measuredHeight = DisplayUtil.INSTANCE.getScreenHeight(anchorCell.viewHolder.itemView.getContext()) - bottom;
        }
        //设置高度
        int calculateHeight = measuredHeight > 0 ? measuredHeight : groupHeight;

        LinearLayout.LayoutParams t = null;
        if (cellWidth == -1) {
            t = new LinearLayout.LayoutParams(screenWidth, calculateHeight);
        } else {
            t = new LinearLayout.LayoutParams(cellWidth, calculateHeight);
        }

        holder.itemView.setLayoutParams(t);
        holder.setOnClickListener(R.id.tv_retry, retryListener);

        // A null or empty text keeps whatever the layout or an earlier bind put in the view.
        if (!TextUtils.isEmpty(errorText)) {
            holder.setText(R.id.tv_error, errorText);
        }

        if (!TextUtils.isEmpty(retryText)) {
            holder.setText(R.id.tv_retry, retryText);
        }
        if (backgroundColor != -1) {
            holder.itemView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        DisplayUtil displayUtil = DisplayUtil.INSTANCE;
        screenWidth = displayUtil.getScreenWidth(parent.getContext());
        // Read once at creation, so it is the parent's height from its most recent layout.
        groupHeight = parent.getHeight();
        if (layoutRes != -1) {
            return createViewHolder(layoutRes, parent);
        } else {
            return createViewHolder(R.layout.common_error_cell, parent);
        }
    }

    @Override
    public int getItemType() {
        // Integer.MAX_VALUE - 2. LmAdapter checks this value to give the cell a full row in grid
        // and staggered layouts.
        return 2147483645;
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCellWidth(int width){
        this.cellWidth = width;
    }
}
