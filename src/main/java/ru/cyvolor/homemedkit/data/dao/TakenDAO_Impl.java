/*
 * Implements TakenDAO over the intakes_taken table of a RoomDatabase, mapping each row to an
 * IntakeTaken and back. The constructor builds the write adapters and shared statements once, and
 * every method reuses them. Entity writes (insert, delete, update, upsert) run through
 * CoroutinesRoom.execute, each inside its own transaction, so a failure rolls back the whole call.
 * setTaken, setNotified, getAll and getById block the calling thread, and getFlow re-runs the same
 * SELECT whenever intakes_taken changes. DoseTypes is stored as the constant's name and converted
 * by two private switch helpers, so writes and reads must share the same set of names.
 */
package ru.cyvolor.homemedkit.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import ru.cyvolor.homemedkit.data.dto.IntakeTaken;
import ru.cyvolor.homemedkit.helpers.enums.DoseTypes;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TakenDAO_Impl implements TakenDAO {
  // Database that every adapter and shared statement is bound to; it also supplies the
  // transactions and the assertNotSuspendingTransaction checks used below.
  private final RoomDatabase __db;

  // Used by both insert overloads. Its INSERT OR ABORT makes a duplicate takenId throw instead of
  // replacing the stored row.
  private final EntityInsertionAdapter<IntakeTaken> __insertionAdapterOfIntakeTaken;

  // Delete adapter keyed on takenId alone; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<IntakeTaken> __deletionAdapterOfIntakeTaken;

  // Update adapter that rewrites all thirteen columns of the row whose takenId matches the
  // entity's.
  private final EntityDeletionOrUpdateAdapter<IntakeTaken> __updateAdapterOfIntakeTaken;

  // One reusable prepared statement for setTaken. Each acquire must be paired with a release, or
  // later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfSetTaken;

  // Reusable statement for setNotified, handled with the same acquire/release pairing as the
  // setTaken statement.
  private final SharedSQLiteStatement __preparedStmtOfSetNotified;

  // Pairs a plain INSERT with an UPDATE keyed on takenId. Room's upsertion adapter tries the
  // insert first and runs the update only when the insert fails on a uniqueness conflict.
  private final EntityUpsertionAdapter<IntakeTaken> __upsertionAdapterOfIntakeTaken;

  public TakenDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIntakeTaken = new EntityInsertionAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) sends a takenId of 0 as NULL rather than 0, so zero marks an entity without
        // a key yet. A takenId of 7 is inserted as 7 and aborts if row 7 already exists.
        return "INSERT OR ABORT INTO `intakes_taken` (`takenId`,`medicineId`,`intakeId`,`alarmId`,`productName`,`formName`,`amount`,`doseType`,`image`,`trigger`,`inFact`,`taken`,`notified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        // Bind indexes 1 to 13 follow the column order in the query above, so adding or reordering
        // a column means changing both the query and this method.
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        // Stored as the constant's name, for example DoseTypes.GRAMS becomes the text GRAMS. The
        // helper throws for any constant it has no case for.
        final String _tmp = __DoseTypes_enumToString(entity.getDoseType());
        statement.bindString(8, _tmp);
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        // Booleans are written as 1 or 0. Readers below treat any nonzero value as true.
        final int _tmp_1 = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
      }
    };
    this.__deletionAdapterOfIntakeTaken = new EntityDeletionOrUpdateAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `intakes_taken` WHERE `takenId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        // The only bound value is the key that fills the WHERE clause.
        statement.bindLong(1, entity.getTakenId());
      }
    };
    this.__updateAdapterOfIntakeTaken = new EntityDeletionOrUpdateAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // takenId is set to the same value the WHERE clause matches, so the key of the row never
        // actually changes. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `intakes_taken` SET `takenId` = ?,`medicineId` = ?,`intakeId` = ?,`alarmId` = ?,`productName` = ?,`formName` = ?,`amount` = ?,`doseType` = ?,`image` = ?,`trigger` = ?,`inFact` = ?,`taken` = ?,`notified` = ? WHERE `takenId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        final String _tmp = __DoseTypes_enumToString(entity.getDoseType());
        statement.bindString(8, _tmp);
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        final int _tmp_1 = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        // The fourteenth parameter is the WHERE key, bound with the same takenId as parameter 1.
        statement.bindLong(14, entity.getTakenId());
      }
    };
    this.__preparedStmtOfSetTaken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Touches only the taken flag and the inFact time of one row and leaves every other column
        // as it is.
        final String _query = "UPDATE intakes_taken SET taken = ?, inFact = ? WHERE takenId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetNotified = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets notified to the constant 1; this statement has no way to clear the flag again.
        final String _query = "UPDATE intakes_taken SET notified = 1 WHERE takenId = ?";
        return _query;
      }
    };
    this.__upsertionAdapterOfIntakeTaken = new EntityUpsertionAdapter<IntakeTaken>(new EntityInsertionAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same column list and nullif(?, 0) key handling as the insertion adapter, but without OR
        // ABORT, so a conflict surfaces as the exception the upsert logic reacts to.
        return "INSERT INTO `intakes_taken` (`takenId`,`medicineId`,`intakeId`,`alarmId`,`productName`,`formName`,`amount`,`doseType`,`image`,`trigger`,`inFact`,`taken`,`notified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        final String _tmp = __DoseTypes_enumToString(entity.getDoseType());
        statement.bindString(8, _tmp);
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        final int _tmp_1 = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
      }
    }, new EntityDeletionOrUpdateAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Update half of the upsert; it runs only after the insert above has hit a uniqueness
        // conflict, and it matches the row by takenId.
        return "UPDATE `intakes_taken` SET `takenId` = ?,`medicineId` = ?,`intakeId` = ?,`alarmId` = ?,`productName` = ?,`formName` = ?,`amount` = ?,`doseType` = ?,`image` = ?,`trigger` = ?,`inFact` = ?,`taken` = ?,`notified` = ? WHERE `takenId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        final String _tmp = __DoseTypes_enumToString(entity.getDoseType());
        statement.bindString(8, _tmp);
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        final int _tmp_1 = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        statement.bindLong(14, entity.getTakenId());
      }
    });
  }

  @Override
  public Object insert(final IntakeTaken item, final Continuation<? super Long> $completion) {
    // Runs the Callable off the caller through CoroutinesRoom; the true flag asks Room to run it
    // in its transaction context, and the result resumes $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // If anything before setTransactionSuccessful throws, endTransaction in the finally block
        // rolls the insert back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          // Returns the rowid of the new row. For an entity with takenId 0, that is the key the
          // database assigned.
          final Long _result = __insertionAdapterOfIntakeTaken.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final Iterable<? extends IntakeTaken> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every row is inserted inside one transaction. If the third of five rows aborts on a
          // duplicate key, the first two are rolled back as well.
          __insertionAdapterOfIntakeTaken.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final IntakeTaken item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted, which is dropped here, so deleting a
          // takenId that does not exist is not an error.
          __deletionAdapterOfIntakeTaken.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Iterable<? extends IntakeTaken> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All deletions share one transaction, so they all commit together or none do.
          __deletionAdapterOfIntakeTaken.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final IntakeTaken item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An entity whose takenId matches no row updates nothing and raises no error.
          __updateAdapterOfIntakeTaken.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void setTaken(final long id, final boolean taken, final long inFact) {
    // Throws if called from inside a suspending transaction, because this method blocks the thread
    // it runs on.
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement, or a fresh one if another caller is still holding it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTaken.acquire();
    int _argIndex = 1;
    final int _tmp = taken ? 1 : 0;
    // Bind order follows the SQL, not the parameters: taken goes to 1, inFact to 2 and id to 3.
    // For example, setTaken(5, true, 42) runs SET taken = 1, inFact = 42 WHERE takenId = 5.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, inFact);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is ignored, so an unknown id silently changes nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the statement goes back to the shared slot even when the
      // transaction throws.
      __preparedStmtOfSetTaken.release(_stmt);
    }
  }

  @Override
  public void setNotified(final long id) {
    // Same blocking-call guard as setTaken.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetNotified.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Marking a row that is already notified writes 1 again; an unknown id updates nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetNotified.release(_stmt);
    }
  }

  @Override
  public Object upsert(final IntakeTaken item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Either inserts a new row or, on a key conflict, overwrites the existing one with every
          // field of item, all in one transaction.
          __upsertionAdapterOfIntakeTaken.upsert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public List<IntakeTaken> getAll() {
    final String _sql = "SELECT * FROM intakes_taken";
    // The query has no parameters, hence zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction so all rows are taken from one consistent state of the
    // table.
    __db.beginTransaction();
    try {
      // false means the cursor is used as is, not copied into memory first, and null means no
      // cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
        // fails at once if the table is missing a column.
        final int _cursorIndexOfTakenId = CursorUtil.getColumnIndexOrThrow(_cursor, "takenId");
        final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
        final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
        final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
        final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
        final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "formName");
        final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
        final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
        final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
        final int _cursorIndexOfInFact = CursorUtil.getColumnIndexOrThrow(_cursor, "inFact");
        final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
        final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
        // Sized to the row count. An empty table gives an empty list, never null.
        final List<IntakeTaken> _result = new ArrayList<IntakeTaken>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final IntakeTaken _item;
          final long _tmpTakenId;
          _tmpTakenId = _cursor.getLong(_cursorIndexOfTakenId);
          final long _tmpMedicineId;
          _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
          final long _tmpIntakeId;
          _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
          final long _tmpAlarmId;
          _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
          final String _tmpProductName;
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
          final String _tmpFormName;
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
          final double _tmpAmount;
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
          final DoseTypes _tmpDoseType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfDoseType);
          // A stored name the helper does not know throws and aborts the whole read, not just that
          // row.
          _tmpDoseType = __DoseTypes_stringToEnum(_tmp);
          final String _tmpImage;
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
          final long _tmpTrigger;
          _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
          final long _tmpInFact;
          _tmpInFact = _cursor.getLong(_cursorIndexOfInFact);
          final boolean _tmpTaken;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfTaken);
          // Any nonzero integer reads as true, matching the 1/0 written by the adapters.
          _tmpTaken = _tmp_1 != 0;
          final boolean _tmpNotified;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNotified);
          _tmpNotified = _tmp_2 != 0;
          // Arguments follow the order of IntakeTaken's constructor, which also matches the column
          // order used by the writers.
          _item = new IntakeTaken(_tmpTakenId,_tmpMedicineId,_tmpIntakeId,_tmpAlarmId,_tmpProductName,_tmpFormName,_tmpAmount,_tmpDoseType,_tmpImage,_tmpTrigger,_tmpInFact,_tmpTaken,_tmpNotified);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query object released even when mapping a row throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<IntakeTaken>> getFlow() {
    final String _sql = "SELECT * FROM intakes_taken";
    // Acquired once per flow and reused by every re-run of the Callable; it is released only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which changes invalidate the result. Any write to intakes_taken
    // triggers a fresh query and a new list on the flow.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"intakes_taken"}, new Callable<List<IntakeTaken>>() {
      @Override
      @NonNull
      public List<IntakeTaken> call() throws Exception {
        // Each re-query runs in a transaction, so every emitted list reflects a single consistent
        // state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfTakenId = CursorUtil.getColumnIndexOrThrow(_cursor, "takenId");
            final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
            final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
            final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "formName");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
            final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
            final int _cursorIndexOfInFact = CursorUtil.getColumnIndexOrThrow(_cursor, "inFact");
            final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
            final List<IntakeTaken> _result = new ArrayList<IntakeTaken>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final IntakeTaken _item;
              final long _tmpTakenId;
              _tmpTakenId = _cursor.getLong(_cursorIndexOfTakenId);
              final long _tmpMedicineId;
              _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
              final long _tmpIntakeId;
              _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
              final long _tmpAlarmId;
              _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
              final String _tmpProductName;
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
              final String _tmpFormName;
              _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
              final double _tmpAmount;
              _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
              final DoseTypes _tmpDoseType;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfDoseType);
              _tmpDoseType = __DoseTypes_stringToEnum(_tmp);
              final String _tmpImage;
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
              final long _tmpTrigger;
              _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
              final long _tmpInFact;
              _tmpInFact = _cursor.getLong(_cursorIndexOfInFact);
              final boolean _tmpTaken;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfTaken);
              _tmpTaken = _tmp_1 != 0;
              final boolean _tmpNotified;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNotified);
              _tmpNotified = _tmp_2 != 0;
              _item = new IntakeTaken(_tmpTakenId,_tmpMedicineId,_tmpIntakeId,_tmpAlarmId,_tmpProductName,_tmpFormName,_tmpAmount,_tmpDoseType,_tmpImage,_tmpTrigger,_tmpInFact,_tmpTaken,_tmpNotified);
              _result.add(_item);
            }
            // Each emission is a new list built from scratch, so collectors never see a partly
            // filled list.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query object once the Callable itself is garbage collected, since no
        // single run owns it.
        _statement.release();
      }
    });
  }

  @Override
  public IntakeTaken getById(final long takenId) {
    final String _sql = "SELECT * FROM intakes_taken WHERE takenId = ?";
    // One bind slot, for the takenId in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, takenId);
    __db.assertNotSuspendingTransaction();
    // Unlike getAll, this read runs without an explicit transaction, since it fetches at most one
    // row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTakenId = CursorUtil.getColumnIndexOrThrow(_cursor, "takenId");
      final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "formName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
      final int _cursorIndexOfInFact = CursorUtil.getColumnIndexOrThrow(_cursor, "inFact");
      final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
      final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
      final IntakeTaken _result;
      // moveToFirst is false when no row matches. Only the first row is mapped, even if more were
      // returned.
      if (_cursor.moveToFirst()) {
        final long _tmpTakenId;
        _tmpTakenId = _cursor.getLong(_cursorIndexOfTakenId);
        final long _tmpMedicineId;
        _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final long _tmpAlarmId;
        _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpFormName;
        _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final DoseTypes _tmpDoseType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDoseType);
        _tmpDoseType = __DoseTypes_stringToEnum(_tmp);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final long _tmpTrigger;
        _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
        final long _tmpInFact;
        _tmpInFact = _cursor.getLong(_cursorIndexOfInFact);
        final boolean _tmpTaken;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaken);
        _tmpTaken = _tmp_1 != 0;
        final boolean _tmpNotified;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNotified);
        _tmpNotified = _tmp_2 != 0;
        _result = new IntakeTaken(_tmpTakenId,_tmpMedicineId,_tmpIntakeId,_tmpAlarmId,_tmpProductName,_tmpFormName,_tmpAmount,_tmpDoseType,_tmpImage,_tmpTrigger,_tmpInFact,_tmpTaken,_tmpNotified);
      } else {
        // A missing takenId yields null, so callers must handle an absent row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because DoseTypes is converted by the private helpers below, not by
  // separate converter classes.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each listed constant to its own name. A constant added to DoseTypes without a case here
  // reaches the default and throws during a write.
  private String __DoseTypes_enumToString(@NonNull final DoseTypes _value) {
    switch (_value) {
      case UNKNOWN: return "UNKNOWN";
      case UNITS: return "UNITS";
      case PIECES: return "PIECES";
      case SACHETS: return "SACHETS";
      case GRAMS: return "GRAMS";
      case MILLIGRAMS: return "MILLIGRAMS";
      case LITERS: return "LITERS";
      case MILLILITERS: return "MILLILITERS";
      case RATIO: return "RATIO";
      // This exception aborts the insert, update or upsert in progress, and the surrounding
      // transaction rolls back.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Matches names exactly and is case-sensitive, so the text grams throws where GRAMS succeeds. A
  // null value makes the switch itself throw NullPointerException.
  private DoseTypes __DoseTypes_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "UNKNOWN": return DoseTypes.UNKNOWN;
      case "UNITS": return DoseTypes.UNITS;
      case "PIECES": return DoseTypes.PIECES;
      case "SACHETS": return DoseTypes.SACHETS;
      case "GRAMS": return DoseTypes.GRAMS;
      case "MILLIGRAMS": return DoseTypes.MILLIGRAMS;
      case "LITERS": return DoseTypes.LITERS;
      case "MILLILITERS": return DoseTypes.MILLILITERS;
      case "RATIO": return DoseTypes.RATIO;
      // Any text other than the nine names listed, such as one stored by a build with more
      // constants, ends up here and aborts the read that called it.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
