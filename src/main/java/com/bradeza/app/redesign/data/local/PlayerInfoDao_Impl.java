/*
 * Stores, removes and reads one player-info row in a SQLite table through Room. The constructor
 * builds two adapters that hold the prepared SQL for an upsert and for a delete by userInternalId.
 * insertPlayerInfo and deletePlayerInfo each run one adapter inside a write transaction on Room's
 * coroutine executor. getPlayerInfo reads the row keyed 10000 once as a suspending call, while
 * observePlayerInfo returns a Flow that re-runs the same query whenever the PlayerInfoEntity table
 * changes. Both reads map cursor columns into a new PlayerInfoEntity by column name and yield null
 * when no row matches.
 */
package com.bradeza.app.redesign.data.local;

import kotlinx.coroutines.flow.Flow;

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

import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements PlayerInfoDao over a single RoomDatabase; all three fields are assigned once in the
 * constructor and shared by every call, so one instance serves inserts, deletes and reads alike.
 */
public final class PlayerInfoDao_Impl implements PlayerInfoDao {
  /**
   * Database used for transactions, one-shot queries and table invalidation tracking; both
   * adapters are also bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the upsert SQL and binds an entity's fields into it, so each insert only rebinds values
   * rather than rebuilding the query text.
   */
  private final EntityInsertionAdapter<PlayerInfoEntity> __insertionAdapterOfPlayerInfoEntity;

  /**
   * Deletes by userInternalId alone; no other field of the passed entity takes part in matching.
   */
  private final EntityDeletionOrUpdateAdapter<PlayerInfoEntity> __deletionAdapterOfPlayerInfoEntity;

