/*
 * The end-of-list footer. Its text comes from setText, which LmAdapter.showNoMore calls. Each bind
 * forces full width and wrap-content height, and sets the text only when one was given; otherwise
 * the layout's default text shows. For decoration, its offsets are set to zero.
 */
package com.dorravik.foundation.recycler.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravik.foundation.R;
import com.dorravik.foundation.recycler.BaseRecyclerCell;
import com.dorravik.foundation.recycler.BaseViewHolder;
import com.dorravik.foundation.recycler.DecoratedItem;

public class NoMoreCell extends BaseRecyclerCell implements DecoratedItem {

    /**
     * Once set, the text stays for every later bind until it is changed again.
     */
    private String text = null;

    public NoMoreCell(Object data) {
        super(data);
    }

    /**
     * 设置文本信息，如果没有设置，则使用默认文本信息
     */
    void setText(String text) {
        this.text = text;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_cell_layout, null);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder) {
        //强制宽度
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // A null text keeps the layout's default string.
        if (text != null) {
            holder.setText(R.id.tv_no_more, text);
        }
    }

    @Override
    public boolean applyCustomOffsets(BaseRecyclerCell pre, BaseRecyclerCell next, Rect outRect, Rect nowRect) {
        // All offsets are zero, so the footer gets no divider spacing.
        outRect.set(0, 0, 0, 0);
        return true;
    }

    @Override
    public boolean drawCustom(Rect outRect, Canvas c, View child, RecyclerView rv, RecyclerView.State state) {
        return true;
    }

    @Override
    public int getItemType() {
        // Integer.MAX_VALUE - 4. LmAdapter checks this value to give the footer a full row.
        return 2147483643;
    }
}
