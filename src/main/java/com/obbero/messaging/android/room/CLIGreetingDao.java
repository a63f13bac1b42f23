/*
 * Declares the Room queries for the cli_greeting table: batch insert, update and delete, two
 * transactional combinations built from them, and reads that return a plain list, a table-watching
 * Observable or a one-shot Single.
 */
package com.obbero.messaging.android.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public abstract class CLIGreetingDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertGreetings(List<HmCLIGreeting> cliGreetings);

    @Delete
    public abstract int deleteGreetings(List<HmCLIGreeting> cliGreetings);

    @Update(onConflict = OnConflictStrategy.ABORT)
    public abstract void updateGreeting(List<HmCLIGreeting> greetings);

    /**
     * Insert skips rows whose key already exists, then update overwrites those rows by primary
     * key, so new rows are added and existing ones replaced; the transaction makes both steps one
     * unit.
     */
    @Transaction
    public void upsertGreetings(List<HmCLIGreeting> cliGreetings) {
        insertGreetings(cliGreetings);
        updateGreeting(cliGreetings);
    }

    /**
     * Clears the table before inserting, inside one transaction, so a failure leaves the previous
     * rows in place.
     */
    @Transaction
    public void refreshGreetings(List<HmCLIGreeting> greetings) {
        deleteAll();
        insertGreetings(greetings);
    }

    @Query("DELETE FROM cli_greeting")
    public abstract int deleteAll();

    @Query("SELECT * from cli_greeting")
    public abstract List<HmCLIGreeting> getAllGreetings();

    @Query("SELECT * from cli_greeting")
    public abstract Observable<List<HmCLIGreeting>> getAllGreetingsObservable();

    @Query("SELECT * from cli_greeting where uid=:uid")
    public abstract Observable<HmCLIGreeting> getGreetingsObservable(String uid);

    /**
     * Returns a Single, so a phone number with no row ends in an error rather than an empty value.
     */
    @Query("SELECT * FROM cli_greeting WHERE phone_number = :phoneNumber")
    public abstract Single<HmCLIGreeting> getCliGreetingByPhoneNumber(String phoneNumber);
}
