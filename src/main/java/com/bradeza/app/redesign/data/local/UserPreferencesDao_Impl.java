/*
 * Stores and reads UserPreferencesEntity records in the local SQLite database through Room. Writes
 * use two statement adapters built once in the constructor. insertPreferences binds all ten
 * columns into an INSERT OR REPLACE, and deleteUserPreferences binds only the id into a DELETE.
 * Each write runs in its own transaction, called from a coroutine. Both reads share one SELECT and
 * the same row-to-object mapping: observeUserPreferences returns a Flow that queries again
 * whenever the table changes, while getUserPreferences runs the query once as a suspending call.
 * The PendingCodePage enum is stored as the text of its constant name, and the two private helpers
 * convert it each way, throwing on unknown values.
 */
package com.bradeza.app.redesign.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class UserPreferencesDao_Impl implements UserPreferencesDao {
  /**
   * Every query and transaction in this class runs against this one database instance, and both
   * adapters are tied to it when they are created.
   */
  private final RoomDatabase database;

  /**
   * Built once and reused for every insert; its createQuery fixes the column order that its bind
   * method must follow.
   */
  private final EntityInsertionAdapter<UserPreferencesEntity> insertionAdapter;

  /**
   * Used only for deletes, and it binds only the id parameter, so the entity's other fields play
   * no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<UserPreferencesEntity> deletionAdapter;

  public UserPreferencesDao_Impl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserPreferencesEntity>(database) {
      @Override
      protected String createQuery() {
        // Ten placeholders in column order. With OR REPLACE, a row that clashes with an existing
        // one on a unique or primary-key constraint replaces that row instead of making the insert
        // fail.
        return "INSERT OR REPLACE INTO `UserPreferencesEntity` (`id`,`advertisingId`,`uuid`,`pendingCode`,`pendingCodePage`,`pendingCodePhoneNumber`,`pendingCodeReferralCode`,`lastSessionDate`,`sessionsForUpdate`,`totalSessions`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final UserPreferencesEntity entity) {
        // Placeholder indexes are 1-based and must match the column list in createQuery, so adding
        // a column means changing both places.
        statement.bindLong(1, entity.getId());
        // Nullable text fields are checked first so that a null value is stored as SQL NULL.
        if (entity.getAdvertisingId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAdvertisingId());
        }
        if (entity.getUuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUuid());
        }
        // The flag is stored as 1 for true and 0 for false, and both readers treat any nonzero
        // value as true.
        final int _tmp = entity.getPendingCode() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The page enum is stored as its constant name, so SECOND becomes the text "SECOND". There
        // is no null check, so a null page throws inside the converter before anything is written.
        final String _tmp_1 = pendingCodePageToString(entity.getPendingCodePage());
        statement.bindString(5, _tmp_1);
        if (entity.getPendingCodePhoneNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPendingCodePhoneNumber());
        }
        if (entity.getPendingCodeReferralCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPendingCodeReferralCode());
        }
        // lastSessionDate is a nullable Long, stored as an integer or as NULL.
        if (entity.getLastSessionDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLastSessionDate());
        }
        // The two counters are ints widened to long for binding, and the readers narrow them again
        // with getInt.
        statement.bindLong(9, entity.getSessionsForUpdate());
        statement.bindLong(10, entity.getTotalSessions());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserPreferencesEntity>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `UserPreferencesEntity` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final UserPreferencesEntity entity) {
        // Binds only the id, matching the single placeholder in the DELETE; an id with no matching
        // row deletes nothing and raises no error.
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object insertPreferences(final UserPreferencesEntity userPreferences,
      final Continuation<? super Unit> continuation) {
    // The true argument marks this work as a transaction for Room's coroutine support. The
    // returned Object is how a Kotlin suspend function appears from Java, and callers see the call
    // complete with Unit.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful() is reached only if the write returned without throwing. The
        // finally makes endTransaction() run on every path, including an exception.
        database.beginTransaction();
        try {
          // If this throws, setTransactionSuccessful is skipped, so endTransaction rolls the write
          // back and the exception reaches the caller.
          insertionAdapter.insert(userPreferences);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteUserPreferences(final UserPreferencesEntity userPreferences,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same bracketing as insert. setTransactionSuccessful() follows only a delete that did not throw.
        database.beginTransaction();
        try {
          // handle deletes the row whose id matches. The count of affected rows it returns is
          // discarded, so callers cannot tell whether a row existed.
          deletionAdapter.handle(userPreferences);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow observeUserPreferences() {
    // Same SELECT as in getUserPreferences; acquire with 0 means the query has no bind parameters.
    final String _sql = "SELECT * FROM UserPreferencesEntity WHERE id LIKE (UserPreferencesEntity.ID)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction. The table array names what to watch,
    // so any write to UserPreferencesEntity, including this class's insert and delete, makes the
    // Flow run the callable again and emit a fresh result.
    return CoroutinesRoom.createFlow(database, false, new String[] {"UserPreferencesEntity"}, new Callable<UserPreferencesEntity>() {
      @Override
      public UserPreferencesEntity call() throws Exception {
        // Each emission opens a new cursor over the same shared statement, so the statement must
        // stay unreleased here, unlike in the one-shot read.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, not position, so the column order of SELECT * does not
          // matter; a missing column throws instead of filling the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "advertisingId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfPendingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCode");
          final int _cursorIndexOfPendingCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCodePage");
          final int _cursorIndexOfPendingCodePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCodePhoneNumber");
          final int _cursorIndexOfPendingCodeReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCodeReferralCode");
          final int _cursorIndexOfLastSessionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSessionDate");
          final int _cursorIndexOfSessionsForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionsForUpdate");
          final int _cursorIndexOfTotalSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSessions");
          final UserPreferencesEntity _result;
          // Only the first row is mapped, and any further rows are ignored. An empty table gives
          // null, which the Flow emits as a value.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAdvertisingId;
            if (_cursor.isNull(_cursorIndexOfAdvertisingId)) {
              _tmpAdvertisingId = null;
            } else {
              _tmpAdvertisingId = _cursor.getString(_cursorIndexOfAdvertisingId);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final boolean _tmpPendingCode;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPendingCode);
            // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
            _tmpPendingCode = _tmp != 0;
            final UserPreferencesEntity.PendingCodePage _tmpPendingCodePage;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPendingCodePage);
            // The stored text must be one of the five constant names, or the converter throws and
            // this emission fails.
            _tmpPendingCodePage = stringToPendingCodePage(_tmp_1);
            final String _tmpPendingCodePhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPendingCodePhoneNumber)) {
              _tmpPendingCodePhoneNumber = null;
            } else {
              _tmpPendingCodePhoneNumber = _cursor.getString(_cursorIndexOfPendingCodePhoneNumber);
            }
            final String _tmpPendingCodeReferralCode;
            if (_cursor.isNull(_cursorIndexOfPendingCodeReferralCode)) {
              _tmpPendingCodeReferralCode = null;
            } else {
              _tmpPendingCodeReferralCode = _cursor.getString(_cursorIndexOfPendingCodeReferralCode);
            }
            final Long _tmpLastSessionDate;
            if (_cursor.isNull(_cursorIndexOfLastSessionDate)) {
              _tmpLastSessionDate = null;
            } else {
              _tmpLastSessionDate = _cursor.getLong(_cursorIndexOfLastSessionDate);
            }
            final int _tmpSessionsForUpdate;
            _tmpSessionsForUpdate = _cursor.getInt(_cursorIndexOfSessionsForUpdate);
            final int _tmpTotalSessions;
            _tmpTotalSessions = _cursor.getInt(_cursorIndexOfTotalSessions);
            // The constructor arguments follow the entity's field order, which is also the column
            // order of the INSERT.
            _result = new UserPreferencesEntity(_tmpId,_tmpAdvertisingId,_tmpUuid,_tmpPendingCode,_tmpPendingCodePage,_tmpPendingCodePhoneNumber,_tmpPendingCodeReferralCode,_tmpLastSessionDate,_tmpSessionsForUpdate,_tmpTotalSessions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed on every path so that repeated queries do not leak cursors.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is released only once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getUserPreferences(final Continuation<? super UserPreferencesEntity> continuation) {
    // Same query as in the Flow, but this statement serves exactly one run and is released at the
    // end.
    final String _sql = "SELECT * FROM UserPreferencesEntity WHERE id LIKE (UserPreferencesEntity.ID)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for this read; the continuation receives the entity, or
    // null when the table is empty.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<UserPreferencesEntity>() {
      @Override
      public UserPreferencesEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "advertisingId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfPendingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCode");
          final int _cursorIndexOfPendingCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCodePage");
          final int _cursorIndexOfPendingCodePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCodePhoneNumber");
          final int _cursorIndexOfPendingCodeReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingCodeReferralCode");
          final int _cursorIndexOfLastSessionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSessionDate");
          final int _cursorIndexOfSessionsForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionsForUpdate");
          final int _cursorIndexOfTotalSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSessions");
          final UserPreferencesEntity _result;
          // This mapping matches observeUserPreferences field for field, so any change to the
          // schema or entity must be made in both readers and in the insert binding.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAdvertisingId;
            if (_cursor.isNull(_cursorIndexOfAdvertisingId)) {
              _tmpAdvertisingId = null;
            } else {
              _tmpAdvertisingId = _cursor.getString(_cursorIndexOfAdvertisingId);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final boolean _tmpPendingCode;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPendingCode);
            _tmpPendingCode = _tmp != 0;
            final UserPreferencesEntity.PendingCodePage _tmpPendingCodePage;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPendingCodePage);
            _tmpPendingCodePage = stringToPendingCodePage(_tmp_1);
            final String _tmpPendingCodePhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPendingCodePhoneNumber)) {
              _tmpPendingCodePhoneNumber = null;
            } else {
              _tmpPendingCodePhoneNumber = _cursor.getString(_cursorIndexOfPendingCodePhoneNumber);
            }
            final String _tmpPendingCodeReferralCode;
            if (_cursor.isNull(_cursorIndexOfPendingCodeReferralCode)) {
              _tmpPendingCodeReferralCode = null;
            } else {
              _tmpPendingCodeReferralCode = _cursor.getString(_cursorIndexOfPendingCodeReferralCode);
            }
            final Long _tmpLastSessionDate;
            if (_cursor.isNull(_cursorIndexOfLastSessionDate)) {
              _tmpLastSessionDate = null;
            } else {
              _tmpLastSessionDate = _cursor.getLong(_cursorIndexOfLastSessionDate);
            }
            final int _tmpSessionsForUpdate;
            _tmpSessionsForUpdate = _cursor.getInt(_cursorIndexOfSessionsForUpdate);
            final int _tmpTotalSessions;
            _tmpTotalSessions = _cursor.getInt(_cursorIndexOfTotalSessions);
            _result = new UserPreferencesEntity(_tmpId,_tmpAdvertisingId,_tmpUuid,_tmpPendingCode,_tmpPendingCodePage,_tmpPendingCodePhoneNumber,_tmpPendingCodeReferralCode,_tmpLastSessionDate,_tmpSessionsForUpdate,_tmpTotalSessions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released only after the cursor is closed, because this statement is used once; the
          // Flow variant instead releases its statement in finalize.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Empty because no external type converters are needed; the two private helpers below handle the
   * enum conversion.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps each of the five constants to its own name as text, so THIRD gives "THIRD". A null value
   * throws NullPointerException from the switch, and only a constant missing from this list
   * reaches the default branch.
   */
  private String pendingCodePageToString(final UserPreferencesEntity.PendingCodePage value) {
    switch (value) {
      case DIALOG:
        return "DIALOG";
      case FIRST:
        return "FIRST";
      case SECOND:
        return "SECOND";
      case THIRD:
        return "THIRD";
      case NONE:
        return "NONE";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
    }
  }

  /**
   * Inverse of pendingCodePageToString. Matching is exact and case-sensitive, so lower-case
   * "second" throws IllegalArgumentException, and null throws NullPointerException from the
   * switch.
   */
  private UserPreferencesEntity.PendingCodePage stringToPendingCodePage(final String value) {
    switch (value) {
      case "SECOND":
        return UserPreferencesEntity.PendingCodePage.SECOND;
      case "NONE":
        return UserPreferencesEntity.PendingCodePage.NONE;
      case "FIRST":
        return UserPreferencesEntity.PendingCodePage.FIRST;
      case "THIRD":
        return UserPreferencesEntity.PendingCodePage.THIRD;
      case "DIALOG":
        return UserPreferencesEntity.PendingCodePage.DIALOG;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
    }
  }
}
