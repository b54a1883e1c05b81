/*
 * Stores, reads and watches user account rows of the UserAccountEntity table in a Room database,
 * and keeps the row that the query with internalId LIKE (0) selects. The constructor builds one
 * insert adapter and one delete adapter on the shared __db. insertUserAccount and
 * deleteUserAccount run those adapters inside a transaction through CoroutinesRoom.execute.
 * getUserAccount and observeUserAccount run the same SELECT and map the first cursor row, column
 * by column, into the 20-argument UserAccountEntity constructor, or give null when no row matches.
 * The column list in the INSERT, the bind indexes and the constructor argument order must all
 * change together.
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

import com.bradeza.app.redesign.domain.entities.UserAccountEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the UserAccountDao contract: two suspending writes, one suspending read and one Flow
 * read, all through the single RoomDatabase passed to the constructor.
 */
public final class UserAccountDao_Impl implements UserAccountDao {
  /**
   * The database shared by both adapters and all four operations. Its transactions, query
   * execution and table-change tracking are what let observeUserAccount re-emit after
   * insertUserAccount or deleteUserAccount commits.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement. Writing an entity whose row conflicts on a unique key
   * replaces the stored row instead of throwing, so calling insertUserAccount twice with the same
   * internalId leaves one updated row.
   */
  private final EntityInsertionAdapter<UserAccountEntity> __insertionAdapterOfUserAccountEntity;

