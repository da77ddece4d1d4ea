package com.dorravik.foundation.component.map.base.function;

import androidx.lifecycle.LifecycleObserver;

/**
 * 地图Helper抽象类，实现LifecycleObserver以同步生命周期
 */
public abstract class BaseMapViewHelper implements LifecycleObserver {
}
