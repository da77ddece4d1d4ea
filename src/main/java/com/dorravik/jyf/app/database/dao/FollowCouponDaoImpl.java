/*
 * Stores and finds FollowCouponItem rows in the follow_coupom_item table through Room, keyed by a
 * store id and a campaign id. insert binds both strings, with nulls as NULL, into an INSERT OR
 * REPLACE that runs inside a transaction. findByStoreIdAndCampaignId maps the first matching row
 * back into a new FollowCouponItem or returns null.
 */
package com.dorravik.jyf.app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorravik.jyf.app.database.entity.FollowCouponItem;

public final class FollowCouponDaoImpl implements FollowCouponItemDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<FollowCouponItem> __insertionAdapterOfFollowCouponItem;

  public FollowCouponDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowCouponItem = new androidx.room.EntityInsertionAdapter<FollowCouponItem>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a unique or primary key is deleted before the new one is inserted.
        return "INSERT OR REPLACE INTO `follow_coupom_item` (`campaign_id`,`store_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowCouponItem value) {
        // Campaign id goes to position 1 and store id to position 2, matching the column list.
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        if (value.getStoreId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStoreId());
        }
      }
    };
  }

  @Override
  public void insert(final FollowCouponItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throwing insert skips setTransactionSuccessful, so endTransaction rolls the write back.
      __insertionAdapterOfFollowCouponItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FollowCouponItem findByStoreIdAndCampaignId(final String storeId, final String campaignId) {
    // Uses = for an exact match. A null storeId or campaignId binds NULL, which never equals
    // anything, so the result is then null.
    final String _sql = "SELECT * FROM follow_coupom_item WHERE store_id = ? and campaign_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (storeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeId);
    }
    _argIndex = 2;
    if (campaignId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, campaignId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCampaignId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "campaign_id");
      final int _cursorIndexOfStoreId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "store_id");
      final FollowCouponItem _result;
      // Only the first matching row is read; no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        final String _tmpStoreId;
        _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        _result = new FollowCouponItem(_tmpCampaignId,_tmpStoreId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled statement are freed in finally, even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
