/*
 * Prepares the player synchronously and rebuilds it, rather than seeking or rerouting in place,
 * whenever the stream type or seek position changes. initMediaSDK releases the old player,
 * configures a new one with the stream type from the speaker toggle, prepares it, calls onPrepared
 * itself and returns false so that no asynchronous prepare follows. progressChanged, given a
 * user-made change, rounds the target down to 250 ms and rebuilds the player there, and
 * sendAudioToSpeaker rebuilds it with the new stream type at the current position. startPlaying
 * saves the audio mode and sets normal or in-call mode, and pause, stop and completion restore it.
 */
package com.obbero.messaging.android.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obbero.messaging.android.utils.Log;

import java.io.IOException;

public class HmMediaPlayerSdk5to7 extends HmSelfTrackingMediaPlayer {
    
    /**
     * Mode in effect before the last startPlaying, restored on pause, stop and completion.
     */
    protected int audioMode = AudioManager.MODE_NORMAL;
    

    @Override
    protected boolean initMediaSDK(String filename)
            throws IllegalArgumentException, IllegalStateException, IOException {

        try {
            
            // Always starts from a new player; the catch repeats the same setup if any step throws
            // IllegalStateException.
            mediaPlayer.release();     
            mediaPlayer = new MediaPlayer();                              
            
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
        
        audioManager.setMode(AudioManager.MODE_NORMAL );
           
        // Normal mode during setup, with startPlaying setting the playing mode later; the stream
        // type has to be set before the prepare below.
        if (speakerButton.isChecked()){
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        
        // mediaPosition restarts at 0 for the new file. The prepare blocks, and when reached
        // through initMedia it runs on that method's background thread. onPrepared is called
        // directly because no prepared listener is attached to this player.
        mediaPosition = 0;
        mediaPlayer.prepare();
        mediaPrepped = true;     
        onPrepared(mediaPlayer);
        
        // already prepared here, so the caller must not prepare again
        return false;
    }
    
    /**
     * Starts from the tracked mediaPosition when not playing, or from holdPlayer's reading when
     * playing. The player is rebuilt because its stream type can only be set before it is
     * prepared.
     */
    @Override
    public void sendAudioToSpeaker(boolean sendToSpeaker) {
        
        
        boolean playing = false;
        
        int position = mediaPosition;
        
        if (null == mediafilename) {
            return;
        }
        
        try {
            playing = mediaPlayer.isPlaying();
        } catch (IllegalStateException e){
            
        }    
        
        if (playing) {          
            position = holdPlayer();
        }             
                
        mediaPlayer.release();     
        mediaPlayer = new MediaPlayer();         
        
        if (sendToSpeaker) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);            
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
                    
        try {            
            mediaPlayer.setWakeMode( context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            mediaPlayer.setDataSource(mediafilename);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepare();
            mediaPrepped = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
         }     
                    
        // Restores the position, then restarts playback and the progress loop only if the player
        // was playing before.
        mediaPlayer.seekTo(position);
            
        if (playing) {     
            mediaPlayer.start();
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }            
        
    }
    
    
    /**
     * Only user-made changes act. The target is progress per mille of mediaDuration, rounded down
     * to a multiple of 250 ms; example: 90000 ms at 333 gives 29970, then 119 × 250 = 29750, shown
     * as " 0:29". Only the elapsed label is updated here.
     */
    @Override
    protected void progressChanged(int progress, boolean fromuser){
        
        if (!fromuser)
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        
        mediaPosition = (int) ((mediaDuration * progress) / 1000L);                                         

        // round down to a multiple of 250 ms
        mediaPosition = mediaPosition / 250;
        mediaPosition *= 250;
        
        mediaPositionUpTextView.setText(stringForTime(mediaPosition));
 
        boolean playing;        
        
        // Seeking is done by building and preparing a new player at the target and starting it if
        // the old one was playing; before preparation, only mediaPosition changes.
        if (mediaPrepped) {
            

            playing = mediaPlayer.isPlaying();            
            mediaPlayer.release();                                            
            mediaPlayer = new MediaPlayer();                                                  

            try { 
                if (speakerButton.isChecked()){
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                }
                mediaPlayer.setWakeMode( context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
                mediaPlayer.setDataSource(mediafilename);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.prepare();
                mediaPrepped = true;
                mediaPlayer.seekTo(mediaPosition);
                if (playing){
                    mediaPlayer.start();
                }
                               
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }     
             
        }        
    }  
    
    
    /**
     * The mode is saved and switched before the inherited start runs, so audio begins in the
     * chosen mode.
     */
    @Override
    protected void startPlaying() {
        audioMode = audioManager.getMode();
        if (speakerButton.isChecked()){
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        super.startPlaying();
    }
    
    @Override
    protected void pausePlaying (){

        super.pausePlaying();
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
     * Volume keys follow the stream chosen for this routing: music for the speaker, voice call
     * otherwise.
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
