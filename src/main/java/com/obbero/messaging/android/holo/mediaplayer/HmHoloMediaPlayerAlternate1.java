/*
 * Variant of the sdk8 player that passes the filename to MediaPlayer unchanged instead of
 * resolving it under external storage. Pause, stop and audio-focus handling come from the sdk8
 * parent.
 */
package com.obbero.messaging.android.holo.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obbero.messaging.android.utils.Log;

public class HmHoloMediaPlayerAlternate1 extends HmHoloMediaplayersdk8 {


	public HmHoloMediaPlayerAlternate1(Activity context) {
		super(context);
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
		if (position != 0 )
			mediaPlayer.seekTo(position);

		mediaPlayer.start();
	}
	
	@Override
	protected void innerSetSpeakerMode(boolean audioToLoudSpeaker)throws Exception {
		if ( mediaPlayer == null)
			return;
		
		
		// The stream type has to be set before prepare, so switching output rebuilds the player
		// and carries over its position and play state.
		int currentPosition = mediaPlayer.getCurrentPosition();
		boolean isPlaying=mediaPlayer.isPlaying();
		mediaPlayer.release();
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setWakeMode(activity, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
		mediaPlayer.setOnCompletionListener(this);
		// Reads the loudSpeaker field stored by setSpeakerMode rather than the parameter.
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
