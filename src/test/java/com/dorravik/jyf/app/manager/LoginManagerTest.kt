package com.dorravik.jyf.app.manager

import com.dorravik.foundation.TestApp
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.entity.TabInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LoginManagerTest {

    @Test
    fun signedInUserIsSavedAndSignOutClearsItAndTheTabCache() {
        LoginManager.setLoginResult(LoginResult("tok-1", MemberInfo("m-1", "小林", userType = "C")), fromLoginModule = false)
        assertEquals("tok-1", LoginManager.getToken())
        assertEquals("m-1", LoginManager.getLoggedInMemberId())
        // The login result is also written to the file cache, which is what survives a restart.
        assertEquals("tok-1", FileCache.instance().get<LoginResult>("LOGIN_RESULT_KEY")?.token)
        HomeTabCacheManager.setAdTabCache(listOf(TabInfo()))
        // One ad tab on top of the two kept tabs makes three.
        assertEquals(3, HomeTabCacheManager.getCache().size)

        LoginManager.clearLoginResult()

        // Signed out, token and member id read as empty strings, not null.
        assertEquals("", LoginManager.getToken())
        assertEquals("", LoginManager.getLoggedInMemberId())
        assertFalse(FileCache.instance().hasCache("LOGIN_RESULT_KEY"))
        // Signing out drops the ad tab and leaves the other two.
        assertEquals(2, HomeTabCacheManager.getCache().size)
    }

    @Test
    fun aSavedUserIsReadBackAfterTheAppRestarts() {
        // Memory is cleared first, so the token below can only come from the file cache.
        LoginManager.clearLoginResult()
        FileCache.instance().put("LOGIN_RESULT_KEY", LoginResult("tok-2", MemberInfo("m-2", userType = "C")))
        assertEquals("tok-2", LoginManager.getToken())
        assertTrue(LoginManager.isCUser())
    }
}