  public PlayerInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayerInfoEntity = new EntityInsertionAdapter<PlayerInfoEntity>(__db) {
      @Override
      protected String createQuery() {
        // With INSERT OR REPLACE, a row that conflicts on a unique constraint is removed and the
        // new one inserted instead of the insert failing, so writing the same entity twice leaves
        // one row holding the latest values.
        return "INSERT OR REPLACE INTO `PlayerInfoEntity` (`userInternalId`,`player_id`,`uuid`,`player_origin`,`login_name`,`email`,`status_id`,`pt_balance`,`newsletter`,`total_referrals`,`total_referral_pt`,`total_referral_coin`,`is_registered`,`referral_bonus_code_pts`,`point_change`,`point_balance`,`coin_balance`,`coin_change`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, PlayerInfoEntity entity) {
        // Placeholders are 1-based and follow the column list above: 1 is userInternalId, 2
        // player_id, and so on up to 18 for coin_change. Adding or moving a column means changing
        // the SQL list, the placeholder count and every index after it together.
        statement.bindLong(1, entity.getUserInternalId());
        // Each nullable string goes through bindNull when absent because bindString does not
        // accept null; a null player_id is therefore stored as SQL NULL in slot 2.
        if (entity.getPlayer_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPlayer_id());
        }
        if (entity.getUuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUuid());
        }
        if (entity.getPlayer_origin() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPlayer_origin());
        }
        if (entity.getLogin_name() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLogin_name());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEmail());
        }
        // Numeric fields are bound with bindLong; int getters widen to long without loss, so no
        // null checks are needed for them.
        statement.bindLong(7, entity.getStatus_id());
        statement.bindLong(8, entity.getPt_balance());
        statement.bindLong(9, entity.getNewsletter());
        statement.bindLong(10, entity.getTotal_referrals());
        statement.bindLong(11, entity.getTotal_referral_pt());
        statement.bindLong(12, entity.getTotal_referral_coin());
        // is_registered is stored as the integer its getter returns, not as a boolean.
        statement.bindLong(13, entity.is_registered());
        statement.bindLong(14, entity.getReferral_bonus_code_pts());
        statement.bindLong(15, entity.getPoint_change());
        statement.bindLong(16, entity.getPoint_balance());
        statement.bindLong(17, entity.getCoin_balance());
        statement.bindLong(18, entity.getCoin_change());
      }
    };
    this.__deletionAdapterOfPlayerInfoEntity = new EntityDeletionOrUpdateAdapter<PlayerInfoEntity>(__db) {
      @Override
      protected String createQuery() {
        // Because only userInternalId is matched, an entity whose other fields are out of date
        // still removes the stored row.
        return "DELETE FROM `PlayerInfoEntity` WHERE `userInternalId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, PlayerInfoEntity entity) {
        // The single placeholder takes the key; every other entity field is ignored.
        statement.bindLong(1, entity.getUserInternalId());
      }
    };
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, so callers that look up converters for this DAO get nothing to
    // register.
    return Collections.emptyList();
  }

  /**
   * Suspends until the upsert finishes; passing true to CoroutinesRoom.execute runs the callable
   * on Room's transaction executor instead of the caller's thread.
   */
  @Override
  public Object insertPlayerInfo(final PlayerInfoEntity entity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Begin, mark successful, then end in finally: if insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPlayerInfoEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePlayerInfo(final PlayerInfoEntity entity,
      Continuation<? super Unit> continuation) {
    // Mirrors insertPlayerInfo: a write transaction on Room's transaction executor, finishing with
    // Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed, which is discarded; deleting an entity with
          // no stored row completes normally with zero rows affected.
          __deletionAdapterOfPlayerInfoEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPlayerInfo(Continuation<? super PlayerInfoEntity> continuation) {
    // Only rows whose userInternalId matches the literal 10000 are read; the query has no
    // placeholders, so acquire is given an argument count of 0.
    final String _sql = "SELECT * FROM PlayerInfoEntity WHERE userInternalId LIKE (10000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Ties the query to coroutine cancellation, so cancelling the caller can abort a running read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlayerInfoEntity>() {
      @Override
      public PlayerInfoEntity call() {
        // The cursor comes straight from the query without being copied, so it must be closed in
        // the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the order SELECT *
          // returns them in; a missing column makes getColumnIndexOrThrow throw instead of reading
          // the wrong index.
          final int _cursorIndexOfUserInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "userInternalId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "player_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfPlayerOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "player_origin");
          final int _cursorIndexOfLoginName = CursorUtil.getColumnIndexOrThrow(_cursor, "login_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfPtBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pt_balance");
          final int _cursorIndexOfNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "newsletter");
          final int _cursorIndexOfTotalReferrals = CursorUtil.getColumnIndexOrThrow(_cursor, "total_referrals");
          final int _cursorIndexOfTotalReferralPt = CursorUtil.getColumnIndexOrThrow(_cursor, "total_referral_pt");
          final int _cursorIndexOfTotalReferralCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "total_referral_coin");
          final int _cursorIndexOfIsRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "is_registered");
          final int _cursorIndexOfReferralBonusCodePts = CursorUtil.getColumnIndexOrThrow(_cursor, "referral_bonus_code_pts");
          final int _cursorIndexOfPointChange = CursorUtil.getColumnIndexOrThrow(_cursor, "point_change");
          final int _cursorIndexOfPointBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "point_balance");
          final int _cursorIndexOfCoinBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "coin_balance");
          final int _cursorIndexOfCoinChange = CursorUtil.getColumnIndexOrThrow(_cursor, "coin_change");
          final PlayerInfoEntity _result;
          // Only the first row is mapped; further matching rows are ignored, and an empty result
          // gives null rather than an exception.
          if (_cursor.moveToFirst()) {
            final int _tmpUserInternalId;
            // Only the string columns are checked with isNull; integer columns are read directly
            // with getInt.
            _tmpUserInternalId = _cursor.getInt(_cursorIndexOfUserInternalId);
            final String _tmpPlayer_id;
            if (_cursor.isNull(_cursorIndexOfPlayerId)) {
              _tmpPlayer_id = null;
            } else {
              _tmpPlayer_id = _cursor.getString(_cursorIndexOfPlayerId);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpPlayer_origin;
            if (_cursor.isNull(_cursorIndexOfPlayerOrigin)) {
              _tmpPlayer_origin = null;
            } else {
              _tmpPlayer_origin = _cursor.getString(_cursorIndexOfPlayerOrigin);
            }
            final String _tmpLogin_name;
            if (_cursor.isNull(_cursorIndexOfLoginName)) {
              _tmpLogin_name = null;
            } else {
              _tmpLogin_name = _cursor.getString(_cursorIndexOfLoginName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final int _tmpStatus_id;
            _tmpStatus_id = _cursor.getInt(_cursorIndexOfStatusId);
            final int _tmpPt_balance;
            _tmpPt_balance = _cursor.getInt(_cursorIndexOfPtBalance);
            final int _tmpNewsletter;
            _tmpNewsletter = _cursor.getInt(_cursorIndexOfNewsletter);
            final int _tmpTotal_referrals;
            _tmpTotal_referrals = _cursor.getInt(_cursorIndexOfTotalReferrals);
            final int _tmpTotal_referral_pt;
            _tmpTotal_referral_pt = _cursor.getInt(_cursorIndexOfTotalReferralPt);
            final int _tmpTotal_referral_coin;
            _tmpTotal_referral_coin = _cursor.getInt(_cursorIndexOfTotalReferralCoin);
            final int _tmpIs_registered;
            _tmpIs_registered = _cursor.getInt(_cursorIndexOfIsRegistered);
            final int _tmpReferral_bonus_code_pts;
            _tmpReferral_bonus_code_pts = _cursor.getInt(_cursorIndexOfReferralBonusCodePts);
            // The point and coin columns are read with getLong to match the long values the insert
            // binds; getInt would cut off values beyond the int range.
            final long _tmpPoint_change;
            _tmpPoint_change = _cursor.getLong(_cursorIndexOfPointChange);
            final long _tmpPoint_balance;
            _tmpPoint_balance = _cursor.getLong(_cursorIndexOfPointBalance);
            final long _tmpCoin_balance;
            _tmpCoin_balance = _cursor.getLong(_cursorIndexOfCoinBalance);
            final long _tmpCoin_change;
            _tmpCoin_change = _cursor.getLong(_cursorIndexOfCoinChange);
            // Arguments follow the constructor's parameter order, which matches the insert's
            // column order; swapping two same-typed columns here would compile yet store values in
            // the wrong fields.
            _result = new PlayerInfoEntity(_tmpUserInternalId,_tmpPlayer_id,_tmpUuid,_tmpPlayer_origin,_tmpLogin_name,_tmpEmail,_tmpStatus_id,_tmpPt_balance,_tmpNewsletter,_tmpTotal_referrals,_tmpTotal_referral_pt,_tmpTotal_referral_coin,_tmpIs_registered,_tmpReferral_bonus_code_pts,_tmpPoint_change,_tmpPoint_balance,_tmpCoin_balance,_tmpCoin_change);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both the cursor and the pooled query object are freed in finally, so they are freed
          // even if mapping throws; this callable runs once, so releasing the statement here is
          // final.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow observePlayerInfo() {
    final String _sql = "SELECT * FROM PlayerInfoEntity WHERE userInternalId LIKE (10000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what triggers a re-query; writes to any table not listed here would
    // not cause a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"PlayerInfoEntity"}, new Callable<PlayerInfoEntity>() {
      @Override
      public PlayerInfoEntity call() {
        // Same column-by-name mapping as getPlayerInfo; a change to one mapping needs the same
        // change in the other or the one-shot and observed results will differ.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "userInternalId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "player_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfPlayerOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "player_origin");
          final int _cursorIndexOfLoginName = CursorUtil.getColumnIndexOrThrow(_cursor, "login_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfPtBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pt_balance");
          final int _cursorIndexOfNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "newsletter");
          final int _cursorIndexOfTotalReferrals = CursorUtil.getColumnIndexOrThrow(_cursor, "total_referrals");
          final int _cursorIndexOfTotalReferralPt = CursorUtil.getColumnIndexOrThrow(_cursor, "total_referral_pt");
          final int _cursorIndexOfTotalReferralCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "total_referral_coin");
          final int _cursorIndexOfIsRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "is_registered");
          final int _cursorIndexOfReferralBonusCodePts = CursorUtil.getColumnIndexOrThrow(_cursor, "referral_bonus_code_pts");
          final int _cursorIndexOfPointChange = CursorUtil.getColumnIndexOrThrow(_cursor, "point_change");
          final int _cursorIndexOfPointBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "point_balance");
          final int _cursorIndexOfCoinBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "coin_balance");
          final int _cursorIndexOfCoinChange = CursorUtil.getColumnIndexOrThrow(_cursor, "coin_change");
          final PlayerInfoEntity _result;
          // An empty table after a delete emits null, so collectors must handle a missing player.
          if (_cursor.moveToFirst()) {
            final int _tmpUserInternalId;
            _tmpUserInternalId = _cursor.getInt(_cursorIndexOfUserInternalId);
            final String _tmpPlayer_id;
            if (_cursor.isNull(_cursorIndexOfPlayerId)) {
              _tmpPlayer_id = null;
            } else {
              _tmpPlayer_id = _cursor.getString(_cursorIndexOfPlayerId);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpPlayer_origin;
            if (_cursor.isNull(_cursorIndexOfPlayerOrigin)) {
              _tmpPlayer_origin = null;
            } else {
              _tmpPlayer_origin = _cursor.getString(_cursorIndexOfPlayerOrigin);
            }
            final String _tmpLogin_name;
            if (_cursor.isNull(_cursorIndexOfLoginName)) {
              _tmpLogin_name = null;
            } else {
              _tmpLogin_name = _cursor.getString(_cursorIndexOfLoginName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final int _tmpStatus_id;
            _tmpStatus_id = _cursor.getInt(_cursorIndexOfStatusId);
            final int _tmpPt_balance;
            _tmpPt_balance = _cursor.getInt(_cursorIndexOfPtBalance);
            final int _tmpNewsletter;
            _tmpNewsletter = _cursor.getInt(_cursorIndexOfNewsletter);
            final int _tmpTotal_referrals;
            _tmpTotal_referrals = _cursor.getInt(_cursorIndexOfTotalReferrals);
            final int _tmpTotal_referral_pt;
            _tmpTotal_referral_pt = _cursor.getInt(_cursorIndexOfTotalReferralPt);
            final int _tmpTotal_referral_coin;
            _tmpTotal_referral_coin = _cursor.getInt(_cursorIndexOfTotalReferralCoin);
            final int _tmpIs_registered;
            _tmpIs_registered = _cursor.getInt(_cursorIndexOfIsRegistered);
            final int _tmpReferral_bonus_code_pts;
            _tmpReferral_bonus_code_pts = _cursor.getInt(_cursorIndexOfReferralBonusCodePts);
            final long _tmpPoint_change;
            _tmpPoint_change = _cursor.getLong(_cursorIndexOfPointChange);
            final long _tmpPoint_balance;
            _tmpPoint_balance = _cursor.getLong(_cursorIndexOfPointBalance);
            final long _tmpCoin_balance;
            _tmpCoin_balance = _cursor.getLong(_cursorIndexOfCoinBalance);
            final long _tmpCoin_change;
            _tmpCoin_change = _cursor.getLong(_cursorIndexOfCoinChange);
            _result = new PlayerInfoEntity(_tmpUserInternalId,_tmpPlayer_id,_tmpUuid,_tmpPlayer_origin,_tmpLogin_name,_tmpEmail,_tmpStatus_id,_tmpPt_balance,_tmpNewsletter,_tmpTotal_referrals,_tmpTotal_referral_pt,_tmpTotal_referral_coin,_tmpIs_registered,_tmpReferral_bonus_code_pts,_tmpPoint_change,_tmpPoint_balance,_tmpCoin_balance,_tmpCoin_change);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission; the statement must stay usable for the next
          // re-query.
          _cursor.close();
        }
      }

      // The query is reused for every emission of the flow, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
