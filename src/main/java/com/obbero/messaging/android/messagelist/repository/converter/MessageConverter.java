package com.obbero.messaging.android.messagelist.repository.converter;

import android.content.Context;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.network.model.message.MessageListResponse;
import com.obbero.messaging.android.network.model.message.MessageResponse;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Maps network message responses onto the local HmXMLMessage model used by the list screens.
 */
public class MessageConverter {

    private final MessageHelper messageHelper;

    private final String unknownNumber;

    @Inject
    public MessageConverter(MessageHelper messageHelper) {

        this.messageHelper = messageHelper;

        // The unknown label is read once from the application context, so it follows the locale in
        // effect when the converter was built, not later changes.
        Context applicationContext = HmApplication.getContext();

        unknownNumber = applicationContext.getString(R.string.message_ContactTell_Prefix_Unknown);

    }

    /**
     * Converting a single remote message to local one
     *
     * @param remoteMessage Remote Message
     * @return Local Message
     */
    public HmXMLMessage convertToLocal(MessageResponse remoteMessage) {

        HmXMLMessage localMessage = new HmXMLMessage();

        // Remote fields are copied one to one except the phone number, read status, type and filter
        // tag, which are converted below.
        localMessage.Id = remoteMessage.getEventId();

        localMessage.DateMillis = remoteMessage.getEventTimestamp();

        String localContactTell = convertPhoneNumber(remoteMessage.getPhoneNumber());

        localMessage.ContactTel = localContactTell;

        localMessage.DisplayContactTel = remoteMessage.getDisplayPhoneNumber();

        localMessage.Duration = remoteMessage.getDuration();

        // A read message gets Status 1 and an unread one gets 0; no other value is produced here.
        localMessage.Status = remoteMessage.isReadStatus() ? 1 : 0;

        localMessage.MediaSize = remoteMessage.getFileSize();

        localMessage.Transcription = remoteMessage.getMessageText();

        localMessage.Type = messageHelper.getMessageType(remoteMessage.getEventType());

        // Must run after Type is set, because the string is derived from the converted type, not
        // from the raw event type.
        localMessage.typeString = MessageHelper.getMessageTypeAsString(localMessage.Type);

        // Normalised to empty, never null, as for a pushed message: the type lists' SQL drops a
        // null filter_tag.
        localMessage.FilterTag = remoteMessage.getFilterTag() == null ? "" : remoteMessage.getFilterTag();

        localMessage.deleted = remoteMessage.isDeleted();

        localMessage.blocked = remoteMessage.isBlocked();

        // Runs last so the helper sees every field set above; moving it earlier would let it act
        // on a partly filled message.
        messageHelper.updateMessage(localMessage);

        return localMessage;

    }

    /**
     * Converting full remote message list to local one
     *
     * @param remoteMessageList Remote Message List
     * @return HmXMLMessage list
     */
    public HmXMLMessageList convertToLocal(MessageListResponse remoteMessageList) {

        HmXMLMessageList localMessageList = new HmXMLMessageList();

        // The counts come straight from the response and are not checked against the number of
        // messages actually converted.
        localMessageList.Count = remoteMessageList.getSize();
        localMessageList.AllCount = remoteMessageList.getAllCount();
        localMessageList.UnreadCount = remoteMessageList.getUnreadCount();

        ArrayList<HmXMLMessage> localMessages = new ArrayList<>();

        List<MessageResponse> remoteMessages = remoteMessageList.getRemoteMessageList();

        // A null or empty remote list leaves Messages as an empty list, never null.
        if (remoteMessages != null && !remoteMessages.isEmpty()) {
            for (MessageResponse message : remoteMessages) {
                HmXMLMessage localMessage = convertToLocal(message);
                localMessages.add(localMessage);
            }
        }

        localMessageList.Messages = localMessages;

        return localMessageList;
    }

    /**
     * Converting remote contact tell to locale one
     * remote contact tell starting with the unknown prefix is replaced by the localized unknown string
     *
     * @param remotePhoneNumber remote Phone Number
     * @return local Contact Tel
     */
    private String convertPhoneNumber(String remotePhoneNumber) {

        String localPhoneNumber;

        if (remotePhoneNumber == null) {
            localPhoneNumber = null;
        } else {
            // The match ignores case. For example, if the label is "Unknown", then "UNKNOWN 123"
            // becomes "Unknown", while a null number stays null.
            if (remotePhoneNumber.toLowerCase().startsWith(unknownNumber.toLowerCase())) {
                localPhoneNumber = unknownNumber;
            } else {
                localPhoneNumber = remotePhoneNumber;
            }
        }

        return localPhoneNumber;

    }

}
