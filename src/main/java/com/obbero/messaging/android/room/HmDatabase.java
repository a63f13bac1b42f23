/*
 * Defines the app's Room database, which holds messages and CLI greetings plus a joined view. It
 * exposes one DAO per area and hands out a single process-wide instance, built lazily on the first
 * request.
 */
package com.obbero.messaging.android.room;

import android.content.Context;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(version = 2, entities = {com.obbero.messaging.android.webapi.messagelist.HmXMLMessage.class, HmCLIGreeting.class}, views = {MessageDetailGreeting.class}, autoMigrations = {@AutoMigration(from = 1, to = 2)})
public abstract class HmDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "hm_database";
    public abstract MessageDao messageDao();
    public abstract CLIGreetingDao cliGreetingDao();
    public abstract MessageDetailGreetingDao getMessageDetailGreetingDao();
    // Marked volatile so that a thread seeing a non-null reference also sees a fully built
    // database.
    private static volatile HmDatabase hmDatabase;

    private static final int NUMBER_OF_THREADS=4;
    // Fixed pool of four threads for database work off the calling thread; it is package-visible
    // so other classes here can submit tasks.
    static final ExecutorService databaseExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);


    // Double-checked: the lock is taken only while the instance is still null, and the Context is
    // used only by the first call, which builds the database.
    public static HmDatabase getInstance(Context context){
        if(hmDatabase==null){
            synchronized (HmDatabase.class){
                if(hmDatabase==null){
                    hmDatabase = Room.databaseBuilder(context, HmDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return hmDatabase;
    }
}
