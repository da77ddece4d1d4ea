/*
 * A footer row shown while another page loads. It inflates a fixed layout at full width and
 * wrap-content height and binds nothing. Its item type, Integer.MAX_VALUE, is the value LmAdapter
 * checks to give the footer a full row. For decoration it leaves offsets untouched.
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

public class LoadMoreCell extends BaseRecyclerCell<Object, BaseViewHolder> implements DecoratedItem {
    public LoadMoreCell(Object data) {
        super(data);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder) {

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null root drops the root's layout parameters from XML, so they are set
        // explicitly on the next line.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_load_more, null);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(layout);
    }

    @Override
    public int getItemType() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean applyCustomOffsets(BaseRecyclerCell pre, BaseRecyclerCell next, Rect outRect, Rect nowRect) {
        return false;
    }

    @Override
    public boolean drawCustom(Rect outRect, Canvas c, View child, RecyclerView rv, RecyclerView.State state) {
        return true;
    }
}
