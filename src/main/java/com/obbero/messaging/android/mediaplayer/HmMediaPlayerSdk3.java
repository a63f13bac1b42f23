/*
 * Routes playback by switching the audio mode rather than the player's stream type. initMediaSDK
 * turns the speakerphone off and resets the player, or replaces it if the reset throws, then sets
 * the data source and returns true. startPlaying saves the current audio mode and switches to
 * normal or in-call mode according to the speaker toggle, and pause, stop and completion each
 * restore the saved mode.
 */
package com.obbero.messaging.android.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;

import java.io.IOException;

/**
 * MediaPlayer for sdk level 3 and 4 phones.
 */
public class HmMediaPlayerSdk3 extends HmHMediaPlayer {

    private static final String LOG_TAG = "HmMediaPlayerSdk3";
    
    /**
     * Mode saved by startPlaying and put back when playback pauses, stops or completes; it is
     * normal mode until the first start.
     */
    protected int audioMode = AudioManager.MODE_NORMAL; 
        
    
    @Override
    protected boolean initMediaSDK(String filename)
            throws IllegalArgumentException, IllegalStateException, IOException {

        audioManager.setSpeakerphoneOn(false);
        
        // If reset or setup throws IllegalStateException, the player is released and replaced by a
        // new one configured the same way; an exception during that retry reaches the caller.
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
            
            if ( null != context) {
                mediaPlayer.setWakeMode( context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            }
            
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(filename);
            
        }
        

        return true;
    }
    
    
    
    /**
     * Switches the audio mode right after start: normal mode when the speaker toggle is checked,
     * in-call mode otherwise. The previous mode is read first so that pausePlaying,
     * stopMediaPlayer and onCompletion can restore it.
     */
    @Override
    protected void startPlaying() {

        if (mediaPrepped) {
            try {
                mediaPaused = false;
                mediaPlayer.start();
                audioMode = audioManager.getMode();
                if (speakerButton.isChecked()){
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                HmObserve.broadcastUpdate(1000001);
                // The first progress tick is posted at once rather than after a delay.
                handler.sendEmptyMessage(SHOW_PROGRESS);
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "Illegal play state 17");
            }
        } else {
            if (mediaPrepping == false) {
                // not prepared and not preparing, so initialize the media again
                initMedia(mediafilename);
            }
        }

    }
    
 
    
    @Override
    protected void pausePlaying (){

        super.pausePlaying();
        // Restores the mode after the inherited pause, whether or not anything was actually
        // paused.
        audioManager.setMode(audioMode);
        
    }
    
    
    @Override    
    public void stopMediaPlayer() {

        super.stopMediaPlayer();
        audioManager.setMode(audioMode);
    }

    @Override    
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        audioManager.setMode(audioMode);
    }


    /**
     * Only a playing player has its mode switched now; otherwise the next startPlaying takes the
     * mode from the speaker toggle. An IllegalStateException from isPlaying leaves the mode
     * unchanged.
     */
    @Override
    public void sendAudioToSpeaker(boolean sendToSpeaker) {
        
        try {
            if (mediaPlayer.isPlaying()){
                if (sendToSpeaker) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {                    
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        } catch (IllegalStateException e){
        }

    }

    @Override
    public void setVolumeControlStream(Activity activity, boolean sendToSpeaker) {
        
        // the music stream is always controlled, whatever the routing
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }

    


}
