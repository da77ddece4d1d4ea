package com.dorravik.foundation.coreutil.log

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class LogTest {

    @Test
    fun eachLineNamesTheThreadThatLoggedIt() {
        L.install(autoTag = false, needLineNumber = false, enableDefaultPrinter = false)
        val firstPrinting = CountDownLatch(1)
        val release = CountDownLatch(1)
        val ownThread = Collections.synchronizedList(mutableListOf<Boolean>())
        L.addPrinter({ request ->
            if (request.msg!!.endsWith("first")) {
                firstPrinting.countDown()
                release.await(1, TimeUnit.SECONDS)
            }
            ownThread.add(request.msg!!.startsWith(Thread.currentThread().toString()))
        })

        // The second thread logs while the first is still printing
        val first = thread(name = "first") { L.d("first") }
        firstPrinting.await()
        val second = thread(name = "second") { L.d("second") }
        second.join(300)
        release.countDown()
        first.join()
        second.join()

        assertEquals(listOf(true, true), ownThread)
    }
}
