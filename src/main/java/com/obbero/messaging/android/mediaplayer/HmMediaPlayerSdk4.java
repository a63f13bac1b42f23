/*
 * Routes playback by the player's stream type: initMediaSDK forces normal mode with speaker
 * routing, resets or replaces the player, and picks the music stream when the speaker toggle is
 * checked and the voice-call stream otherwise. startPlaying only starts a player that is already
 * prepared. sendAudioToSpeaker changes the audio mode and, if the player is playing, stops it and
 * prepares it again so that it resumes from the seek bar position.
 */
package com.obbero.messaging.android.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;

import java.io.IOException;

public class HmMediaPlayerSdk4 extends HmMediaPlayer {

    private static final String LOG_TAG = "HmMediaPlayerSdk4";
    
    @Override
    protected boolean initMediaSDK(String filename)
            throws IllegalArgumentException, IllegalStateException, IOException {
        

        audioManager.setSpeakerphoneOn(false);
        audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_SPEAKER, AudioManager.ROUTE_ALL);
        audioManager.setMode(AudioManager.MODE_NORMAL );

        
        // If reset or setup throws IllegalStateException, the player is released and rebuilt with
        // the same listener and data source; an exception during the retry reaches the caller.
        try {
            mediaPlayer.reset();
            
            if ( null != context) {
                mediaPlayer.setWakeMode( context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            }
            
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(filename);
            
        } catch (IllegalStateException e) {
            Log.i(LOG_TAG, "Illegal media player state on init media");
            
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode( context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(filename);
            
        }
        
        // The stream type must be set before the player is prepared, which the caller does after
        // this returns true.
        if (speakerButton.isChecked()){
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        
        return true;
    }


    
    /**
     * Unlike the base version, an unprepared player is not re-initialized, so the call does
     * nothing until preparation has finished; onAudioStarted is not called.
     */
    @Override
    protected void startPlaying() {

        if (mediaPrepped) {
            try {
                mediaPaused = false;
                mediaPlayer.start();
                handler.sendEmptyMessage(SHOW_PROGRESS);
                HmObserve.broadcastUpdate(1000001);
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "Illegal play state 17");
            }
        } 

    }
    
    /**
     * With no file there is nothing to reroute. When playing, holdPlayer stops the player and
     * clears mediaPrepped, the mode is changed, and resumePlayer prepares it again; onPrepared
     * then seeks to the seek bar position and restarts playback if the play toggle is checked.
     */
    @Override
    public void sendAudioToSpeaker(boolean sendToSpeaker) {
        
        int position = 0;
        boolean playing = false;
        
        if (null == mediafilename) {
            return;
        }
        
        try {
            // An IllegalStateException here is treated as not playing, so only the mode changes.
            playing = mediaPlayer.isPlaying();
        } catch (IllegalStateException e){
            
        }
        
        if (sendToSpeaker) {
            
            if (playing) {
                position = holdPlayer();
            }
                        
            audioManager.setMode(AudioManager.MODE_NORMAL);            
            
            if (playing) {     
                resumePlayer(position);
            }

        } else {
            
            if (playing) {
                position = holdPlayer(); 
            } 
            
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            
            if (playing) {     
                resumePlayer(position);
            }
        }
    }
    
    /**
     * Uses the same mapping as initMediaSDK: the music stream for the speaker and the voice-call
     * stream otherwise.
     */
    @Override
    public void setVolumeControlStream(Activity activity, boolean sendToSpeaker) {
        
        if (sendToSpeaker) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } else {
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        
    }
    
    
}
