/*
 * Reads MessageDetailGreeting rows from a Room database and copies each cursor row, field by
 * field, into a new MessageDetailGreeting object. One method runs a blocking read on the calling
 * thread. The others wrap their query in an RxJava Observable, which Room re-runs each time the
 * MessageDetailGreeting table is reported changed, or in a Single, which runs once per
 * subscription and errors when no row matches. Every query selects all columns, and all but the
 * unfiltered blocking read sort by date_millis, newest first. The filters split rows by
 * type_string, by a case-insensitive '__SPAM' filter tag, by the deleted flag and by substring
 * search. All methods share the one RoomDatabase handed to the constructor and repeat the same
 * column-to-field mapping, so renaming a column means editing every method.
 */
package com.obbero.messaging.android.room;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The suppression covers the whole class, so any unchecked or deprecation warnings raised by code
 * added later to this file will stay hidden too, not only those from the code already here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDetailGreetingDao_Impl implements MessageDetailGreetingDao {
  // Every query in the class runs against this one handle. The anonymous callables below are inner
  // classes, so they hold this DAO and through it the database for as long as a returned stream
  // keeps its callable referenced.
  private final RoomDatabase __db;

  // Only stores the handle. No statement is prepared up front; each method acquires its own
  // statement on every call, so two calls never share a bound statement.
  public MessageDetailGreetingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns an empty list, meaning this DAO needs no type converter classes: every column is read
  // with a plain cursor getter straight into a String, int, long, boolean or a boxed Integer or
  // Boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Blocking read of every row with no WHERE and no ORDER BY, so the list order is whatever order
  // SQLite yields. It runs entirely on the calling thread. An empty table gives an empty list,
  // never null, and the cursor and statement are both freed before the method returns or throws.
  @Override
  public List<MessageDetailGreeting> getMessageDetailGreeting() {
    final String _sql = "SELECT * FROM MessageDetailGreeting";
    // Takes a statement with zero bind slots from Room's shared pool. Because this read happens
    // exactly once, the statement can go back to the pool in the finally block as soon as the rows
    // are copied.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room rejects a blocking call made from inside a suspending transaction. The stream methods
    // below skip this check because their queries run only later, inside the callable, when
    // subscribed.
    __db.assertNotSuspendingTransaction();
    // Runs the query at once. The false argument skips copying the cursor into memory first, and
    // the null means the read has no cancellation signal, so it runs to the end once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop, so each row read is a plain index
      // access. If any listed name is absent from the result, this throws before a single row is
      // read, so a renamed or dropped column fails at once instead of quietly shifting values into
      // the wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "date_millis");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfFromSubscriber = CursorUtil.getColumnIndexOrThrow(_cursor, "from_subscriber");
      // The column is spelled replay_enabled while the field is ReplyEnabled. Renaming either side
      // means changing this string here and in each of the other queries, or this lookup throws.
      final int _cursorIndexOfReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_enabled");
      final int _cursorIndexOfInviteEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_enabled");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      // Two different columns fill two fields whose names differ only by case: contact_id is read
      // as text into ContactId, and contact_id_long is read as a long into contactId further down.
      // Mixing them up compiles but stores text and number in the wrong places.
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
      final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
      final int _cursorIndexOfContactLookupId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_lookup_id");
      final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "type_string");
      final int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_string");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
      final int _cursorIndexOfFilterTag = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_tag");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      // downloadError and fileSize are looked up in camelCase, unlike the snake_case names around
      // them; these strings have to match the names the result actually carries.
      final int _cursorIndexOfDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadError");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      // The result must carry a second id column, exposed under the name "id:1" and separate from
      // "id" above. Its value goes into greetingId, while "id" goes into Id; swapping the two
      // strings would swap the two identifiers on every object.
      final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
      final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
      final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
      // Presizing to the cursor's row count means adding rows never makes the list grow; with zero
      // rows the list starts and stays empty.
      final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first moveToNext lands on row one and the
      // loop stops after the last row. Each pass builds a new object, so no two list entries share
      // any state.
      while(_cursor.moveToNext()) {
        final MessageDetailGreeting _item;
        _item = new MessageDetailGreeting();
        // Each text column is tested with isNull first, so a SQL NULL stays a Java null on the
        // object instead of going through getString.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.Id = null;
        } else {
          _item.Id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _item.Date = null;
        } else {
          // Date keeps the stored text while DateMillis holds the number every sorted query orders
          // by. Nothing here checks that the two agree, so a row sorts by its millis even if its
          // text date reads otherwise.
          _item.Date = _cursor.getString(_cursorIndexOfDate);
        }
        // Numeric columns are read with no isNull test, so these fields cannot record a missing
        // value. A NULL comes back as whatever getLong or getInt yields for it, which for
        // SQLite-backed cursors is 0, so a missing date_millis looks the same as 0.
        _item.DateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        _item.Status = _cursor.getInt(_cursorIndexOfStatus);
        _item.Type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfMethod)) {
          _item.Method = null;
        } else {
          _item.Method = _cursor.getString(_cursorIndexOfMethod);
        }
        // FromSubscriber, ReplyEnabled and InviteEnabled keep the raw int, so a stored 2 stays 2
        // here. By contrast, the blocked, deleted and downloadError columns further down are
        // collapsed to true or false.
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
        // ContactPhotoExists stays a raw int. The long photoId further down comes from a separate
        // column, and this mapping never compares the two, so each is copied whatever the other
        // holds.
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
        // This is the long contactId from contact_id_long, distinct from the text ContactId read
        // from contact_id above.
        _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
          // durationString is copied as stored text; it is not computed from the integer Duration
          // above, so the two fields can disagree if the stored values do.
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
        // Flag columns are stored as integers and turned into booleans with != 0. For example, 1
        // or -1 reads as true and only 0 reads as false; a NULL, which getInt returns as 0, also
        // ends up false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _item.deleted = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
        _item.downloadError = _tmp_2 != 0;
        // fileSize and MediaSize above come from two separate long columns; this mapping copies
        // both without relating one to the other.
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        if (_cursor.isNull(_cursorIndexOfGreetingId)) {
          _item.greetingId = null;
        } else {
          _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
        }
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getString(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _item.phoneNumber = null;
        } else {
          // phoneNumber and DisplayPhoneNumber come from separate columns. The exact-match lookup
          // by number further down tests phone_number, not this display form.
          _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
          _item.DisplayPhoneNumber = null;
        } else {
          _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
        }
        if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
          _item.greetingUid = null;
        } else {
          _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        // use_name is the one flag that keeps three states. It is read into a boxed Integer first
        // so a NULL survives: NULL becomes null, 0 becomes false and any other value, such as 3,
        // becomes true.
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUseName)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
        }
        Boolean _tmp_4;
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_3 != 0;
        }
        _item.useName = _tmp_4;
        // The spam column is copied as a plain flag per row. None of the queries in this class
        // filter on it; the spam lists test the filter_tag text instead, so this field and a row's
        // list membership can differ.
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
        _item.spam = _tmp_5 != 0;
        _result.add(_item);
      }
      // The list is returned before the finally block runs. The objects already hold copied
      // values, so closing the cursor afterward does not change them.
      return _result;
    } finally {
      // Closing here also covers the case where a column lookup or a getter throws partway through
      // the rows.
      _cursor.close();
      // Returning the statement to the pool is only possible here because this read is one-shot;
      // the stream methods below must keep theirs for later re-runs.
      _statement.release();
    }
  }

  // Emits the whole table, newest date_millis first, once when subscribed and again after each
  // change Room reports for MessageDetailGreeting. Each emission is a new list from a new query;
  // earlier lists are not updated in place.
  @Override
  public Observable<List<MessageDetailGreeting>> getMessageDetailGreetingListObservable() {
    // Rows with equal date_millis have no defined order among themselves, so their relative order
    // can differ from one emission to the next.
    final String _sql = "SELECT * FROM MessageDetailGreeting  ORDER BY date_millis DESC";
    // The statement is acquired once when the stream is built and reused by every re-run of the
    // callable, which is why it is not released after a run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means each run is not wrapped in a transaction. The table array tells
    // Room which table's changes trigger a re-query; only MessageDetailGreeting is watched.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
        // This is where the query actually runs, once per evaluation of the stream, not when the
        // method is called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are looked up again on every run, because each run opens a fresh cursor.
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // As in the blocking read, the list is sized from this run's row count; an empty table
          // makes the stream emit an empty list rather than nothing.
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
            // Sorting happens in SQL on this column, so the list arrives already ordered newest
            // first; the loop keeps that order by appending in cursor order.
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
            // The int flag, the text fields and the booleans are all read from the same row before
            // moveToNext is called again, so every object reflects a single row.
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // The caller receives the list; the finally block below then closes this run's cursor.
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays acquired, so the next
          // change notification can run it again unchanged.
          _cursor.close();
        }
      }

      // Release happens only when the garbage collector finalizes this callable, which can happen
      // only after nothing references it any longer; until then the statement stays checked out of
      // the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams the row whose id equals the argument, re-queried on each change to the table. Only the
  // first cursor row is used, and with the ORDER BY that is the row with the greatest date_millis
  // among all rows carrying that id.
  @Override
  public Observable<MessageDetailGreeting> getMessageDetailGreetingById(final String id) {
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE id = ?  ORDER BY date_millis DESC";
    // One bind slot, matching the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Since id = NULL is never true in SQL, that case matches no
    // row on any run.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The id is bound once, before the stream exists, so every re-run looks up this same id;
      // looking up a different id needs a new call.
      _statement.bindString(_argIndex, id);
    }
    // Any write to the table triggers a re-run, including writes to rows with other ids, so
    // subscribers may receive a repeat of an unchanged row.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<MessageDetailGreeting>() {
      @Override
      public MessageDetailGreeting call() throws Exception {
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // Declaring the result final forces both branches below to assign it exactly once, which
          // the compiler checks.
          final MessageDetailGreeting _result;
          // moveToFirst returns false on an empty cursor, which takes the else branch; rows after
          // the first are read by neither branch.
          if(_cursor.moveToFirst()) {
            _result = new MessageDetailGreeting();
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
            _result.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _result.greetingId = null;
            } else {
              _result.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.phoneNumber = null;
            } else {
              _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _result.DisplayPhoneNumber = null;
            } else {
              _result.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _result.greetingUid = null;
            } else {
              _result.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _result.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _result.spam = _tmp_5 != 0;
          } else {
            // With no matching row, the callable returns null here instead of an object.
            _result = null;
          }
          // The one object, or null, is handed back; the finally block then closes the cursor.
          return _result;
        } finally {
          // The statement keeps its bound id after the cursor closes, ready for the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in the list stream, the bound statement is returned to the pool only at finalization
        // of this callable.
        _statement.release();
      }
    });
  }

  // One-shot lookup of the newest row for an exact phone number, as a Single. Unlike the
  // Observable methods it does not watch the table: each subscription runs the query once, and
  // later writes are not seen by a subscription that has already finished.
  @Override
  public Single<MessageDetailGreeting> getMessageDetailGreetingByPhoneNumber(
      final String phoneNumber) {
    // phone_number is matched by plain equality, so "555 1234" and "5551234" are different keys.
    // With several matches, ORDER BY date_millis DESC puts the newest first, and only that row is
    // read.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE phone_number = ? ORDER BY date_millis DESC";
    // Acquired once here, so all subscriptions to the returned Single run this same bound
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null number binds NULL, and phone_number = NULL is never true, so that Single always ends
    // in the empty-result error below.
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    // createSingle receives no database or table names, so nothing re-runs this query on change;
    // the result reflects the table only at the moment each subscription runs it.
    return RxRoom.createSingle(new Callable<MessageDetailGreeting>() {
      @Override
      public MessageDetailGreeting call() throws Exception {
        // The query runs inside call, so on whatever thread subscribes, not the thread that called
        // this method.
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          final MessageDetailGreeting _result;
          // The ORDER BY makes this first row the one with the greatest date_millis for that
          // number; any older rows are skipped.
          if(_cursor.moveToFirst()) {
            _result = new MessageDetailGreeting();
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
            _result.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _result.greetingId = null;
            } else {
              _result.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.phoneNumber = null;
            } else {
              _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _result.DisplayPhoneNumber = null;
            } else {
              _result.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _result.greetingUid = null;
            } else {
              _result.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _result.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _result.spam = _tmp_5 != 0;
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException whose message includes the SQL
          // text, so the Single ends with an error rather than a value. Callers must handle that
          // error for any number not in the table, including a null one.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // Reached only with a row, so the Single succeeds with one non-null object.
          return _result;
        } finally {
          // The cursor is closed whether the method returns a row or throws the empty-result
          // exception.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement stays bound through every subscription to this same Single and goes back
        // to the pool only when this callable is finalized.
        _statement.release();
      }
    });
  }

  // Streams rows whose type_string equals the argument, newest first, leaving out rows whose tag
  // upper-cases to '__SPAM', and re-runs on each change to the table.
  @Override
  public Observable<List<MessageDetailGreeting>> getAllMessageDetailGreetingByType(
      final String type) {
    // "UPPER(filter_tag) != '__SPAM'" is NULL, not true, when filter_tag is NULL, so an explicit
    // IS NULL branch keeps rows with no filter tag, as in getAllMessages. Deleted rows are not
    // filtered out.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) ORDER BY date_millis DESC";
    // One bind slot, for the type compared with type_string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and type_string = NULL is never true, so every emission is then an
    // empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The argument is compared with the text column type_string, not with the integer column
      // type that fills the Type field; passing a number as text only matches if type_string
      // stores that same text.
      _statement.bindString(_argIndex, type);
    }
    // Watches only MessageDetailGreeting, like the other streams, so a change to any row, of any
    // type, triggers a re-run of this filtered query.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // Rows that fail the type or tag test never reach the cursor, so this count covers
          // matching rows only.
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
            // Type is still the integer column, copied as is; the filter above used type_string,
            // so Type is not guaranteed to correspond to the type argument.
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // Each returned item passed the tag test, so none has a FilterTag that upper-cases to
          // '__SPAM'.
          return _result;
        } finally {
          // Closing per run leaves the bound type in place for the next change notification.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound type stays with the statement until this callable is finalized, then the
        // statement returns to the pool.
        _statement.release();
      }
    });
  }

  // Streams every row not tagged as spam, newest first. Deleted rows are included, unlike the
  // three search methods below, which require deleted = 0.
  @Override
  public Observable<List<MessageDetailGreeting>> getAllMessages() {
    // For example, tags "__Spam" and "__SPAM" both upper-case to "__SPAM" and are left out, while
    // a tag "spam" or a NULL tag stays in. The two conditions are the whole WHERE clause, so the
    // OR needs no parentheses here; adding an AND term would need them.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL ORDER BY date_millis DESC";
    // Zero bind slots: the '__SPAM' text is written into the SQL, not bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs whenever the table changes, including changes that only touch spam-tagged rows this
    // query leaves out.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
        // The full non-spam set is read on every run; there is no paging, so the list grows with
        // the table.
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
            // Deleted rows reach this list, so this flag can be true on items here; callers that
            // show only live rows have to check it themselves.
            _item.deleted = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
            _item.downloadError = _tmp_2 != 0;
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // This list and the one from getSpamMessageList together cover every row exactly once: a
          // NULL or non-spam tag lands here, a spam tag lands there.
          return _result;
        } finally {
          // The bound-less statement is reused unchanged by each re-run, so only the cursor needs
          // closing.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returned to the pool only once this callable is finalized.
        _statement.release();
      }
    });
  }

  // Streams only rows whose tag upper-cases to "__SPAM", newest first, deleted rows included. It
  // is the exact complement of getAllMessages.
  @Override
  public Observable<List<MessageDetailGreeting>> getSpamMessageList() {
    // SQLite accepts == as a synonym for =. A NULL tag makes UPPER return NULL and the comparison
    // not true, so untagged rows never appear here.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE UPPER(filter_tag) == '__SPAM' ORDER BY date_millis DESC";
    // Zero bind slots; the tag text is written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like every stream here it watches the whole table, so tagging or untagging any row re-runs
    // this query and the row moves between this list and getAllMessages.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // Only spam-tagged rows are counted, so an untagged table gives an empty list on each
          // run.
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
              // FilterTag keeps the stored text with its original case. The SQL compared it
              // upper-cased, so Java code deciding whether an item is spam must ignore case too,
              // or it will disagree with the list the item came from.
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
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            // Here too the spam column is read independently of the tag, so an item in this spam
            // list can still carry spam == false.
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // Every item returned here has a FilterTag equal to "__SPAM" when upper-cased.
          return _result;
        } finally {
          // Closing per run keeps the statement ready for the next change notification.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is held until this callable is finalized, then released to the pool.
        _statement.release();
      }
    });
  }

  // Streams the non-deleted, non-spam rows that match a free-text query, newest first, re-run on
  // each table change with the same query text.
  @Override
  public Observable<List<MessageDetailGreeting>> getFilterAllMessageDetailList(final String query) {
    // The search looks for a substring in transcription, or in display_contact_tel with one kind
    // of separator removed from both sides, or in contact_name. For example, display
    // "(555) 123-4567" with query "123-4567": removing '-' gives "(555) 1234567" and "1234567",
    // which matches. Query "555123" matches no branch, because each branch removes only one
    // separator kind. Rows with deleted = 0 and a tag that is not spam (or is NULL) are kept.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE (transcription LIKE '%' || ? || '%' OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(?, ' ', '') || '%' OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(?, '-', '') || '%' OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(?, '(', '') || '%' OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(?, ')', '') || '%' OR contact_name LIKE '%' || ? || '%') AND deleted = 0 AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) ORDER BY date_millis DESC";
    // Six bind slots, one per ? in the SQL, and all six receive the same query string; this count
    // must match the number of ? marks.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // A null query binds NULL into every slot. '%' || NULL || '%' is NULL in SQL, so no LIKE is
    // true and every emission is an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The query becomes part of a LIKE pattern with no escaping, so % or _ typed by the user act
      // as wildcards: "a_c" matches "abc".
      _statement.bindString(_argIndex, query);
    }
    // Slots 2 to 5 feed the four REPLACE branches on display_contact_tel and slot 6 feeds the
    // contact_name branch, in the order the ? marks appear in the SQL text.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      // SQLite's LIKE ignores case for ASCII letters by default, so "ann" finds "Ann" in
      // transcription or contact_name.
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
      // Only transcription, display_contact_tel and contact_name are searched; contact_tel,
      // phone_number, display_phone_number and name are not, so a match on those columns alone
      // does not return the row.
      _statement.bindString(_argIndex, query);
    }
    // The bound query is fixed for the life of the stream, so a new search text needs a new call
    // and a new subscription.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
        // Each run searches every row with the LIKE patterns, since a pattern that starts with %
        // cannot use an index.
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // Only rows passing the search, the deleted test and the tag test are counted here.
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
              // This is the display form the search matched against, not contact_tel, so a number
              // found by search shows up in this field.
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
            // The SQL required deleted = 0, so every item in this list reads false here.
            _item.deleted = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
            _item.downloadError = _tmp_2 != 0;
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // Items come back newest first, across all matching branches; nothing ranks a name match
          // above a transcription match.
          return _result;
        } finally {
          // The six bound values stay on the statement for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement with its six bindings returns to the pool only when this callable is
        // finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<MessageDetailGreeting>> getFilterMessageDetailListByType(
      final String query, final String type) {
    // This uses the same search as getFilterAllMessageDetailList with a type_string filter added.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE (transcription LIKE '%' || ? || '%' OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(?, ' ', '') || '%' OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(?, '-', '') || '%' OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(?, '(', '') || '%' OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(?, ')', '') || '%' OR contact_name LIKE '%' || ? || '%') AND deleted = 0 AND type_string = ? AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL) ORDER BY date_millis DESC";
    // Seven slots. The six search slots come first because type_string = ? follows them in the SQL
    // text; binding type to an earlier slot would compare type_string with the search text
    // instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    // Slots 1 to 6 carry the same query string, exactly as in getFilterAllMessageDetailList.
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
    // The seventh slot carries type. A null type matches nothing, whatever the query, so the
    // stream then emits only empty lists.
    _argIndex = 7;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      // type and query are fixed when the stream is built; changing either needs a new call.
      _statement.bindString(_argIndex, type);
    }
    // Like the other streams it watches the whole table, so writes to rows of other types also
    // re-run this query.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // The count reflects rows passing search, deleted, type and tag tests together.
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
            if (_cursor.isNull(_cursorIndexOfContactLookupId)) {
              _item.contactLookupId = null;
            } else {
              _item.contactLookupId = _cursor.getString(_cursorIndexOfContactLookupId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeString)) {
              _item.typeString = null;
            } else {
              // The SQL matched type_string against the bound type, so this field holds text that
              // compared equal to the argument.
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
            // Every item here has deleted false, because the SQL kept only rows with deleted = 0.
            _item.deleted = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
            _item.downloadError = _tmp_2 != 0;
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // The list is the intersection of the typed view and the free-text search, newest first.
          return _result;
        } finally {
          // Closing the cursor here does not clear the seven bindings held by the statement.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is freed only when the garbage collector finalizes this callable.
        _statement.release();
      }
    });
  }

  // Streams spam-tagged, non-deleted rows that match the same free-text search, newest first.
  @Override
  public Observable<List<MessageDetailGreeting>> getFilterSpamMessageDetailList(
      final String query) {
    // Here the spam test is an equality on UPPER(filter_tag), so NULL tags fall out with no extra
    // branch. deleted = 0 also drops rows whose deleted value is NULL, since NULL = 0 is not true.
    final String _sql = "SELECT * FROM MessageDetailGreeting WHERE (transcription LIKE '%' || ? || '%' OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(?, ' ', '') || '%' OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(?, '-', '') || '%' OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(?, '(', '') || '%' OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(?, ')', '') || '%' OR contact_name LIKE '%' || ? || '%') AND deleted = 0 AND UPPER(filter_tag) = '__SPAM' ORDER BY date_millis DESC";
    // Six slots again, all for the query, since the tag text is written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // A null query makes every LIKE NULL, so each emission is empty, as in the non-spam search.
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
      // The sixth slot is the contact_name branch; the order of these bindings matches the ? marks
      // in the SQL.
      _statement.bindString(_argIndex, query);
    }
    // Re-runs on any table change, so tagging a matching row as spam makes it appear in the next
    // emission.
    return RxRoom.createObservable(__db, false, new String[]{"MessageDetailGreeting"}, new Callable<List<MessageDetailGreeting>>() {
      @Override
      public List<MessageDetailGreeting> call() throws Exception {
        // The query runs per evaluation of the stream, not when this method is called.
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
          final int _cursorIndexOfContactId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id_long");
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
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id:1");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDisplayPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_phone_number");
          final int _cursorIndexOfGreetingUid = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUseName = CursorUtil.getColumnIndexOrThrow(_cursor, "use_name");
          final int _cursorIndexOfSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "spam");
          // Only rows passing search, deleted and spam-tag tests are counted.
          final List<MessageDetailGreeting> _result = new ArrayList<MessageDetailGreeting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDetailGreeting _item;
            _item = new MessageDetailGreeting();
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
            _item.contactId = _cursor.getLong(_cursorIndexOfContactId2);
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
              // Every FilterTag in this list upper-cases to "__SPAM"; the stored case can still
              // differ, such as "__Spam".
              _item.FilterTag = _cursor.getString(_cursorIndexOfFilterTag);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBlocked);
            _item.blocked = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            // Like the other search lists, each item here reads false, as the SQL kept only
            // deleted = 0.
            _item.deleted = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadError);
            _item.downloadError = _tmp_2 != 0;
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            if (_cursor.isNull(_cursorIndexOfGreetingId)) {
              _item.greetingId = null;
            } else {
              _item.greetingId = _cursor.getString(_cursorIndexOfGreetingId);
            }
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getString(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayPhoneNumber)) {
              _item.DisplayPhoneNumber = null;
            } else {
              _item.DisplayPhoneNumber = _cursor.getString(_cursorIndexOfDisplayPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfGreetingUid)) {
              _item.greetingUid = null;
            } else {
              _item.greetingUid = _cursor.getString(_cursorIndexOfGreetingUid);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUseName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfUseName);
            }
            Boolean _tmp_4;
            if(_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item.useName = _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpam);
            _item.spam = _tmp_5 != 0;
            _result.add(_item);
          }
          // The list and the one from getFilterAllMessageDetailList never share a row, since one
          // needs a spam tag and the other excludes it.
          return _result;
        } finally {
          // Only the cursor closes per run; the bound query stays for the next change.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to the pool only at finalization of this callable, the same
        // lifetime rule as every stream here.
        _statement.release();
      }
    });
  }
}
