/*
 * Defines the SQLite schema behind UserDatabase and hands out its DAOs. createOpenHelper wraps a
 * schema delegate in RoomOpenHelper, which creates the four tables on a fresh file, checks an
 * existing file against the expected columns and indices, and forwards lifecycle events to
 * registered callbacks. onOpen stores the opened database in mDatabase and starts the invalidation
 * tracker, which watches the same four tables listed in createInvalidationTracker. Each DAO
 * accessor builds its implementation on first use and shares it afterwards. clearAllTables empties
 * every table off the main thread.
 */
package com.dorravik.jyf.app.database.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dorravik.jyf.app.database.dao.ActivityDao;
import com.dorravik.jyf.app.database.dao.ActivityDaoImpl;
import com.dorravik.jyf.app.database.dao.FollowCouponDaoImpl;
import com.dorravik.jyf.app.database.dao.FollowCouponItemDao;
import com.dorravik.jyf.app.database.dao.ItemDao;
import com.dorravik.jyf.app.database.dao.ItemDaoImpl;
import com.dorravik.jyf.app.database.dao.OrderItemDao;
import com.dorravik.jyf.app.database.dao.OrderItemDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class UserDatabase_Impl extends UserDatabase {
  /**
   * Each DAO field is volatile so the unlocked null check in its accessor sees a fully built
   * instance published by another thread; it stays null until the first call.
   */
  private volatile ItemDao itemDao;

  private volatile ActivityDao activityDao;

  private volatile OrderItemDao orderItemDao;

  private volatile FollowCouponItemDao followCouponItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6 goes to the delegate. The two strings after the delegate are the identity
    // hash, which must equal the one written into room_master_table, and a legacy hash that
    // RoomOpenHelper also accepts when checking an existing file.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The item key is the pair (id, activity_uuid), so one id may appear once per activity.
        // activity_uuid gets its own index because, as the second key column, lookups by activity
        // alone cannot use the primary key index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `activity_uuid` TEXT NOT NULL, `activity_item_no` TEXT, `is_shared_single` INTEGER, `is_shared_batch` INTEGER, `increase_price` REAL, `create_date` INTEGER, `update_date` INTEGER, PRIMARY KEY(`id`, `activity_uuid`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_activity_uuid` ON `item` (`activity_uuid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity` (`activity_uuid` TEXT NOT NULL, `image_setting` TEXT, `increase_type` TEXT, `increase_price` REAL, `onekey_increase_type` TEXT, `onekey_increase_price` REAL, `create_date` INTEGER, `update_date` INTEGER, `onekey_selected_ids` TEXT, `onekey_customer_order_active` INTEGER, `onekey_show_contacts` INTEGER, `onekey_enable_add_address` INTEGER, `onekey_custom_title` TEXT, PRIMARY KEY(`activity_uuid`))");
        // is_picked is the only non-key column declared NOT NULL; onValidateSchema mirrors this
        // with notNull true and key position 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `order_item` (`order_item_no` TEXT NOT NULL, `shipping_order_no` TEXT, `id` TEXT, `activity_uuid` TEXT, `is_picked` INTEGER NOT NULL, PRIMARY KEY(`order_item_no`))");
        // campaign_id alone is the key, so a second row for the same campaign with a different
        // store_id conflicts instead of adding a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `follow_coupom_item` (`campaign_id` TEXT NOT NULL, `store_id` TEXT NOT NULL, PRIMARY KEY(`campaign_id`))");
        // Row 42 of room_master_table holds the identity hash. On later opens RoomOpenHelper reads
        // it back and compares it with its constructor argument, so this literal must stay equal
        // to that argument. INSERT OR REPLACE keeps it a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b8b17e87a5f641d8668d9e2f7da560a6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // The tables are dropped before callbacks are told, so onDestructiveMigration observers
        // see a database without any of the four tables. RoomOpenHelper then rebuilds them with
        // createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `item`");
        db.execSQL("DROP TABLE IF EXISTS `activity`");
        db.execSQL("DROP TABLE IF EXISTS `order_item`");
        db.execSQL("DROP TABLE IF EXISTS `follow_coupom_item`");
        if (UserDatabase_Impl.this.mCallbacks != null) {
          int size = UserDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            UserDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this only for a newly created file, after createAllTables, so
        // callbacks here see the empty schema.
        if (UserDatabase_Impl.this.mCallbacks != null) {
          int size = UserDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            UserDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker is initialised before user callbacks run,
        // so a callback that queries or observes tables finds both already in place.
        UserDatabase_Impl.this.mDatabase = db;
        UserDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (UserDatabase_Impl.this.mCallbacks != null) {
          int size = UserDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            UserDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS content sync triggers before migration steps run; none of the four
        // tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives name, declared type, whether NOT NULL, position in the primary key (0
        // for none) and default value. For item, id is key position 1 and activity_uuid is
        // position 2, matching PRIMARY KEY(`id`, `activity_uuid`) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(8);
        _columnsItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsItem.put("activity_uuid", new TableInfo.Column("activity_uuid", "TEXT", true, 2, null, 1));
        _columnsItem.put("activity_item_no", new TableInfo.Column("activity_item_no", "TEXT", false, 0, null, 1));
        _columnsItem.put("is_shared_single", new TableInfo.Column("is_shared_single", "INTEGER", false, 0, null, 1));
        _columnsItem.put("is_shared_batch", new TableInfo.Column("is_shared_batch", "INTEGER", false, 0, null, 1));
        _columnsItem.put("increase_price", new TableInfo.Column("increase_price", "REAL", false, 0, null, 1));
        _columnsItem.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, 1));
        _columnsItem.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(1);
        _indicesItem.add(new TableInfo.Index("index_item_activity_uuid", false, Arrays.asList("activity_uuid")));
        final TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
        // TableInfo.read loads columns, foreign keys and indices from the open file, and equals
        // compares them with the expected description. A column, type, nullability, key or index
        // changed in createAllTables without a matching change here makes validation fail.
        final TableInfo _existingItem = TableInfo.read(db, "item");
        if (! _infoItem.equals(_existingItem)) {
          // Validation stops at the first mismatching table, checked in the order item, activity,
          // order_item, follow_coupom_item. The message carries both descriptions so the
          // difference can be read off directly.
          return new RoomOpenHelper.ValidationResult(false, "item(com.dorravik.jyf.app.database.entity.Item).\n"
                  + " Expected:\n" + _infoItem + "\n"
                  + " Found:\n" + _existingItem);
        }
        final HashMap<String, TableInfo.Column> _columnsActivity = new HashMap<String, TableInfo.Column>(13);
        _columnsActivity.put("activity_uuid", new TableInfo.Column("activity_uuid", "TEXT", true, 1, null, 1));
        _columnsActivity.put("image_setting", new TableInfo.Column("image_setting", "TEXT", false, 0, null, 1));
        _columnsActivity.put("increase_type", new TableInfo.Column("increase_type", "TEXT", false, 0, null, 1));
        _columnsActivity.put("increase_price", new TableInfo.Column("increase_price", "REAL", false, 0, null, 1));
        _columnsActivity.put("onekey_increase_type", new TableInfo.Column("onekey_increase_type", "TEXT", false, 0, null, 1));
        _columnsActivity.put("onekey_increase_price", new TableInfo.Column("onekey_increase_price", "REAL", false, 0, null, 1));
        _columnsActivity.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, 1));
        _columnsActivity.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, 1));
        _columnsActivity.put("onekey_selected_ids", new TableInfo.Column("onekey_selected_ids", "TEXT", false, 0, null, 1));
        _columnsActivity.put("onekey_customer_order_active", new TableInfo.Column("onekey_customer_order_active", "INTEGER", false, 0, null, 1));
        _columnsActivity.put("onekey_show_contacts", new TableInfo.Column("onekey_show_contacts", "INTEGER", false, 0, null, 1));
        _columnsActivity.put("onekey_enable_add_address", new TableInfo.Column("onekey_enable_add_address", "INTEGER", false, 0, null, 1));
        _columnsActivity.put("onekey_custom_title", new TableInfo.Column("onekey_custom_title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivity = new HashSet<TableInfo.ForeignKey>(0);
        // activity declares no secondary index, so an empty set is expected, and an index present
        // only in the file fails the comparison.
        final HashSet<TableInfo.Index> _indicesActivity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivity = new TableInfo("activity", _columnsActivity, _foreignKeysActivity, _indicesActivity);
        final TableInfo _existingActivity = TableInfo.read(db, "activity");
        if (! _infoActivity.equals(_existingActivity)) {
          return new RoomOpenHelper.ValidationResult(false, "activity(com.dorravik.jyf.app.database.entity.Activity).\n"
                  + " Expected:\n" + _infoActivity + "\n"
                  + " Found:\n" + _existingActivity);
        }
        final HashMap<String, TableInfo.Column> _columnsOrderItem = new HashMap<String, TableInfo.Column>(5);
        _columnsOrderItem.put("order_item_no", new TableInfo.Column("order_item_no", "TEXT", true, 1, null, 1));
        _columnsOrderItem.put("shipping_order_no", new TableInfo.Column("shipping_order_no", "TEXT", false, 0, null, 1));
        _columnsOrderItem.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsOrderItem.put("activity_uuid", new TableInfo.Column("activity_uuid", "TEXT", false, 0, null, 1));
        _columnsOrderItem.put("is_picked", new TableInfo.Column("is_picked", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderItem = new TableInfo("order_item", _columnsOrderItem, _foreignKeysOrderItem, _indicesOrderItem);
        final TableInfo _existingOrderItem = TableInfo.read(db, "order_item");
        if (! _infoOrderItem.equals(_existingOrderItem)) {
          return new RoomOpenHelper.ValidationResult(false, "order_item(com.dorravik.jyf.app.database.entity.OrderItem).\n"
                  + " Expected:\n" + _infoOrderItem + "\n"
                  + " Found:\n" + _existingOrderItem);
        }
        final HashMap<String, TableInfo.Column> _columnsFollowCoupomItem = new HashMap<String, TableInfo.Column>(2);
        _columnsFollowCoupomItem.put("campaign_id", new TableInfo.Column("campaign_id", "TEXT", true, 1, null, 1));
        _columnsFollowCoupomItem.put("store_id", new TableInfo.Column("store_id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFollowCoupomItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFollowCoupomItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFollowCoupomItem = new TableInfo("follow_coupom_item", _columnsFollowCoupomItem, _foreignKeysFollowCoupomItem, _indicesFollowCoupomItem);
        final TableInfo _existingFollowCoupomItem = TableInfo.read(db, "follow_coupom_item");
        if (! _infoFollowCoupomItem.equals(_existingFollowCoupomItem)) {
          return new RoomOpenHelper.ValidationResult(false, "follow_coupom_item(com.dorravik.jyf.app.database.entity.FollowCouponItem).\n"
                  + " Expected:\n" + _infoFollowCoupomItem + "\n"
                  + " Found:\n" + _existingFollowCoupomItem);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "b8b17e87a5f641d8668d9e2f7da560a6", "76921c1fad96b7cbf26cec519d5ad644");
    // The RoomOpenHelper is installed as the SQLite callback, so the underlying helper routes
    // create, upgrade, downgrade and open events through the delegate above. The file name comes
    // from the configuration; a null name asks for an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deleting on the main thread would block it, so this call throws there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, if a
      // statement fails, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `item`");
      _db.execSQL("DELETE FROM `activity`");
      _db.execSQL("DELETE FROM `order_item`");
      _db.execSQL("DELETE FROM `follow_coupom_item`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM sit in finally, so they run even after a failed delete. The FULL
      // checkpoint moves logged pages into the main file first so that VACUUM can shrink it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables runs within an outer
      // transaction, endTransaction leaves that transaction open and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, the tracker watches exactly these four table names. A table
    // added to createAllTables must also be listed here for observers to see its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "item","activity","order_item","follow_coupom_item");
  }

  @Override
  public ItemDao itemDao() {
    // Double-checked locking: the fast path returns the cached DAO without locking, and the locked
    // re-check means two threads racing on the first call still share one ItemDaoImpl.
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new ItemDaoImpl(this);
        }
        return itemDao;
      }
    }
  }

  @Override
  public ActivityDao activityDao() {
    // Same pattern as itemDao; all four accessors lock on this database instance, so first calls
    // to different DAOs also wait on each other.
    if (activityDao != null) {
      return activityDao;
    } else {
      synchronized(this) {
        if(activityDao == null) {
          activityDao = new ActivityDaoImpl(this);
        }
        return activityDao;
      }
    }
  }

  @Override
  public OrderItemDao orderItemDao() {
    if (orderItemDao != null) {
      return orderItemDao;
    } else {
      synchronized(this) {
        if(orderItemDao == null) {
          orderItemDao = new OrderItemDaoImpl(this);
        }
        return orderItemDao;
      }
    }
  }

  @Override
  public FollowCouponItemDao followCouponItemDao() {
    if (followCouponItemDao != null) {
      return followCouponItemDao;
    } else {
      synchronized(this) {
        if(followCouponItemDao == null) {
          // The implementation built here is FollowCouponDaoImpl, handed out through the
          // FollowCouponItemDao type.
          followCouponItemDao = new FollowCouponDaoImpl(this);
        }
        return followCouponItemDao;
      }
    }
  }
}
