/*
 * Routes the list hooks of EasyListFragment to one RequestAdapter, so a subclass supplies only
 * getRequestAdapter and its adapter decides the URL, parameters, HTTP method, response type and
 * cells.
 */
package com.dorravik.foundation.coreui.easylist;

import com.dorravik.foundation.recycler.BaseRecyclerCell;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 列表数据请求交给 RequestAdapter 处理的基类
 */
public abstract class EasyerListFragment<T> extends EasyListFragment {

    /**
     * Every hook calls getRequestAdapter again instead of caching it, so whatever that method
     * returns at the moment of each call is what gets used.
     */
    final protected List<BaseRecyclerCell> createCells(ListData response) {
        return getRequestAdapter().createCells(response);
    }

    final protected List<BaseRecyclerCell> appendCells(ListData response) {
        return getRequestAdapter().appendCells(response);
    }

    final protected String getUrl() {
        return getRequestAdapter().getUrl();
    }

    final protected BaseListRequest getParam() {
        return getRequestAdapter().getParam();
    }

    final protected boolean usePostMethod() {
        return getRequestAdapter().usePostMethod();
    }

    final protected Type getType() {
        return getRequestAdapter().getType();
    }

    /**
     * 数据请求具体实现
     */
    protected abstract RequestAdapter getRequestAdapter();


}
