/*
 * Holds what one list request needs: where to send it, its parameters, the Type to parse the reply
 * into, and how to turn first and later pages into recycler cells.
 */
package com.dorravik.foundation.coreui.easylist;

import com.dorravik.foundation.recycler.BaseRecyclerCell;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 单独处理数据
 */

public abstract class RequestAdapter<T> {
    protected abstract List<BaseRecyclerCell> createCells(ListData<T> response);

    protected abstract List<BaseRecyclerCell> appendCells(ListData<T> response);

    protected abstract String getUrl();

    protected abstract BaseListRequest getParam();

    protected abstract Type getType();

    /**
     * Defaults to false; a subclass overrides it to ask for POST.
     */
    protected boolean usePostMethod() {
        return false;
    }
}
