package com.dorravik.foundation.component.map.gd;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.maps.MapView;
import com.dorravik.foundation.component.map.base.function.BaseMapViewHelper;

/**
 * 高德地图Helper，封装生命周期同步
 */
public class GDMapViewHelper extends BaseMapViewHelper {

    private MapView mapView;

    public GDMapViewHelper(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Forwards resume, pause and destroy to the MapView once this helper is observing a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mapView.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mapView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mapView.onDestroy();
    }
}
