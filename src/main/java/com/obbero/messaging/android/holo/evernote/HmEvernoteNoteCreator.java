/*
 * Shares one voice message as a note. A background task reads the message's audio file from
 * external storage and attaches it as an audio/mpeg resource. It builds an ENML body holding the
 * user's text, sender, phone, date, the embedded media and any transcription, then uploads the
 * note through the Evernote session's note store. A progress dialog opens before the work starts
 * and closes when it ends. A null result shows a failure toast; a returned note shows a success
 * toast and logs feature use.
 */
package com.obbero.messaging.android.holo.evernote;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.service.HmServiceCall;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class HmEvernoteNoteCreator extends AsyncTask<HmXMLMessage, Void, Note>
{
  private static final String LOG_TAG = "HmEvernoteNoteCreator";
  /**
   * "kk" gives hours from 1 to 24, so midnight prints as 24, and zzz adds the time zone name; the
   * pattern is used only for the Date line of the body.
   */
  private static final String EVERNOTE_DATE_FORMAT = "dd MMM yyyy kk:mm zzz";
  private String noteMessage;
  private String noteTag;
  private Activity activity;
  private HmProgressDialogFragment progressDialog;

  public HmEvernoteNoteCreator(Activity activity, String noteMessage, String noteTag)
  {
    this.activity = activity;
    this.noteMessage = noteMessage;
    this.noteTag = noteTag;
  }

  @Override
  protected void onPreExecute()
  {
    progressDialog = HmProgressDialogFragment.newInstance(R.string.share_progress);
    progressDialog.show(activity);
  }

  @Override
  protected Note doInBackground(HmXMLMessage... messages)
  {
    // Create the note
    Note note = null;
    // Only the first message is shared; any further arguments are ignored.
    HmXMLMessage message = messages[0];

    try
    {
      // Set up the Evernote resource
      File mediaFile = new File(HmApplication.getExternalStorageDir(), message.filename);
      // The stream is opened only to hash the file; FileData is given the file itself along with
      // that hash.
      InputStream in = new BufferedInputStream(new FileInputStream(mediaFile));
      FileData data = new FileData(EvernoteUtil.hash(in), mediaFile);
      in.close();
      Resource resource = new Resource();
      resource.setData(data);
      resource.setMime("audio/mpeg");
      ResourceAttributes attributes = new ResourceAttributes();
      attributes.setFileName(message.getUserVisibleFilename("Unknown"));
      resource.setAttributes(attributes);

      // Set up the note
      Note newNote = new Note();
      newNote.addToResources(resource);
      String contactName = "Unknown";
      String name = message.ContactName;
      // The assignment inside the condition falls back to the display phone number when there is
      // no contact name; when both are null the title uses "Unknown".
      if (name != null || (name = message.DisplayContactTel) != null)
      {
        contactName = name;
      }
      newNote.setTitle(activity.getString(R.string.evernote_share_subject, message.typeString, contactName));

      SimpleDateFormat evernoteDateFormat = new SimpleDateFormat(EVERNOTE_DATE_FORMAT);

      if (!TextUtils.isEmpty(noteTag))
      {
        newNote.setTagNames(Arrays.asList(new String[]{noteTag}));
      }

      // ENML bodies must begin with this XML declaration and DOCTYPE and wrap all content in a
      // single en-note element.
      StringBuilder noteText = new StringBuilder(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">");

      // Text values are escaped so they cannot break the ENML markup
      noteText.append("<en-note>");
      noteText.append("<p>").append(noteMessage == null ? null : TextUtils.htmlEncode(noteMessage)).append("</p>");
      if (message.ContactName != null)
      {
        noteText.append("<p>From: ").append(TextUtils.htmlEncode(message.ContactName)).append("</p>");
      }
      if (message.DisplayContactTel != null)
      {
        noteText.append("<p>Phone: ").append(TextUtils.htmlEncode(message.DisplayContactTel)).append("</p>");
      }
      noteText.append("<p>Date: ").append(evernoteDateFormat.format(new Date(message.DateMillis))).append("</p>");
      // The media tag sits between the date and the transcription, which decides where the
      // attached audio appears in the note.
      String enMediaTag = EvernoteUtil.createEnMediaTag(resource);
      noteText.append(enMediaTag);
      if (message.Transcription != null)
      {
        noteText.append("<p>").append(activity.getString(R.string.evernote_share_scribe,
              TextUtils.htmlEncode(message.Transcription)))
              .append("</p>");
      }
      noteText.append("</en-note>");

      newNote.setContent(noteText.toString());

      // Any failure before or during this call leaves note null, which onPostExecute reports as a
      // failed share.
      note = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient()
            .createNote(newNote);

      // This is reached only after the note is created, so the analytics event counts successful
      // shares only.
      Bundle params = new Bundle();
      params.putString("Method", "Evernote");
      FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent("Share", params);
    }
    catch (EDAMUserException edue)
    {
      // Expired authorization starts a new login instead of logging the error, but the task still
      // returns null, so the failure toast shows and nothing is retried here.
      if (EDAMErrorCode.AUTH_EXPIRED.equals(edue.getErrorCode()))
      {
        HmApplication.getEvernoteSession().authenticate(activity);
      }
      else
      {
        Log.e(LOG_TAG, "Error creating note", edue);
      }
    }
    catch (Exception ex)
    {
      Log.e(LOG_TAG, "Error creating note", ex);
    }
    return note;
  }

  @Override
  protected void onPostExecute(Note note)
  {
    // The dialog is dismissed before the null check, so it closes whether the share succeeded or
    // failed.
    progressDialog.dismiss();
    if (note == null)
    {
      Toast.makeText(activity, R.string.evernote_share_failed, Toast.LENGTH_LONG).show();
      return;
    }

    HmServiceCall.logFeaturePress("evernote.share");
    Toast.makeText(activity, R.string.evernote_share_success, Toast.LENGTH_LONG).show();
  }
}
