/*
 * A loading placeholder that fills the visible space. onCreateViewHolder records the screen width
 * and the parent's height. On bind, when headerCount is positive, the height becomes the screen
 * height minus the bottom of the header row at headerCount - 1, with the parent height as the
 * fallback. LmAdapter sets headerCount before showing the cell.
 */
package com.dorravik.foundation.recycler.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorravik.foundation.R;
import com.dorravik.foundation.coreutil.os.DisplayUtil;
import com.dorravik.foundation.recycler.BaseRecyclerCell;
import com.dorravik.foundation.recycler.BaseViewHolder;

public class LoadingCell extends BaseRecyclerCell {

    private int headerCount  = 0;
    private int backgroundColor = -1;
    private int loadingHeight;
    /**
     * The screen width, recorded at creation.
     */
    private int cellWidth;
    /**
     * Despite its name, this holds the parent's height at creation. It is used when no
     * header-based height applies.
     */
    private int screenHeight;

    public LoadingCell(Object data) {
        super(data);
    }


    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_loading_cell_layout, null);
        DisplayUtil displayUtil = DisplayUtil.INSTANCE;
        cellWidth = displayUtil.getScreenWidth(parent.getContext());
        screenHeight = parent.getHeight();
        return new BaseViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(final BaseViewHolder holder) {
        //少于一屏的时候，填满可见区域
        if (headerCount > 0) {
            // The last kept header row must already be bound, because its bottom edge is read
            // directly.
            BaseRecyclerCell anchorCell = adapter.getItem(headerCount - 1);
            int bottom = anchorCell.viewHolder.itemView.getBottom();
            // Example: a screen height of 2000 and a header bottom of 700 give 1300. A result of
            // zero or less falls back to screenHeight.
            loadingHeight = DisplayUtil.INSTANCE.getScreenHeight(anchorCell.viewHolder.itemView.getContext()) - bottom;

        }
        //设置高度
        int calculateHeight = loadingHeight > 0 ? loadingHeight : screenHeight;

        RelativeLayout.LayoutParams t = null;
        t = new RelativeLayout.LayoutParams(cellWidth, calculateHeight);
        holder.itemView.setLayoutParams(t);

        // Unlike the other state cells, the color is applied even at its default value of -1.
        applyBackgroundColor(holder, backgroundColor);
    }

    private void applyBackgroundColor(BaseViewHolder holder, int color) {
        holder.findView(R.id.rl_load_cell).setBackgroundColor(color);
    }

    @Override
    public int getItemType() {
        return 2147483644;
    }
}
