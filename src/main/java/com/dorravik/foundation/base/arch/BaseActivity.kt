/*
 * Base screen that sets up each page in a fixed order: it removes the window title, runs the
 * beforeSetLayout hook, inflates the subclass layout, prepares the status bar and toolbar, then
 * initializes the disposable, view-display and Apollo managers before calling initPage. The
 * toolbar helpers look up child views by id inside the toolbar, so they do nothing when the layout
 * has no R.id.toolbar. Back presses are offered to registered handlers first. Activity results are
 * forwarded to every fragment and, recursively, to their child fragments.
 */
package com.dorravik.foundation.base.arch

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dorravik.foundation.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.impl.ApolloBinderManagerImpl
import com.dorravik.foundation.base.impl.DisposableManagerImpl
import com.dorravik.foundation.base.impl.ViewDisplayImpl
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.StatusBarHelper
import com.dorravik.foundation.coreutil.rx.loadBitmap
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Base Activity for all pages.
 * Provides title bar and some other features.
 */

abstract class BaseActivity : AppCompatActivity(), BaseUi, IPageTitleHandler {
    override var commonPager: ICommonPager? = null

    /**
     * Built on first access. onCreate initializes it after disposableManager because its init
     * takes that manager as an argument.
     */
    override val viewDisplay: ViewDisplayDelegate by lazy { createViewDisplayDelegate() }

    override val disposableManager: DisposableManager by lazy { DisposableManagerImpl() }

    override val apolloManager : ApolloBinderManager = ApolloBinderManagerImpl()

    private var mToolbar: Toolbar? = null

    /**
     * Handlers are consulted in the order they were added, and the list allows duplicates.
     */
    private val backPressHandlers = mutableListOf<IBackPressHandler>()

    open fun beforeSetLayout() {}

    open fun createViewDisplayDelegate(): ViewDisplayDelegate = ViewDisplayImpl()

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Window features must be requested before setContentView, and initPage runs last so
     * subclasses find the toolbar and managers ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        beforeSetLayout()
        setContentView(getLayoutId())
        StatusBarHelper.initStatusBar(this)
        setToolBar()
        disposableManager.init(this)
        viewDisplay.init(this, disposableManager)
        apolloManager.init(this)
        if (Foundation.getAppContext().isDebug()) {
            // The page name is read through a lambda when the logger asks for it, so a subclass
            // override of getPageName is picked up.
            this.lifecycle.addObserver(LifecycleLogger({ getPageName() }))
        }
        initPage(savedInstanceState)
        resizeTitle()
    }

    /**
     * Caps the centered title so it leaves 140dp for the side controls; for example, on a 1080px
     * screen where 140dp converts to 420px, maxWidth becomes 660px.
     */
    private fun resizeTitle() {
        if (mToolbar != null) {
            val screenWidth = DisplayUtil.getScreenWidth(this)
            val maxWidth = screenWidth - DisplayUtil.dpToPx(this, 140f)
            val tvTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_title)
            tvTitle?.maxWidth = maxWidth
        }
    }

    abstract fun initPage(savedInstanceState: Bundle?)

    fun getToolBar(): Toolbar? {
        return mToolbar
    }

    private fun setToolBar() {
        mToolbar = findViewById(R.id.toolbar)
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            val tvTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_title)
            // At this point title is the activity's current title, so the label shows in the
            // custom TextView from the start.
            tvTitle?.text = title
            // The built-in title is hidden because the custom toolbar_title TextView displays it
            // instead.
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Keeps the custom title view in sync; before setToolBar has run, mToolbar is null and only
     * the framework title changes.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        val tvTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_title)
        tvTitle?.text = title
    }

    /**
     * resId takes precedence over imgUrl, and if neither is given the current image stays. A gap
     * above zero lets through only the first click in each window; zero or less uses a plain
     * listener.
     */
    fun setRightImage(
        @DrawableRes resId: Int = 0,
        imgUrl: String? = null,
        gapInMillseconds: Long = 0,
        onClick: () -> Unit
    ) {
        val rightImage = mToolbar?.findViewById<ImageView>(R.id.toolbar_right_iv)
        when {
            resId != 0 -> rightImage?.setImageResource(resId)
            // The image is set only when loadBitmap passes a bitmap to the callback.
            !imgUrl.isNullOrEmpty() -> loadBitmap(imgUrl) { rightImage?.setImageBitmap(it) }
        }
        if (gapInMillseconds <= 0) {
            rightImage?.setOnClickListener { onClick() }
        } else {
            rightImage?.let {
                RxView.clicks(it).throttleFirst(gapInMillseconds, TimeUnit.MILLISECONDS)
                    .subscribe { onClick() }
            }
        }
    }

    /**
     * Same precedence and throttling rules as setRightImage, applied to the right-hand text view.
     */
    fun setRightTitle(
        @StringRes resId: Int = 0,
        title: String? = null,
        gapInMillseconds: Long = 0,
        onClick: () -> Unit
    ) {
        val rightTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_right_tv)
        when {
            resId != 0 -> rightTitle?.setText(resId)
            !title.isNullOrEmpty() -> rightTitle?.text = title
        }
        if (gapInMillseconds <= 0) {
            rightTitle?.setOnClickListener { onClick() }
        } else {
            rightTitle?.let {
                RxView.clicks(it).throttleFirst(gapInMillseconds, TimeUnit.MILLISECONDS)
                    .subscribe { onClick() }
            }
        }
    }

    fun setRightTitleColor(@ColorInt textColor: Int) {
        val rightTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_right_tv)
        rightTitle?.setTextColor(textColor)
    }

    fun setRightTitleVisibility(visibility: Int) {
        val rightTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_right_tv)
        rightTitle?.visibility = visibility
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so registered back-press handlers can
     * intercept it.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The wrapper object is not returned, so a handler added this way cannot be passed to
     * removeBackPressHandler.
     */
    fun addBackPressHandler(action: () -> Boolean) {
        backPressHandlers.add(object : IBackPressHandler {
            override fun handleBackPress(): Boolean {
                return action.invoke()
            }
        })
    }

    fun addBackPressHandler(handler: IBackPressHandler): Boolean {
        return backPressHandlers.add(handler)
    }

    fun removeBackPressHandler(handler: IBackPressHandler): Boolean {
        return backPressHandlers.remove(handler)
    }

    open fun getPageName(): String {
        return pageTitle
    }

    override fun onBackPressed() {
        // any stops at the first handler that returns true, so later handlers are not called; the
        // default back behavior runs only when no handler consumes the press.
        if (backPressHandlers.any { it.handleBackPress() }) return
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentManager = supportFragmentManager

        val targetSet = mutableListOf<Fragment>()

        // Non-null fragments are collected into a separate list first, and results are delivered
        // from that list.
        for (i in 0 until fragmentManager.fragments.size) {
            val fragment: Fragment? = fragmentManager.fragments[i]
            if (fragment != null) {
                targetSet.add(fragment)
            }
        }
        targetSet.forEach {
            handleResult(it, requestCode, resultCode, data)
        }
    }

    /**
     * Depth-first: each fragment receives the result before its child fragments do.
     */
    private fun handleResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
        fragment.childFragmentManager.fragments.filterNotNull().forEach {
            handleResult(it, requestCode, resultCode, data)
        }
    }
}
