package com.dorravik.foundation.component.map.base.data;

/**
 * 地图模块的结果基类
 */
public class BaseResult {

    /**
     * Holds the raw result without a type; callers must cast it to the type they expect.
     */
    protected Object mPrimitiveResult;

    public Object getPrimitiveResult() {
        return mPrimitiveResult;
    }

    public void setPrimitiveResult(Object mPrimitiveResult) {
        this.mPrimitiveResult = mPrimitiveResult;
    }
}
