/*
 * Stores and reads rows of the item table through a RoomDatabase, converting between Item objects
 * and the table's eight columns. A single insertion adapter is built in the constructor. It holds
 * the upsert SQL and the binding of each Item field, and both insert methods run it inside a
 * transaction. Each query method acquires a pooled statement, binds its string arguments, and
 * walks the cursor with the same column-by-column conversion. It then closes the cursor and
 * releases the statement in a finally block. observeItem instead hands the lookup to RxRoom, which
 * re-runs it after writes to the item table.
 */
package com.dorravik.jyf.app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dorravik.jyf.app.database.entity.Item;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDaoImpl implements ItemDao {
  // Shared by every method as the source of transactions, queries and the statement used by the
  // insertion adapter.
  private final RoomDatabase __db;

  // Created once and reused by insertItems and insertItem, so both write rows through the same SQL
  // and the same field binding.
  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  public ItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // If a new row clashes with an existing one on a unique or primary key, OR REPLACE deletes
        // the old row and inserts the new one. All eight columns are overwritten, create_date
        // included. The eight placeholders are numbered 1 to 8 in this column order, and bind
        // below must use the same indexes.
        return "INSERT OR REPLACE INTO `item` (`id`,`activity_uuid`,`activity_item_no`,`is_shared_single`,`is_shared_batch`,`increase_price`,`create_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          Item value) {
        // Each nullable field is bound either as SQL NULL or as its value. Skipping the null
        // branch would pass null to bindString and fail rather than store NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getActivityUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityUUID());
        }
        if (value.getActivityItemNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityItemNo());
        }
        // A nullable Boolean is stored as 1, 0 or NULL, for example true binds 1, false binds 0
        // and null binds NULL. The read methods reverse this with a test for non-zero, so the
        // three states survive a round trip.
        final Integer _tmp;
        if (value.isSharedSingle() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSharedSingle() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isSharedBatch() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSharedBatch() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        // increase_price is bound as a REAL through bindDouble, while both dates are bound as
        // integers through bindLong.
        if (value.getIncreasePrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getIncreasePrice());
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
      }
    };
  }

  @Override
  public void insertItems(final List<Item> items) {
    // Stops the insert from running while a suspending transaction is in progress on this
    // database.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back. A list
    // of three items whose third insert fails therefore leaves none of the three written.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element of the list. An empty list
      // commits a transaction that writes nothing.
      __insertionAdapterOfItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertItem(final Item item) {
    __db.assertNotSuspendingTransaction();
    // This single-row version keeps the same rollback rule: a failed insert leaves the table
    // unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Item> getSharedBatchItems(final String activityUuid) {
    // LIKE treats % and _ in the argument as wildcards and ignores ASCII case, so "abc%" matches
    // every activity_uuid starting with abc. A null argument makes LIKE evaluate to NULL, which
    // matches no rows. The test is_shared_batch > 0 drops rows holding 0 or NULL.
    final String _sql = "SELECT * from item WHERE activity_uuid LIKE ? AND is_shared_batch > 0";
    // The statement comes from a pool with one argument slot and must be released after use, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (activityUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of misreading rows later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActivityUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_uuid");
      final int _cursorIndexOfActivityItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_item_no");
      final int _cursorIndexOfIsSharedSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_single");
      final int _cursorIndexOfIsSharedBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_batch");
      final int _cursorIndexOfIncreasePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "increase_price");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      // The list is sized to the row count, and no matching rows gives an empty list, never null.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item;
        final String _tmpId;
        // getString returns null for a NULL cell, so the string fields need no isNull check.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpActivityUUID;
        _tmpActivityUUID = _cursor.getString(_cursorIndexOfActivityUUID);
        final String _tmpActivityItemNo;
        _tmpActivityItemNo = _cursor.getString(_cursorIndexOfActivityItemNo);
        final Boolean _tmpIsSharedSingle;
        final Integer _tmp;
        // isNull is checked first because getInt reads NULL as 0, which would become false. For
        // example, NULL stays null, 0 becomes false and 1 becomes true.
        if (_cursor.isNull(_cursorIndexOfIsSharedSingle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSharedSingle);
        }
        if (_tmp == null) {
          _tmpIsSharedSingle = null;
        } else {
          _tmpIsSharedSingle = _tmp != 0;
        }
        final Boolean _tmpIsSharedBatch;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSharedBatch)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSharedBatch);
        }
        if (_tmp_1 == null) {
          _tmpIsSharedBatch = null;
        } else {
          _tmpIsSharedBatch = _tmp_1 != 0;
        }
        final Double _tmpIncreasePrice;
        // The Double and Long fields get the same isNull check, since getDouble and getLong would
        // turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfIncreasePrice)) {
          _tmpIncreasePrice = null;
        } else {
          _tmpIncreasePrice = _cursor.getDouble(_cursorIndexOfIncreasePrice);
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
        // Arguments follow the column order used by the insert query: id, activity, item number,
        // the two shared flags, price, then the two dates.
        _item = new Item(_tmpId,_tmpActivityUUID,_tmpActivityItemNo,_tmpIsSharedSingle,_tmpIsSharedBatch,_tmpIncreasePrice,_tmpCreateDate,_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // These run on success and on exception. After release, the statement returns to the pool
      // and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Item> getItemsByActivity(final String activityUuid) {
    // Same pattern rules as the batch query, without the shared-batch filter, so every row whose
    // activity_uuid matches the pattern is returned.
    final String _sql = "SELECT * from item WHERE activity_uuid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (activityUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActivityUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_uuid");
      final int _cursorIndexOfActivityItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_item_no");
      final int _cursorIndexOfIsSharedSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_single");
      final int _cursorIndexOfIsSharedBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_batch");
      final int _cursorIndexOfIncreasePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "increase_price");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      // No match gives an empty list.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpActivityUUID;
        _tmpActivityUUID = _cursor.getString(_cursorIndexOfActivityUUID);
        final String _tmpActivityItemNo;
        _tmpActivityItemNo = _cursor.getString(_cursorIndexOfActivityItemNo);
        final Boolean _tmpIsSharedSingle;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSharedSingle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSharedSingle);
        }
        if (_tmp == null) {
          _tmpIsSharedSingle = null;
        } else {
          _tmpIsSharedSingle = _tmp != 0;
        }
        final Boolean _tmpIsSharedBatch;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSharedBatch)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSharedBatch);
        }
        if (_tmp_1 == null) {
          _tmpIsSharedBatch = null;
        } else {
          _tmpIsSharedBatch = _tmp_1 != 0;
        }
        final Double _tmpIncreasePrice;
        if (_cursor.isNull(_cursorIndexOfIncreasePrice)) {
          _tmpIncreasePrice = null;
        } else {
          _tmpIncreasePrice = _cursor.getDouble(_cursorIndexOfIncreasePrice);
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
        _item = new Item(_tmpId,_tmpActivityUUID,_tmpActivityItemNo,_tmpIsSharedSingle,_tmpIsSharedBatch,_tmpIncreasePrice,_tmpCreateDate,_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<Item> observeItem(final String activityUuid, final String id) {
    // Both arguments are LIKE patterns, so wildcards in id or activityUuid can match several rows,
    // of which only the first is used.
    final String _sql = "SELECT * FROM item WHERE activity_uuid LIKE ? AND id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (activityUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityUuid);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // RxRoom re-runs the callable each time the "item" table is invalidated by a write, such as
    // insertItem. Subscribers therefore see the row's latest state. The false argument means the
    // query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"item"}, new Callable<Item>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Item call() throws Exception {
        // Each run opens a fresh cursor on the shared statement and closes it in the finally
        // block, leaving the statement bound for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfActivityUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_uuid");
          final int _cursorIndexOfActivityItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_item_no");
          final int _cursorIndexOfIsSharedSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_single");
          final int _cursorIndexOfIsSharedBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_batch");
          final int _cursorIndexOfIncreasePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "increase_price");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          final Item _result;
          // Only the first row is read. With no row the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpActivityUUID;
            _tmpActivityUUID = _cursor.getString(_cursorIndexOfActivityUUID);
            final String _tmpActivityItemNo;
            _tmpActivityItemNo = _cursor.getString(_cursorIndexOfActivityItemNo);
            final Boolean _tmpIsSharedSingle;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsSharedSingle)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsSharedSingle);
            }
            if (_tmp == null) {
              _tmpIsSharedSingle = null;
            } else {
              _tmpIsSharedSingle = _tmp != 0;
            }
            final Boolean _tmpIsSharedBatch;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsSharedBatch)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsSharedBatch);
            }
            if (_tmp_1 == null) {
              _tmpIsSharedBatch = null;
            } else {
              _tmpIsSharedBatch = _tmp_1 != 0;
            }
            final Double _tmpIncreasePrice;
            if (_cursor.isNull(_cursorIndexOfIncreasePrice)) {
              _tmpIncreasePrice = null;
            } else {
              _tmpIncreasePrice = _cursor.getDouble(_cursorIndexOfIncreasePrice);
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
            _result = new Item(_tmpId,_tmpActivityUUID,_tmpActivityItemNo,_tmpIsSharedSingle,_tmpIsSharedBatch,_tmpIncreasePrice,_tmpCreateDate,_tmpUpdateDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Item getItem(final String activityUuid, final String id) {
    // Synchronous form of observeItem, with the same two LIKE patterns and first-row rule, but it
    // runs once and releases its statement right away.
    final String _sql = "SELECT * FROM item WHERE activity_uuid LIKE ? AND id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (activityUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityUuid);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs only after both arguments are bound, and only outside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActivityUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_uuid");
      final int _cursorIndexOfActivityItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_item_no");
      final int _cursorIndexOfIsSharedSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_single");
      final int _cursorIndexOfIsSharedBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared_batch");
      final int _cursorIndexOfIncreasePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "increase_price");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final Item _result;
      // If wildcards match several rows, whichever row SQLite returns first is mapped and the rest
      // are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpActivityUUID;
        _tmpActivityUUID = _cursor.getString(_cursorIndexOfActivityUUID);
        final String _tmpActivityItemNo;
        _tmpActivityItemNo = _cursor.getString(_cursorIndexOfActivityItemNo);
        final Boolean _tmpIsSharedSingle;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSharedSingle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSharedSingle);
        }
        if (_tmp == null) {
          _tmpIsSharedSingle = null;
        } else {
          _tmpIsSharedSingle = _tmp != 0;
        }
        final Boolean _tmpIsSharedBatch;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSharedBatch)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSharedBatch);
        }
        if (_tmp_1 == null) {
          _tmpIsSharedBatch = null;
        } else {
          _tmpIsSharedBatch = _tmp_1 != 0;
        }
        final Double _tmpIncreasePrice;
        if (_cursor.isNull(_cursorIndexOfIncreasePrice)) {
          _tmpIncreasePrice = null;
        } else {
          _tmpIncreasePrice = _cursor.getDouble(_cursorIndexOfIncreasePrice);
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
        _result = new Item(_tmpId,_tmpActivityUUID,_tmpActivityItemNo,_tmpIsSharedSingle,_tmpIsSharedBatch,_tmpIncreasePrice,_tmpCreateDate,_tmpUpdateDate);
      } else {
        // No matching row gives null, so callers must check the result before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor closes, on the normal return and on an
      // exception alike.
      _statement.release();
    }
  }
}
