package com.dorravik.jyf.app.entity

/**
 * Marker interface for app info value objects.
 */
interface IAppInfoVo
