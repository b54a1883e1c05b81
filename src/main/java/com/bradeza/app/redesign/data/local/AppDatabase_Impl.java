/*
 * Room-backed SQLite storage for player info, user account and user preference rows.
 * createOpenHelper builds an open helper whose delegate creates or drops the tables, checks the
 * on-disk layout against the expected one, and forwards create, open and destructive-migration
 * events to any registered callbacks. The three DAO accessors each create their implementation
 * once, on first use, under a lock on this instance, and return that same object afterwards.
 * clearAllTables deletes all rows in one transaction, then checkpoints and vacuums the file. The
 * invalidation tracker watches the same three table names so that queries on them can be told when
 * data changes.
 */
package com.bradeza.app.redesign.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with three tables at schema version 2. The table layout appears in three places:
 * the CREATE statements, the checks in onValidateSchema and the invalidation tracker's table list. All three must
 * agree.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stays null until playerInfoDao() is first called. volatile lets the accessor's unlocked first
   * read see a fully built instance published by another thread.
   */
  private volatile PlayerInfoDao _playerInfoDao;

  private volatile UserAccountDao _userAccountDao;

  private volatile UserPreferencesDao _userPreferencesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The helper's file name comes from config.name, and the delegate declares schema version 2.
    // The first of the two trailing hash strings must equal the value that createAllTables writes
    // into room_master_table, because the helper compares the stored hash with these strings when
    // the database opens.
    final SupportSQLiteOpenHelper.Configuration _sqLiteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      // Creates all three tables and the hash row. IF NOT EXISTS makes it harmless on a file that
      // already has them. Each NOT NULL here must match a notNull value of true in onValidateSchema.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // 18 columns, matching the 18 entries expected in onValidateSchema. Only userInternalId is
        // the primary key, and every INTEGER column except none here is NOT NULL while all TEXT
        // columns allow null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayerInfoEntity` (`userInternalId` INTEGER NOT NULL, `player_id` TEXT, `uuid` TEXT, `player_origin` TEXT, `login_name` TEXT, `email` TEXT, `status_id` INTEGER NOT NULL, `pt_balance` INTEGER NOT NULL, `newsletter` INTEGER NOT NULL, `total_referrals` INTEGER NOT NULL, `total_referral_pt` INTEGER NOT NULL, `total_referral_coin` INTEGER NOT NULL, `is_registered` INTEGER NOT NULL, `referral_bonus_code_pts` INTEGER NOT NULL, `point_change` INTEGER NOT NULL, `point_balance` INTEGER NOT NULL, `coin_balance` INTEGER NOT NULL, `coin_change` INTEGER NOT NULL, PRIMARY KEY(`userInternalId`))");
        // 20 columns with internalId as primary key. newsletter is the only NOT NULL column
        // besides the key, so an insert that leaves any TEXT field unset stores NULL rather than
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserAccountEntity` (`internalId` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, `email` TEXT, `addr1` TEXT, `addr2` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `phoneNumber` TEXT, `phoneVerified` TEXT, `passwd` TEXT, `fb_id` TEXT, `fbook_id` TEXT, `fb_auth_token` TEXT, `google_id` TEXT, `google_auth_token` TEXT, `membershipCompany` TEXT, `member_id` TEXT, `newsletter` INTEGER NOT NULL, PRIMARY KEY(`internalId`))");
        // pendingCodePage is the only TEXT column declared NOT NULL, and lastSessionDate is the
        // only nullable INTEGER. Both differences must be mirrored in the validation map.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserPreferencesEntity` (`id` INTEGER NOT NULL, `advertisingId` TEXT, `uuid` TEXT, `pendingCode` INTEGER NOT NULL, `pendingCodePage` TEXT NOT NULL, `pendingCodePhoneNumber` TEXT, `pendingCodeReferralCode` TEXT, `lastSessionDate` INTEGER, `sessionsForUpdate` INTEGER NOT NULL, `totalSessions` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema hash row. It is created alongside the data tables but
        // is not dropped by dropAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running createAllTables again
        // overwrites the hash instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee6b580eb0a033051478c42fd247c1ca')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the three data tables are dropped, and room_master_table stays in place. The tables
        // are dropped before any callback runs, so onDestructiveMigration receives a database that
        // has already lost its data.
        db.execSQL("DROP TABLE IF EXISTS `PlayerInfoEntity`");
        db.execSQL("DROP TABLE IF EXISTS `UserAccountEntity`");
        db.execSQL("DROP TABLE IF EXISTS `UserPreferencesEntity`");
        // mCallbacks can be null when no callbacks were registered, so each loop is guarded.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // No SQL runs here because the tables were already made in createAllTables. This step only
        // tells each registered callback that the database is new.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // The opened database is stored before internalInitInvalidationTracker and the callbacks run, so anything they reach
      // through this instance already sees it. Keep this order.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        AppDatabase_Impl.this.mDatabase = db;
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker. This happens before user callbacks run, so writes they make
        // can be observed.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // No work is needed before a migration runs for this schema.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers after a migration. This schema declares no FTS
        // tables, which the empty shadow table map in createInvalidationTracker reflects.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each expected table layout with the one found in the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Capacity 18 equals the column count. In each Column the third argument is the NOT NULL
        // flag and the fourth is the primary-key position: 1 for the key and 0 for all other
        // columns. The null means no default value is expected.
        final HashMap<String, TableInfo.Column> _columnsPlayerInfoEntity = new HashMap<String, TableInfo.Column>(18);
        _columnsPlayerInfoEntity.put("userInternalId", new TableInfo.Column("userInternalId", "INTEGER", true, 1, null, 1));
        _columnsPlayerInfoEntity.put("player_id", new TableInfo.Column("player_id", "TEXT", false, 0, null, 1));
        _columnsPlayerInfoEntity.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsPlayerInfoEntity.put("player_origin", new TableInfo.Column("player_origin", "TEXT", false, 0, null, 1));
        _columnsPlayerInfoEntity.put("login_name", new TableInfo.Column("login_name", "TEXT", false, 0, null, 1));
        _columnsPlayerInfoEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsPlayerInfoEntity.put("status_id", new TableInfo.Column("status_id", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("pt_balance", new TableInfo.Column("pt_balance", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("newsletter", new TableInfo.Column("newsletter", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("total_referrals", new TableInfo.Column("total_referrals", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("total_referral_pt", new TableInfo.Column("total_referral_pt", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("total_referral_coin", new TableInfo.Column("total_referral_coin", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("is_registered", new TableInfo.Column("is_registered", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("referral_bonus_code_pts", new TableInfo.Column("referral_bonus_code_pts", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("point_change", new TableInfo.Column("point_change", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("point_balance", new TableInfo.Column("point_balance", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("coin_balance", new TableInfo.Column("coin_balance", "INTEGER", true, 0, null, 1));
        _columnsPlayerInfoEntity.put("coin_change", new TableInfo.Column("coin_change", "INTEGER", true, 0, null, 1));
        // Empty sets mean this table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerInfoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerInfoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayerInfoEntity = new TableInfo("PlayerInfoEntity", _columnsPlayerInfoEntity, _foreignKeysPlayerInfoEntity, _indicesPlayerInfoEntity);
        // TableInfo.read reads the layout that actually exists in the file. If even one column
        // differs, such as status_id being found as TEXT instead of INTEGER, equals fails and the
        // method returns at once with both descriptions, so later tables are not checked.
        final TableInfo _existingPlayerInfoEntity = TableInfo.read(db, "PlayerInfoEntity");
        if (!_infoPlayerInfoEntity.equals(_existingPlayerInfoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayerInfoEntity(com.bradeza.app.redesign.domain.entities.PlayerInfoEntity).\n"
                  + " Expected:\n" + _infoPlayerInfoEntity + "\n"
                  + " Found:\n" + _existingPlayerInfoEntity);
        }
        // Same check for the account table. Its 20 entries must match the CREATE statement column
        // for column, including newsletter as the only NOT NULL column besides the key.
        final HashMap<String, TableInfo.Column> _columnsUserAccountEntity = new HashMap<String, TableInfo.Column>(20);
        _columnsUserAccountEntity.put("internalId", new TableInfo.Column("internalId", "INTEGER", true, 1, null, 1));
        _columnsUserAccountEntity.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("addr1", new TableInfo.Column("addr1", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("addr2", new TableInfo.Column("addr2", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("zip", new TableInfo.Column("zip", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("phoneVerified", new TableInfo.Column("phoneVerified", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("passwd", new TableInfo.Column("passwd", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("fb_id", new TableInfo.Column("fb_id", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("fbook_id", new TableInfo.Column("fbook_id", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("fb_auth_token", new TableInfo.Column("fb_auth_token", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("google_id", new TableInfo.Column("google_id", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("google_auth_token", new TableInfo.Column("google_auth_token", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("membershipCompany", new TableInfo.Column("membershipCompany", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("member_id", new TableInfo.Column("member_id", "TEXT", false, 0, null, 1));
        _columnsUserAccountEntity.put("newsletter", new TableInfo.Column("newsletter", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccountEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAccountEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAccountEntity = new TableInfo("UserAccountEntity", _columnsUserAccountEntity, _foreignKeysUserAccountEntity, _indicesUserAccountEntity);
        final TableInfo _existingUserAccountEntity = TableInfo.read(db, "UserAccountEntity");
        if (!_infoUserAccountEntity.equals(_existingUserAccountEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserAccountEntity(com.bradeza.app.redesign.domain.entities.UserAccountEntity).\n"
                  + " Expected:\n" + _infoUserAccountEntity + "\n"
                  + " Found:\n" + _existingUserAccountEntity);
        }
        // Same check for the preferences table. Its 10 entries must match the CREATE statement,
        // including the two nullability differences noted there.
        final HashMap<String, TableInfo.Column> _columnsUserPreferencesEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsUserPreferencesEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserPreferencesEntity.put("advertisingId", new TableInfo.Column("advertisingId", "TEXT", false, 0, null, 1));
        _columnsUserPreferencesEntity.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsUserPreferencesEntity.put("pendingCode", new TableInfo.Column("pendingCode", "INTEGER", true, 0, null, 1));
        // true here matches the TEXT NOT NULL declaration. Changing either the statement or this
        // flag alone would make every open fail validation.
        _columnsUserPreferencesEntity.put("pendingCodePage", new TableInfo.Column("pendingCodePage", "TEXT", true, 0, null, 1));
        _columnsUserPreferencesEntity.put("pendingCodePhoneNumber", new TableInfo.Column("pendingCodePhoneNumber", "TEXT", false, 0, null, 1));
        _columnsUserPreferencesEntity.put("pendingCodeReferralCode", new TableInfo.Column("pendingCodeReferralCode", "TEXT", false, 0, null, 1));
        // false matches the nullable INTEGER in the CREATE statement. It is the only nullable
        // integer across the three tables.
        _columnsUserPreferencesEntity.put("lastSessionDate", new TableInfo.Column("lastSessionDate", "INTEGER", false, 0, null, 1));
        _columnsUserPreferencesEntity.put("sessionsForUpdate", new TableInfo.Column("sessionsForUpdate", "INTEGER", true, 0, null, 1));
        _columnsUserPreferencesEntity.put("totalSessions", new TableInfo.Column("totalSessions", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreferencesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPreferencesEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPreferencesEntity = new TableInfo("UserPreferencesEntity", _columnsUserPreferencesEntity, _foreignKeysUserPreferencesEntity, _indicesUserPreferencesEntity);
        final TableInfo _existingUserPreferencesEntity = TableInfo.read(db, "UserPreferencesEntity");
        if (!_infoUserPreferencesEntity.equals(_existingUserPreferencesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserPreferencesEntity(com.bradeza.app.redesign.domain.entities.UserPreferencesEntity).\n"
                  + " Expected:\n" + _infoUserPreferencesEntity + "\n"
                  + " Found:\n" + _existingUserPreferencesEntity);
        }
        // This point is reached only when all three tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ee6b580eb0a033051478c42fd247c1ca", "0d354fa7ee67548681157808af1ec92e")).build();
    // The helper comes from the factory held in config, so the SQLite implementation used to open
    // the file is whatever that configuration supplies.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqLiteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so a failure partway through leaves every table
      // as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PlayerInfoEntity`");
      _db.execSQL("DELETE FROM `UserAccountEntity`");
      _db.execSQL("DELETE FROM `UserPreferencesEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it also runs after a failed delete. The checkpoint writes pending
      // WAL content into the main file, and its cursor is closed at once because the result is not
      // used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. When clearAllTables was called within an outer
      // transaction, endTransaction above closed only the inner level, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps: the schema has no FTS shadow tables and no views. The tracked names must match
    // the table names in the CREATE statements exactly.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PlayerInfoEntity","UserAccountEntity","UserPreferencesEntity");
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, and a new empty list is returned on each call.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs. All three
    // implementations are named here, so adding a DAO means adding an entry.
    final HashMap<Class<?>, List<Class<?>>> _daoMap = new HashMap<>();
    _daoMap.put(PlayerInfoDao.class, PlayerInfoDao_Impl.getRequiredConverters());
    _daoMap.put(UserAccountDao.class, UserAccountDao_Impl.getRequiredConverters());
    _daoMap.put(UserPreferencesDao.class, UserPreferencesDao_Impl.getRequiredConverters());
    return _daoMap;
  }

  @Override
  public PlayerInfoDao playerInfoDao() {
    // Fast path without the lock. Once the field is set, later calls never synchronize.
    if (_playerInfoDao != null) {
      return _playerInfoDao;
    } else {
      // The lock is this database object, shared with the other two DAO accessors, so only one of
      // them can be in its creation step at a time.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // unlocked read and acquiring the lock. Without this check two instances could be built.
        if(_playerInfoDao == null) {
          _playerInfoDao = new PlayerInfoDao_Impl(this);
        }
        return _playerInfoDao;
      }
    }
  }

  @Override
  public UserAccountDao userAccountDao() {
    // Same double-checked pattern as playerInfoDao, with an unlocked read first and a second check
    // under the lock, so only one UserAccountDao_Impl is ever stored.
    if (_userAccountDao != null) {
      return _userAccountDao;
    } else {
      synchronized(this) {
        if(_userAccountDao == null) {
          _userAccountDao = new UserAccountDao_Impl(this);
        }
        return _userAccountDao;
      }
    }
  }

  @Override
  public UserPreferencesDao userPreferencesDao() {
    // Same double-checked pattern as playerInfoDao. The volatile field and the second null check
    // together make every caller receive the same UserPreferencesDao_Impl.
    if (_userPreferencesDao != null) {
      return _userPreferencesDao;
    } else {
      synchronized(this) {
        if(_userPreferencesDao == null) {
          _userPreferencesDao = new UserPreferencesDao_Impl(this);
        }
        return _userPreferencesDao;
      }
    }
  }
}
