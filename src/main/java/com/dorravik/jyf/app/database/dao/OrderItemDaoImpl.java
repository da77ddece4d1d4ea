/*
 * Stores and reads rows of the order_item table through a RoomDatabase. The insertion adapter
 * built in the constructor binds five columns and replaces a clashing row, and insertOrderItem
 * runs it inside a transaction. getOrderItem maps the first row matching an order item number to
 * an OrderItem. countByShippingOrderNo returns how many rows match a shipping order number. Both
 * queries acquire a pooled statement and release it together with the cursor in a finally block.
 */
package com.dorravik.jyf.app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dorravik.jyf.app.database.entity.OrderItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderItemDaoImpl implements OrderItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderItem> __insertionAdapterOfOrderItem;

  public OrderItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderItem = new EntityInsertionAdapter<OrderItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes on a unique or primary key and inserts this one,
        // so re-inserting an order item overwrites its picked flag too.
        return "INSERT OR REPLACE INTO `order_item` (`order_item_no`,`shipping_order_no`,`id`,`activity_uuid`,`is_picked`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          OrderItem value) {
        if (value.getOrderItemNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderItemNo());
        }
        if (value.getShippingOrderNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getShippingOrderNo());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getActivityUUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getActivityUUID());
        }
        // isPicked is a primitive boolean, so column 5 always receives 1 or 0 and never NULL.
        final int _tmp;
        _tmp = value.isPicked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
  }

  @Override
  public void insertOrderItem(final OrderItem item) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, the transaction ends without being marked successful and is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OrderItem getOrderItem(final String orderItemNo) {
    // The number is a LIKE pattern, so % or _ in it act as wildcards and ASCII case is ignored. A
    // null argument matches nothing.
    final String _sql = "SELECT * FROM order_item WHERE order_item_no LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderItemNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderItemNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_item_no");
      final int _cursorIndexOfShippingOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "shipping_order_no");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActivityUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_uuid");
      final int _cursorIndexOfIsPicked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picked");
      final OrderItem _result;
      // Only the first matching row is mapped, and no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpOrderItemNo;
        _tmpOrderItemNo = _cursor.getString(_cursorIndexOfOrderItemNo);
        final String _tmpShippingOrderNo;
        _tmpShippingOrderNo = _cursor.getString(_cursorIndexOfShippingOrderNo);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpActivityUUID;
        _tmpActivityUUID = _cursor.getString(_cursorIndexOfActivityUUID);
        final boolean _tmpIsPicked;
        final int _tmp;
        // getInt reads a NULL cell as 0, so a NULL is_picked would come back as false.
        _tmp = _cursor.getInt(_cursorIndexOfIsPicked);
        _tmpIsPicked = _tmp != 0;
        _result = new OrderItem(_tmpOrderItemNo,_tmpShippingOrderNo,_tmpId,_tmpActivityUUID,_tmpIsPicked);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByShippingOrderNo(final String shippingOrderNo) {
    // COUNT(*) returns one row even when nothing matches. For example, three matching rows give 3
    // and none give 0.
    final String _sql = "SELECT COUNT(*) FROM order_item WHERE shipping_order_no LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (shippingOrderNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shippingOrderNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The count is read from column 0. The fallback of 0 covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
