package com.dorravik.jyf.app.database

import com.dorravik.foundation.TestApp
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Activity
import com.dorravik.jyf.app.database.entity.FollowCouponItem
import com.dorravik.jyf.app.database.entity.Item
import com.dorravik.jyf.app.database.entity.OrderItem
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class UserDatabaseTest {

    private val db get() = UserDatabase.getDatabase()

    /** Room refuses the main thread, which is the test's own: the app queries on io as well. */
    private fun <T> io(block: () -> T?): T? = Maybe.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Only the id, the activity, the batch flag and the price vary; the other fields are fixed.
     */
    private fun item(id: String, activity: String, batch: Boolean?, price: Double?) =
        Item(id, activity, "no-$id", false, batch, price, 1L, 2L)

    @Test
    fun forwardedItemsAreStoredQueriedAndUpdatedInPlace() {
        io { db.itemDao().insertItems(listOf(item("g1", "a1", true, 5.0), item("g2", "a1", false, null), item("g3", "a2", true, 1.0))) }
        // Same id and activity as before: the row is replaced, not added, as the next line's two
        // ids show.
        io { db.itemDao().insertItem(item("g2", "a1", true, 8.5)) }

        // Sorted, because the query's order is not part of what is checked.
        assertEquals(listOf("g1", "g2"), io { db.itemDao().getItemsByActivity("a1") }!!.map { it.id }.sorted())
        assertEquals(8.5, io { db.itemDao().getItem("a1", "g2") }!!.increasePrice)
        // g1 and g2 are both batch items of a1 now; g3 belongs to a2.
        assertEquals(listOf("g1", "g2"), io { db.itemDao().getSharedBatchItems("a1") }!!.map { it.id }.sorted())
        io { db.itemDao().insertItem(item("g1", "a1", false, 5.0)) }
        // Writing g1 again with the flag false takes it out of the batch.
        assertEquals(listOf("g2"), io { db.itemDao().getSharedBatchItems("a1") }!!.map { it.id })
    }

    @Test
    fun observedItemSeesALaterWrite() {
        io { db.itemDao().insertItem(item("g9", "a9", false, 1.0)) }
        // Room delivers on its own thread, so the test waits for each value rather than reading it
        // at once.
        val observer = db.itemDao().observeItem("a9", "g9").test()
        observer.awaitCount(1)

        io { db.itemDao().insertItem(item("g9", "a9", true, 2.0)) }
        // The write must reach the open observer as a second value; awaitCount returns after its
        // timeout without failing, and the assert below then reports it.
        observer.awaitCount(2)

        assertEquals(listOf(1.0, 2.0), observer.values().map { it.increasePrice })
        observer.dispose()
    }

    @Test
    fun pickedOrderLinesActivitySettingsAndTakenCoupons() {
        io {
            db.orderItemDao().insertOrderItem(OrderItem("o1", "s1", "g1", "a1", false))
            db.orderItemDao().insertOrderItem(OrderItem("o2", "s1", "g2", "a1", false))
            db.orderItemDao().insertOrderItem(OrderItem("o3", "s2", "g3", "a1", true))
            // o1 again with picked true replaces its first row.
            db.orderItemDao().insertOrderItem(OrderItem("o1", "s1", "g1", "a1", true))
        }
        // s1 still counts 2, which shows that the repeated o1 replaced its row.
        assertEquals(2, io { db.orderItemDao().countByShippingOrderNo("s1") })
        assertEquals(true, io { db.orderItemDao().getOrderItem("o1") }!!.isPicked)

        io {
            db.activityDao().insert(Activity("a1", "[1,2]", "FIXED", 5.0, null, null, 1L, 1L, null))
            // Same activity id: this row replaces the first, as the reads below show.
            db.activityDao().insert(Activity("a1", "[3]", "PERCENT", 10.0, null, null, 1L, 2L, "g1,g2", onekeyShowContacts = true))
        }
        val activity = io { db.activityDao().getByActivityId("a1") }!!
        assertEquals("PERCENT", activity.increaseType)
        assertEquals(true, activity.onekeyShowContacts)

        io { db.followCouponItemDao().insert(FollowCouponItem("c1", "shop1")) }
        assertNotNull(io { db.followCouponItemDao().findByStoreIdAndCampaignId("shop1", "c1") })
        // The lookup needs both the store and the campaign to match.
        assertNull(io { db.followCouponItemDao().findByStoreIdAndCampaignId("shop2", "c1") })
    }
}
