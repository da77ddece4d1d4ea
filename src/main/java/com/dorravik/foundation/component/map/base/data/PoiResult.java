package com.dorravik.foundation.component.map.base.data;

/**
 * POI搜索结果
 */
public class PoiResult extends BaseResult{

    /**
     * There are no setters or constructor, so both getters return null on a new instance.
     */
    private String title;
    private LatLngWrapper latLng;

    public String getTitle() {
        return title;
    }

    public LatLngWrapper getLatLng() {
        return latLng;
    }
}
