/*
 * Base for dialog fragments. onCreateView sets up the disposable manager, the view display
 * delegate and the apollo manager, registers a lifecycle observer that marks the fragment
 * destroyed, and inflates the layout from getLayoutId. onViewCreated then records whether state
 * was restored and calls initPage, where subclasses build their UI and can use findView's cached
 * lookups.
 */
package com.dorravik.foundation.coreui.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.base.impl.ApolloBinderManagerImpl
import com.dorravik.foundation.base.impl.DisposableManagerImpl
import com.dorravik.foundation.base.impl.ViewDisplayImpl
import com.dorravik.foundation.component.commonpager.ICommonPager

/**
 * 弹窗的基类
 */
abstract class BaseDialogFragment :  androidx.fragment.app.DialogFragment(), BaseUi {
    /**
     * 是否已销毁
     */
    private var destroyed = false

    /**
     * 是否正在恢复
     */
    var isRecovered = false

    /**
     * Per-id view lookup cache. It is created on the first findView call and cleared when the view
     * is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Created on the first access to viewDisplay, which onCreateView performs. apolloManager, by
     * contrast, is created together with the fragment.
     */
    private val viewDisplayLazy = lazy { ViewDisplayImpl() }
    override val viewDisplay: ViewDisplayDelegate
        get() = viewDisplayLazy.value


    override val apolloManager: ApolloBinderManager = ApolloBinderManagerImpl()
    override var commonPager: ICommonPager? = null
        get() = field
        set(value) {
            field = value
        }

    private val disposableManagerLazy = lazy { DisposableManagerImpl() }
    override val disposableManager: DisposableManager
        get() = disposableManagerLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // disposableManager is initialized first because viewDisplay.init receives it. activity!!
        // throws if the fragment is not attached.
        disposableManager.init(this)
        viewDisplay.init(activity!!, disposableManager)


        apolloManager.init(this)

        // Each onCreateView call adds another observer. The observer watches the fragment's
        // lifecycle, not the view's, so destroyed flips only on the fragment's ON_DESTROY.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                destroyed = true
            }
        })
        return layoutInflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 获取布局id
     */
    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before initPage, so subclasses can tell a restored instance (non-null saved state)
        // from a fresh one.
        isRecovered = savedInstanceState != null
        initPage()
    }

    /**
     * 模仿Activity的findViewById
     */
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // getOrPut treats a stored null as missing. A lookup that found nothing, such as one made
        // before the view exists, is therefore retried on the next call instead of staying cached.
        return viewCache!!.getOrPut(id) { getView()?.findViewById(id) }
    }

    /**
     * 初始化界面
     */
    abstract fun initPage()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cached views so that a recreated view hierarchy is searched again, rather
        // than returning views from the destroyed one.
        viewCache?.clear()
    }


}
