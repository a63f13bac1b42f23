/*
 * Default player: resolves stored filenames under the app's external storage directory and ties
 * playback to audio focus. Starting requests transient focus for the music stream, stopping
 * abandons it, and losing focus, briefly or for good, calls stopPlayer, which goes through the
 * executor like any other stop. Pausing and stopping act on the single MediaPlayer held by the
 * base class.
 */
package com.obbero.messaging.android.holo.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.Log;

import java.io.File;

public class HmHoloMediaplayersdk8 extends HmHoloMediaPlayer  implements AudioManager.OnAudioFocusChangeListener {

    public HmHoloMediaplayersdk8(Activity activity) {
        super(activity);
    }

    @Override
    protected void innerStartPlaying(String filename, int position) throws Exception {
        // An existing player is resumed in place and the position is ignored; if start throws
        // IllegalStateException the player is released and rebuilt.
        if (mediaPlayer != null) {
            Log.i("Continue play", "" + position);
            try {
                mediaPlayer.start();
                return;

            } catch (IllegalStateException ise) {
                mediaPlayer.release();
            }

        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(activity, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(this);
        if (loudSpeaker) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        //Filename is relative to the external storage directory.
        mediaPlayer.setDataSource(new File(HmApplication.getExternalStorageDir(), filename).getAbsolutePath());
        mediaPlayer.prepare();
        Log.i("Start play", "" + position);
        // A seek is made only for a nonzero start, since a fresh player begins at 0.
        if (position != 0)
            mediaPlayer.seekTo(position);

        mediaPlayer.start();
    }

    @Override
    protected void innerPausePlaying() {
        // The paused player keeps its own position, and mediaPosition is left unchanged.
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    protected void innerStopPlayer() {
        // Releases the player; stopPlayer has already reset mediaPosition.
        destroyPlayer();
    }

    @Override
    protected void innerSetSpeakerMode(boolean audioToLoudSpeaker) throws Exception {
        if (mediaPlayer == null)
            return;


        // The stream type has to be set before prepare, so the player is rebuilt with the same
        // file, position and play state; the loudSpeaker field stored by setSpeakerMode picks the
        // stream.
        int currentPosition = mediaPlayer.getCurrentPosition();
        boolean isPlaying = mediaPlayer.isPlaying();
        mediaPlayer.release();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(activity, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(this);
        if (loudSpeaker) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        //Filename is relative to the external storage directory.
        mediaPlayer.setDataSource(new File(HmApplication.getExternalStorageDir(), currentFilename).getAbsolutePath());
        mediaPlayer.prepare();
        if (currentPosition != 0) {
            mediaPlayer.seekTo(currentPosition);
        }
        if (isPlaying)
            mediaPlayer.start();


    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A transient loss stops rather than pauses, so playback does not resume when focus
        // returns; other focus changes, such as ducking, are ignored.
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) ||
                (focusChange == AudioManager.AUDIOFOCUS_LOSS)) {
            stopPlayer();
        }
    }

    @Override
    protected void onAudioStarted() {
        // Requested on the executor thread just before the listener is told that playback started.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onAudioStarted();
    }

    @Override
    protected void onAudioStopped() {
        // Also runs after a failed start, so focus is released whenever the UI is reset.
        audioManager.abandonAudioFocus(this);
        super.onAudioStopped();
    }


}
