/*
 * Player used when the chosen SDK level is 7: it opens the given filename as is, pauses and stops
 * a single MediaPlayer, and rebuilds that player to change the output stream. It requests no audio
 * focus.
 */
package com.obbero.messaging.android.holo.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obbero.messaging.android.utils.Log;

public class HmHoloMediaplayersdk7 extends HmHoloMediaPlayer {

	public HmHoloMediaplayersdk7(Activity activity) {
		super(activity);
	}

	@Override
	protected void innerStartPlaying(String filename,int position) throws Exception {
        // An existing player is resumed in place and the position is ignored; if start throws
        // IllegalStateException the player is released and rebuilt.
        if ( mediaPlayer != null)
		{
			Log.i("Continue play", "" + position);
			try
			{
				mediaPlayer.start();
				return;
				   
			}
			catch (IllegalStateException ise) {
				mediaPlayer.release();
			}
			
		}
		mediaPlayer = new MediaPlayer();
		// Keeps the screen bright while playing; completion returns to the base class, which
		// resets and releases.
		mediaPlayer.setWakeMode(activity, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
		mediaPlayer.setOnCompletionListener(this);
		if (loudSpeaker) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		mediaPlayer.setDataSource(filename);
		mediaPlayer.prepare();
		Log.i("Start play", "" + position);
		// A seek is made only for a nonzero start, since a fresh player begins at 0.
		if (position != 0   )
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
	protected void innerSetSpeakerMode(boolean audioToLoudSpeaker)throws Exception {
		if ( mediaPlayer == null)
			return;

		// The stream type has to be set before prepare, so the player is rebuilt with the same
		// file, position and play state.
		int currentPosition = mediaPlayer.getCurrentPosition();
		boolean isPlaying=mediaPlayer.isPlaying();
		mediaPlayer.release();
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setWakeMode(activity, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
		mediaPlayer.setOnCompletionListener(this);
		if (loudSpeaker) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		mediaPlayer.setDataSource(currentFilename);
		mediaPlayer.prepare();
		if (currentPosition != 0) {
			mediaPlayer.seekTo(currentPosition);
		}
		if ( isPlaying)
			mediaPlayer.start();
		
		
	}



}
