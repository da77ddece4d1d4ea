package com.dorravik.jyf.app.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.TestServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RedNumManagerTest {
    private lateinit var server: TestServer
    private var cartCount: Int? = null

    @Before
    fun start() {
        // Trampoline runs the requests and their callbacks in place, so values are heard before
        // refresh calls return.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = TestServer { _, uri, _ ->
            val count = cartCount
            // Only the cart count path answers, and only while cartCount is set; null turns every
            // request into a 500.
            if (uri.endsWith("ecommerce/trade/cart/count") && count != null) 200 to """{"code":"SUCCESS","itemCount":$count}""" else 500 to ""
        }
    }

    @After
    fun stop() {
        server.stop()
        // Reset so the scheduler overrides don't reach other tests.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private class Owner : LifecycleOwner {
        /**
         * Starts RESUMED so the listener hears values as soon as it is added.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    private class Listener(types: Array<String>, owner: Owner) : RedNumManager.RedNumChangeListener(types, owner.lifecycle) {
        val seen = mutableListOf<Pair<String, Int>>()
        override fun onRedNumChange(redType: String, num: Int) {
            seen.add(redType to num)
        }
    }

    @Test
    fun cartCountIsShownAtOnceThenReplacedByTheServersAndKeptWhenTheRequestFails() {
        val listener = Listener(arrayOf(RedNumManager.SHOPPING_CART_NUM), Owner())
        RedNumManager.addRedNumChangeListener(listener)
        RedNumManager.noticeResult(RedNumManager.SHOPPING_CART_NUM, 3)
        cartCount = 7
        // Drops what was heard while registering, so only the refresh's values are compared.
        listener.seen.clear()

        RedNumManager.refreshShoppingCartNum(1)
        // With 1 added, the local count goes out first (3 + 1 = 4), then the server's 7 replaces
        // it.
        assertEquals(listOf(RedNumManager.SHOPPING_CART_NUM to 4, RedNumManager.SHOPPING_CART_NUM to 7), listener.seen)

        cartCount = null
        listener.seen.clear()
        RedNumManager.refreshShoppingCartNum()
        // With the request failing, the only value heard is the kept 7.
        assertEquals(listOf(RedNumManager.SHOPPING_CART_NUM to 7), listener.seen)
    }

    @Test
    fun listenersHearOnlyTheirTypesGetTheLastValueAndLeaveWhenDestroyed() {
        RedNumManager.noticeResult("msg", 5)
        val owner = Owner()
        val listener = Listener(arrayOf("msg"), owner)
        RedNumManager.addRedNumChangeListener(listener)
        // A new listener gets its type's last value, 5, at once.
        assertEquals(listOf("msg" to 5), listener.seen)

        RedNumManager.noticeResult("other", 2)
        // Neither another type nor a negative number reaches this listener.
        RedNumManager.noticeResult("msg", -1)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        // Once its owner is DESTROYED the listener no longer hears its own type.
        RedNumManager.noticeResult("msg", 6)
        assertEquals(listOf("msg" to 5), listener.seen)
    }
}
