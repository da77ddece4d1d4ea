package com.dorravik.jyf.upgrade

/**
 * 升级接口返回的升级类型：强制升级、可选升级
 */
enum class UpgradeType {
    REQUIRED, OPTIONAL
}
