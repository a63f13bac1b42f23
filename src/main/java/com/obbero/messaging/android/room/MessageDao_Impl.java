/*
 * Stores, changes and reads HmXMLMessage rows in the SQLite table `message` through a Room
 * database, as the concrete MessageDao. The constructor builds the writers once: entity adapters
 * for whole-row insert, delete and update, plus one shared prepared statement for each fixed
 * UPDATE or DELETE. Most write methods follow the same order: check the suspending-transaction
 * guard, acquire a statement, bind arguments, run it in a transaction, then release it. Reads come
 * as paged sources for list screens, LiveData and Flowable counts that re-run when the table
 * changes, and one-shot or Single queries, including ones that take caller-built SQL. Deletion
 * here is mostly a soft flag, and spam is a filter_tag equal to '__SPAM' after UPPER, so the paged
 * lists and unread counts filter on both.
 */
package com.obbero.messaging.android.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageDao_Impl extends MessageDao {
  /**
   * The database that every adapter, shared statement and query in this class is bound to.
   * Transactions begin and end on it, and the paged and observable reads register their watches on
   * the message table through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full 32-column row for add and addAll. Its SQL is INSERT OR REPLACE, so a row that
   * clashes with an existing one on a uniqueness constraint replaces the old row outright instead
   * of failing. The stored deleted, blocked and filter_tag values are therefore whatever the
   * object holds, not values kept from the replaced row.
   */
  private final EntityInsertionAdapter<HmXMLMessage> __insertionAdapterOfHmXMLMessage;

  /**
   * Removes rows for good in delete and deleteAll, matching on the id column only. Compare the
   * deleteMessageById statement, which leaves the row in place and only sets its deleted flag.
   */
  private final EntityDeletionOrUpdateAdapter<HmXMLMessage> __deletionAdapterOfHmXMLMessage;

  /**
   * Rewrites every column of the row whose id equals the object's Id, for update and updateAll.
   * The object's Id is bound twice, once as the new value and once as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<HmXMLMessage> __updateAdapterOfHmXMLMessage;

  /**
   * Each SharedSQLiteStatement field below holds one fixed SQL text. acquire hands out a compiled
   * statement for it and release gives it back so it can be handed out again, which is why every
   * method that uses one releases it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkMessagesAsSpam;

  private final SharedSQLiteStatement __preparedStmtOfMarkMessagesAsNotSpam;

  private final SharedSQLiteStatement __preparedStmtOfMarkMessagesAsBlocked;

  private final SharedSQLiteStatement __preparedStmtOfMarkMessagesAsUnBlocked;

  /**
   * Takes no argument: it picks rows by a contact_tel prefix, not by one exact number as the other
   * blocking statements do.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkWithheldMessagesAsUnBlocked;

  /**
   * Marks every row read with no filter. The next field does the same for one type, leaving spam
   * rows out.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllMessagesAsRead;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllMessagesAsReadByType;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllSpamMessagesAsRead;

  /**
   * Sets the deleted flag of one row. In spite of the field name, no row leaves the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesByType;

  private final SharedSQLiteStatement __preparedStmtOfSetDeleteAllSpamMessages;

  /**
   * Sets the deleted flag on every row without removing any. The next field is the one that really
   * empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessagesPermanently;

  /**
   * Writes a caller-given status to one row by id. The next field writes a caller-given status to
   * all rows.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllMessageStatus;

  /**
   * Copies contact details onto every message from one contact_tel. Its method is the only
   * statement-based writer here that returns the number of rows changed.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateContactInfo;

  /**
   * Builds all adapters and statements up front. None touches the database here: each createQuery
   * only supplies SQL text, and Room compiles it the first time the adapter or statement is
   * acquired.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHmXMLMessage = new EntityInsertionAdapter<HmXMLMessage>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below, from 1 for id to 32 for fileSize.
        // The String field ContactId goes to contact_id, the long field contactId goes to
        // contact_id_long, and ReplyEnabled goes to the column spelled replay_enabled.
        return "INSERT OR REPLACE INTO `message` (`id`,`date`,`date_millis`,`status`,`type`,`method`,`from_subscriber`,`replay_enabled`,`invite_enabled`,`duration`,`contact_id`,`contact_name`,`contact_tel`,`display_contact_tel`,`contact_photo_exists`,`source_id`,`source_version`,`contact_changed_date`,`contact_email`,`transcription`,`media_size`,`contact_id_long`,`contact_lookup_id`,`type_string`,`duration_string`,`file_name`,`photo_id`,`filter_tag`,`blocked`,`deleted`,`downloadError`,`fileSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HmXMLMessage value) {
        // Each nullable String is branched on because bindString does not take null; a null field
        // is stored as SQL NULL, which the readers turn back into null.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
        if (value.Date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Date);
        }
        // Primitive int and long fields bind straight through, so through this path those columns
        // always hold a number, never NULL. A field left at 0 is stored as 0.
        stmt.bindLong(3, value.DateMillis);
        stmt.bindLong(4, value.Status);
        stmt.bindLong(5, value.Type);
        if (value.Method == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Method);
        }
        stmt.bindLong(7, value.FromSubscriber);
        stmt.bindLong(8, value.ReplyEnabled);
        stmt.bindLong(9, value.InviteEnabled);
        stmt.bindLong(10, value.Duration);
        if (value.ContactId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ContactId);
        }
        if (value.ContactName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ContactName);
        }
        if (value.ContactTel == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ContactTel);
        }
        if (value.DisplayContactTel == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.DisplayContactTel);
        }
        stmt.bindLong(15, value.ContactPhotoExists);
        if (value.SourceId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.SourceId);
        }
        if (value.SourceVersion == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.SourceVersion);
        }
        stmt.bindLong(18, value.ContactChangedDate);
        if (value.ContactEmail == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.ContactEmail);
        }
        if (value.Transcription == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.Transcription);
        }
        stmt.bindLong(21, value.MediaSize);
        stmt.bindLong(22, value.contactId);
        if (value.contactLookupId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.contactLookupId);
        }
        if (value.typeString == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.typeString);
        }
        if (value.durationString == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.durationString);
        }
        if (value.filename == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.filename);
        }
        stmt.bindLong(27, value.photoId);
        if (value.FilterTag == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.FilterTag);
        }
        // Booleans go into the table as 1 for true and 0 for false. Every reader in this class
        // turns any nonzero value back into true.
        final int _tmp;
        _tmp = value.blocked ? 1 : 0;
        stmt.bindLong(29, _tmp);
        final int _tmp_1;
        _tmp_1 = value.deleted ? 1 : 0;
        stmt.bindLong(30, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.downloadError ? 1 : 0;
        stmt.bindLong(31, _tmp_2);
        // fileSize is the 32nd and last value, matching the 32 placeholders of the INSERT. Adding
        // a column means adding a placeholder, a bind here and a read in every row mapper below.
        stmt.bindLong(32, value.fileSize);
      }
    };
    // Deletion needs only the key, so this adapter binds just one value.
    this.__deletionAdapterOfHmXMLMessage = new EntityDeletionOrUpdateAdapter<HmXMLMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HmXMLMessage value) {
        // An object with a null Id binds NULL, and id = NULL is never true in SQL, so no row is
        // deleted and no error is raised.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
      }
    };
    this.__updateAdapterOfHmXMLMessage = new EntityDeletionOrUpdateAdapter<HmXMLMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash stop this one statement with an error instead of
        // replacing rows. Inside updateAll that error skips setTransactionSuccessful, so the
        // earlier updates in the same list roll back as well.
        return "UPDATE OR ABORT `message` SET `id` = ?,`date` = ?,`date_millis` = ?,`status` = ?,`type` = ?,`method` = ?,`from_subscriber` = ?,`replay_enabled` = ?,`invite_enabled` = ?,`duration` = ?,`contact_id` = ?,`contact_name` = ?,`contact_tel` = ?,`display_contact_tel` = ?,`contact_photo_exists` = ?,`source_id` = ?,`source_version` = ?,`contact_changed_date` = ?,`contact_email` = ?,`transcription` = ?,`media_size` = ?,`contact_id_long` = ?,`contact_lookup_id` = ?,`type_string` = ?,`duration_string` = ?,`file_name` = ?,`photo_id` = ?,`filter_tag` = ?,`blocked` = ?,`deleted` = ?,`downloadError` = ?,`fileSize` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HmXMLMessage value) {
        // Indexes 1 to 32 bind exactly as the insertion adapter does; only index 33, the WHERE
        // key, is extra.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
        if (value.Date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Date);
        }
        stmt.bindLong(3, value.DateMillis);
        stmt.bindLong(4, value.Status);
        stmt.bindLong(5, value.Type);
        if (value.Method == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Method);
        }
        stmt.bindLong(7, value.FromSubscriber);
        stmt.bindLong(8, value.ReplyEnabled);
        stmt.bindLong(9, value.InviteEnabled);
        stmt.bindLong(10, value.Duration);
        if (value.ContactId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ContactId);
        }
        if (value.ContactName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ContactName);
        }
        if (value.ContactTel == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ContactTel);
        }
        if (value.DisplayContactTel == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.DisplayContactTel);
        }
        stmt.bindLong(15, value.ContactPhotoExists);
        if (value.SourceId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.SourceId);
        }
        if (value.SourceVersion == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.SourceVersion);
        }
        stmt.bindLong(18, value.ContactChangedDate);
        if (value.ContactEmail == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.ContactEmail);
        }
        if (value.Transcription == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.Transcription);
        }
        stmt.bindLong(21, value.MediaSize);
        stmt.bindLong(22, value.contactId);
        if (value.contactLookupId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.contactLookupId);
        }
        if (value.typeString == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.typeString);
        }
        if (value.durationString == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.durationString);
        }
        if (value.filename == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.filename);
        }
        stmt.bindLong(27, value.photoId);
        if (value.FilterTag == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.FilterTag);
        }
        final int _tmp;
        _tmp = value.blocked ? 1 : 0;
        stmt.bindLong(29, _tmp);
        final int _tmp_1;
        _tmp_1 = value.deleted ? 1 : 0;
        stmt.bindLong(30, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.downloadError ? 1 : 0;
        stmt.bindLong(31, _tmp_2);
        stmt.bindLong(32, value.fileSize);
        // The WHERE key is the same Id written into column 1, so an update finds its row by the
        // object's current Id and can never move a row to a new id. A null Id matches no row.
        if (value.Id == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.Id);
        }
      }
    };
    this.__preparedStmtOfMarkMessagesAsSpam = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets both the blocked flag and the spam tag on every row with exactly that contact_tel,
        // soft-deleted rows included. The spam readers compare UPPER(filter_tag), so they would
        // also match a tag stored in another case.
        final String _query = "UPDATE message SET blocked = 1, filter_tag = '__SPAM' WHERE contact_tel = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkMessagesAsNotSpam = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clearing the tag to '' rather than NULL makes the row pass the "UPPER(filter_tag) !=
        // '__SPAM'" tests.
        // blocked is cleared at the same time.
        final String _query = "UPDATE message SET blocked = 0, filter_tag = '' WHERE contact_tel = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkMessagesAsBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Blocks by exact contact_tel and leaves filter_tag alone. The non-spam lists filter only
        // on filter_tag and deleted, so blocked rows stay visible in them.
        final String _query = "UPDATE message SET blocked = 1 WHERE contact_tel = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkMessagesAsUnBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears only the blocked flag. A number tagged as spam keeps its tag and stays in the
        // spam lists; markMessagesAsNotSpam is what clears both.
        final String _query = "UPDATE message SET blocked = 0 WHERE contact_tel = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkWithheldMessagesAsUnBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by prefix instead of an argument. SQLite's LIKE ignores ASCII case by default,
        // so contact_tel values such as 'UNKNOWN', 'Unknown 2' or 'unknownX' are all unblocked,
        // while rows whose contact_tel is NULL are not, since NULL LIKE anything is not true.
        final String _query = "UPDATE message SET blocked = 0 WHERE contact_tel like 'UNKNOWN%' ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllMessagesAsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches every row, spam and soft-deleted ones included. Status 1 is the value that takes
        // a row out of the status = 0 unread counts further down.
        final String _query = "UPDATE message SET status = 1";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllMessagesAsReadByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only non-spam rows of the given type change. Spam rows of that type keep their status;
        // markAllSpamMessagesAsRead handles them. A NULL type matches nothing.
        final String _query = "UPDATE message SET status = 1 WHERE type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllSpamMessagesAsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Works across all types. Rows tagged '__SPAM' in any letter case are marked, whether or
        // not they are soft-deleted.
        final String _query = "UPDATE message SET status = 1 WHERE UPPER(filter_tag) = '__SPAM'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only sets deleted = 1, so the row stays in the table, still counts in getCount and still
        // takes part in getListMessagesGroupBySender.
        final String _query = "UPDATE message SET deleted = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessagesByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft-deletes one type but leaves spam-tagged rows alone. Rows with a NULL filter_tag are
        // deleted too, through the IS NULL alternative.
        final String _query = "UPDATE message SET deleted = 1 WHERE type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfSetDeleteAllSpamMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The spam counterpart of the per-type soft delete: it flags every spam-tagged row
        // whatever its type_string.
        final String _query = "UPDATE message SET deleted = 1 WHERE UPPER(filter_tag) = '__SPAM'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft-deletes every row, so all paged lists and unread counts drop to empty while the
        // rows themselves remain.
        final String _query = "UPDATE message SET deleted = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMessagesPermanently = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for good, with no WHERE clause. Unlike the statements above, nothing
        // is left to restore.
        final String _query = "DELETE FROM message";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the status and placeholder 2 the id, the reverse of the method's
        // parameter order; updateMessageStatus binds them in SQL order.
        final String _query = "UPDATE message SET status= ? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row, spam and soft-deleted ones included, gets the same
        // status.
        final String _query = "UPDATE message SET status= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateContactInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Four new values come first and contact_tel, the WHERE key, comes last. Every message
        // from that number receives the same contact data, whatever its deleted or spam state.
        final String _query = "UPDATE message SET contact_name= ?, photo_id= ?, contact_id_long= ?, contact_lookup_id= ? WHERE contact_tel= ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one message in its own transaction and returns its SQLite row id. With the REPLACE
   * rule a clashing row is removed first, so the id returned belongs to the newly written row.
   */
  @Override
  public Long add(final HmXMLMessage message) {
    // Room's guard that throws IllegalStateException when this blocking call comes from a
    // coroutine context tied to a suspending transaction it cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfHmXMLMessage.insertAndReturnId(message);
      // Marking success before endTransaction is what makes it commit. An exception from the
      // insert skips this line, and endTransaction in the finally block then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction, so either every row is written or, on an exception,
   * none is. The returned ids line up with the input by position; an empty list writes nothing and
   * returns an empty list.
   */
  @Override
  public List<Long> addAll(final List<HmXMLMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfHmXMLMessage.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the stored row with the object's Id for good; the object's other fields are not read.
   * A missing row is not an error.
   */
  @Override
  public void delete(final HmXMLMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfHmXMLMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each object's row in turn inside one transaction. Objects whose Id matches no row are
   * passed over without an error, and a failure partway rolls back the ones already deleted.
   */
  @Override
  public void deleteAll(final List<HmXMLMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfHmXMLMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row with all 32 values from the object. If no row has that Id nothing
   * changes and no error is raised; the affected-row count from the adapter is not returned.
   */
  @Override
  public void update(final HmXMLMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHmXMLMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each object's row in one transaction, so a constraint error on any element rolls back
   * the whole batch.
   */
  @Override
  public void updateAll(final List<HmXMLMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHmXMLMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the inherited truncate inside a transaction, so whatever it writes commits together or
   * not at all. Android's transactions nest, so a transaction opened inside the inherited body
   * joins this one.
   */
  @Override
  public void truncate() {
    __db.beginTransaction();
    try {
      super.truncate();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Tags every message from phoneNumber as spam and blocked in one statement; those rows move from
   * the regular lists and unread counts to the spam ones. A null number binds NULL, and
   * contact_tel = NULL matches no row, so nothing changes.
   */
  @Override
  public void markMessagesAsSpam(final String phoneNumber) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement must go back through release on every path, including when the update
    // throws, which is why release sits in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMessagesAsSpam.acquire();
    if (phoneNumber == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoneNumber);
    }
    // Arguments are bound before the transaction starts; only the execution sits inside it, so a
    // bind problem never opens a transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkMessagesAsSpam.release(_stmt);
    }
  }

  /**
   * Reverses markMessagesAsSpam for one number and clears blocked at the same time, so a number
   * that had been blocked on its own before being tagged also comes out unblocked.
   */
  @Override
  public void markMessagesAsNotSpam(final String phoneNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMessagesAsNotSpam.acquire();
    if (phoneNumber == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoneNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkMessagesAsNotSpam.release(_stmt);
    }
  }

  /**
   * Sets the blocked flag for every message from phoneNumber without changing spam state or
   * visibility in the lists. A null number changes no row.
   */
  @Override
  public void markMessagesAsBlocked(final String phoneNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMessagesAsBlocked.acquire();
    if (phoneNumber == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoneNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkMessagesAsBlocked.release(_stmt);
    }
  }

  /**
   * Clears the blocked flag for one number. Spam-tagged rows stay tagged.
   */
  @Override
  public void markMessagesAsUnBlocked(final String phoneNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMessagesAsUnBlocked.acquire();
    if (phoneNumber == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoneNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkMessagesAsUnBlocked.release(_stmt);
    }
  }

  /**
   * Unblocks every message whose contact_tel starts with UNKNOWN in any letter case. It needs no
   * binding, so the statement goes straight into the transaction.
   */
  @Override
  public void markWithheldMessagesAsUnBlocked() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkWithheldMessagesAsUnBlocked.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkWithheldMessagesAsUnBlocked.release(_stmt);
    }
  }

  /**
   * Marks every row read in one statement, with no filter at all, so both the regular and the spam
   * unread counts fall to 0.
   */
  @Override
  public void markAllMessagesAsRead() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllMessagesAsRead.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllMessagesAsRead.release(_stmt);
    }
  }

  /**
   * Marks the non-spam rows of one type read. For example, calling it with a type and then reading
   * getUnreadMessagesByType for that type gives 0, while getUnreadSpams is unchanged.
   */
  @Override
  public void markAllMessagesAsReadByType(final String type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllMessagesAsReadByType.acquire();
    if (type == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllMessagesAsReadByType.release(_stmt);
    }
  }

  /**
   * Marks only the spam-tagged rows read, across all types; the regular unread counts are
   * untouched.
   */
  @Override
  public void markAllSpamMessagesAsRead() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllSpamMessagesAsRead.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllSpamMessagesAsRead.release(_stmt);
    }
  }

  /**
   * Soft delete: the row stays but drops out of every query here that requires deleted = 0, such
   * as getMessagesById and all the paged lists. A null id matches nothing.
   */
  @Override
  public void deleteMessageById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageById.release(_stmt);
    }
  }

  /**
   * Soft-deletes the non-spam rows of one type in one statement; spam rows of that type remain in
   * the spam list.
   */
  @Override
  public void deleteMessagesByType(final String type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesByType.acquire();
    if (type == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesByType.release(_stmt);
    }
  }

  /**
   * Soft-deletes every spam-tagged row in one statement, so the spam page source and
   * getUnreadSpams become empty.
   */
  @Override
  public void setDeleteAllSpamMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeleteAllSpamMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetDeleteAllSpamMessages.release(_stmt);
    }
  }

  /**
   * Flags every row deleted. getCount still reports the same total afterwards, because it does not
   * filter on deleted.
   */
  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessages.release(_stmt);
    }
  }

  /**
   * The only statement-based writer that removes rows; deleted flags, spam tags and statuses all
   * go with them.
   */
  @Override
  public void deleteAllMessagesPermanently() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessagesPermanently.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessagesPermanently.release(_stmt);
    }
  }

  /**
   * Writes a caller-given status to one row. For example updateMessageStatus("m1", 1) binds 1 at
   * index 1 and "m1" at index 2, running UPDATE message SET status= 1 where id='m1'. The value is
   * not range-checked here, and a null id changes no row.
   */
  @Override
  public void updateMessageStatus(final String id, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    // The index order follows the placeholders in the SQL, not the parameter order of the method.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  /**
   * Writes one status to every row. Writing 0 makes every non-deleted row count as unread again in
   * the counts below.
   */
  @Override
  public void updateAllMessageStatus(final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllMessageStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllMessageStatus.release(_stmt);
    }
  }

  /**
   * Copies contact details onto every message from contactTel and returns how many rows changed,
   * so 0 means no message has that number. For example updateContactInfo("555", "Office", 7, 42,
   * "lk") binds "Office" at 1, 7 at 2, 42 at 3, "lk" at 4 and "555" at 5. The long contactId lands
   * in contact_id_long, not in the string column contact_id.
   */
  @Override
  public int updateContactInfo(final String contactTel, final String contactName,
      final long photoId, final long contactId, final String contactLookupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContactInfo.acquire();
    int _argIndex = 1;
    if (contactName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, photoId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, contactId);
    _argIndex = 4;
    if (contactLookupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactLookupId);
    }
    _argIndex = 5;
    if (contactTel == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactTel);
    }
    __db.beginTransaction();
    try {
      // The count from executeUpdateDelete is returned only if setTransactionSuccessful is
      // reached; on an exception nothing is returned and the update rolls back.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateContactInfo.release(_stmt);
    }
  }

  /**
   * Pages the non-spam, non-deleted messages, largest date_millis first. Rows whose filter_tag is
   * NULL or '' count as non-spam. A Paging 3 source is single-use, so after an invalidation a new
   * one must come from another call to this method.
   */
  @Override
  public PagingSource<Integer, HmXMLMessage> getAllMessagesInPageSource() {
    final String _sql = "SELECT * FROM message WHERE (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) AND deleted = 0 ORDER BY date_millis DESC";
    // Takes a query object from Room's shared pool, sized for zero arguments; the factory and
    // every page load of this source use this same object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A legacy DataSource.Factory is built first and converted into a PagingSource at the end of
    // the method.
    final DataSource.Factory<Integer, HmXMLMessage> _factory = new DataSource.Factory<Integer, HmXMLMessage>() {
      public LimitOffsetDataSource<HmXMLMessage> create() {
        // LimitOffsetDataSource runs the SQL once wrapped in a COUNT and then page by page with
        // LIMIT and OFFSET. It watches the message table through the invalidation tracker, so any
        // write there invalidates the source. The two false flags ask for no read transaction and
        // for the table observer to be registered on first load rather than at once.
        return new LimitOffsetDataSource<HmXMLMessage>(__db, _statement, false, false, "message") {
          // Turns one page's cursor into objects. Column indexes are looked up by name once per
          // page, and getColumnIndexOrThrow fails loudly on a missing column; SELECT * returns
          // every column of the table.
          @Override
          @SuppressWarnings("unchecked")
          protected List<HmXMLMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(cursor, "from_subscriber");
            // The object's ReplyEnabled field is read from the column named replay_enabled.
            final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "replay_enabled");
            final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "invite_enabled");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "contact_tel");
            final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_tel");
            final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(cursor, "contact_photo_exists");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(cursor, "source_version");
            final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(cursor, "contact_changed_date");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
            // contact_id_long fills the long field contactId, while the string column contact_id
            // above fills ContactId; the _1 suffix only keeps the two local names apart.
            final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id_long");
            final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_lookup_id");
            final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(cursor, "duration_string");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(cursor, "photo_id");
            final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(cursor, "filter_tag");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(cursor, "downloadError");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            // Presized to the page's row count. Rows arrive in cursor order, which is the ORDER BY
            // order, so the list stays largest date_millis first.
            final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final HmXMLMessage _item;
              _item = new HmXMLMessage();
              // String columns check isNull first so a stored NULL comes back as null in the
              // object rather than being read as text.
              if (cursor.isNull(_cursorIndexOfId)) {
                _item.Id = null;
              } else {
                _item.Id = cursor.getString(_cursorIndexOfId);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.Date = null;
              } else {
                _item.Date = cursor.getString(_cursorIndexOfDate);
              }
              // Number columns are read without a NULL check; the insert and update paths always
              // bind a number for them.
              _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              _item.Status = cursor.getInt(_cursorIndexOfStatus);
              _item.Type = cursor.getInt(_cursorIndexOfType);
              if (cursor.isNull(_cursorIndexOfMethod)) {
                _item.Method = null;
              } else {
                _item.Method = cursor.getString(_cursorIndexOfMethod);
              }
              _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
              _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
              _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
              _item.Duration = cursor.getInt(_cursorIndexOfDuration);
              if (cursor.isNull(_cursorIndexOfContactId)) {
                _item.ContactId = null;
              } else {
                _item.ContactId = cursor.getString(_cursorIndexOfContactId);
              }
              if (cursor.isNull(_cursorIndexOfContactName)) {
                _item.ContactName = null;
              } else {
                _item.ContactName = cursor.getString(_cursorIndexOfContactName);
              }
              if (cursor.isNull(_cursorIndexOfContactTel)) {
                _item.ContactTel = null;
              } else {
                _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
              }
              if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
                _item.DisplayContactTel = null;
              } else {
                _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
              }
              _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
              if (cursor.isNull(_cursorIndexOfSourceId)) {
                _item.SourceId = null;
              } else {
                _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
              }
              if (cursor.isNull(_cursorIndexOfSourceVersion)) {
                _item.SourceVersion = null;
              } else {
                _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
              }
              _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
              if (cursor.isNull(_cursorIndexOfContactEmail)) {
                _item.ContactEmail = null;
              } else {
                _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
              }
              if (cursor.isNull(_cursorIndexOfTranscription)) {
                _item.Transcription = null;
              } else {
                _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
              }
              _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
              _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
              if (cursor.isNull(_cursorIndexOfContactLookupId)) {
                _item.contactLookupId = null;
              } else {
                _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
              }
              if (cursor.isNull(_cursorIndexOfTypeString)) {
                _item.typeString = null;
              } else {
                _item.typeString = cursor.getString(_cursorIndexOfTypeString);
              }
              if (cursor.isNull(_cursorIndexOfDurationString)) {
                _item.durationString = null;
              } else {
                _item.durationString = cursor.getString(_cursorIndexOfDurationString);
              }
              if (cursor.isNull(_cursorIndexOfFilename)) {
                _item.filename = null;
              } else {
                _item.filename = cursor.getString(_cursorIndexOfFilename);
              }
              _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
              if (cursor.isNull(_cursorIndexOfFilterTag)) {
                _item.FilterTag = null;
              } else {
                _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
              }
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              // Any nonzero stored value reads as true, so the 1 written by the adapters or by
              // markMessagesAsBlocked comes back as true.
              _item.blocked = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _item.deleted = _tmp_1 != 0;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
              _item.downloadError = _tmp_2 != 0;
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
    // asPagingSourceFactory turns the factory into a function, and invoke calls it once to get the
    // source. The cast to the raw PagingSource type only satisfies the declared return type; the
    // items are HmXMLMessage either way.
    return (PagingSource) _factory.asPagingSourceFactory().invoke();
  }

  /**
   * Pages the non-spam, non-deleted messages of one type, largest date_millis first. The type is
   * bound once, before the factory exists, so the returned source always pages that one type;
   * another type needs another call.
   */
  @Override
  public PagingSource<Integer, HmXMLMessage> getMessagePageSourceByType(final String type) {
    // As in getAllMessagesInPageSource, the "OR filter_tag is NULL" alternative keeps untagged
    // rows in this per-type list. A NULL type never equals anything, so it returns an empty page
    // source.
    final String _sql = "SELECT * FROM message WHERE type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) AND deleted = 0 ORDER BY date_millis DESC";
    // The argument count given to acquire must equal the number of '?' in the SQL, here 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final DataSource.Factory<Integer, HmXMLMessage> _factory = new DataSource.Factory<Integer, HmXMLMessage>() {
      public LimitOffsetDataSource<HmXMLMessage> create() {
        // Watches the same message table as the unfiltered source, so a write that only touches
        // other types still invalidates this one.
        return new LimitOffsetDataSource<HmXMLMessage>(__db, _statement, false, false, "message") {
          // This mapping is a line-for-line copy of the one in getAllMessagesInPageSource. A
          // column added to the table has to be read in each of these copies and in the converter
          // at the end of the class.
          @Override
          @SuppressWarnings("unchecked")
          protected List<HmXMLMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(cursor, "from_subscriber");
            final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "replay_enabled");
            final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "invite_enabled");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "contact_tel");
            final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_tel");
            final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(cursor, "contact_photo_exists");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(cursor, "source_version");
            final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(cursor, "contact_changed_date");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
            final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id_long");
            final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_lookup_id");
            final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(cursor, "duration_string");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(cursor, "photo_id");
            final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(cursor, "filter_tag");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(cursor, "downloadError");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            // Each page builds fresh objects; nothing is shared between pages or with earlier
            // loads.
            final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final HmXMLMessage _item;
              _item = new HmXMLMessage();
              if (cursor.isNull(_cursorIndexOfId)) {
                _item.Id = null;
              } else {
                _item.Id = cursor.getString(_cursorIndexOfId);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.Date = null;
              } else {
                _item.Date = cursor.getString(_cursorIndexOfDate);
              }
              _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              _item.Status = cursor.getInt(_cursorIndexOfStatus);
              _item.Type = cursor.getInt(_cursorIndexOfType);
              if (cursor.isNull(_cursorIndexOfMethod)) {
                _item.Method = null;
              } else {
                _item.Method = cursor.getString(_cursorIndexOfMethod);
              }
              _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
              _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
              _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
              _item.Duration = cursor.getInt(_cursorIndexOfDuration);
              if (cursor.isNull(_cursorIndexOfContactId)) {
                _item.ContactId = null;
              } else {
                _item.ContactId = cursor.getString(_cursorIndexOfContactId);
              }
              if (cursor.isNull(_cursorIndexOfContactName)) {
                _item.ContactName = null;
              } else {
                _item.ContactName = cursor.getString(_cursorIndexOfContactName);
              }
              if (cursor.isNull(_cursorIndexOfContactTel)) {
                _item.ContactTel = null;
              } else {
                _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
              }
              if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
                _item.DisplayContactTel = null;
              } else {
                _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
              }
              _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
              if (cursor.isNull(_cursorIndexOfSourceId)) {
                _item.SourceId = null;
              } else {
                _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
              }
              if (cursor.isNull(_cursorIndexOfSourceVersion)) {
                _item.SourceVersion = null;
              } else {
                _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
              }
              _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
              if (cursor.isNull(_cursorIndexOfContactEmail)) {
                _item.ContactEmail = null;
              } else {
                _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
              }
              if (cursor.isNull(_cursorIndexOfTranscription)) {
                _item.Transcription = null;
              } else {
                _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
              }
              _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
              // contact_id_long goes into the long field contactId here too, as in every mapper in
              // this class.
              _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
              if (cursor.isNull(_cursorIndexOfContactLookupId)) {
                _item.contactLookupId = null;
              } else {
                _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
              }
              if (cursor.isNull(_cursorIndexOfTypeString)) {
                _item.typeString = null;
              } else {
                _item.typeString = cursor.getString(_cursorIndexOfTypeString);
              }
              if (cursor.isNull(_cursorIndexOfDurationString)) {
                _item.durationString = null;
              } else {
                _item.durationString = cursor.getString(_cursorIndexOfDurationString);
              }
              if (cursor.isNull(_cursorIndexOfFilename)) {
                _item.filename = null;
              } else {
                _item.filename = cursor.getString(_cursorIndexOfFilename);
              }
              _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
              if (cursor.isNull(_cursorIndexOfFilterTag)) {
                _item.FilterTag = null;
              } else {
                _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
              }
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              _item.blocked = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _item.deleted = _tmp_1 != 0;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
              _item.downloadError = _tmp_2 != 0;
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
    // A fresh source for the bound type is built on each call, as with the unfiltered list.
    return (PagingSource) _factory.asPagingSourceFactory().invoke();
  }

  /**
   * Pages the spam-tagged, non-deleted rows, largest date_millis first. UPPER makes '__spam' or
   * '__Spam' match too, while a NULL filter_tag never matches, so untagged rows and the '' that
   * markMessagesAsNotSpam writes stay out.
   */
  @Override
  public PagingSource<Integer, HmXMLMessage> getSpamMessagePageSource() {
    final String _sql = "SELECT * FROM message WHERE UPPER(filter_tag) = '__SPAM' AND deleted = 0 ORDER BY date_millis DESC";
    // Zero arguments, so no binding follows before the factory is built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final DataSource.Factory<Integer, HmXMLMessage> _factory = new DataSource.Factory<Integer, HmXMLMessage>() {
      public LimitOffsetDataSource<HmXMLMessage> create() {
        // Watches the message table, so tagging a number with markMessagesAsSpam invalidates this
        // source and the next one shows the newly tagged rows.
        return new LimitOffsetDataSource<HmXMLMessage>(__db, _statement, false, false, "message") {
          // Same row mapping as the other page sources; the spam filter lives only in the SQL, and
          // the mapped FilterTag keeps whatever case was stored.
          @Override
          @SuppressWarnings("unchecked")
          protected List<HmXMLMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(cursor, "from_subscriber");
            final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "replay_enabled");
            final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "invite_enabled");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "contact_tel");
            final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_tel");
            final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(cursor, "contact_photo_exists");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(cursor, "source_version");
            final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(cursor, "contact_changed_date");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
            final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id_long");
            final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_lookup_id");
            final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(cursor, "duration_string");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(cursor, "photo_id");
            final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(cursor, "filter_tag");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(cursor, "downloadError");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            // Rows come in largest date_millis first order and are mapped in that order.
            final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final HmXMLMessage _item;
              _item = new HmXMLMessage();
              if (cursor.isNull(_cursorIndexOfId)) {
                _item.Id = null;
              } else {
                _item.Id = cursor.getString(_cursorIndexOfId);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.Date = null;
              } else {
                _item.Date = cursor.getString(_cursorIndexOfDate);
              }
              _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              _item.Status = cursor.getInt(_cursorIndexOfStatus);
              _item.Type = cursor.getInt(_cursorIndexOfType);
              if (cursor.isNull(_cursorIndexOfMethod)) {
                _item.Method = null;
              } else {
                _item.Method = cursor.getString(_cursorIndexOfMethod);
              }
              _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
              _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
              _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
              _item.Duration = cursor.getInt(_cursorIndexOfDuration);
              if (cursor.isNull(_cursorIndexOfContactId)) {
                _item.ContactId = null;
              } else {
                _item.ContactId = cursor.getString(_cursorIndexOfContactId);
              }
              if (cursor.isNull(_cursorIndexOfContactName)) {
                _item.ContactName = null;
              } else {
                _item.ContactName = cursor.getString(_cursorIndexOfContactName);
              }
              if (cursor.isNull(_cursorIndexOfContactTel)) {
                _item.ContactTel = null;
              } else {
                _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
              }
              if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
                _item.DisplayContactTel = null;
              } else {
                _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
              }
              _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
              if (cursor.isNull(_cursorIndexOfSourceId)) {
                _item.SourceId = null;
              } else {
                _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
              }
              if (cursor.isNull(_cursorIndexOfSourceVersion)) {
                _item.SourceVersion = null;
              } else {
                _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
              }
              _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
              if (cursor.isNull(_cursorIndexOfContactEmail)) {
                _item.ContactEmail = null;
              } else {
                _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
              }
              if (cursor.isNull(_cursorIndexOfTranscription)) {
                _item.Transcription = null;
              } else {
                _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
              }
              _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
              _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
              if (cursor.isNull(_cursorIndexOfContactLookupId)) {
                _item.contactLookupId = null;
              } else {
                _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
              }
              if (cursor.isNull(_cursorIndexOfTypeString)) {
                _item.typeString = null;
              } else {
                _item.typeString = cursor.getString(_cursorIndexOfTypeString);
              }
              if (cursor.isNull(_cursorIndexOfDurationString)) {
                _item.durationString = null;
              } else {
                _item.durationString = cursor.getString(_cursorIndexOfDurationString);
              }
              if (cursor.isNull(_cursorIndexOfFilename)) {
                _item.filename = null;
              } else {
                _item.filename = cursor.getString(_cursorIndexOfFilename);
              }
              _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
              if (cursor.isNull(_cursorIndexOfFilterTag)) {
                _item.FilterTag = null;
              } else {
                _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
              }
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              _item.blocked = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _item.deleted = _tmp_1 != 0;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
              _item.downloadError = _tmp_2 != 0;
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
    // As with the other page sources, each call yields a new single-use source.
    return (PagingSource) _factory.asPagingSourceFactory().invoke();
  }

  /**
   * Pages the non-spam, non-deleted messages matching a search term. With an empty query every
   * branch becomes LIKE '%%', which any non-NULL value matches, so all those rows with a
   * transcription, display_contact_tel or contact_name are returned. SQLite's LIKE ignores ASCII
   * case, so "office" finds "Office"; a '%' or '_' inside the query acts as a LIKE wildcard rather
   * than a literal.
   */
  @Override
  public PagingSource<Integer, HmXMLMessage> getFilterAllMessagePageSource(final String query) {
    // Every branch of this search wraps the term in '%' on both sides, which is why six
    // placeholders are bound to the same query string. The transcription and contact_name branches
    // are plain substring matches. The four display_contact_tel branches each strip one kind of
    // separator from both sides before matching. Because each branch strips only one
    // separator, "5551234567" does not find "(555) 123-4567". With spaces removed that number
    // reads "(555)123-4567", and with dashes removed it reads "(555) 1234567", so no single branch
    // yields the bare digits. "123-4567" does match, through the space-stripping branch. A null
    // query makes every concatenation NULL, so only the filter conditions after the parentheses
    // could hold and no row is returned.
    final String _sql = "SELECT * FROM message WHERE (transcription LIKE '%' || ? || '%' OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(?, ' ', '') || '%' OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(?, '-', '') || '%' OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(?, '(', '') || '%' OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(?, ')', '') || '%' OR contact_name LIKE '%' || ? || '%') AND deleted = 0 AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) ORDER BY date_millis DESC";
    // Six placeholders, all bound to the same query string below; the count passed here must equal
    // the '?' in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Binding is by position: indexes 1 to 6 follow the branches in SQL order, transcription first
    // and contact_name last.
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 5;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 6;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The bound query object, with its six values, is captured by the factory and reused for the
    // count and every page of this source.
    final DataSource.Factory<Integer, HmXMLMessage> _factory = new DataSource.Factory<Integer, HmXMLMessage>() {
      public LimitOffsetDataSource<HmXMLMessage> create() {
        // The search is re-run from the table on each page load, so rows that start or stop
        // matching after an edit show up once the source is invalidated and rebuilt.
        return new LimitOffsetDataSource<HmXMLMessage>(__db, _statement, false, false, "message") {
          @Override
          @SuppressWarnings("unchecked")
          protected List<HmXMLMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(cursor, "from_subscriber");
            final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "replay_enabled");
            final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "invite_enabled");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "contact_tel");
            final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_tel");
            final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(cursor, "contact_photo_exists");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(cursor, "source_version");
            final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(cursor, "contact_changed_date");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
            final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id_long");
            final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_lookup_id");
            final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(cursor, "duration_string");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(cursor, "photo_id");
            final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(cursor, "filter_tag");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(cursor, "downloadError");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            // Same mapping as the other page sources; only matching rows reach it, in largest
            // date_millis first order.
            final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final HmXMLMessage _item;
              _item = new HmXMLMessage();
              if (cursor.isNull(_cursorIndexOfId)) {
                _item.Id = null;
              } else {
                _item.Id = cursor.getString(_cursorIndexOfId);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.Date = null;
              } else {
                _item.Date = cursor.getString(_cursorIndexOfDate);
              }
              _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              _item.Status = cursor.getInt(_cursorIndexOfStatus);
              _item.Type = cursor.getInt(_cursorIndexOfType);
              if (cursor.isNull(_cursorIndexOfMethod)) {
                _item.Method = null;
              } else {
                _item.Method = cursor.getString(_cursorIndexOfMethod);
              }
              _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
              _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
              _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
              _item.Duration = cursor.getInt(_cursorIndexOfDuration);
              if (cursor.isNull(_cursorIndexOfContactId)) {
                _item.ContactId = null;
              } else {
                _item.ContactId = cursor.getString(_cursorIndexOfContactId);
              }
              if (cursor.isNull(_cursorIndexOfContactName)) {
                _item.ContactName = null;
              } else {
                _item.ContactName = cursor.getString(_cursorIndexOfContactName);
              }
              if (cursor.isNull(_cursorIndexOfContactTel)) {
                _item.ContactTel = null;
              } else {
                _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
              }
              if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
                _item.DisplayContactTel = null;
              } else {
                _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
              }
              _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
              if (cursor.isNull(_cursorIndexOfSourceId)) {
                _item.SourceId = null;
              } else {
                _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
              }
              if (cursor.isNull(_cursorIndexOfSourceVersion)) {
                _item.SourceVersion = null;
              } else {
                _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
              }
              _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
              if (cursor.isNull(_cursorIndexOfContactEmail)) {
                _item.ContactEmail = null;
              } else {
                _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
              }
              if (cursor.isNull(_cursorIndexOfTranscription)) {
                _item.Transcription = null;
              } else {
                _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
              }
              _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
              _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
              if (cursor.isNull(_cursorIndexOfContactLookupId)) {
                _item.contactLookupId = null;
              } else {
                _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
              }
              if (cursor.isNull(_cursorIndexOfTypeString)) {
                _item.typeString = null;
              } else {
                _item.typeString = cursor.getString(_cursorIndexOfTypeString);
              }
              if (cursor.isNull(_cursorIndexOfDurationString)) {
                _item.durationString = null;
              } else {
                _item.durationString = cursor.getString(_cursorIndexOfDurationString);
              }
              if (cursor.isNull(_cursorIndexOfFilename)) {
                _item.filename = null;
              } else {
                _item.filename = cursor.getString(_cursorIndexOfFilename);
              }
              _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
              if (cursor.isNull(_cursorIndexOfFilterTag)) {
                _item.FilterTag = null;
              } else {
                _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
              }
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              _item.blocked = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _item.deleted = _tmp_1 != 0;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
              _item.downloadError = _tmp_2 != 0;
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
    // Each call returns a new single-use source tied to the query it was given.
    return (PagingSource) _factory.asPagingSourceFactory().invoke();
  }

  /**
   * Pages the non-spam, non-deleted messages of one type that match a search term, largest
   * date_millis first. For example, with an empty query it returns every such row of that type
   * that has a transcription, display_contact_tel or contact_name.
   */
  @Override
  public PagingSource<Integer, HmXMLMessage> getFilterMessagePageSourceByType(final String query,
      final String type) {
    // Same six-way search as the unfiltered variant, plus type_string as a seventh placeholder.
    // In SQL, NULL != '__SPAM' is NULL rather than true, so the IS NULL alternative keeps rows
    // whose filter_tag is NULL. Rows marked not-spam carry '' and appear as well.
    final String _sql = "SELECT * FROM message WHERE (transcription LIKE '%' || ? || '%' OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(?, ' ', '') || '%' OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(?, '-', '') || '%' OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(?, '(', '') || '%' OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(?, ')', '') || '%' OR contact_name LIKE '%' || ? || '%') AND deleted = 0 AND type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) ORDER BY date_millis DESC";
    // Seven placeholders: six for the search group and one for type_string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 5;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 6;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Index 7 is type_string, the only placeholder after the search group; a null type matches no
    // row even when the search does.
    _argIndex = 7;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Both the query and the type are fixed in the bound statement before the factory is created.
    final DataSource.Factory<Integer, HmXMLMessage> _factory = new DataSource.Factory<Integer, HmXMLMessage>() {
      public LimitOffsetDataSource<HmXMLMessage> create() {
        return new LimitOffsetDataSource<HmXMLMessage>(__db, _statement, false, false, "message") {
          @Override
          @SuppressWarnings("unchecked")
          protected List<HmXMLMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(cursor, "from_subscriber");
            final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "replay_enabled");
            final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "invite_enabled");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "contact_tel");
            final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_tel");
            final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(cursor, "contact_photo_exists");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(cursor, "source_version");
            final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(cursor, "contact_changed_date");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
            final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id_long");
            final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_lookup_id");
            final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(cursor, "duration_string");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(cursor, "photo_id");
            final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(cursor, "filter_tag");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(cursor, "downloadError");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final HmXMLMessage _item;
              _item = new HmXMLMessage();
              if (cursor.isNull(_cursorIndexOfId)) {
                _item.Id = null;
              } else {
                _item.Id = cursor.getString(_cursorIndexOfId);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.Date = null;
              } else {
                _item.Date = cursor.getString(_cursorIndexOfDate);
              }
              _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              _item.Status = cursor.getInt(_cursorIndexOfStatus);
              _item.Type = cursor.getInt(_cursorIndexOfType);
              if (cursor.isNull(_cursorIndexOfMethod)) {
                _item.Method = null;
              } else {
                _item.Method = cursor.getString(_cursorIndexOfMethod);
              }
              _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
              _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
              _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
              _item.Duration = cursor.getInt(_cursorIndexOfDuration);
              if (cursor.isNull(_cursorIndexOfContactId)) {
                _item.ContactId = null;
              } else {
                _item.ContactId = cursor.getString(_cursorIndexOfContactId);
              }
              if (cursor.isNull(_cursorIndexOfContactName)) {
                _item.ContactName = null;
              } else {
                _item.ContactName = cursor.getString(_cursorIndexOfContactName);
              }
              if (cursor.isNull(_cursorIndexOfContactTel)) {
                _item.ContactTel = null;
              } else {
                _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
              }
              if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
                _item.DisplayContactTel = null;
              } else {
                _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
              }
              _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
              if (cursor.isNull(_cursorIndexOfSourceId)) {
                _item.SourceId = null;
              } else {
                _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
              }
              if (cursor.isNull(_cursorIndexOfSourceVersion)) {
                _item.SourceVersion = null;
              } else {
                _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
              }
              _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
              if (cursor.isNull(_cursorIndexOfContactEmail)) {
                _item.ContactEmail = null;
              } else {
                _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
              }
              if (cursor.isNull(_cursorIndexOfTranscription)) {
                _item.Transcription = null;
              } else {
                _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
              }
              _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
              _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
              if (cursor.isNull(_cursorIndexOfContactLookupId)) {
                _item.contactLookupId = null;
              } else {
                _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
              }
              if (cursor.isNull(_cursorIndexOfTypeString)) {
                _item.typeString = null;
              } else {
                _item.typeString = cursor.getString(_cursorIndexOfTypeString);
              }
              if (cursor.isNull(_cursorIndexOfDurationString)) {
                _item.durationString = null;
              } else {
                _item.durationString = cursor.getString(_cursorIndexOfDurationString);
              }
              if (cursor.isNull(_cursorIndexOfFilename)) {
                _item.filename = null;
              } else {
                _item.filename = cursor.getString(_cursorIndexOfFilename);
              }
              _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
              if (cursor.isNull(_cursorIndexOfFilterTag)) {
                _item.FilterTag = null;
              } else {
                _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
              }
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              _item.blocked = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _item.deleted = _tmp_1 != 0;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
              _item.downloadError = _tmp_2 != 0;
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
    // A new single-use source is built per call, as for the other page sources.
    return (PagingSource) _factory.asPagingSourceFactory().invoke();
  }

  /**
   * The spam counterpart of getFilterAllMessagePageSource: the same six search branches and
   * bindings, limited to non-deleted rows whose upper-cased filter_tag is '__SPAM'. An empty query
   * therefore lists every such spam row that has a transcription, display_contact_tel or
   * contact_name.
   */
  @Override
  public PagingSource<Integer, HmXMLMessage> getFilterSpamMessagePageSource(final String query) {
    final String _sql = "SELECT * FROM message WHERE (transcription LIKE '%' || ? || '%' OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(?, ' ', '') || '%' OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(?, '-', '') || '%' OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(?, '(', '') || '%' OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(?, ')', '') || '%' OR contact_name LIKE '%' || ? || '%') AND deleted = 0 AND UPPER(filter_tag) = '__SPAM' ORDER BY date_millis DESC";
    // Six placeholders, all bound below to the same query string; there is no type filter in this
    // variant.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 5;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 6;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The bound statement is captured here, so later changes to the caller's string do not affect
    // this source.
    final DataSource.Factory<Integer, HmXMLMessage> _factory = new DataSource.Factory<Integer, HmXMLMessage>() {
      public LimitOffsetDataSource<HmXMLMessage> create() {
        return new LimitOffsetDataSource<HmXMLMessage>(__db, _statement, false, false, "message") {
          @Override
          @SuppressWarnings("unchecked")
          protected List<HmXMLMessage> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(cursor, "from_subscriber");
            final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "replay_enabled");
            final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "invite_enabled");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "contact_tel");
            final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(cursor, "display_contact_tel");
            final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(cursor, "contact_photo_exists");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(cursor, "source_version");
            final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(cursor, "contact_changed_date");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
            final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id_long");
            final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_lookup_id");
            final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(cursor, "duration_string");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(cursor, "photo_id");
            final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(cursor, "filter_tag");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(cursor, "downloadError");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
            // Rows reaching this mapper are spam-tagged, so FilterTag is never null for them.
            final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(cursor.getCount());
            while(cursor.moveToNext()) {
              final HmXMLMessage _item;
              _item = new HmXMLMessage();
              if (cursor.isNull(_cursorIndexOfId)) {
                _item.Id = null;
              } else {
                _item.Id = cursor.getString(_cursorIndexOfId);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.Date = null;
              } else {
                _item.Date = cursor.getString(_cursorIndexOfDate);
              }
              _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              _item.Status = cursor.getInt(_cursorIndexOfStatus);
              _item.Type = cursor.getInt(_cursorIndexOfType);
              if (cursor.isNull(_cursorIndexOfMethod)) {
                _item.Method = null;
              } else {
                _item.Method = cursor.getString(_cursorIndexOfMethod);
              }
              _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
              _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
              _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
              _item.Duration = cursor.getInt(_cursorIndexOfDuration);
              if (cursor.isNull(_cursorIndexOfContactId)) {
                _item.ContactId = null;
              } else {
                _item.ContactId = cursor.getString(_cursorIndexOfContactId);
              }
              if (cursor.isNull(_cursorIndexOfContactName)) {
                _item.ContactName = null;
              } else {
                _item.ContactName = cursor.getString(_cursorIndexOfContactName);
              }
              if (cursor.isNull(_cursorIndexOfContactTel)) {
                _item.ContactTel = null;
              } else {
                _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
              }
              if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
                _item.DisplayContactTel = null;
              } else {
                _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
              }
              _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
              if (cursor.isNull(_cursorIndexOfSourceId)) {
                _item.SourceId = null;
              } else {
                _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
              }
              if (cursor.isNull(_cursorIndexOfSourceVersion)) {
                _item.SourceVersion = null;
              } else {
                _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
              }
              _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
              if (cursor.isNull(_cursorIndexOfContactEmail)) {
                _item.ContactEmail = null;
              } else {
                _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
              }
              if (cursor.isNull(_cursorIndexOfTranscription)) {
                _item.Transcription = null;
              } else {
                _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
              }
              _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
              _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
              if (cursor.isNull(_cursorIndexOfContactLookupId)) {
                _item.contactLookupId = null;
              } else {
                _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
              }
              if (cursor.isNull(_cursorIndexOfTypeString)) {
                _item.typeString = null;
              } else {
                _item.typeString = cursor.getString(_cursorIndexOfTypeString);
              }
              if (cursor.isNull(_cursorIndexOfDurationString)) {
                _item.durationString = null;
              } else {
                _item.durationString = cursor.getString(_cursorIndexOfDurationString);
              }
              if (cursor.isNull(_cursorIndexOfFilename)) {
                _item.filename = null;
              } else {
                _item.filename = cursor.getString(_cursorIndexOfFilename);
              }
              _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
              if (cursor.isNull(_cursorIndexOfFilterTag)) {
                _item.FilterTag = null;
              } else {
                _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
              }
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              _item.blocked = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _item.deleted = _tmp_1 != 0;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
              _item.downloadError = _tmp_2 != 0;
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
    // Returns a new single-use source, as with the other searches.
    return (PagingSource) _factory.asPagingSourceFactory().invoke();
  }

  /**
   * Reads one row by id at once on the calling thread, with no observer, and returns null when no
   * row has that id or the row is soft-deleted.
   */
  @Override
  public HmXMLMessage getMessagesById(final String id) {
    // deleted = 0 keeps a message removed by deleteMessageById from being found here, though the
    // row still exists.
    final String _sql = "SELECT * FROM message WHERE id = ? AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Checked after binding but before any database access, so a misplaced call fails before a
    // cursor is opened.
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the bound query and returns a cursor; false asks it not to copy the
    // cursor, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "date_millis");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(_cursor, "from_subscriber");
      final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_enabled");
      final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_enabled");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
      final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "display_contact_tel");
      final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_photo_exists");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "source_version");
      final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_changed_date");
      final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_email");
      final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription");
      final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(_cursor, "media_size");
      final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
      final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_lookup_id");
      final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "type_string");
      final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_string");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
      final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_tag");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadError");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final HmXMLMessage _result;
      // moveToFirst is false for an empty result, which is how a missing or soft-deleted message
      // becomes null.
      if(_cursor.moveToFirst()) {
        _result = new HmXMLMessage();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.Id = null;
        } else {
          _result.Id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.Date = null;
        } else {
          _result.Date = _cursor.getString(_cursorIndexOfDate);
        }
        _result.DateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        _result.Status = _cursor.getInt(_cursorIndexOfStatus);
        _result.Type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfMethod)) {
          _result.Method = null;
        } else {
          _result.Method = _cursor.getString(_cursorIndexOfMethod);
        }
        _result.FromSubscriber = _cursor.getInt(_cursorIndexOfFromSubscriber);
        _result.ReplyEnabled = _cursor.getInt(_cursorIndexOfReplyEnabled);
        _result.InviteEnabled = _cursor.getInt(_cursorIndexOfInviteEnabled);
        _result.Duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _result.ContactId = null;
        } else {
          _result.ContactId = _cursor.getString(_cursorIndexOfContactId);
        }
        if (_cursor.isNull(_cursorIndexOfContactName)) {
          _result.ContactName = null;
        } else {
          _result.ContactName = _cursor.getString(_cursorIndexOfContactName);
        }
        if (_cursor.isNull(_cursorIndexOfContactTel)) {
          _result.ContactTel = null;
        } else {
          _result.ContactTel = _cursor.getString(_cursorIndexOfContactTel);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayContactTel)) {
          _result.DisplayContactTel = null;
        } else {
          _result.DisplayContactTel = _cursor.getString(_cursorIndexOfDisplayContactTel);
        }
        _result.ContactPhotoExists = _cursor.getInt(_cursorIndexOfContactPhotoExists);
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _result.SourceId = null;
        } else {
          _result.SourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        if (_cursor.isNull(_cursorIndexOfSourceVersion)) {
          _result.SourceVersion = null;
        } else {
          _result.SourceVersion = _cursor.getString(_cursorIndexOfSourceVersion);
        }
        _result.ContactChangedDate = _cursor.getLong(_cursorIndexOfContactChangedDate);
        if (_cursor.isNull(_cursorIndexOfContactEmail)) {
          _result.ContactEmail = null;
        } else {
          _result.ContactEmail = _cursor.getString(_cursorIndexOfContactEmail);
        }
        if (_cursor.isNull(_cursorIndexOfTranscription)) {
          _result.Transcription = null;
        } else {
          _result.Transcription = _cursor.getString(_cursorIndexOfTranscription);
        }
        _result.MediaSize = _cursor.getLong(_cursorIndexOfMediaSize);
        _result.contactId = _cursor.getLong(_cursorIndexOfContactId_1);
        if (_cursor.isNull(_cursorIndexOfContactLookupId)) {
          _result.contactLookupId = null;
        } else {
          _result.contactLookupId = _cursor.getString(_cursorIndexOfContactLookupId);
        }
        if (_cursor.isNull(_cursorIndexOfTypeString)) {
          _result.typeString = null;
        } else {
          _result.typeString = _cursor.getString(_cursorIndexOfTypeString);
        }
        if (_cursor.isNull(_cursorIndexOfDurationString)) {
          _result.durationString = null;
        } else {
          _result.durationString = _cursor.getString(_cursorIndexOfDurationString);
        }
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _result.filename = null;
        } else {
          _result.filename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.photoId = _cursor.getLong(_cursorIndexOfPhotoId);
        if (_cursor.isNull(_cursorIndexOfFilterTag)) {
          _result.FilterTag = null;
        } else {
          _result.FilterTag = _cursor.getString(_cursorIndexOfFilterTag);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
        _result.blocked = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _result.deleted = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
        _result.downloadError = _tmp_2 != 0;
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      // release returns the RoomSQLiteQuery to Room's pool, so it must come after the cursor is
      // done with it.
      _statement.release();
    }
  }

  /**
   * Counts every row in the table, soft-deleted and spam rows included, so it can be larger than
   * what the lists show. For example, after deleteAllMessages it still returns the same number,
   * and only deleteAllMessagesPermanently brings it to 0.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) produces one row, read from column 0; the else branch returns 0 for an empty
      // cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one row per distinct contact_tel, with all NULL numbers forming one group. With SELECT
   * * and no aggregate on the other columns, SQLite takes them from an arbitrary row of each
   * group, so which message represents a sender is not fixed; soft-deleted and spam rows take part
   * too.
   */
  @Override
  public Single<List<HmXMLMessage>> getListMessagesGroupBySender() {
    final String _sql = "SELECT * FROM message GROUP BY contact_tel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the callable each time the Single is subscribed, on the
    // subscriber's scheduler, and does not watch the table for changes.
    return RxRoom.createSingle(new Callable<List<HmXMLMessage>>() {
      @Override
      public List<HmXMLMessage> call() throws Exception {
        // No suspending-transaction guard here: the query runs later, on subscription, not inside
        // this method call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "date_millis");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(_cursor, "from_subscriber");
          final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_enabled");
          final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_enabled");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
          final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
          final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
          final int _cursorIndexOfDisplayContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "display_contact_tel");
          final int _cursorIndexOfContactPhotoExists = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_photo_exists");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "source_version");
          final int _cursorIndexOfContactChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_changed_date");
          final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_email");
          final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription");
          final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(_cursor, "media_size");
          final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
          final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_lookup_id");
          final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "type_string");
          final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_string");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
          final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_tag");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadError");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HmXMLMessage _item;
            _item = new HmXMLMessage();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.Id = null;
            } else {
              _item.Id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item.Date = null;
            } else {
              _item.Date = _cursor.getString(_cursorIndexOfDate);
            }
            _item.DateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
            _item.Status = _cursor.getInt(_cursorIndexOfStatus);
            _item.Type = _cursor.getInt(_cursorIndexOfType);
            if (_cursor.isNull(_cursorIndexOfMethod)) {
              _item.Method = null;
            } else {
              _item.Method = _cursor.getString(_cursorIndexOfMethod);
            }
            _item.FromSubscriber = _cursor.getInt(_cursorIndexOfFromSubscriber);
            _item.ReplyEnabled = _cursor.getInt(_cursorIndexOfReplyEnabled);
            _item.InviteEnabled = _cursor.getInt(_cursorIndexOfInviteEnabled);
            _item.Duration = _cursor.getInt(_cursorIndexOfDuration);
            if (_cursor.isNull(_cursorIndexOfContactId)) {
              _item.ContactId = null;
            } else {
              _item.ContactId = _cursor.getString(_cursorIndexOfContactId);
            }
            if (_cursor.isNull(_cursorIndexOfContactName)) {
              _item.ContactName = null;
            } else {
              _item.ContactName = _cursor.getString(_cursorIndexOfContactName);
            }
            if (_cursor.isNull(_cursorIndexOfContactTel)) {
              _item.ContactTel = null;
            } else {
              _item.ContactTel = _cursor.getString(_cursorIndexOfContactTel);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayContactTel)) {
              _item.DisplayContactTel = null;
            } else {
              _item.DisplayContactTel = _cursor.getString(_cursorIndexOfDisplayContactTel);
            }
            _item.ContactPhotoExists = _cursor.getInt(_cursorIndexOfContactPhotoExists);
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _item.SourceId = null;
            } else {
              _item.SourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            if (_cursor.isNull(_cursorIndexOfSourceVersion)) {
              _item.SourceVersion = null;
            } else {
              _item.SourceVersion = _cursor.getString(_cursorIndexOfSourceVersion);
            }
            _item.ContactChangedDate = _cursor.getLong(_cursorIndexOfContactChangedDate);
            if (_cursor.isNull(_cursorIndexOfContactEmail)) {
              _item.ContactEmail = null;
            } else {
              _item.ContactEmail = _cursor.getString(_cursorIndexOfContactEmail);
            }
            if (_cursor.isNull(_cursorIndexOfTranscription)) {
              _item.Transcription = null;
            } else {
              _item.Transcription = _cursor.getString(_cursorIndexOfTranscription);
            }
            _item.MediaSize = _cursor.getLong(_cursorIndexOfMediaSize);
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId_1);
            if (_cursor.isNull(_cursorIndexOfContactLookupId)) {
              _item.contactLookupId = null;
            } else {
              _item.contactLookupId = _cursor.getString(_cursorIndexOfContactLookupId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeString)) {
              _item.typeString = null;
            } else {
              _item.typeString = _cursor.getString(_cursorIndexOfTypeString);
            }
            if (_cursor.isNull(_cursorIndexOfDurationString)) {
              _item.durationString = null;
            } else {
              _item.durationString = _cursor.getString(_cursorIndexOfDurationString);
            }
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _item.filename = null;
            } else {
              _item.filename = _cursor.getString(_cursorIndexOfFilename);
            }
            _item.photoId = _cursor.getLong(_cursorIndexOfPhotoId);
            if (_cursor.isNull(_cursorIndexOfFilterTag)) {
              _item.FilterTag = null;
            } else {
              _item.FilterTag = _cursor.getString(_cursorIndexOfFilterTag);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBlocked);
            _item.blocked = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _item.deleted = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
            _item.downloadError = _tmp_2 != 0;
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized, because the Single may
      // be subscribed more than once and every run needs it.
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A LiveData count of unread, non-spam, non-deleted rows, where unread means status 0. The
   * invalidation tracker re-runs the count after each change to the message table while the
   * LiveData has active observers, so marking or deleting messages updates it.
   */
  @Override
  public LiveData<Integer> getAllUnreadMessages() {
    // COUNT(*) yields a number even when nothing matches, so an empty table gives 0, not null.
    final String _sql = "SELECT COUNT(*) FROM message WHERE (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) AND status = 0 AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the count runs without a transaction; the callable is invoked on Room's
    // query executor, not on the caller's thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"message"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object stays alive for as long as the LiveData can re-run the callable and is
      // released only when the callable is finalized.
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The same count as getAllUnreadMessages, as a Flowable: RxRoom.createFlowable emits once on
   * subscription and again after each change to the message table.
   */
  @Override
  public Flowable<Integer> getFlowableAllUnreadMessages() {
    final String _sql = "SELECT COUNT(*) FROM message WHERE (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) AND status = 0 AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names what to watch; writes to other tables do not trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A LiveData count of the unread, non-spam, non-deleted rows of one type. The type is bound once
   * here, so each type needs its own call and its own LiveData.
   */
  @Override
  public LiveData<Integer> getUnreadMessagesByType(final String type) {
    // Unread count for one type. Like the per-type list, rows with a NULL filter_tag are counted
    // through the IS NULL alternative.
    final String _sql = "SELECT COUNT(*) FROM message WHERE type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) AND status = 0 AND deleted = 0";
    // One placeholder for type_string; a null type is bound as NULL and counts no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Re-runs with the same bound type after every change to the message table, even changes to
    // rows of other types.
    return __db.getInvalidationTracker().createLiveData(new String[]{"message"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A LiveData count of the unread, non-deleted spam rows, matched in any letter case of the tag.
   * Running markAllSpamMessagesAsRead or setDeleteAllSpamMessages brings it to 0 on the next
   * re-run.
   */
  @Override
  public LiveData<Integer> getUnreadSpams() {
    final String _sql = "SELECT COUNT(*) FROM message WHERE UPPER(filter_tag) = '__SPAM' AND status = 0 AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"message"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs caller-built SQL at once and returns the integer in the first column of the first row, or
   * 0 when there is no row; further rows and columns are ignored. For example, a SimpleSQLiteQuery
   * of "SELECT COUNT(*) FROM message WHERE status = ?" with argument 0 returns that count. Nothing
   * watches the table for this call.
   */
  @Override
  public int execQuery(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query is used as given: its SQL and arguments come entirely from the caller, and no
    // pooled statement is acquired or released here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      // A result whose first column is NULL comes back from getInt as the cursor's default for
      // NULL rather than raising an error.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps every row of a caller-built query through the tolerant converter at the end of the class,
   * so the query may select only some columns; fields for absent columns keep whatever a new
   * HmXMLMessage holds. An empty result gives an empty list.
   */
  @Override
  public List<HmXMLMessage> getAll(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs at once on the calling thread, after the suspending-transaction guard.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The converter reads the cursor's current row, so the while loop is what moves it
        // forward.
        final HmXMLMessage _item = __entityCursorConverter_comObberoMessagingAndroidWebapiMessagelistHmXMLMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Deferred form of getAll: the query runs on each subscription, and an empty result gives an
   * empty list rather than an error.
   */
  @Override
  public Single<List<HmXMLMessage>> getAllAsSingle(final SimpleSQLiteQuery sqliteQuery) {
    // Held as a SupportSQLiteQuery so the callable can pass it to DBUtil.query; its SQL is the one
    // the empty-result error would print in getAsSingle.
    final SupportSQLiteQuery _internalQuery = sqliteQuery;
    return RxRoom.createSingle(new Callable<List<HmXMLMessage>>() {
      @Override
      public List<HmXMLMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<HmXMLMessage> _result = new ArrayList<HmXMLMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HmXMLMessage _item = __entityCursorConverter_comObberoMessagingAndroidWebapiMessagelistHmXMLMessage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns the first row of a caller-built query mapped by the tolerant converter, or null when
   * there is none. Later rows are ignored.
   */
  @Override
  public HmXMLMessage get(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final HmXMLMessage _result;
      // Only the first row is read; an ORDER BY in the caller's SQL decides which one that is.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comObberoMessagingAndroidWebapiMessagelistHmXMLMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Deferred form of get. A Single cannot carry null in RxJava 2, so an empty result becomes an
   * error instead.
   */
  @Override
  public Single<HmXMLMessage> getAsSingle(final SimpleSQLiteQuery sqliteQuery) {
    final SupportSQLiteQuery _internalQuery = sqliteQuery;
    return RxRoom.createSingle(new Callable<HmXMLMessage>() {
      @Override
      public HmXMLMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final HmXMLMessage _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comObberoMessagingAndroidWebapiMessagelistHmXMLMessage(_cursor);
          } else {
            _result = null;
          }
          // The null here can only come from the empty-cursor branch, since the converter always
          // returns an object.
          if(_result == null) {
            // EmptyResultSetException reaches subscribers through onError, and its message
            // includes the caller's SQL to show which query found nothing.
            throw new EmptyResultSetException("Query returned empty result set: " + _internalQuery.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * No TypeConverter classes are needed: every field maps to a plain SQLite type, with booleans
   * stored as 0 and 1.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps the cursor's current row for the caller-built queries. Unlike the mappers above it uses
   * getColumnIndex, which returns -1 for a missing column, and skips such fields instead of
   * throwing. For example, for SELECT id, status FROM message only Id and Status are set on the
   * returned object.
   */
  private HmXMLMessage __entityCursorConverter_comObberoMessagingAndroidWebapiMessagelistHmXMLMessage(
      Cursor cursor) {
    // Column indexes are looked up again on every call, since the method is called once per row
    // and has no state of its own.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfDateMillis = cursor.getColumnIndex("date_millis");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfMethod = cursor.getColumnIndex("method");
    final int _cursorIndexOfFromSubscriber = cursor.getColumnIndex("from_subscriber");
    final int _cursorIndexOfReplyEnabled = cursor.getColumnIndex("replay_enabled");
    final int _cursorIndexOfInviteEnabled = cursor.getColumnIndex("invite_enabled");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfContactId = cursor.getColumnIndex("contact_id");
    final int _cursorIndexOfContactName = cursor.getColumnIndex("contact_name");
    final int _cursorIndexOfContactTel = cursor.getColumnIndex("contact_tel");
    final int _cursorIndexOfDisplayContactTel = cursor.getColumnIndex("display_contact_tel");
    final int _cursorIndexOfContactPhotoExists = cursor.getColumnIndex("contact_photo_exists");
    final int _cursorIndexOfSourceId = cursor.getColumnIndex("source_id");
    final int _cursorIndexOfSourceVersion = cursor.getColumnIndex("source_version");
    final int _cursorIndexOfContactChangedDate = cursor.getColumnIndex("contact_changed_date");
    final int _cursorIndexOfContactEmail = cursor.getColumnIndex("contact_email");
    final int _cursorIndexOfTranscription = cursor.getColumnIndex("transcription");
    final int _cursorIndexOfMediaSize = cursor.getColumnIndex("media_size");
    final int _cursorIndexOfContactId_1 = cursor.getColumnIndex("contact_id_long");
    final int _cursorIndexOfContactLookupId = cursor.getColumnIndex("contact_lookup_id");
    final int _cursorIndexOfTypeString = cursor.getColumnIndex("type_string");
    final int _cursorIndexOfDurationString = cursor.getColumnIndex("duration_string");
    final int _cursorIndexOfFilename = cursor.getColumnIndex("file_name");
    final int _cursorIndexOfPhotoId = cursor.getColumnIndex("photo_id");
    final int _cursorIndexOfFilterTag = cursor.getColumnIndex("filter_tag");
    final int _cursorIndexOfBlocked = cursor.getColumnIndex("blocked");
    final int _cursorIndexOfDeleted = cursor.getColumnIndex("deleted");
    final int _cursorIndexOfDownloadError = cursor.getColumnIndex("downloadError");
    final int _cursorIndexOfFileSize = cursor.getColumnIndex("fileSize");

    // A new object per row, so callers never share instances between rows.
    final HmXMLMessage _item;
    _item = new HmXMLMessage();
    // -1 means the query did not select this column, so the field is left as the constructor set
    // it.
    if (_cursorIndexOfId != -1) {
      if (cursor.isNull(_cursorIndexOfId)) {
        _item.Id = null;
      } else {
        _item.Id = cursor.getString(_cursorIndexOfId);
      }
    }
    if (_cursorIndexOfDate != -1) {
      if (cursor.isNull(_cursorIndexOfDate)) {
        _item.Date = null;
      } else {
        _item.Date = cursor.getString(_cursorIndexOfDate);
      }
    }
    // Number columns that are present are read without a NULL check, as in the other mappers.
    if (_cursorIndexOfDateMillis != -1) {
      _item.DateMillis = cursor.getLong(_cursorIndexOfDateMillis);
    }
    if (_cursorIndexOfStatus != -1) {
      _item.Status = cursor.getInt(_cursorIndexOfStatus);
    }
    if (_cursorIndexOfType != -1) {
      _item.Type = cursor.getInt(_cursorIndexOfType);
    }
    if (_cursorIndexOfMethod != -1) {
      if (cursor.isNull(_cursorIndexOfMethod)) {
        _item.Method = null;
      } else {
        _item.Method = cursor.getString(_cursorIndexOfMethod);
      }
    }
    if (_cursorIndexOfFromSubscriber != -1) {
      _item.FromSubscriber = cursor.getInt(_cursorIndexOfFromSubscriber);
    }
    if (_cursorIndexOfReplyEnabled != -1) {
      _item.ReplyEnabled = cursor.getInt(_cursorIndexOfReplyEnabled);
    }
    if (_cursorIndexOfInviteEnabled != -1) {
      _item.InviteEnabled = cursor.getInt(_cursorIndexOfInviteEnabled);
    }
    if (_cursorIndexOfDuration != -1) {
      _item.Duration = cursor.getInt(_cursorIndexOfDuration);
    }
    if (_cursorIndexOfContactId != -1) {
      if (cursor.isNull(_cursorIndexOfContactId)) {
        _item.ContactId = null;
      } else {
        _item.ContactId = cursor.getString(_cursorIndexOfContactId);
      }
    }
    if (_cursorIndexOfContactName != -1) {
      if (cursor.isNull(_cursorIndexOfContactName)) {
        _item.ContactName = null;
      } else {
        _item.ContactName = cursor.getString(_cursorIndexOfContactName);
      }
    }
    if (_cursorIndexOfContactTel != -1) {
      if (cursor.isNull(_cursorIndexOfContactTel)) {
        _item.ContactTel = null;
      } else {
        _item.ContactTel = cursor.getString(_cursorIndexOfContactTel);
      }
    }
    if (_cursorIndexOfDisplayContactTel != -1) {
      if (cursor.isNull(_cursorIndexOfDisplayContactTel)) {
        _item.DisplayContactTel = null;
      } else {
        _item.DisplayContactTel = cursor.getString(_cursorIndexOfDisplayContactTel);
      }
    }
    if (_cursorIndexOfContactPhotoExists != -1) {
      _item.ContactPhotoExists = cursor.getInt(_cursorIndexOfContactPhotoExists);
    }
    if (_cursorIndexOfSourceId != -1) {
      if (cursor.isNull(_cursorIndexOfSourceId)) {
        _item.SourceId = null;
      } else {
        _item.SourceId = cursor.getString(_cursorIndexOfSourceId);
      }
    }
    if (_cursorIndexOfSourceVersion != -1) {
      if (cursor.isNull(_cursorIndexOfSourceVersion)) {
        _item.SourceVersion = null;
      } else {
        _item.SourceVersion = cursor.getString(_cursorIndexOfSourceVersion);
      }
    }
    if (_cursorIndexOfContactChangedDate != -1) {
      _item.ContactChangedDate = cursor.getLong(_cursorIndexOfContactChangedDate);
    }
    if (_cursorIndexOfContactEmail != -1) {
      if (cursor.isNull(_cursorIndexOfContactEmail)) {
        _item.ContactEmail = null;
      } else {
        _item.ContactEmail = cursor.getString(_cursorIndexOfContactEmail);
      }
    }
    if (_cursorIndexOfTranscription != -1) {
      if (cursor.isNull(_cursorIndexOfTranscription)) {
        _item.Transcription = null;
      } else {
        _item.Transcription = cursor.getString(_cursorIndexOfTranscription);
      }
    }
    if (_cursorIndexOfMediaSize != -1) {
      _item.MediaSize = cursor.getLong(_cursorIndexOfMediaSize);
    }
    // contact_id_long fills the long field contactId here as well, separate from the string
    // ContactId above.
    if (_cursorIndexOfContactId_1 != -1) {
      _item.contactId = cursor.getLong(_cursorIndexOfContactId_1);
    }
    if (_cursorIndexOfContactLookupId != -1) {
      if (cursor.isNull(_cursorIndexOfContactLookupId)) {
        _item.contactLookupId = null;
      } else {
        _item.contactLookupId = cursor.getString(_cursorIndexOfContactLookupId);
      }
    }
    if (_cursorIndexOfTypeString != -1) {
      if (cursor.isNull(_cursorIndexOfTypeString)) {
        _item.typeString = null;
      } else {
        _item.typeString = cursor.getString(_cursorIndexOfTypeString);
      }
    }
    if (_cursorIndexOfDurationString != -1) {
      if (cursor.isNull(_cursorIndexOfDurationString)) {
        _item.durationString = null;
      } else {
        _item.durationString = cursor.getString(_cursorIndexOfDurationString);
      }
    }
    if (_cursorIndexOfFilename != -1) {
      if (cursor.isNull(_cursorIndexOfFilename)) {
        _item.filename = null;
      } else {
        _item.filename = cursor.getString(_cursorIndexOfFilename);
      }
    }
    if (_cursorIndexOfPhotoId != -1) {
      _item.photoId = cursor.getLong(_cursorIndexOfPhotoId);
    }
    if (_cursorIndexOfFilterTag != -1) {
      if (cursor.isNull(_cursorIndexOfFilterTag)) {
        _item.FilterTag = null;
      } else {
        _item.FilterTag = cursor.getString(_cursorIndexOfFilterTag);
      }
    }
    // Stored booleans come back as true for any nonzero value, the same rule the other mappers
    // use.
    if (_cursorIndexOfBlocked != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfBlocked);
      _item.blocked = _tmp != 0;
    }
    if (_cursorIndexOfDeleted != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
      _item.deleted = _tmp_1 != 0;
    }
    if (_cursorIndexOfDownloadError != -1) {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfDownloadError);
      _item.downloadError = _tmp_2 != 0;
    }
    if (_cursorIndexOfFileSize != -1) {
      _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
    }
    // The object is returned even when none of the columns were present, in which case every field
    // keeps its default value.
    return _item;
  }
}
