package com.dorravik.foundation.component.map.base.data;

/**
 * 定位结果: the map SDK's location, kept as the primitive result.
 */
public class LocationResultWrapper extends BaseResult {
}
