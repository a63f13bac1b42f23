/*
 * Backs the database with two tables, message and cli_greeting, plus the MessageDetailGreeting
 * view that joins them. When the database opens, Room asks the delegate to create the schema in an
 * empty file or to run the 1 to 2 auto-migration on an older one. It then checks that the tables
 * and view on disk match the expected shape. The invalidation tracker links the view to both of
 * its tables, so queries on the view refresh when either table changes. Each DAO is built the
 * first time it is requested and then shared.
 */
package com.obbero.messaging.android.room;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation of HmDatabase in the form Room 2.8.4's processor generates: Room.databaseBuilder
 * finds it by name, opens the database through the delegate below (schema version 2, the
 * 1 to 2 auto-migration) and hands out the committed DAO implementations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HmDatabase_Impl extends HmDatabase {
  // Each DAO field is volatile so the double-checked locking in its getter hands other threads a
  // fully built instance; the field stays null until its getter is first called.
  private volatile MessageDao _messageDao;

  private volatile CLIGreetingDao _cLIGreetingDao;

  private volatile MessageDetailGreetingDao _messageDetailGreetingDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Takes schema version 2 and the identity hash. The same hash is written into
    // room_master_table below, and on open Room compares the stored hash with this one to tell
    // whether the file's schema matches. The second string is the legacy form of the hash, which
    // is accepted in its place.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "6b746f6bbd7b335ae90b72c765e44f94", "bca2fdd01dbd22700aa5b9489ab89689") {
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema exactly, including the camelCase downloadError and fileSize, or
        // validation fails on the next open.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `message` (`id` TEXT NOT NULL, `date` TEXT, `date_millis` INTEGER NOT NULL, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `method` TEXT, `from_subscriber` INTEGER NOT NULL, `replay_enabled` INTEGER NOT NULL, `invite_enabled` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `contact_id` TEXT, `contact_name` TEXT, `contact_tel` TEXT, `display_contact_tel` TEXT, `contact_photo_exists` INTEGER NOT NULL, `source_id` TEXT, `source_version` TEXT, `contact_changed_date` INTEGER NOT NULL, `contact_email` TEXT, `transcription` TEXT, `media_size` INTEGER NOT NULL, `contact_id_long` INTEGER NOT NULL, `contact_lookup_id` TEXT, `type_string` TEXT, `duration_string` TEXT, `file_name` TEXT, `photo_id` INTEGER NOT NULL, `filter_tag` TEXT, `blocked` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `downloadError` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `cli_greeting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `phone_number` TEXT, `display_phone_number` TEXT, `greeting_uid` TEXT, `name` TEXT, `use_name` INTEGER NOT NULL, `spam` INTEGER NOT NULL)");
        // For each message, the view left-joins the greetings whose phone_number equals the
        // message's contact_tel and groups by message id. A message therefore yields one row even
        // when several greetings share that number, and a message with no greeting still appears,
        // with null greeting columns. This SQL text must stay identical to the text checked in
        // onValidateSchema.
        SQLite.execSQL(connection, "CREATE VIEW `MessageDetailGreeting` AS SELECT * FROM message LEFT JOIN cli_greeting ON message.contact_tel=cli_greeting.phone_number group by message.Id");
        // Room's bookkeeping table: its single row, with id 42, holds the identity hash that is
        // checked on later opens.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b746f6bbd7b335ae90b72c765e44f94')");
      }

      // Drops the app's tables and view but leaves room_master_table; Room calls this when it
      // rebuilds the schema instead of migrating it.
      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `message`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `cli_greeting`");
        SQLite.execSQL(connection, "DROP VIEW IF EXISTS `MessageDetailGreeting`");
      }

      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      // Registers this connection with the invalidation tracker so that observable queries learn
      // of table changes.
      @Override
      public void onOpen(final SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
      }

      // Removes Room's FTS sync triggers before a migration runs; this schema declares no FTS
      // table.
      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      // Checks message, then cli_greeting, then the view, and returns at the first mismatch with a
      // message naming the entity class and the expected and found shapes. A failed result makes
      // Room refuse to open the database.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(32);
        // Column arguments are the name, the SQL type, NOT NULL, the position in the primary key
        // (1 for id, 0 for columns outside it), the default value (none here) and where the
        // definition came from. The map is sized for the 32 columns.
        _columnsMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date_millis", new TableInfo.Column("date_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("method", new TableInfo.Column("method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("from_subscriber", new TableInfo.Column("from_subscriber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("replay_enabled", new TableInfo.Column("replay_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("invite_enabled", new TableInfo.Column("invite_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_id", new TableInfo.Column("contact_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_tel", new TableInfo.Column("contact_tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("display_contact_tel", new TableInfo.Column("display_contact_tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_photo_exists", new TableInfo.Column("contact_photo_exists", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("source_id", new TableInfo.Column("source_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("source_version", new TableInfo.Column("source_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_changed_date", new TableInfo.Column("contact_changed_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_email", new TableInfo.Column("contact_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("transcription", new TableInfo.Column("transcription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("media_size", new TableInfo.Column("media_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_id_long", new TableInfo.Column("contact_id_long", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contact_lookup_id", new TableInfo.Column("contact_lookup_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("type_string", new TableInfo.Column("type_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("duration_string", new TableInfo.Column("duration_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("photo_id", new TableInfo.Column("photo_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("filter_tag", new TableInfo.Column("filter_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("downloadError", new TableInfo.Column("downloadError", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // Reads the table's actual columns, foreign keys and indices from the open database.
        final TableInfo _existingMessage = TableInfo.read(connection, "message");
        // Any difference in a column's name, type, nullability or primary-key position fails this
        // check.
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenDelegate.ValidationResult(false, "message(com.obbero.messaging.android.webapi.messagelist.HmXMLMessage).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Same check for cli_greeting, where id is the only primary-key column (position 1) and is
        // INTEGER NOT NULL, as created with AUTOINCREMENT.
        final Map<String, TableInfo.Column> _columnsCliGreeting = new HashMap<String, TableInfo.Column>(8);
        _columnsCliGreeting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("display_phone_number", new TableInfo.Column("display_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("greeting_uid", new TableInfo.Column("greeting_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("use_name", new TableInfo.Column("use_name", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCliGreeting.put("spam", new TableInfo.Column("spam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCliGreeting = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCliGreeting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCliGreeting = new TableInfo("cli_greeting", _columnsCliGreeting, _foreignKeysCliGreeting, _indicesCliGreeting);
        final TableInfo _existingCliGreeting = TableInfo.read(connection, "cli_greeting");
        if (!_infoCliGreeting.equals(_existingCliGreeting)) {
          return new RoomOpenDelegate.ValidationResult(false, "cli_greeting(com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting).\n"
                  + " Expected:\n" + _infoCliGreeting + "\n"
                  + " Found:\n" + _existingCliGreeting);
        }
        // Views are compared by their stored CREATE VIEW text, so this string must match the one
        // in createAllTables character for character.
        final ViewInfo _infoMessageDetailGreeting = new ViewInfo("MessageDetailGreeting", "CREATE VIEW `MessageDetailGreeting` AS SELECT * FROM message LEFT JOIN cli_greeting ON message.contact_tel=cli_greeting.phone_number group by message.Id");
        final ViewInfo _existingMessageDetailGreeting = ViewInfo.read(connection, "MessageDetailGreeting");
        if (!_infoMessageDetailGreeting.equals(_existingMessageDetailGreeting)) {
          return new RoomOpenDelegate.ValidationResult(false, "MessageDetailGreeting(com.obbero.messaging.android.room.MessageDetailGreeting).\n"
                  + " Expected:\n" + _infoMessageDetailGreeting + "\n"
                  + " Found:\n" + _existingMessageDetailGreeting);
        }
        // All three objects match, so the open goes ahead.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // There are no FTS shadow tables. The view is keyed by its lower-cased name and mapped to both
  // tables it reads, so a write to message or to cli_greeting invalidates observers of
  // MessageDetailGreeting. Those same two tables are also the ones tracked directly.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    final Set<String> _tables = new HashSet<String>(2);
    _tables.add("message");
    _tables.add("cli_greeting");
    _viewTables.put("messagedetailgreeting", _tables);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message", "cli_greeting");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row from both tables; the view holds no rows of its own. The false tells Room
    // that no table has foreign keys, so their enforcement need not be deferred during the clear.
    super.performClear(false, "message", "cli_greeting");
  }

  // Maps each DAO interface to the type converter classes its implementation needs, so Room can
  // check, when the database is built, that each one was supplied to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CLIGreetingDao.class, CLIGreetingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDetailGreetingDao.class, MessageDetailGreetingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The 1 to 2 auto-migration needs no spec class, so the set is empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns the single auto-migration from version 1 to 2; it takes no spec, so the given map is
  // not read.
  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new HmDatabase_AutoMigration_1_2_Impl());
    return _autoMigrations;
  }

  // The fast path reads the volatile field without locking. On a miss it takes the lock and checks
  // again, so callers racing on the first request still share one MessageDao_Impl for this
  // database.
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // Same double-checked creation as messageDao, for the greeting DAO.
  @Override
  public CLIGreetingDao cliGreetingDao() {
    if (_cLIGreetingDao != null) {
      return _cLIGreetingDao;
    } else {
      synchronized(this) {
        if(_cLIGreetingDao == null) {
          _cLIGreetingDao = new CLIGreetingDao_Impl(this);
        }
        return _cLIGreetingDao;
      }
    }
  }

  // Same double-checked creation, for the DAO that reads the MessageDetailGreeting view.
  @Override
  public MessageDetailGreetingDao getMessageDetailGreetingDao() {
    if (_messageDetailGreetingDao != null) {
      return _messageDetailGreetingDao;
    } else {
      synchronized(this) {
        if(_messageDetailGreetingDao == null) {
          _messageDetailGreetingDao = new MessageDetailGreetingDao_Impl(this);
        }
        return _messageDetailGreetingDao;
      }
    }
  }
}
