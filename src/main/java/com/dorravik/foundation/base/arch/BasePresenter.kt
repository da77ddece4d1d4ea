package com.dorravik.foundation.base.arch

import io.reactivex.disposables.Disposable

/**
 * Base presenter: its background work lives as long as the page it presents.
 */
abstract class BasePresenter<V : BaseUi>(val ui: V) {

    fun addDisposable(disposable: Disposable) {
        // Disposed together with the page's other work once the page is destroyed.
        ui.disposableManager.addDisposable(disposable)
    }
}
