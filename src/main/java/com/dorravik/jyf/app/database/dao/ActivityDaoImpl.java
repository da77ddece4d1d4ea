/*
 * Stores and looks up Activity rows in the activity table through Room. insert runs a prepared
 * INSERT OR REPLACE inside a transaction, binding each of the thirteen nullable fields to its
 * column. getByActivityId runs a one-argument query and maps the first result row back into a new
 * Activity. Both directions keep nulls as SQL NULL and store the three Boolean flags as integers 1
 * and 0. The database passed to the constructor is shared by both methods.
 */
package com.dorravik.jyf.app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorravik.jyf.app.database.entity.Activity;

public final class ActivityDaoImpl implements ActivityDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call; it holds the SQL and the
   * binding of an Activity to the statement.
   */
  private final androidx.room.EntityInsertionAdapter<Activity> __insertionAdapterOfActivity;

  public ActivityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivity = new androidx.room.EntityInsertionAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is deleted and the new
        // one inserted, so inserting an existing key overwrites it. The 13 placeholders follow the
        // column list, and bind must use the same positions 1 to 13.
        return "INSERT OR REPLACE INTO `activity` (`activity_uuid`,`image_setting`,`increase_type`,`increase_price`,`onekey_increase_type`,`onekey_increase_price`,`create_date`,`update_date`,`onekey_selected_ids`,`onekey_customer_order_active`,`onekey_show_contacts`,`onekey_enable_add_address`,`onekey_custom_title`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Activity value) {
        // Every field is checked for null first, so a missing value becomes SQL NULL instead of
        // reaching bindString or being unboxed.
        if (value.getActivityUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActivityUUID());
        }
        if (value.getImageSetting() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImageSetting());
        }
        if (value.getIncreaseType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIncreaseType());
        }
        if (value.getIncreasePrice() == null) {
          stmt.bindNull(4);
        } else {
          // The Double is unboxed only after the null check, so a null price never throws here.
          stmt.bindDouble(4, value.getIncreasePrice());
        }
        if (value.getOnekeyIncreaseType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOnekeyIncreaseType());
        }
        if (value.getOnekeyIncreasePrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getOnekeyIncreasePrice());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreateDate());
        }
        if (value.getUpdateDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpdateDate());
        }
        if (value.getOnekeySelectedIds() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOnekeySelectedIds());
        }
        // Boolean flags are stored as integers: TRUE becomes 1, FALSE becomes 0, and null stays
        // NULL.
        final Integer _tmp;
        if (value.getOnekeyCustomerOrderActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.getOnekeyCustomerOrderActive() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        final Integer _tmp_1;
        if (value.getOnekeyShowContacts() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getOnekeyShowContacts() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getOnekeyEnableAddAddress() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getOnekeyEnableAddAddress() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getOnekeyCustomTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOnekeyCustomTitle());
        }
      }
    };
  }

  @Override
  public void insert(final Activity activity) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivity.insert(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Activity getByActivityId(final String activityId) {
    // SQLite's LIKE ignores ASCII case, and any % or _ inside activityId acts as a wildcard.
    final String _sql = "SELECT * FROM activity WHERE activity_uuid LIKE ?";
    // The pooled query is taken with one argument slot and is returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL; LIKE NULL is never true, so the method then returns null.
    if (activityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name and throw if absent, so the table's physical column order
      // does not matter.
      final int _cursorIndexOfActivityUUID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activity_uuid");
      final int _cursorIndexOfImageSetting = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_setting");
      final int _cursorIndexOfIncreaseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "increase_type");
      final int _cursorIndexOfIncreasePrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "increase_price");
      final int _cursorIndexOfOnekeyIncreaseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_increase_type");
      final int _cursorIndexOfOnekeyIncreasePrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_increase_price");
      final int _cursorIndexOfCreateDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfUpdateDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfOnekeySelectedIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_selected_ids");
      final int _cursorIndexOfOnekeyCustomerOrderActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_customer_order_active");
      final int _cursorIndexOfOnekeyShowContacts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_show_contacts");
      final int _cursorIndexOfOnekeyEnableAddAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_enable_add_address");
      final int _cursorIndexOfOnekeyCustomTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "onekey_custom_title");
      final Activity _result;
      // Only the first row is used; with no match the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpActivityUUID;
        _tmpActivityUUID = _cursor.getString(_cursorIndexOfActivityUUID);
        final String _tmpImageSetting;
        _tmpImageSetting = _cursor.getString(_cursorIndexOfImageSetting);
        final String _tmpIncreaseType;
        _tmpIncreaseType = _cursor.getString(_cursorIndexOfIncreaseType);
        final Double _tmpIncreasePrice;
        // Numeric columns are checked with isNull first, so NULL stays null instead of being read
        // as a number.
        if (_cursor.isNull(_cursorIndexOfIncreasePrice)) {
          _tmpIncreasePrice = null;
        } else {
          _tmpIncreasePrice = _cursor.getDouble(_cursorIndexOfIncreasePrice);
        }
        final String _tmpOnekeyIncreaseType;
        _tmpOnekeyIncreaseType = _cursor.getString(_cursorIndexOfOnekeyIncreaseType);
        final Double _tmpOnekeyIncreasePrice;
        if (_cursor.isNull(_cursorIndexOfOnekeyIncreasePrice)) {
          _tmpOnekeyIncreasePrice = null;
        } else {
          _tmpOnekeyIncreasePrice = _cursor.getDouble(_cursorIndexOfOnekeyIncreasePrice);
        }
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Long _tmpUpdateDate;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmpUpdateDate = null;
        } else {
          _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        final String _tmpOnekeySelectedIds;
        _tmpOnekeySelectedIds = _cursor.getString(_cursorIndexOfOnekeySelectedIds);
        final Boolean _tmpOnekeyCustomerOrderActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfOnekeyCustomerOrderActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfOnekeyCustomerOrderActive);
        }
        // Any non-zero integer reads as true: 1 or 2 give true, 0 gives false, and NULL gives
        // null.
        _tmpOnekeyCustomerOrderActive = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpOnekeyShowContacts;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOnekeyShowContacts)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfOnekeyShowContacts);
        }
        _tmpOnekeyShowContacts = _tmp_1 == null ? null : _tmp_1 != 0;
        final Boolean _tmpOnekeyEnableAddAddress;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOnekeyEnableAddAddress)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnekeyEnableAddAddress);
        }
        _tmpOnekeyEnableAddAddress = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpOnekeyCustomTitle;
        _tmpOnekeyCustomTitle = _cursor.getString(_cursorIndexOfOnekeyCustomTitle);
        // Values are passed in the same order as the table's column list, from activity_uuid to
        // onekey_custom_title.
        _result = new Activity(_tmpActivityUUID,_tmpImageSetting,_tmpIncreaseType,_tmpIncreasePrice,_tmpOnekeyIncreaseType,_tmpOnekeyIncreasePrice,_tmpCreateDate,_tmpUpdateDate,_tmpOnekeySelectedIds,_tmpOnekeyCustomerOrderActive,_tmpOnekeyShowContacts,_tmpOnekeyEnableAddAddress,_tmpOnekeyCustomTitle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
