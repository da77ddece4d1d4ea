package com.dorravik.jyf.app.database.db

import androidx.room.Room
import androidx.room.RoomDatabase
import com.dorravik.foundation.base.Foundation
import com.dorravik.jyf.app.database.dao.ActivityDao
import com.dorravik.jyf.app.database.dao.FollowCouponItemDao
import com.dorravik.jyf.app.database.dao.ItemDao
import com.dorravik.jyf.app.database.dao.OrderItemDao

/**
 * The signed-in user's local records: forwarded items and activity settings, picked order lines and
 * taken follow coupons. Room's generated [UserDatabase_Impl] implements it.
 */
abstract class UserDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
    abstract fun activityDao(): ActivityDao
    abstract fun orderItemDao(): OrderItemDao
    abstract fun followCouponItemDao(): FollowCouponItemDao

    companion object {
        private const val NAME = "user.db"

        /**
         * Volatile, so a thread reading outside the lock sees a fully built database.
         */
        @Volatile
        private var instance: UserDatabase? = null

        @JvmStatic
        fun getDatabase(): UserDatabase = instance ?: synchronized(this) {
            // Checked again under the lock, so two first callers build only one database. A schema
            // change without a migration wipes the tables.
            instance ?: Room.databaseBuilder(Foundation.getAppContext(), UserDatabase::class.java, NAME)
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
        }
    }
}
