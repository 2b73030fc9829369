/*
 * Runs MedicineDAO's two queries against the given RoomDatabase, blocking the caller. addAmount
 * reuses one prepared UPDATE held in a SharedSQLiteStatement: it binds the statement, runs it in a
 * transaction and hands it back. getById takes a pooled RoomSQLiteQuery, reads at most one row and
 * then releases the cursor and the query.
 */
package ru.cyvolor.homemedkit.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import ru.cyvolor.homemedkit.data.dto.Medicine;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MedicineDAO_Impl implements MedicineDAO {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfAddAmount;

  public MedicineDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The UPDATE is compiled once and shared; every acquire needs a matching release so the
    // statement is free for the next call.
    this.__preparedStmtOfAddAmount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE medicines SET prodAmount = prodAmount + ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void addAmount(final long id, final double amount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddAmount.acquire();
    // Slots follow the order of the placeholders in the SQL, not the order of the parameters.
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, amount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The release sits in the outer finally, so the statement is returned even when the update or
    // the transaction throws.
    try {
      __db.beginTransaction();
      try {
        // An id with no row updates nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfAddAmount.release(_stmt);
    }
  }

  @Override
  public Medicine getById(final long id) {
    final String _sql = "SELECT * FROM medicines WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProdAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "prodAmount");
      final Medicine _result;
      // id is the primary key, so at most one row returns; no row gives null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final double _tmpProdAmount;
        _tmpProdAmount = _cursor.getDouble(_cursorIndexOfProdAmount);
        _result = new Medicine(_tmpId,_tmpProdAmount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Both columns are plain numbers, so no type converters are needed.
    return Collections.emptyList();
  }
}
