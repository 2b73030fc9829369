/*
 * Maps IntakeDay rows of the intake_days table to and from the database through Room, storing each
 * row as an intakeId long and a day held as its enum name in text. The constructor builds the
 * write adapters and the shared delete statement once, and every later call reuses them. The
 * suspending methods pass a Callable to CoroutinesRoom, which suspends the caller until the work
 * finishes, and each Callable opens its own explicit transaction. deleteByIntakeId and
 * getByIntakeId instead block on the calling thread. Reads turn the stored text back into
 * DayOfWeek with the reverse switch at the end.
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
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ru.cyvolor.homemedkit.data.dto.IntakeDay;

/**
 * Class for access to IntakeDays in database
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IntakeDayDAO_Impl implements IntakeDayDAO {
  // Database that owns every adapter and statement below; each transaction in this class is begun
  // and ended on it.
  private final RoomDatabase db;

  // Plain insert whose OR ABORT clause makes a constraint violation throw, which rolls back the
  // enclosing transaction.
  private final EntityInsertionAdapter<IntakeDay> insertionAdapterOfIntakeDay;

  // Deletes and updates match a row on both intakeId and day, so both values of the entity must
  // equal the stored row.
  private final EntityDeletionOrUpdateAdapter<IntakeDay> deletionAdapterOfIntakeDay;

  private final EntityDeletionOrUpdateAdapter<IntakeDay> updateAdapterOfIntakeDay;

  // One compiled statement shared across calls; each acquire in deleteByIntakeId must be paired
  // with a release so the statement can be reused.
  private final SharedSQLiteStatement preparedStmtOfDeleteByIntakeId;

  // Room's upsertion adapter first tries its INSERT and, on a unique constraint failure, runs its
  // UPDATE with the same entity instead.
  private final EntityUpsertionAdapter<IntakeDay> upsertionAdapterOfIntakeDay;

  public IntakeDayDAO_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfIntakeDay = new EntityInsertionAdapter<IntakeDay>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `intake_days` (`intakeId`,`day`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeDay entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindString(2, __DayOfWeek_enumToString(entity.getDay()));
      }
    };
    this.deletionAdapterOfIntakeDay = new EntityDeletionOrUpdateAdapter<IntakeDay>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `intake_days` WHERE `intakeId` = ? AND `day` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeDay entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindString(2, __DayOfWeek_enumToString(entity.getDay()));
      }
    };
    this.updateAdapterOfIntakeDay = new EntityDeletionOrUpdateAdapter<IntakeDay>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `intake_days` SET `intakeId` = ?,`day` = ? WHERE `intakeId` = ? AND `day` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeDay entity) {
        // Positions 1 and 2 set the columns and positions 3 and 4 select the row, all taken from
        // the same entity, so only a row already holding that intakeId and day is matched.
        statement.bindLong(1, entity.getIntakeId());
        statement.bindString(2, __DayOfWeek_enumToString(entity.getDay()));
        statement.bindLong(3, entity.getIntakeId());
        statement.bindString(4, __DayOfWeek_enumToString(entity.getDay()));
      }
    };
    this.preparedStmtOfDeleteByIntakeId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM intake_days WHERE intakeId = ?";
        return _query;
      }
    };
    this.upsertionAdapterOfIntakeDay = new EntityUpsertionAdapter<IntakeDay>(new EntityInsertionAdapter<IntakeDay>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `intake_days` (`intakeId`,`day`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeDay entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindString(2, __DayOfWeek_enumToString(entity.getDay()));
      }
    }, new EntityDeletionOrUpdateAdapter<IntakeDay>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `intake_days` SET `intakeId` = ?,`day` = ? WHERE `intakeId` = ? AND `day` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeDay entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindString(2, __DayOfWeek_enumToString(entity.getDay()));
        statement.bindLong(3, entity.getIntakeId());
        statement.bindString(4, __DayOfWeek_enumToString(entity.getDay()));
      }
    });
  }

  @Override
  public Object insert(final IntakeDay item, final Continuation<? super Long> $completion) {
    // The true flag runs the Callable in Room's transaction context. setTransactionSuccessful is
    // reached only if the insert returns normally, so endTransaction in finally commits on success
    // and rolls back on any exception.
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // Yields the SQLite row id of the new row, which the suspend call returns as a Long.
          final Long _result = insertionAdapterOfIntakeDay.insertAndReturnId(item);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final Iterable<? extends IntakeDay> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // All items go through one transaction, so a failure on any item also undoes the items
          // inserted before it.
          insertionAdapterOfIntakeDay.insert(items);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final IntakeDay item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The count of deleted rows is dropped, so deleting a row that does not exist completes
          // without error.
          deletionAdapterOfIntakeDay.handle(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Iterable<? extends IntakeDay> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each item is deleted by its own intakeId and day pair inside the single transaction;
          // items with no matching row are skipped silently.
          deletionAdapterOfIntakeDay.handleMultiple(items);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final IntakeDay item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // A row that matches nothing updates zero rows and raises no error.
          updateAdapterOfIntakeDay.handle(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteByIntakeId(final long intakeId) {
    // Blocking method: Room checks that it is not being called on a thread that holds a suspending
    // transaction before it touches the database.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByIntakeId.acquire();
    int _argIndex = 1;
    // The single placeholder is bound before the transaction opens, so every day row of that
    // intake is removed in one statement, e.g. intakeId 7 deletes its MONDAY and FRIDAY rows
    // together.
    _stmt.bindLong(_argIndex, intakeId);
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      // Released in an outer finally so the statement goes back for reuse even when the delete or
      // commit throws.
      preparedStmtOfDeleteByIntakeId.release(_stmt);
    }
  }

  @Override
  public Object upsert(final IntakeDay item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          upsertionAdapterOfIntakeDay.upsert(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public List<DayOfWeek> getByIntakeId(final long intakeId) {
    final String _sql = "SELECT day FROM intake_days WHERE intakeId = ?";
    // Takes a pooled query with one argument slot; it must be released, which the finally below
    // does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, intakeId);
    db.assertNotSuspendingTransaction();
    // The false flag leaves cancellation off; null means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Capacity is the cursor's row count; an intake with no rows gives an empty list, never
      // null. With no ORDER BY, the order of the days is not fixed.
      final List<DayOfWeek> _result = new ArrayList<DayOfWeek>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DayOfWeek _item;
        final String _tmp;
        // Column 0 is day, the only selected column.
        _tmp = _cursor.getString(0);
        // Stored text that matches none of the seven names throws IllegalArgumentException, which
        // aborts the whole read.
        _item = __DayOfWeek_stringToEnum(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because DayOfWeek is mapped to text by the two switches
    // below.
    return Collections.emptyList();
  }

  @NonNull
  private String __DayOfWeek_enumToString(@NonNull final DayOfWeek _value) {
    switch (_value) {
      case MONDAY:
      return "MONDAY";
      case TUESDAY:
      return "TUESDAY";
      case WEDNESDAY:
      return "WEDNESDAY";
      case THURSDAY:
      return "THURSDAY";
      case FRIDAY:
      return "FRIDAY";
      case SATURDAY:
      return "SATURDAY";
      case SUNDAY:
      return "SUNDAY";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  @NonNull
  private DayOfWeek __DayOfWeek_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "MONDAY":
      return DayOfWeek.MONDAY;
      case "TUESDAY":
      return DayOfWeek.TUESDAY;
      case "WEDNESDAY":
      return DayOfWeek.WEDNESDAY;
      case "THURSDAY":
      return DayOfWeek.THURSDAY;
      case "FRIDAY":
      return DayOfWeek.FRIDAY;
      case "SATURDAY":
      return DayOfWeek.SATURDAY;
      case "SUNDAY":
      return DayOfWeek.SUNDAY;
      default:
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
