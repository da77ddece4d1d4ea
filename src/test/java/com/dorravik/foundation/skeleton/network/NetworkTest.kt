package com.dorravik.foundation.skeleton.network

import org.robolectric.RuntimeEnvironment
import com.dorravik.foundation.R
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.TokenException
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.coreutil.rx.ShowToast
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicyFactory
import com.sun.net.httpserver.HttpServer
import io.reactivex.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.http.GET
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class NetworkTest {

    interface ReplyApi {
        @GET("reply")
        fun reply(): Flowable<BaseResponse>
    }

    private lateinit var server: HttpServer
    private var status = 200
    private var body = ""
    private val authorizations = mutableListOf<String?>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            authorizations.add(exchange.requestHeaders.getFirst("Authorization"))
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_API_URL, "http://127.0.0.1:${server.address.port}/")
        RetrofitServiceManager.setRetrofitCustomer(null)
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun call() = RetrofitServiceManager.create(ReplyApi::class.java).reply().checkException().blockingFirst()

    @Test
    fun successReachesTheCallerAsDataAndCarriesTheToken() {
        (RuntimeEnvironment.getApplication() as TestApp).tokenValue = "t-42"
        body = """{"code":"SUCCESS","message":"ok"}"""

        val response = call()

        assertTrue(response.isSuccess)
        assertEquals("ok", response.message)
        assertEquals("Bearer t-42", authorizations.single())
    }

    @Test
    fun businessFailureReachesTheCallerWithItsCodeAndMessage() {
        body = """{"code":"STOCK_OUT","message":"库存不足"}"""
        try {
            call()
            fail("a failed reply must not pass as data")
        } catch (e: BizFailedException) {
            assertEquals("STOCK_OUT", e.code)
            assertEquals("库存不足", e.message)
        }
    }

    @Test
    fun businessFailureWithoutMessageToastsTheGeneralError() {
        body = """{"code":"STOCK_OUT"}"""
        ShowToast(runCatching { call() }.exceptionOrNull())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedTokenIsReportedToTheApp() {
        status = 401
        try {
            call()
            fail("a 401 must fail the call")
        } catch (e: TokenException) {
            assertEquals(1, (RuntimeEnvironment.getApplication() as TestApp).refused.size)
        }
    }

    @Test
    fun baseUrlFollowsTheSavedEnvironment() {
        val sp = SharedPreHelper.instance
        sp.setStringValue(HostConfig.KEY_API_URL, "")
        sp.setStringValue(HostConfig.KEY_NET_POLICY, INetPolicyFactory.QA_ENV)
        assertEquals("https://sitgw.shop.example/", HostConfig.getBaseUrl())
        assertEquals("https://sitpage.shop.example/", HostConfig.getH5HostUrl())

        sp.setStringValue(HostConfig.KEY_NET_POLICY, "unknown")
        assertEquals("https://gw.shop.example/", HostConfig.getBaseUrl())

        sp.setStringValue(HostConfig.KEY_API_URL, "http://127.0.0.1:9/")
        assertEquals("http://127.0.0.1:9/", HostConfig.getBaseUrl())
    }
}
