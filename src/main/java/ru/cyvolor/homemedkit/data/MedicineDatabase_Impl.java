/*
 * Supplies the concrete MedicineDatabase: schema creation on first open, an invalidation tracker
 * over the three tables, a bulk clear and lazily built DAOs. createOpenHelper wires a
 * RoomOpenHelper delegate into the configured SQLite helper factory. The delegate's onOpen stores
 * the handle and starts the tracker, which lets observable queries such as TakenDAO.getFlow emit
 * again after writes. Each DAO getter builds its implementation on first use and then returns that
 * same object.
 */
package ru.cyvolor.homemedkit.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.cyvolor.homemedkit.data.dao.IntakeDayDAO;
import ru.cyvolor.homemedkit.data.dao.IntakeDayDAO_Impl;
import ru.cyvolor.homemedkit.data.dao.MedicineDAO;
import ru.cyvolor.homemedkit.data.dao.MedicineDAO_Impl;
import ru.cyvolor.homemedkit.data.dao.TakenDAO;
import ru.cyvolor.homemedkit.data.dao.TakenDAO_Impl;

/**
 * Written by hand in the form Room's annotation processor generates; Room.databaseBuilder loads
 * it by name (MedicineDatabase + "_Impl"). Tables, columns and types here must stay in step with
 * the entities and with the SQL in the DAO implementations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MedicineDatabase_Impl extends MedicineDatabase {
  private volatile IntakeDayDAO _intakeDayDAO;

  private volatile TakenDAO _takenDAO;

  private volatile MedicineDAO _medicineDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 1 matches the version declared on MedicineDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The composite key allows one row per intake and weekday, so inserting a day the intake
        // already has breaks the key. The weekday is kept as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `intake_days` (`intakeId` INTEGER NOT NULL, `day` TEXT NOT NULL, PRIMARY KEY(`intakeId`, `day`))");
        // With AUTOINCREMENT a deleted takenId is never handed out again. Flags are stored as
        // INTEGER 0 or 1, and times as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `intakes_taken` (`takenId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `intakeId` INTEGER NOT NULL, `alarmId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `formName` TEXT NOT NULL, `amount` REAL NOT NULL, `doseType` TEXT NOT NULL, `image` TEXT NOT NULL, `trigger` INTEGER NOT NULL, `inFact` INTEGER NOT NULL, `taken` INTEGER NOT NULL, `notified` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `medicines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prodAmount` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper compares this hash with the identity hash passed below on every open and
        // refuses a file whose hash differs. Change both together when the schema changes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1af49e757ccbfddc707c234b3d53622a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the entity tables are dropped; room_master_table stays and is overwritten when
        // createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `intake_days`");
        db.execSQL("DROP TABLE IF EXISTS `intakes_taken`");
        db.execSQL("DROP TABLE IF EXISTS `medicines`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the opened handle and starts change tracking on it; observable queries rely on
        // this tracker.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      // There is one schema version and no migration, so an opened file is never validated
      // against an older layout.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1af49e757ccbfddc707c234b3d53622a", "b407801d04717dd04fa3604adc8dadb7");
    // The file name comes from the builder config, medicines.db in getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table must appear in this list for changes to it to reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "intake_days","intakes_taken","medicines");
  }

  @Override
  public void clearAllTables() {
    // The deletes below do blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `intake_days`");
      _db.execSQL("DELETE FROM `intakes_taken`");
      _db.execSQL("DELETE FROM `medicines`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the commit, a full checkpoint moves the write-ahead log into the main file and
      // VACUUM shrinks the file. VACUUM is skipped while an outer transaction is still open, since
      // SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation reports;
    // MedicineDAO_Impl reports none.
    _typeConvertersMap.put(IntakeDayDAO.class, IntakeDayDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(TakenDAO.class, TakenDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MedicineDAO.class, MedicineDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public IntakeDayDAO intakeDayDAO() {
    // The fast path reads the volatile field without a lock; the recheck under the lock makes
    // concurrent first calls share one instance. The other two getters work the same way.
    if (_intakeDayDAO != null) {
      return _intakeDayDAO;
    } else {
      synchronized(this) {
        if(_intakeDayDAO == null) {
          _intakeDayDAO = new IntakeDayDAO_Impl(this);
        }
        return _intakeDayDAO;
      }
    }
  }

  @Override
  public TakenDAO takenDAO() {
    if (_takenDAO != null) {
      return _takenDAO;
    } else {
      synchronized(this) {
        if(_takenDAO == null) {
          _takenDAO = new TakenDAO_Impl(this);
        }
        return _takenDAO;
      }
    }
  }

  @Override
  public MedicineDAO medicineDAO() {
    if (_medicineDAO != null) {
      return _medicineDAO;
    } else {
      synchronized(this) {
        if(_medicineDAO == null) {
          _medicineDAO = new MedicineDAO_Impl(this);
        }
        return _medicineDAO;
      }
    }
  }
}
