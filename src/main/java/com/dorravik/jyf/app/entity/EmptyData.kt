package com.dorravik.jyf.app.entity

/**
 * 接口成功，但是没有数据的时候，用的entity
 *
 */
class EmptyData
