/*
 * Room data-access layer for the message table, in which every query is assembled at compile time
 * from the string fragments declared at the top. The fragments keep three rules shared by every
 * read: rows flagged deleted = 1 are hidden, rows whose filter_tag is '__SPAM' in any letter case
 * are split from the rest, and results are ordered newest first by date_millis. Deletes are
 * normally soft (the deleted flag is set), so the other queries keep filtering on it. Only
 * deleteAllMessagesPermanently removes rows.
 */
package com.obbero.messaging.android.room;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.braberex.android.database.room.AbstractDao;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public abstract class MessageDao extends AbstractDao<HmXMLMessage> {
    static final String TAG = "MessageDao";
    static final String TABLE_NAME = "message";

    /**
     * Hands the shared table name to AbstractDao, so that base class and these queries name the
     * same table.
     */
    @Override
    public String getYmTableName() {
        return TABLE_NAME;
    }

    static final String SELECT_FROM_MESSAGE = "SELECT * FROM " + TABLE_NAME;
    /**
     * Starts with AND, so it must always follow a fragment that already opened a WHERE clause.
     */
    static final String UNDELETED_RECORDED = " AND deleted = 0";

    static final String SELECT_COUNT = "SELECT COUNT(*) FROM ";

    static final String ORDER_BY_DATE = " ORDER BY date_millis DESC";

    /**
     * The IS NULL branch is needed because in SQL a NULL filter_tag makes the != test NULL rather
     * than true, which would drop untagged rows.
     */
    static final String WHERE_ALL_TYPE_EXCEPT_SPAM =
            " WHERE (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)";

    static final String WHERE_BY_TYPE_EXCEPT_SPAM =
            " WHERE type_string = :type AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)";

    static final String WHERE_ONLY_SPAM =
            " WHERE UPPER(filter_tag) = '__SPAM'";

    /**
     * Each OR branch strips one kind of separator (space, dash or bracket) from both the stored
     * display number and the query before a substring match. For example, a query of 5551234
     * matches a stored 555 1234 through the space branch. Only one kind is stripped per branch.
     */
    static final String WHERE_SEARCH_QUERY =
            " WHERE " +
                    "(transcription LIKE '%' || :query || '%' " +
                    "OR REPLACE(display_contact_tel, ' ', '') LIKE '%' || REPLACE(:query, ' ', '') || '%' " +
                    "OR REPLACE(display_contact_tel, '-', '') LIKE '%' || REPLACE(:query, '-', '') || '%' " +
                    "OR REPLACE(display_contact_tel, '(', '') LIKE '%' || REPLACE(:query, '(', '') || '%' " +
                    "OR REPLACE(display_contact_tel, ')', '') LIKE '%' || REPLACE(:query, ')', '') || '%' " +
                    "OR contact_name LIKE '%' || :query || '%')";

    /**
     * Appends AND terms after the closing bracket of WHERE_SEARCH_QUERY, so the search stays one
     * group and the deleted and spam filters apply to every branch.
     */
    public static final String WHERE_SEARCH_QUERY_ALL_TYPE = WHERE_SEARCH_QUERY
            + " AND deleted = 0 " + "AND (UPPER(filter_tag) != '__SPAM'" + " OR filter_tag is NULL)" + ORDER_BY_DATE;
    public static final String WHERE_SEARCH_QUERY_BY_TYPE = WHERE_SEARCH_QUERY
            + " AND deleted = 0 " + "AND type_string = :type AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)" + ORDER_BY_DATE;
    public static final String WHERE_SEARCH_QUERY_BY_SPAM = WHERE_SEARCH_QUERY
            + " AND deleted = 0 " + "AND UPPER(filter_tag) = '__SPAM'" + ORDER_BY_DATE;

    static final String DELETE_ALL = "DELETE FROM " + TABLE_NAME;

    static final String UPDATE_MESSAGES_AS_SPAM =
            "UPDATE " + TABLE_NAME + " SET blocked = 1, filter_tag = '__SPAM' WHERE contact_tel = :phoneNumber";
    static final String UPDATE_MESSAGES_AS_NOT_SPAM =
            "UPDATE " + TABLE_NAME + " SET blocked = 0, filter_tag = '' WHERE contact_tel = :phoneNumber";
    static final String UPDATE_MESSAGES_AS_BLOCKED =
            "UPDATE " + TABLE_NAME + " SET blocked = 1 WHERE contact_tel = :phoneNumber";
    static final String UPDATE_MESSAGES_AS_UNBLOCKED =
            "UPDATE " + TABLE_NAME + " SET blocked = 0 WHERE contact_tel = :phoneNumber";

    /**
     * LIKE with a trailing % matches any contact_tel that begins with UNKNOWN. SQLite LIKE ignores
     * ASCII case, so unknown also matches.
     */
    static final String UPDATE_WITHHELD_MESSAGES_AS_UNBLOCKED =
            "UPDATE " + TABLE_NAME + " SET blocked = 0 WHERE contact_tel like 'UNKNOWN%' ";

    /**
     * Soft delete: the row stays in the table and is hidden from reads only because they filter on
     * deleted = 0.
     */
    public static final String DELETE_MESSAGE_BY_ID =
            "UPDATE " + TABLE_NAME + " SET deleted = 1 WHERE id = :id";
    public static final String DELETE_ALL_MESSAGES =
            "UPDATE " + TABLE_NAME + " SET deleted = 1";
    public static final String DELETE_ALL_MESSAGES_BY_TYPE =
            "UPDATE " + TABLE_NAME + " SET deleted = 1 WHERE type_string = :type AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)";
    public static final String DELETE_ALL_SPAM_MESSAGES =
            "UPDATE " + TABLE_NAME + " SET deleted = 1 WHERE UPPER(filter_tag) = '__SPAM'";
    public static final String UPDATE_ALL_MESSAGES_AS_READ =
            "UPDATE " + TABLE_NAME + " SET status = 1";
    public static final String UPDATE_ALL_MESSAGES_AS_READ_BY_TYPE =
            "UPDATE " + TABLE_NAME + " SET status = 1 WHERE type_string = :type AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)";
    public static final String UPDATE_ALL_SPAM_MESSAGES_AS_READ =
            "UPDATE " + TABLE_NAME + " SET status = 1 WHERE UPPER(filter_tag) = '__SPAM'";

    @Query(SELECT_FROM_MESSAGE + " WHERE id = :id")
    public abstract HmXMLMessage getMessagesById(String id);

    /**
     * The stored display number has its spaces and dashes removed before an exact comparison, so a
     * contactTel of 5551234567 updates a row shown as 555-123 4567. The returned int is the number
     * of rows Room reports as updated.
     */
    @Transaction
    @Query("UPDATE " + TABLE_NAME + " SET contact_tel = :contactTel, " +
            "contact_name = :contactName, " +
            "contact_id = :contactId," +
            "contact_photo_id = :photoId, " +
            "contact_lookup_id = :contactLookupId " +
            " WHERE REPLACE(REPLACE(display_contact_tel, ' ', ''), '-', '') = :contactTel ")
    public abstract int updateContactInfo(String contactTel, String contactName,
                                          long contactId, long photoId, String contactLookupId);

    /**
     * status 0 counts as unread in the count queries below, and the mark-as-read queries write 1.
     */
    @Transaction
    @Query("UPDATE " + TABLE_NAME + " SET status = :status WHERE id = :id")
    public abstract void updateMessageStatus(String id, int status);

    @Transaction
    @Query("UPDATE " + TABLE_NAME + " SET status = :status")
    public abstract void updateAllMessageStatus(int status);

    /**
     * Room generates a PagingSource for this query that is invalidated when the table changes, so
     * the paged list reloads after any of the updates here.
     */
    @Query(SELECT_FROM_MESSAGE + WHERE_ALL_TYPE_EXCEPT_SPAM + UNDELETED_RECORDED + ORDER_BY_DATE)
    public abstract PagingSource<Integer, HmXMLMessage> getAllMessagesInPageSource();

    @Query(SELECT_FROM_MESSAGE + WHERE_ONLY_SPAM +  UNDELETED_RECORDED + ORDER_BY_DATE)
    public abstract PagingSource<Integer, HmXMLMessage> getSpamMessagePageSource();

    @Query(SELECT_FROM_MESSAGE + WHERE_BY_TYPE_EXCEPT_SPAM + UNDELETED_RECORDED +  ORDER_BY_DATE)
    public abstract PagingSource<Integer, HmXMLMessage> getMessagePageSourceByType(String type);

    @Query(SELECT_FROM_MESSAGE + WHERE_SEARCH_QUERY_ALL_TYPE)
    public abstract PagingSource<Integer, HmXMLMessage> getFilterAllMessagePageSource(String query);

    @Query(SELECT_FROM_MESSAGE + WHERE_SEARCH_QUERY_BY_TYPE)
    public abstract PagingSource<Integer, HmXMLMessage> getFilterMessagePageSourceByType(String type, String query);

    @Query(SELECT_FROM_MESSAGE + WHERE_SEARCH_QUERY_BY_SPAM)
    public abstract PagingSource<Integer, HmXMLMessage> getFilterSpamMessagePageSource(String query);

    /**
     * Returns every undeleted row newest first, spam included, as one flat list emitted once.
     */
    @Query(SELECT_FROM_MESSAGE + " WHERE deleted = 0 ORDER BY date_millis DESC")
    public abstract Single<List<HmXMLMessage>> getListMessagesGroupBySender();

    /**
     * LiveData and the Flowable below run the same count, and Room re-emits it each time the table
     * changes.
     */
    @Query(SELECT_COUNT + TABLE_NAME + " WHERE deleted = 0 AND status = 0 AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)")
    public abstract LiveData<Integer> getAllUnreadMessages();

    @Query(SELECT_COUNT + TABLE_NAME + " WHERE deleted = 0 AND status = 0 AND (UPPER(filter_tag) != '__SPAM' OR filter_tag is NULL)")
    public abstract Flowable<Integer> getFlowableAllUnreadMessages();

    /**
     * SQLite accepts == as equality, so this matches the same rows as = '__SPAM' in
     * WHERE_ONLY_SPAM.
     */
    @Query(SELECT_COUNT + TABLE_NAME + " WHERE deleted = 0 AND UPPER(filter_tag) == '__SPAM' AND status = 0")
    public abstract LiveData<Integer> getUnreadSpams();

    @Query(SELECT_COUNT + TABLE_NAME + WHERE_BY_TYPE_EXCEPT_SPAM + " AND deleted = 0 AND status = 0")
    public abstract LiveData<Integer> getUnreadMessagesByType(String type);

    @Query(DELETE_MESSAGE_BY_ID)
    public abstract void deleteMessageById(String id);

    @Query(DELETE_ALL_MESSAGES)
    public abstract void deleteAllMessages();

    /**
     * A real DELETE with no WHERE, unlike the soft deletes above. Every row is gone, including
     * ones already flagged deleted.
     */
    @Query(DELETE_ALL)
    public abstract void deleteAllMessagesPermanently();

    /**
     * Flags every spam row deleted, whatever its type.
     */
    @Query(DELETE_ALL_SPAM_MESSAGES)
    public abstract void setDeleteAllSpamMessages();

    @Query(DELETE_ALL_MESSAGES_BY_TYPE)
    public abstract void deleteMessagesByType(String type);

    /**
     * Counts undeleted rows of every type, spam included.
     */
    @Query(SELECT_COUNT + TABLE_NAME + " WHERE deleted = 0")
    public abstract int getCount();

    /**
     * Marks every row read, including deleted and spam rows.
     */
    @Query(UPDATE_ALL_MESSAGES_AS_READ)
    public abstract void markAllMessagesAsRead();

    @Query(UPDATE_ALL_MESSAGES_AS_READ_BY_TYPE)
    public abstract void markAllMessagesAsReadByType(String type);

    @Query(UPDATE_ALL_SPAM_MESSAGES_AS_READ)
    public abstract void markAllSpamMessagesAsRead();

    /**
     * Matches on contact_tel exactly, while updateContactInfo matches the normalised
     * display_contact_tel.
     */
    @Query(UPDATE_MESSAGES_AS_SPAM)
    public abstract void markMessagesAsSpam(String phoneNumber);

    @Query(UPDATE_MESSAGES_AS_NOT_SPAM)
    public abstract void markMessagesAsNotSpam(String phoneNumber);

    @Query(UPDATE_MESSAGES_AS_BLOCKED)
    public abstract void markMessagesAsBlocked(String phoneNumber);

    @Query(UPDATE_MESSAGES_AS_UNBLOCKED)
    public abstract void markMessagesAsUnBlocked(String phoneNumber);

    @Transaction
    @Query(UPDATE_WITHHELD_MESSAGES_AS_UNBLOCKED)
    public abstract void markWithheldMessagesAsUnBlocked();
}