  /**
   * Holds a DELETE keyed only on internalId. The other nineteen fields of the passed entity play
   * no part in choosing which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<UserAccountEntity> __deletionAdapterOfUserAccountEntity;

  /**
   * Only wires the adapters to __db; no SQL is run here, so building this object does no database
   * work.
   */
  public UserAccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAccountEntity = new EntityInsertionAdapter<UserAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        // The 20 column names fix the placeholder positions: internalId is ?1, first_name ?2 and
        // so on to newsletter ?20. The bind method below uses exactly these indexes, so a column
        // added or reordered here must be matched there and in the cursor mapping.
        return "INSERT OR REPLACE INTO `UserAccountEntity` (`internalId`,`first_name`,`last_name`,`email`,`addr1`,`addr2`,`city`,`state`,`zip`,`phoneNumber`,`phoneVerified`,`passwd`,`fb_id`,`fbook_id`,`fb_auth_token`,`google_id`,`google_auth_token`,`membershipCompany`,`member_id`,`newsletter`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, UserAccountEntity value) {
        // internalId is bound as a plain number with no null check. Both read paths get it back
        // with getInt.
        statement.bindLong(1, value.getInternalId());
        // Every String field follows the same pattern: a null value becomes SQL NULL through
        // bindNull, because bindString is not given null. The readers turn NULL back into null
        // with isNull, so null round-trips.
        if (value.getFirst_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFirst_name());
        }
        if (value.getLast_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLast_name());
        }
        if (value.getEmail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getEmail());
        }
        if (value.getAddr1() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAddr1());
        }
        if (value.getAddr2() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getAddr2());
        }
        if (value.getCity() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCity());
        }
        if (value.getState() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getState());
        }
        if (value.getZip() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getZip());
        }
        if (value.getPhoneNumber() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getPhoneNumber());
        }
        // phoneVerified is a String field and is stored as text like the others, not as the 0/1
        // form used for newsletter.
        if (value.getPhoneVerified() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getPhoneVerified());
        }
        if (value.getPasswd() == null) {
          statement.bindNull(12);
        } else {
          // passwd is written as whatever string the entity holds; nothing in this method
          // transforms it before binding.
          statement.bindString(12, value.getPasswd());
        }
        if (value.getFb_id() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getFb_id());
        }
        if (value.getFbook_id() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getFbook_id());
        }
        if (value.getFb_auth_token() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getFb_auth_token());
        }
        if (value.getGoogle_id() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getGoogle_id());
        }
        if (value.getGoogle_auth_token() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getGoogle_auth_token());
        }
        if (value.getMembershipCompany() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getMembershipCompany());
        }
        if (value.getMember_id() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getMember_id());
        }
        // Converts the boolean to an integer for storage: true binds 1, false binds 0. The readers
        // decode with getInt(...) != 0, so 1 reads back as true and 0 as false.
        final int _tmp = value.getNewsletter() ? 1 : 0;
        statement.bindLong(20, _tmp);
      }
    };
    this.__deletionAdapterOfUserAccountEntity = new EntityDeletionOrUpdateAdapter<UserAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        // A single placeholder, filled by bind below with the entity's internalId.
        return "DELETE FROM `UserAccountEntity` WHERE `internalId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, UserAccountEntity value) {
        // Only the key is bound. For example, passing an entity with internalId 0 and every other
        // field null still deletes the stored row whose internalId is 0.
        statement.bindLong(1, value.getInternalId());
      }
    };
  }

  /**
   * Returns Object because the method serves as a Kotlin suspend function: the result is either
   * Unit or the coroutine-suspended marker. The true argument makes CoroutinesRoom.execute run the
   * callable as a transactional write rather than on the caller's thread.
   */
  @Override
  public Object insertUserAccount(final UserAccountEntity userAccount,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The order matters. setTransactionSuccessful() is reached only if the adapter call returns
        // without throwing, and endTransaction() runs in the finally block on every path.
        __db.beginTransaction();
        try {
          // Executes the INSERT OR REPLACE with the values bound above. Room notes the table as
          // changed, and observers of UserAccountEntity are told once the transaction ends.
          __insertionAdapterOfUserAccountEntity.insert(userAccount);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns a cold Flow. Each collector runs the query at once and again after every committed
   * change to the UserAccountEntity table, emitting the mapped row or null.
   */
  @Override
  public Flow<UserAccountEntity> observeUserAccount() {
    // No bound parameters; the literal (0) is part of the SQL text, so every call selects the same
    // row.
    final String _sql = "SELECT * FROM UserAccountEntity WHERE internalId LIKE (0)";
    // Acquired once per observeUserAccount call and reused by every re-run of the callable below,
    // so it must stay valid as long as the Flow is in use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again each time the UserAccountEntity table changes. It emits null while
    // no matching row exists, and that includes right after deleteUserAccount().
    return CoroutinesRoom.createFlow(__db, false, new String[]{"UserAccountEntity"}, new Callable<UserAccountEntity>() {
      @Override
      public UserAccountEntity call() throws Exception {
        // Runs the query with no cancellation signal and no cursor copy. The callable opens and
        // closes a fresh cursor on each table change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run rather than assumed from SELECT *.
          // getColumnIndexOrThrow throws if a column is missing, so renaming a column without
          // matching this mapping fails here at query time.
          final int _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addr1");
          final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addr2");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneVerified");
          final int _cursorIndexOfPasswd = CursorUtil.getColumnIndexOrThrow(_cursor, "passwd");
          final int _cursorIndexOfFbId = CursorUtil.getColumnIndexOrThrow(_cursor, "fb_id");
          final int _cursorIndexOfFbookId = CursorUtil.getColumnIndexOrThrow(_cursor, "fbook_id");
          final int _cursorIndexOfFbAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fb_auth_token");
          final int _cursorIndexOfGoogleId = CursorUtil.getColumnIndexOrThrow(_cursor, "google_id");
          final int _cursorIndexOfGoogleAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "google_auth_token");
          final int _cursorIndexOfMembershipCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "membershipCompany");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "newsletter");
          final UserAccountEntity _result;
          // An empty result gives false and the method returns null. If more than one row matched,
          // only the first would be mapped and the rest ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpInternalId;
            // Read with getInt, so the Java entity gets an int even though the insert bound a
            // long.
            _tmpInternalId = _cursor.getInt(_cursorIndexOfInternalId);
            final String _tmpFirst_name;
            // A stored NULL is read as Java null rather than passed to getString. The same check
            // repeats for each text column below.
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirst_name = null;
            } else {
              _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLast_name;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLast_name = null;
            } else {
              _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpAddr1;
            if (_cursor.isNull(_cursorIndexOfAddr1)) {
              _tmpAddr1 = null;
            } else {
              _tmpAddr1 = _cursor.getString(_cursorIndexOfAddr1);
            }
            final String _tmpAddr2;
            if (_cursor.isNull(_cursorIndexOfAddr2)) {
              _tmpAddr2 = null;
            } else {
              _tmpAddr2 = _cursor.getString(_cursorIndexOfAddr2);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getString(_cursorIndexOfState);
            }
            final String _tmpZip;
            if (_cursor.isNull(_cursorIndexOfZip)) {
              _tmpZip = null;
            } else {
              _tmpZip = _cursor.getString(_cursorIndexOfZip);
            }
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final String _tmpPhoneVerified;
            if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
              _tmpPhoneVerified = null;
            } else {
              _tmpPhoneVerified = _cursor.getString(_cursorIndexOfPhoneVerified);
            }
            final String _tmpPasswd;
            if (_cursor.isNull(_cursorIndexOfPasswd)) {
              _tmpPasswd = null;
            } else {
              _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
            }
            final String _tmpFb_id;
            if (_cursor.isNull(_cursorIndexOfFbId)) {
              _tmpFb_id = null;
            } else {
              _tmpFb_id = _cursor.getString(_cursorIndexOfFbId);
            }
            final String _tmpFbook_id;
            if (_cursor.isNull(_cursorIndexOfFbookId)) {
              _tmpFbook_id = null;
            } else {
              _tmpFbook_id = _cursor.getString(_cursorIndexOfFbookId);
            }
            final String _tmpFb_auth_token;
            if (_cursor.isNull(_cursorIndexOfFbAuthToken)) {
              _tmpFb_auth_token = null;
            } else {
              _tmpFb_auth_token = _cursor.getString(_cursorIndexOfFbAuthToken);
            }
            final String _tmpGoogle_id;
            if (_cursor.isNull(_cursorIndexOfGoogleId)) {
              _tmpGoogle_id = null;
            } else {
              _tmpGoogle_id = _cursor.getString(_cursorIndexOfGoogleId);
            }
            final String _tmpGoogle_auth_token;
            if (_cursor.isNull(_cursorIndexOfGoogleAuthToken)) {
              _tmpGoogle_auth_token = null;
            } else {
              _tmpGoogle_auth_token = _cursor.getString(_cursorIndexOfGoogleAuthToken);
            }
            final String _tmpMembershipCompany;
            if (_cursor.isNull(_cursorIndexOfMembershipCompany)) {
              _tmpMembershipCompany = null;
            } else {
              _tmpMembershipCompany = _cursor.getString(_cursorIndexOfMembershipCompany);
            }
            final String _tmpMember_id;
            if (_cursor.isNull(_cursorIndexOfMemberId)) {
              _tmpMember_id = null;
            } else {
              _tmpMember_id = _cursor.getString(_cursorIndexOfMemberId);
            }
            // Decodes the 0/1 integer written by the insert adapter: any nonzero stored value
            // becomes true.
            final boolean _tmpNewsletter;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNewsletter);
            _tmpNewsletter = _tmp != 0;
            // Arguments go in the constructor's declared order, which matches the INSERT column
            // order. Swapping two String arguments here would compile and silently put one
            // column's value into the other field.
            _result = new UserAccountEntity(_tmpInternalId,_tmpFirst_name,_tmpLast_name,_tmpEmail,_tmpAddr1,_tmpAddr2,_tmpCity,_tmpState,_tmpZip,_tmpPhoneNumber,_tmpPhoneVerified,_tmpPasswd,_tmpFb_id,_tmpFbook_id,_tmpFb_auth_token,_tmpGoogle_id,_tmpGoogle_auth_token,_tmpMembershipCompany,_tmpMember_id,_tmpNewsletter);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including when mapping throws. The statement is
          // kept for the next run.
          _cursor.close();
        }
      }

      // The query is re-run on every table change, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspends until the row is removed. The transaction pattern matches insertUserAccount().
   */
  @Override
  public Object deleteUserAccount(final UserAccountEntity userAccount,
      final Continuation<? super Unit> $completion) {
    // Like insertUserAccount, the true argument routes this through Room's transactional write
    // path, and the method returns Unit or the suspend marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful() is skipped if handle() throws; endTransaction() still runs.
        __db.beginTransaction();
        try {
          // handle binds internalId and runs the DELETE. A missing row deletes nothing and raises
          // no error, so the call still completes with Unit.
          __deletionAdapterOfUserAccountEntity.handle(userAccount);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * A one-shot read: unlike observeUserAccount it returns a single UserAccountEntity, or null when
   * no row matches, and does not watch for later changes.
   */
  @Override
  public Object getUserAccount(final Continuation<? super UserAccountEntity> $completion) {
    // Identical SQL to observeUserAccount, so both return the same row for the same table
    // contents.
    final String _sql = "SELECT * FROM UserAccountEntity WHERE internalId LIKE (0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom.execute, which cancels the signal if the calling coroutine is
    // cancelled before the query completes.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a non-transactional read; the callable runs once on Room's query
    // executor and its result resumes the caller.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserAccountEntity>() {
      @Override
      public UserAccountEntity call() throws Exception {
        // Same cursor-to-entity mapping as in observeUserAccount. A schema change must be made in
        // both places, or the two readers will disagree.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addr1");
          final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addr2");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneVerified");
          final int _cursorIndexOfPasswd = CursorUtil.getColumnIndexOrThrow(_cursor, "passwd");
          final int _cursorIndexOfFbId = CursorUtil.getColumnIndexOrThrow(_cursor, "fb_id");
          final int _cursorIndexOfFbookId = CursorUtil.getColumnIndexOrThrow(_cursor, "fbook_id");
          final int _cursorIndexOfFbAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fb_auth_token");
          final int _cursorIndexOfGoogleId = CursorUtil.getColumnIndexOrThrow(_cursor, "google_id");
          final int _cursorIndexOfGoogleAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "google_auth_token");
          final int _cursorIndexOfMembershipCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "membershipCompany");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "newsletter");
          final UserAccountEntity _result;
          // An empty table, or one with no row matching (0), makes this false and the method
          // resumes with null.
          if(_cursor.moveToFirst()) {
            final int _tmpInternalId;
            _tmpInternalId = _cursor.getInt(_cursorIndexOfInternalId);
            final String _tmpFirst_name;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirst_name = null;
            } else {
              _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLast_name;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLast_name = null;
            } else {
              _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpAddr1;
            if (_cursor.isNull(_cursorIndexOfAddr1)) {
              _tmpAddr1 = null;
            } else {
              _tmpAddr1 = _cursor.getString(_cursorIndexOfAddr1);
            }
            final String _tmpAddr2;
            if (_cursor.isNull(_cursorIndexOfAddr2)) {
              _tmpAddr2 = null;
            } else {
              _tmpAddr2 = _cursor.getString(_cursorIndexOfAddr2);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getString(_cursorIndexOfState);
            }
            final String _tmpZip;
            if (_cursor.isNull(_cursorIndexOfZip)) {
              _tmpZip = null;
            } else {
              _tmpZip = _cursor.getString(_cursorIndexOfZip);
            }
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final String _tmpPhoneVerified;
            if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
              _tmpPhoneVerified = null;
            } else {
              _tmpPhoneVerified = _cursor.getString(_cursorIndexOfPhoneVerified);
            }
            final String _tmpPasswd;
            if (_cursor.isNull(_cursorIndexOfPasswd)) {
              _tmpPasswd = null;
            } else {
              _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
            }
            final String _tmpFb_id;
            if (_cursor.isNull(_cursorIndexOfFbId)) {
              _tmpFb_id = null;
            } else {
              _tmpFb_id = _cursor.getString(_cursorIndexOfFbId);
            }
            final String _tmpFbook_id;
            if (_cursor.isNull(_cursorIndexOfFbookId)) {
              _tmpFbook_id = null;
            } else {
              _tmpFbook_id = _cursor.getString(_cursorIndexOfFbookId);
            }
            final String _tmpFb_auth_token;
            if (_cursor.isNull(_cursorIndexOfFbAuthToken)) {
              _tmpFb_auth_token = null;
            } else {
              _tmpFb_auth_token = _cursor.getString(_cursorIndexOfFbAuthToken);
            }
            final String _tmpGoogle_id;
            if (_cursor.isNull(_cursorIndexOfGoogleId)) {
              _tmpGoogle_id = null;
            } else {
              _tmpGoogle_id = _cursor.getString(_cursorIndexOfGoogleId);
            }
            final String _tmpGoogle_auth_token;
            if (_cursor.isNull(_cursorIndexOfGoogleAuthToken)) {
              _tmpGoogle_auth_token = null;
            } else {
              _tmpGoogle_auth_token = _cursor.getString(_cursorIndexOfGoogleAuthToken);
            }
            final String _tmpMembershipCompany;
            if (_cursor.isNull(_cursorIndexOfMembershipCompany)) {
              _tmpMembershipCompany = null;
            } else {
              _tmpMembershipCompany = _cursor.getString(_cursorIndexOfMembershipCompany);
            }
            final String _tmpMember_id;
            if (_cursor.isNull(_cursorIndexOfMemberId)) {
              _tmpMember_id = null;
            } else {
              _tmpMember_id = _cursor.getString(_cursorIndexOfMemberId);
            }
            final boolean _tmpNewsletter;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNewsletter);
            // Nonzero means true, matching the 1 that the insert adapter writes for true.
            _tmpNewsletter = _tmp != 0;
            // Argument order must follow the entity constructor and the INSERT column list, as in
            // observeUserAccount.
            _result = new UserAccountEntity(_tmpInternalId,_tmpFirst_name,_tmpLast_name,_tmpEmail,_tmpAddr1,_tmpAddr2,_tmpCity,_tmpState,_tmpZip,_tmpPhoneNumber,_tmpPhoneVerified,_tmpPasswd,_tmpFb_id,_tmpFbook_id,_tmpFb_auth_token,_tmpGoogle_id,_tmpGoogle_auth_token,_tmpMembershipCompany,_tmpMember_id,_tmpNewsletter);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor first frees its result window before the statement is released.
          _cursor.close();
          // This statement serves one call only, so it is released as soon as the single read
          // ends, on success or failure.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list because no field needs a type converter: every column maps through plain
   * string, integer or the inline 0/1 boolean conversion.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
