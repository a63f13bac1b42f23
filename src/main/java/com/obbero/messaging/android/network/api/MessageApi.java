package com.obbero.messaging.android.network.api;

import com.obbero.messaging.android.network.model.message.DeletedMessageResponse;
import com.obbero.messaging.android.network.model.message.MessageListResponse;
import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Delete and status calls share a path and differ only in the query key: "eventid" for one
 * message, "eventidlist" for many.
 */
public interface MessageApi {

    /**
     * @param filterTag Name of the tag filter
     */
    @POST("/api/messages/deleteall")
    Single<Object> deleteAllMessages(@Query("filter") final String filterTag);

    /**
     * Batch deletion the message in server by given a list of eventUid
     *
     * @param eventUidList the event ids of message we want to delete
     * @return DeletedMessageResponse
     */
    @POST("/api/messages/delete")
    Single<DeletedMessageResponse> deleteBatchMessages(@Query("eventidlist") final String eventUidList);

    /**
     * Delete the message in server
     *
     * @param eventUid id of event we want to delete
     * @return deletedMessageModel
     */
    @POST("/api/messages/delete")
    Single<DeletedMessageResponse> deleteMessage(@Query("eventid") final String eventUid);

    /**
     * @param filterTag Name of the tag filter
     */
    @POST("/api/messages/setallread")
    Single<Object> markAllMessagesAsRead(@Query("filter") final String filterTag);

    /**
     * Change the status of a list of message
     *
     * @param readStatus true/false read status of message
     * @param eventUidList list of event id of message we want to change the status of
     */
    @POST("/api/messages/status")
    Single<Object> markBatchMessagesStatus(@Query("status") final boolean readStatus, @Query("eventidlist") final String eventUidList);

    /**
     * Mark phone number as spam
     * @param phoneNumber phone number to mark as spam
     */
    @POST("/api/markspam")
    Observable<Hm2Settings> markAsSpam(@Query("eventid") final String eventUid,
                                       @Query("phonenumber") final String phoneNumber,
                                       @Query("usercomment") final String userComment);

    /**
     * Change the status of a message
     *
     * @param readStatus true/false read status of message
     * @param eventUid id of event we want to change the status of
     */
    @POST("/api/messages/status")
    Single<Object> markMessageStatus(@Query("status") final boolean readStatus, @Query("eventid") final String eventUid);

    /**
     * Get messages updated within the given window.
     *
     * @param updatedLimit updatedlimit
     * @param updatedSince updatedsince
     */
    @GET("/api/messages/refresh")
    Single<MessageListResponse> getMessageList(
        @Query("updatedlimit") final long updatedLimit,
        @Query("updatedsince") final long updatedSince);

    /**
     * Get list of messages
     *
     * @param max max
     * @param offset offset to end from
     * @param filterByUpdatedDate Filter by updated date or not.
     */
    @GET("/api/messages")
    Single<MessageListResponse> getMessageList(
        @Query("max") final int max,
        @Query("offset") final int offset,
        @Query("ecc") final boolean filterByUpdatedDate);

    /**
     * Unmark phone number as spam
     * @param phoneNumber phone number to unmark as spam
     */
    @POST("/api/unmarkspam")
    Observable<Hm2Settings> markAsNotSpam(@Query("phonenumber") final String phoneNumber);

}
