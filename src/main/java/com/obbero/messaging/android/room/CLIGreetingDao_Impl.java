/*
 * Implements CLIGreetingDao on Room's runtime. The constructor builds one statement adapter per
 * write (insert, delete by id, update by id, delete all) against the shared database, and each
 * write override wraps its work in a transaction. Reads acquire a pooled query, map each cursor
 * row into an HmCLIGreeting column by column, and release the query afterwards. The Rx variants
 * defer that mapping into a Callable so Room can run it later, and for Observables again on each
 * table change. The two transactional methods of the abstract class run through super, so their
 * inner insert, update and delete calls join the outer transaction.
 */
package com.obbero.messaging.android.room;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CLIGreetingDao_Impl extends CLIGreetingDao {
  // Database that every statement and transaction here goes through; it is passed in once and
  // shared by all adapters.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HmCLIGreeting> __insertionAdapterOfHmCLIGreeting;

  private final EntityDeletionOrUpdateAdapter<HmCLIGreeting> __deletionAdapterOfHmCLIGreeting;

  // Update matches rows only by id, so the id of each passed object decides which row it
  // overwrites.
  private final EntityDeletionOrUpdateAdapter<HmCLIGreeting> __updateAdapterOfHmCLIGreeting;

  // Shared statement for DELETE FROM cli_greeting, acquired and released around each deleteAll
  // call so it can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and shared statement up front against the given database; none of them
  // runs SQL until a DAO method uses it.
  public CLIGreetingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHmCLIGreeting = new EntityInsertionAdapter<HmCLIGreeting>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, letting the AUTOINCREMENT key assign a new id.
        // For example, an object with id 0 becomes a new row, while one with id 7 targets row 7
        // and is skipped if that row already exists.
        return "INSERT OR IGNORE INTO `cli_greeting` (`id`,`uid`,`phone_number`,`display_phone_number`,`greeting_uid`,`name`,`use_name`,`spam`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HmCLIGreeting value) {
        // Placeholders are bound in column order 1 to 8, matching the column list in the INSERT
        // above.
        stmt.bindLong(1, value.id);
        // A null field is bound as SQL NULL with bindNull rather than being passed to bindString;
        // every text column here is nullable.
        if (value.UID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.UID);
        }
        if (value.PhoneNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.PhoneNumber);
        }
        if (value.DisplayPhoneNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.DisplayPhoneNumber);
        }
        if (value.GreetingUID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.GreetingUID);
        }
        if (value.Name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Name);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0 because use_name and spam are INTEGER NOT NULL columns.
        _tmp = value.UsesName ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.Spam ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__deletionAdapterOfHmCLIGreeting = new EntityDeletionOrUpdateAdapter<HmCLIGreeting>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is used, and other fields of the passed object are ignored, so a
        // stale copy still deletes its row.
        return "DELETE FROM `cli_greeting` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HmCLIGreeting value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfHmCLIGreeting = new EntityDeletionOrUpdateAdapter<HmCLIGreeting>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, id included, and then matches by id. The same id is bound to both
        // places, so the key itself never changes.
        return "UPDATE OR ABORT `cli_greeting` SET `id` = ?,`uid` = ?,`phone_number` = ?,`display_phone_number` = ?,`greeting_uid` = ?,`name` = ?,`use_name` = ?,`spam` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HmCLIGreeting value) {
        stmt.bindLong(1, value.id);
        if (value.UID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.UID);
        }
        if (value.PhoneNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.PhoneNumber);
        }
        if (value.DisplayPhoneNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.DisplayPhoneNumber);
        }
        if (value.GreetingUID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.GreetingUID);
        }
        if (value.Name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Name);
        }
        final int _tmp;
        _tmp = value.UsesName ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.Spam ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // The ninth placeholder is the WHERE id. An object whose id matches no row updates nothing
        // and raises no error.
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cli_greeting";
        return _query;
      }
    };
  }

  @Override
  public void insertGreetings(final List<HmCLIGreeting> cliGreetings) {
    // Room's guard that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // When reached through upsertGreetings or refreshGreetings, this nests inside their
    // transaction. A throw here skips setTransactionSuccessful, so the outer transaction cannot
    // commit either.
    __db.beginTransaction();
    try {
      // Inserts each list element in turn. An element whose id already exists is ignored, leaving
      // the stored row untouched.
      __insertionAdapterOfHmCLIGreeting.insert(cliGreetings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteGreetings(final List<HmCLIGreeting> cliGreetings) {
    // Starts at 0, so an empty list returns 0 without touching any row.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows actually deleted, and items with unknown ids add
      // 0; for example, three items of which one is already gone give 2.
      _total +=__deletionAdapterOfHmCLIGreeting.handleMultiple(cliGreetings);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGreeting(final List<HmCLIGreeting> greetings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether any row matched.
      __updateAdapterOfHmCLIGreeting.handleMultiple(greetings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertGreetings(final List<HmCLIGreeting> cliGreetings) {
    __db.beginTransaction();
    try {
      // Runs the abstract class's body, which calls this class's own insertGreetings and
      // updateGreeting overrides; their nested transactions join this one.
      super.upsertGreetings(cliGreetings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void refreshGreetings(final List<HmCLIGreeting> greetings) {
    __db.beginTransaction();
    try {
      // Delete-all and insert both run inside this transaction, so a failure in the insert rolls
      // back the delete too.
      super.refreshGreetings(greetings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Runs synchronously on the calling thread and returns a snapshot; later changes to the table
  // are not reflected in it.
  @Override
  public List<HmCLIGreeting> getAllGreetings() {
    final String _sql = "SELECT * from cli_greeting";
    // Pooled query with zero bind arguments. It must be released, which the finally block does
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name and throw if a column is absent, so a result
      // lacking a mapped column fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUID = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
      final int _cursorIndexOfGreetingUID = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsesName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
      final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<HmCLIGreeting> _result = new ArrayList<HmCLIGreeting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HmCLIGreeting _item;
        _item = new HmCLIGreeting();
        // The id column is read as an int.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUID)) {
          _item.UID = null;
        } else {
          _item.UID = _cursor.getString(_cursorIndexOfUID);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _item.PhoneNumber = null;
        } else {
          _item.PhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
          _item.DisplayPhoneNumber = null;
        } else {
          _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
        }
        if (_cursor.isNull(_cursorIndexOfGreetingUID)) {
          _item.GreetingUID = null;
        } else {
          _item.GreetingUID = _cursor.getString(_cursorIndexOfGreetingUID);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.Name = null;
        } else {
          _item.Name = _cursor.getString(_cursorIndexOfName);
        }
        // Any nonzero value reads as true, so a stored 2 becomes true just as 1 does.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUsesName);
        _item.UsesName = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSpam);
        _item.Spam = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The query is acquired here once and shared by every run of the Callable below.
  @Override
  public Observable<List<HmCLIGreeting>> getAllGreetingsObservable() {
    final String _sql = "SELECT * from cli_greeting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the Callable whenever the cli_greeting table is reported changed, and a fresh
    // list is produced each time. The false argument means the query runs outside a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"cli_greeting"}, new Callable<List<HmCLIGreeting>>() {
      @Override
      public List<HmCLIGreeting> call() throws Exception {
        // The same acquired statement is reused on every re-run, so only the cursor is closed
        // here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUID = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUID = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsesName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          final List<HmCLIGreeting> _result = new ArrayList<HmCLIGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HmCLIGreeting _item;
            _item = new HmCLIGreeting();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfUID)) {
              _item.UID = null;
            } else {
              _item.UID = _cursor.getString(_cursorIndexOfUID);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.PhoneNumber = null;
            } else {
              _item.PhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUID)) {
              _item.GreetingUID = null;
            } else {
              _item.GreetingUID = _cursor.getString(_cursorIndexOfGreetingUID);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.Name = null;
            } else {
              _item.Name = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUsesName);
            _item.UsesName = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSpam);
            _item.Spam = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when this Callable is garbage collected, because the Observable
      // may call it any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<HmCLIGreeting> getGreetingsObservable(final String uid) {
    final String _sql = "SELECT * from cli_greeting where uid=?";
    // Takes one bind argument, filled immediately, so the query is fixed when the Observable is
    // created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds SQL NULL. Because uid = NULL is never true in SQL, no row matches and the
    // Callable returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return RxRoom.createObservable(__db, false, new String[]{"cli_greeting"}, new Callable<HmCLIGreeting>() {
      @Override
      public HmCLIGreeting call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUID = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUID = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsesName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          final HmCLIGreeting _result;
          // Only the first matching row is read; if several rows share the uid, the rest are
          // ignored.
          if(_cursor.moveToFirst()) {
            _result = new HmCLIGreeting();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfUID)) {
              _result.UID = null;
            } else {
              _result.UID = _cursor.getString(_cursorIndexOfUID);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.PhoneNumber = null;
            } else {
              _result.PhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _result.DisplayPhoneNumber = null;
            } else {
              _result.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUID)) {
              _result.GreetingUID = null;
            } else {
              _result.GreetingUID = _cursor.getString(_cursorIndexOfGreetingUID);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.Name = null;
            } else {
              _result.Name = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUsesName);
            _result.UsesName = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSpam);
            _result.Spam = _tmp_1 != 0;
          } else {
            // No matching row gives null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Binding happens now, so the number is fixed for every subscription of the returned Single.
  @Override
  public Single<HmCLIGreeting> getCliGreetingByPhoneNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM cli_greeting WHERE phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    // Unlike the Observables, this is not tied to table changes: the query runs once per
    // subscription.
    return RxRoom.createSingle(new Callable<HmCLIGreeting>() {
      @Override
      public HmCLIGreeting call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUID = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUID = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsesName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          final HmCLIGreeting _result;
          // As with the uid lookup, only the first row with this phone number is mapped.
          if(_cursor.moveToFirst()) {
            _result = new HmCLIGreeting();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfUID)) {
              _result.UID = null;
            } else {
              _result.UID = _cursor.getString(_cursorIndexOfUID);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.PhoneNumber = null;
            } else {
              _result.PhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _result.DisplayPhoneNumber = null;
            } else {
              _result.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUID)) {
              _result.GreetingUID = null;
            } else {
              _result.GreetingUID = _cursor.getString(_cursorIndexOfGreetingUID);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.Name = null;
            } else {
              _result.Name = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUsesName);
            _result.UsesName = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSpam);
            _result.Spam = _tmp_1 != 0;
          } else {
            _result = null;
          }
          // An empty result becomes EmptyResultSetException, delivered as the Single's error. For
          // example, a number with no stored greeting fails the Single instead of emitting null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on collection because the Single can be subscribed to, and the query run, more
      // than once.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: every column maps directly to a string, int or boolean, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
