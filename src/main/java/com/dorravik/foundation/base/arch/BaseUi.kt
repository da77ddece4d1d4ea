package com.dorravik.foundation.base.arch

import com.dorravik.foundation.component.commonpager.ICommonPager

/**
 * What every page (activity, fragment, dialog, or a cell acting for one) offers its presenters.
 */
interface BaseUi {
    val viewDisplay: ViewDisplayDelegate
    val disposableManager: DisposableManager
    val apolloManager: ApolloBinderManager
    /**
     * Null when the page has no common page around its content.
     */
    var commonPager: ICommonPager?
}
