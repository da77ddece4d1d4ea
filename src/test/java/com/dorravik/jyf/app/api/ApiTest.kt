package com.dorravik.jyf.app.api

import com.dorravik.foundation.TestApp
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.entity.ForwardInfo
import com.dorravik.jyf.app.entity.request.IndexListRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ShopServer
import server.str

/** The app's Retrofit services against the backend stand-in, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ApiTest {
    private lateinit var server: ShopServer

    @Before
    fun start() {
        // Each test starts its own server, and the app's API URL points at it.
        server = ShopServer.start()
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_API_URL, server.url)
        RetrofitServiceManager.setRetrofitCustomer(null)
        (RuntimeEnvironment.getApplication() as TestApp).tokenValue = server.store.user.str("token")!!
    }

    @After
    fun stop() = server.stop()

    /**
     * A getter, so each use creates the service against the URL set in start.
     */
    private val userApi get() = RetrofitServiceManager.create(IUserApi::class.java)

    @Test
    fun contactCardComesFromTheStoreAndIsSavedThere() {
        // The card must come back; the !! fails the test if it does not.
        val card = userApi.getMemberForwardInfo().checkException().blockingFirst().forwardInfo!!
        assertEquals(server.store.user.getAsJsonObject("forwardInfo").str("nick"), card.nick)

        // The save must succeed: a refused one would throw here.
        userApi.saveMemberForwardInfo(card.copy(nick = "林老板", phone = "13900002002")).checkException().blockingFirst()

        val saved = server.store.user.getAsJsonObject("forwardInfo")
        assertEquals("林老板", saved.str("nick"))
        assertEquals("13900002002", saved.str("phone"))
    }

    @Test
    fun refusedSaveReachesTheCallerAsBusinessFailure() {
        try {
            userApi.saveMemberForwardInfo(ForwardInfo("林老板", "12345", "https://img.shop.example/a.png")).checkException().blockingFirst()
            fail("a refused save must not pass as data")
        } catch (e: BizFailedException) {
            assertEquals("PHONE_INVALID", e.code)
        }
        // The refused save leaves the stored phone as it was.
        assertEquals("13800001001", server.store.user.getAsJsonObject("forwardInfo").str("phone"))
    }

    @Test
    fun liveActivitiesOfFollowedBrandsComePagedWithTheirGoods() {
        // The first page, of 20.
        val request = IndexListRequest("CHANNEL_LIVE", "Y").apply { current = 1; pageSize = 20 }
        val page = RetrofitServiceManager.create(IIndexApi::class.java).listFollowTab(request).checkException().blockingFirst()

        val card = page.list.single()
        assertEquals("青木女装", card.brandName)
        assertEquals("N", card.isPreview)
        assertEquals(1, page.pagination.total)
        val shirt = card.itemList!!.first { it.id == "g-1" }
        // The stock flags of the shirt's SKUs, in order.
        assertEquals(listOf(true, false), shirt.skus!!.map { it.isInStock })
    }
}
