/*
 * A WorkManager job that loads one message file. It reads the message id and poll flag from its
 * input data, looks the message up in the list manager, and issues a GET through a message
 * resource. A limited-connection timeout applies only when the job did not come from a poll.
 */
package com.obbero.messaging.android.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.message.Hm2MessageResource;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

public class HmMessageFileDownloadWorker extends Worker {

  public static final Object WORK_NAME = "message_work_";
  public static final String DATA_MESSAGE_ID = "messageid";
  public static final String DATA_FROM_POLL = "frompoll";


  public HmMessageFileDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Result doWork() {
    boolean fromPoll = getInputData().getBoolean(DATA_FROM_POLL, false);
    String messageId = getInputData().getString(DATA_MESSAGE_ID);

    HmXMLMessage message = HmMessageListManager.instance().getMessageById(messageId);
    // An unknown id ends the job as done, so WorkManager does not retry it.
    if(message == null)
      return Result.success();

    Hm2MessageResource messageResource = new Hm2MessageResource(message);
    messageResource.fromPoll = fromPoll;

    if(!fromPoll) {
      messageResource.setSlowConnectionTimeout(HmApplication.getLimitedConnectionTimeout());
    }

    messageResource.handleStatelessAPI(Method.GET);
    // Reports success whatever the GET returned, unless handleStatelessAPI throws.
    return Result.success();
  }
}
