package com.dorravik.foundation.base.arch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.dorravik.foundation.base.impl.ApolloBinderManagerImpl
import com.dorravik.foundation.base.impl.DisposableManagerImpl
import com.dorravik.foundation.base.impl.ViewDisplayImpl
import com.dorravik.foundation.component.commonpager.ICommonPager

/**
 * Base Fragment for all pages: inflates [getLayoutId], then calls [initPage] once the view exists.
 */
abstract class BaseFragment : Fragment(), BaseUi {

    override var commonPager: ICommonPager? = null

    override val viewDisplay: ViewDisplayDelegate by lazy { ViewDisplayImpl() }

    override val disposableManager: DisposableManager by lazy { DisposableManagerImpl() }

    /**
     * Not lazy, unlike the other two, so it exists as soon as the fragment does.
     */
    override val apolloManager: ApolloBinderManager = ApolloBinderManagerImpl()

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initPage()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // As in BaseActivity, viewDisplay takes the disposable manager, so that is initialised first.
        disposableManager.init(this)
        viewDisplay.init(requireActivity(), disposableManager)
        // onCreateView runs for every new view of the fragment, so each manager sees init more
        // than once.
        apolloManager.init(this)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPage()
    }

    /**
     * Runs the action after the view's next layout pass, e.g. once its children have been measured.
     */
    fun doOnNextFrame(action: () -> Unit) {
        // The view is checked again inside, because it may be destroyed before the posted action
        // runs.
        view?.post { if (view != null) action() }
    }
}
