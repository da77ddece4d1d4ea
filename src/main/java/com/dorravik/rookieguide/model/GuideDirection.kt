package com.dorravik.rookieguide.model

/**
 * 引导图相对锚点view的对齐方式
 */
enum class GuideDirection {
    LEFT, RIGHT, TOP
}
