/*
 * Read-only Room queries over the MessageDetailGreeting table that return reactive streams. Room
 * re-emits the Observable results when the table changes. Single results emit once. The filters
 * repeat the spam, type, deleted and search rules of the message queries, with the SQL written
 * inline here rather than shared.
 */
package com.obbero.messaging.android.room;

import androidx.room.Dao;
import androidx.room.Query;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface MessageDetailGreetingDao {
    String TABLE_NAME = "MessageDetailGreeting";
    String SELECT_FROM_MESSAGE_DETAIL= "SELECT * FROM " + TABLE_NAME;

    /**
     * This fragment has no brackets, so it works only because nothing but ORDER BY follows it. An
     * appended AND term would bind only to the IS NULL side.
     */
    String WHERE_ALL_TYPE =
            " WHERE UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL";
    String WHERE_SPAM =
            " WHERE UPPER(filter_tag) == '__SPAM'";

    String ORDER_BY_DATE = " ORDER BY date_millis DESC";

    /**
     * Applies no deleted filter, so soft-deleted rows are included as well.
     */
    @Query(SELECT_FROM_MESSAGE_DETAIL  + WHERE_ALL_TYPE + ORDER_BY_DATE)
    Observable<List<MessageDetailGreeting>> getAllMessages();

    @Query(SELECT_FROM_MESSAGE_DETAIL + " WHERE deleted = 0 AND type_string = :type AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)" + ORDER_BY_DATE)
    Observable<List<MessageDetailGreeting>> getAllMessageDetailGreetingByType(String type);

    /**
     * Like getAllMessages, this does not check the deleted flag.
     */
    @Query(SELECT_FROM_MESSAGE_DETAIL + WHERE_SPAM + ORDER_BY_DATE)
    Observable<List<MessageDetailGreeting>> getSpamMessageList();

    /**
     * Uses the same separator-stripping search as the message table. The whole search is bracketed
     * before the spam test, so the test applies to every branch. No deleted filter is applied.
     */
    @Query(SELECT_FROM_MESSAGE_DETAIL + " WHERE (transcription LIKE '%' || :query || '%' " +
            "OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(:query, ' ', '') || '%' " +
            "OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(:query, '-', '') || '%' " +
            "OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(:query, '(', '') || '%' " +
            "OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(:query, ')', '') || '%' " +
            "OR contact_name LIKE '%' || :query || '%')" + " AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)"
            + ORDER_BY_DATE)
    Observable<List<MessageDetailGreeting>> getFilterAllMessageDetailList(String query);

    @Query(SELECT_FROM_MESSAGE_DETAIL + " WHERE (transcription LIKE '%' || :query || '%' " +
            "OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(:query, ' ', '') || '%' " +
            "OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(:query, '-', '') || '%' " +
            "OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(:query, '(', '') || '%' " +
            "OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(:query, ')', '') || '%' " +
            "OR contact_name LIKE '%' || :query || '%')"
            + " AND deleted = 0 " + "AND type_string = :type AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)" + ORDER_BY_DATE)
    Observable<List<MessageDetailGreeting>> getFilterMessageDetailListByType(String type, String query);

    @Query(SELECT_FROM_MESSAGE_DETAIL + " WHERE (transcription LIKE '%' || :query || '%' " +
            "OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(:query, ' ', '') || '%' " +
            "OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(:query, '-', '') || '%' " +
            "OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(:query, '(', '') || '%' " +
            "OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(:query, ')', '') || '%' " +
            "OR contact_name LIKE '%' || :query || '%')"
            + " AND deleted = 0 " + " AND UPPER(filter_tag) == '__SPAM'" + ORDER_BY_DATE)
    Observable<List<MessageDetailGreeting>> getFilterSpamMessageDetailList(String query);

    /**
     * Room's Observable emits nothing while no row has this id and emits again whenever the table
     * changes.
     */
    @Query(SELECT_FROM_MESSAGE_DETAIL + " WHERE id = :id")
    Observable<MessageDetailGreeting>  getMessageDetailGreetingById(String id);

    /**
     * A plain List return runs synchronously on the calling thread, and Room rejects that on the
     * main thread unless the database allows it.
     */
    @Query(SELECT_FROM_MESSAGE_DETAIL)
    List<MessageDetailGreeting> getMessageDetailGreeting();

    @Query(SELECT_FROM_MESSAGE_DETAIL)
    Observable<List<MessageDetailGreeting>> getMessageDetailGreetingListObservable();

    /**
     * If no row matches, Room's Single fails with EmptyResultSetException rather than emitting
     * null.
     */
    @Query(SELECT_FROM_MESSAGE_DETAIL + " WHERE phoneNumber = :phoneNumber")
    Single<MessageDetailGreeting>  getMessageDetailGreetingByPhoneNumber(String phoneNumber);

}
