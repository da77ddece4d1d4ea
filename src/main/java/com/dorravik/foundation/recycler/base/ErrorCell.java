/*
 * A centered empty-state row with a tip text and an icon. LmAdapter uses it as its empty cell. On
 * each bind, applyLayout sizes the item through updateEmptyTip. It also registers a layout-change
 * listener on the RecyclerView, so the height is recomputed every time the list lays out again and
 * the cell keeps filling the space below the kept header rows. Text, text color, icon and
 * background are applied only when they differ from their sentinel values. As a decorated item, it
 * sets all of its decoration offsets to zero.
 */
package com.dorravik.foundation.recycler.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravik.foundation.R;
import com.dorravik.foundation.coreui.widget.RecyclerViewMinHeight;
import com.dorravik.foundation.coreutil.os.DisplayUtil;
import com.dorravik.foundation.coreutil.os.ResourceUtil;
import com.dorravik.foundation.recycler.BaseRecyclerCell;
import com.dorravik.foundation.recycler.BaseViewHolder;
import com.dorravik.foundation.recycler.DecoratedItem;

public class ErrorCell extends BaseRecyclerCell<Object, BaseViewHolder> implements DecoratedItem {

    /**
     * Count of header rows above this cell. The row at index anchorPosition - 1 is measured to
     * find where the free space begins.
     */
    private int                      anchorPosition   = 0;
    /**
     * A null value keeps the layout's own tip text.
     */
    private String                   emptyTip         = null;
    private int                      iconRes          = -1;
    private int                      backgroundColor  = -1;
    private View.OnLayoutChangeListener layoutListener;
    private int                      width;
    private int                      cellWidth        = -1;
    private int layoutRes   = -1;
    private int textColor   = -1;

    public ErrorCell(Object data) {
        super(data);
    }

    public void setLayoutRes(int layoutRes) {
        if (layoutRes > 0) {
            this.layoutRes = layoutRes;
        }
    }

    public void setAnchorPosition(int anchorPosition) {
        this.anchorPosition = anchorPosition;
    }

    /**
     * 设置文本信息，如果没有设置，则使用默认文本信息
     *
     * @param tipTextRes tip文本对应的安卓资源ID
     */
    public void setTipTextRes(int tipTextRes) {
        // Passing -1 clears the tip, so the layout's default text shows on the next bind.
        if (tipTextRes != -1) {
            this.emptyTip = ResourceUtil.getString(tipTextRes);
        } else {
            this.emptyTip = null;
        }
    }

    public void setTipText(String tipText) {
        this.emptyTip = tipText;
    }

    public void setIconRes(int iconRes) {
        // Zero is ignored, so an icon set earlier is kept.
        if (iconRes != 0) {
            this.iconRes = iconRes;
        }
    }

    @Override
    protected void onBindViewHolder(final BaseViewHolder holder) {
        // Size the item first, so the content below is set on a view that already has its final
        // parameters.
        applyLayout(holder);

        // A non-null but empty string is still set, which leaves the tip blank.
        if (emptyTip != null) {
            TextView textView = (TextView) holder.findView(R.id.empty_tip_text);
            textView.setText(emptyTip);
        }

        if (textColor != -1) {
            TextView textView = (TextView) holder.findView(R.id.empty_tip_text);
            textView.setTextColor(textColor);
        }

        if (iconRes != -1) {
            ImageView imageView = (ImageView) holder.findView(R.id.empty_tip_icon);
            imageView.setImageResource(iconRes);
        }
        if (backgroundColor != -1) {
            holder.itemView.setBackgroundColor(backgroundColor);
        }

    }


    private void applyLayout(final BaseViewHolder holder) {
        final int height = updateEmptyTip();

        LinearLayout.LayoutParams layoutParams;
        if (cellWidth == -1) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(cellWidth, height);
        }
        layoutParams.gravity = Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);

        // Remove the previous registration before adding again, so rebinding never stacks
        // listeners. The lambda captures the holder of this bind.
        if (layoutListener != null) {
            recyclerView.removeOnLayoutChangeListener(layoutListener);
        }
        // The listener sits on the RecyclerView, not on the item. It fires whenever the whole list
        // lays out again, for example after rows above are added or removed.
        layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            ErrorCell.this.onLayoutChanged(holder, v, left, top, right, bottom, oldLeft, oldTop,
                    oldRight, oldBottom);
        };

        recyclerView.addOnLayoutChangeListener(layoutListener);
    }

    private void onLayoutChanged(final BaseViewHolder holder, final View anchorView, int left, int top, int right,
                                 int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newHeight = updateEmptyTip();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Layout is only requested when the height changes. The requestLayout call triggers
        // another layout pass, which fires this listener again; the height then matches, so the
        // cycle stops.
        if (newHeight != lp.height) {
            lp.height = newHeight;
            holder.itemView.requestLayout();
        }
    }

    private int updateEmptyTip() {
        int calculateHeight = 0;
        // Example with a plain RecyclerView of height 1600 and an anchor bottom of 500: the result
        // is 1100. With RecyclerViewMinHeight, a min height of 1800, a bottom of 500 and top and
        // bottom padding of 20 each give 1260.
        if (anchorPosition > 0) {
            BaseRecyclerCell anchorCell = adapter.getItem(anchorPosition - 1);
            // An anchor that is missing or not yet bound leaves the height at 0, which falls
            // through to the full list height below.
            if (anchorCell != null && anchorCell.viewHolder != null) {
                int bottom = anchorCell.viewHolder.itemView.getBottom();
                if (recyclerView instanceof RecyclerViewMinHeight) {
                    calculateHeight = ((RecyclerViewMinHeight) recyclerView).getMinHeight() - bottom - recyclerView.getPaddingBottom() - recyclerView.getPaddingTop();
                } else {
                    calculateHeight = recyclerView.getHeight() - bottom;
                }
            }
        }

        // A zero anchor, a missing anchor, or an anchor reaching past the available space all make
        // the cell as tall as the RecyclerView.
        if (calculateHeight <= 0) {
            calculateHeight = recyclerView.getHeight();
        }

        return calculateHeight;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        DisplayUtil displayUtil = DisplayUtil.INSTANCE;
        // This is the screen width, not the parent's width. setCellWidth overrides it.
        width = displayUtil.getScreenWidth(parent.getContext());
        if (layoutRes != -1) {
            return createViewHolder(layoutRes, parent);
        } else {
            return createViewHolder(R.layout.common_empty_cell, parent);
        }
    }

    @Override
    public int getItemType() {
        // Integer.MAX_VALUE - 1. LmAdapter treats this value as a full-span row.
        return 2147483646;
    }

    @Override
    public boolean applyCustomOffsets(BaseRecyclerCell pre, BaseRecyclerCell next, Rect outRect, Rect nowRect) {
        // All four offsets are zero, so no divider spacing surrounds this cell.
        outRect.set(0, 0, 0, 0);
        return true;
    }

    @Override
    public boolean drawCustom(Rect outRect, Canvas c, View child, RecyclerView rv, RecyclerView.State state) {
        return false;
    }


    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCellWidth(int width){
        this.cellWidth = width;
    }
}
