/*
 * Upgrades a version 1 database to version 2 by adding the cli_greeting table and a view that
 * joins messages to greetings by phone number.
 */
package com.obbero.messaging.android.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class HmDatabase_AutoMigration_1_2_Impl extends Migration {

    public HmDatabase_AutoMigration_1_2_Impl() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `cli_greeting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `phone_number` TEXT, `display_phone_number` TEXT, `greeting_uid` TEXT, `name` TEXT, `use_name` INTEGER NOT NULL, `spam` INTEGER NOT NULL)");
        // LEFT JOIN keeps messages that have no greeting. Grouping by message.Id leaves one row
        // per message even when several greetings share a number.
        database.execSQL("CREATE VIEW `MessageDetailGreeting` AS SELECT * FROM message LEFT JOIN cli_greeting ON message.contact_tel=cli_greeting.phone_number group by message.Id");
    }

}
