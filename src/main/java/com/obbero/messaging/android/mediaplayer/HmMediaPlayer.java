/*
 * Plays one audio file behind a play toggle, a speaker toggle, a 0..1000 seek bar and two time
 * labels for elapsed and remaining time, with SDK-specific subclasses filling in player setup and
 * audio routing. getMediaPlayer picks one subclass by reflection and caches it, and the caller
 * then calls init to bind the widgets and create the MediaPlayer. initMedia hands the file to a
 * single background thread, where innerInitMedia checks that the file exists and lets initMediaSDK
 * configure the player; if that returns true, innerInitMedia starts prepareAsync. onPrepared then
 * restores the seek position and starts playback if the toggle is checked. While playing, a
 * Handler reposts SHOW_PROGRESS every 250 ms to refresh the views, and the flags mediaPrepped,
 * mediaPrepping and mDragging decide whether seeking, starting or refreshing may happen.
 */
package com.obbero.messaging.android.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base class to implement the HmCore Media Player.  It does the basics of
 * rendering the controls to deal with media and also takes care of loading
 * the sound data into the media player.  There is a static method here that
 * SHOULD be used to generate the individual media player that is needed
 * based on the sdk level.
 * 
 * The basic things that need to be implemented by sub-classes are:
 * 
 * initMediaSDK() - called on a background thread with the fileName to play to
 *                  initialize the media player.  When it returns true this class
 *                  calls prepareAsync(); the callback onPrepared gets called later
 *                  and calls the startPlaying method if the play button is checked.
 * 
 * Most of the other public methods deal with pausing, volume and routing
 * changes of the player.
 */
public abstract class HmMediaPlayer implements 
                                    MediaPlayer.OnCompletionListener, 
                                    MediaPlayer.OnPreparedListener {

    /**
     * Cached instance returned by getMediaPlayer; resetPlayer clears it, and so does release when
     * it still points at this object.
     */
    private static HmMediaPlayer thisPlayer;

    protected static String LOG_TAG   = "HmMediaPlayer";                   
    
    protected Context context;
    protected ToggleButton playButton;
    /**
     * True while the user drags the seek bar; setProgress and the progress loop stand down so they
     * don't move the thumb under the finger.
     */
    protected boolean mDragging;
    protected ToggleButton speakerButton;
    protected String mediafilename;
    protected boolean mediaPaused = false;
    /**
     * Set by onPrepared and cleared by holdPlayer, onPause, stopMediaPlayer and initMedia; seeking
     * and start only touch the player while it is true.
     */
    protected boolean mediaPrepped = false;
    /**
     * Set while prepareAsync is in flight, so startPlaying does not start a second initialization.
     */
    protected boolean mediaPrepping = false;
    protected HmCoreService coreService;
    /**
     * Length in milliseconds as set by initDuration; while it is 0, setProgress leaves the bar
     * alone and every drag maps to position 0.
     */
    protected int mediaDuration = 0;

    protected SeekBar mediaSeekBar;
    protected TextView mediaPositionUpTextView;
    protected TextView mediaPositionDownTextView;
    AudioManager audioManager;
    protected static final String mediaStartPosition = "0:00";
    
    /**
     * One thread, so initMedia requests run one at a time in the order they were submitted.
     */
    Executor singleex = Executors.newSingleThreadExecutor();
    /**
     * Used by release so that MediaPlayer.release runs off the caller's thread.
     */
    Executor multiEx = Executors.newCachedThreadPool();

    
    /**
     * stringForTime clears and refills this buffer on every call; each result is copied out by
     * toString before the next call.
     */
    protected StringBuilder timeBuilder;
    protected Formatter timeFormatter;
    
    protected MediaPlayer mediaPlayer;
    
    protected static final int SHOW_PROGRESS = 1;

    /**
     * A no-arg Handler binds to the Looper of the thread that builds this object, so
     * getMediaPlayer must first run on a thread that has one, and SHOW_PROGRESS work then runs
     * there.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==  SHOW_PROGRESS){
                handleShowProgress();
            }
        }
    };   
    
    /**
     * One tick of the progress loop: refresh the views, then post the next tick in 250 ms only
     * while playing and not dragging, so the loop ends by itself on pause, completion or a drag.
     * If isPlaying throws, no further tick is posted.
     */
    protected void handleShowProgress() {

        setProgress();
        
        try {
            if (!mDragging && mediaPlayer.isPlaying()) {
                handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 250);
            }
        } catch (IllegalStateException e){
            // ignored, progress updates simply stop
        }
    }
    
    /**
     * Builds the listener that init installs; the bar's range is 0..1000, so progress is a
     * per-mille share of mediaDuration.
     */
    protected SeekBar.OnSeekBarChangeListener getSeekBarChangeListener () {
        
        return new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                // Drop any queued tick so the thumb is not pulled back during the drag.
                handler.removeMessages(SHOW_PROGRESS);
            }

            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (!fromuser)
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;

                // Example: a mediaDuration of 90000 and progress 250 give 22500 ms, shown as "
                // 0:22" elapsed and " 1:07" remaining.
                long newposition = (mediaDuration * progress) / 1000L; 

                mediaPositionUpTextView.setText(stringForTime((int) newposition));
                mediaPositionDownTextView.setText(stringForTime((int) (mediaDuration - newposition)));

                // Before preparation the target is kept only in the seek bar; onPrepared reads it
                // back and seeks then.
                if (mediaPrepped) {
                    mediaPlayer.seekTo((int) newposition);
                }


            }

            // When a drag ends, the views are refreshed once, and then either the progress loop
            // restarts while playing or HmObserve update 1000000 is sent when stopped. If
            // isPlaying throws, the loop is restarted anyway and ends on the first tick where
            // isPlaying fails again.
            public void onStopTrackingTouch(SeekBar bar) {
                
                mDragging = false;
                setProgress();
                
                try {
                    if (!mediaPlayer.isPlaying()) {
                        HmObserve.broadcastUpdate(1000000);
                    } else {
                        handler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                } catch (IllegalStateException e){
                    // keep updating the progress anyway
                    handler.sendEmptyMessage(SHOW_PROGRESS);
                }
            }
        };
    }
    
    /**
     * Drops the cached instance without releasing it and builds a new one, which needs init before
     * use.
     */
    public static HmMediaPlayer resetPlayer(Context context){
        thisPlayer = null;
        return getMediaPlayer(context);
    }
    
    /**
     * Creates the shared instance lazily, synchronized on the class, which is the lock release
     * uses to clear it. The subclass is chosen by an integer read from the preference
     * pref_debug_speaker, which falls back to the platform SDK level when it is absent or 0. A
     * non-numeric preference throws NumberFormatException out of this method, and a class that
     * cannot be loaded or instantiated becomes an IllegalStateException.
     */
    public static synchronized HmMediaPlayer getMediaPlayer(Context context){
        
        if (null == thisPlayer){

            String className;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            
            int mplayer = 0;
            
            // this is for testing only to force the different players
            mplayer = Integer.parseInt(prefs.getString("pref_debug_speaker", "" + Build.VERSION.SDK));

            if (mplayer == 0) {
                mplayer = Integer.parseInt(Build.VERSION.SDK);            
            }
            
            // Example: with no preference on SDK level 7 the value is 7, giving
            // HmMediaPlayerSdk5to7. Values 3 or 4 give HmMediaPlayerSdk3, 1 gives
            // HmMediaPlayerSdk4, and 2, 8 or anything higher fall to HmMediaPlayerSdk8.
            switch (mplayer){
            case 1:
                className = "com.obbero.messaging.android.mediaplayer.HmMediaPlayerSdk4";                
                break;
            
            case 3:
                // basically the same thing will do for these both
            case 4:
                className = "com.obbero.messaging.android.mediaplayer.HmMediaPlayerSdk3";                
                break;
                
            case 5:
            case 6:
            case 7:
                className = "com.obbero.messaging.android.mediaplayer.HmMediaPlayerSdk5to7";                
                break;
                
            
            case 8:
            default:
                className = "com.obbero.messaging.android.mediaplayer.HmMediaPlayerSdk8";
                break;
            }
            
            try {
                // Reflection needs a public no-arg constructor in the chosen subclass.
                thisPlayer = Class.forName(className).asSubclass(HmMediaPlayer.class).newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        
        return thisPlayer;
        
    }
    
    /**
     * Must run once on a new instance before any other instance method, since it creates the
     * MediaPlayer, the AudioManager reference and the time formatter that the rest dereference.
     * The speaker toggle is stored but gets no listener here.
     */
    public void init(Context context, ToggleButton playButton, ToggleButton speakerButton, SeekBar mediaSeekBar,
                     TextView mediaPositionUpTextView, TextView mediaPositionDownTextView) {
        
        
        this.context = context;
        mediaPlayer = new MediaPlayer();
        
        this.playButton = playButton;
        this.speakerButton = speakerButton;
        this.mediaSeekBar = mediaSeekBar;
        this.mediaPositionUpTextView = mediaPositionUpTextView;
        this.mediaPositionDownTextView = mediaPositionDownTextView;


        playButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View buttonView) {

                playButtonPressed(buttonView);

            }
            
        });
            
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder);

        mediaSeekBar.setOnSeekBarChangeListener(getSeekBarChangeListener());
        // Fixed 0..1000 range; setProgress, onPrepared and the drag listener all scale by 1000.
        mediaSeekBar.setMax(1000);
        

    }
       
    
    /**
     * Subclasses apply the routing chosen by sendToSpeaker, some by stopping and re-preparing the
     * player.
     */
    abstract public void sendAudioToSpeaker(boolean sendToSpeaker);
    
    /**
     * Chooses which stream the activity's hardware volume keys adjust for the given routing.
     */
    abstract public void setVolumeControlStream(Activity activity, boolean sendToSpeaker);

    /**
     * The toggle's state after the click decides the action: checked starts playback, or
     * re-initializes an unprepared player, and unchecked pauses.
     */
    protected void playButtonPressed(View buttonView) {
        
        if (((ToggleButton) buttonView).isChecked()){
            
            // Start playing
            startPlaying();
            
        } else {
            
            // Pause playing
            pausePlaying();
        }
        
    }      
    


    
    /**
     * Formats milliseconds as minutes and seconds, with minutes space-padded to two places and
     * taken modulo 60, so hours are dropped. Example: 125000 gives " 2:05", and 3725000 also gives
     * " 2:05". The shared builder is cleared first so output does not accumulate across calls.
     */
    protected String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        final int ZERO = 0;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;


        timeBuilder.setLength(ZERO);

        return timeFormatter.format("%2d:%02d", minutes, seconds).toString();
    }

    /**
     * Stops the player and returns where it was, clearing mediaPrepped so that later seeks and
     * starts wait for a new prepare. The position is read before stop() moves the player out of
     * playback.
     */
    protected int holdPlayer(){

        int pos = mediaPlayer.getCurrentPosition();                
        handler.removeMessages(SHOW_PROGRESS);
        mediaPrepped = false;
        
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e){
            Log.e(LOG_TAG, "Illegal play state 23");
        }
        
        return pos;


    }
    

    /**
     * Re-prepares asynchronously; playback resumes through onPrepared, which seeks from the seek
     * bar's progress and starts only if the play toggle is checked.
     */
    protected void resumePlayer (int position){
        
        try {
            mediaPlayer.prepareAsync();
            
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "Illegal media play state 10");
        }                
        
    }
    
    
    /**
     * At the end of the file: cancel ticks, notify observers, rewind to 0 and let setProgress
     * return the bar to 0 and the labels to the full remaining time.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(LOG_TAG, "onComplete");        
        
        // reset player
        onAudioStopped();
        handler.removeMessages(SHOW_PROGRESS);
        HmObserve.broadcastUpdate(1000000);
        mediaPlayer.seekTo(0);
        // this will update all the progress stuff
        Log.i(LOG_TAG, "on complete set progress");    
        setProgress();
        
    }
    
    /**
     * Hooks for subclasses, empty here; onAudioStopped is called on pause, stop, completion and
     * release.
     */
    protected void onAudioStarted (){
        
    }
    
    protected void onAudioStopped (){
        
    }

    /**
     * Maps the current position onto the 0..1000 bar, computed in long so that position times 1000
     * cannot overflow. Example: position 45000 of 90000 gives 500. With a duration of 0 the bar is
     * left as it is, but the labels are still rewritten.
     */
    protected void setProgress() {
        if (mDragging) {
            return;
        }
        
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaDuration;        
        
        
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mediaSeekBar.setProgress( (int) pos);
        }

        mediaPositionDownTextView.setText(stringForTime( duration - position));
        mediaPositionUpTextView.setText(stringForTime(position) );
    }
    
    /**
     * Values below 500 are taken as seconds and others as milliseconds. Example: 42 becomes 42000
     * ms, while 750 stays 750 ms. Both labels are reset to the start of the clip.
     */
    public void initDuration(int duration) {

        if (duration < 500) {
            // probably in seconds
            mediaDuration = duration * 1000;
        } else {
            // milli so we're OK
            mediaDuration = duration;
        }

        mediaPositionDownTextView.setText(stringForTime(mediaDuration));
        mediaPositionUpTextView.setText(stringForTime(0));
           
    }
    
    /**
     * Forgets position and preparation and releases the player on a background thread; onResume
     * must create a new MediaPlayer before further use.
     */
    public void onPause() {
                        
        handler.removeMessages(SHOW_PROGRESS);
        mediaPaused = false;
        mediaPrepped = false;
        mediaSeekBar.setProgress(0);
        release();       
    }
    
    
    
    public void onResume() {
        // The new player has no listeners; innerInitMedia and initMediaSDK attach them on the next
        // initMedia.
        mediaPlayer = new MediaPlayer();
    }
    
    /**
     * Stops the player only when it is playing, but always resets it so the next initMedia can set
     * a data source; an IllegalStateException from either call is logged and swallowed.
     */
    public void stopMediaPlayer() {
        Log.i(LOG_TAG, "Media player stopped");
        mediaPaused = false;
        mediaPrepped = false;        
        mediaSeekBar.setProgress(0);


        try {
            if (null != mediaPlayer){
                if (mediaPlayer.isPlaying()){
                    onAudioStopped();
                    HmObserve.broadcastUpdate(1000000);
                    handler.removeMessages(SHOW_PROGRESS);
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "Illegal play state 4");
        }
        
    }


    
    /**
     * A null filename clears the remembered file and stops playback on the calling thread.
     * Otherwise initialization goes to the single background thread and this returns at once,
     * dropping innerInitMedia's boolean result.
     */
    public void initMedia(final String filename) {
        
        mediaPrepped = false;        
        
        if (null == filename) {
            mediafilename = null;
            HmObserve.broadcastUpdate(1000000);
            stopMediaPlayer();
            return;
        } 

        // This will take a bit of time to do my inits so should do this on a background
        // thread
        singleex.execute(new Runnable() {

            @Override
            public void run() {
                innerInitMedia(filename);                
            }});        

    }
    
    /**
     * A missing file sends HmObserve updates 1000000 and 1000002, stops the player and returns
     * false. Otherwise the filename is remembered for later re-initialization, and prepareAsync
     * starts only when initMediaSDK returns true; a subclass that returns false must have prepared
     * the player itself. Any of the three caught exceptions gives false after printing the stack
     * trace.
     */
    protected boolean innerInitMedia(final String filename) {
        
        
        if (!(new File(filename)).exists()) {

            Log.e(LOG_TAG, "Message file does not exist");
            mediafilename = null;
            HmObserve.broadcastUpdate(1000000);
            HmObserve.broadcastUpdate(1000002);
            stopMediaPlayer();
            return false;

        } 
        
        mediafilename = filename;
        
        try {
            if (initMediaSDK(filename)) {
                
                // The listener is attached here, just before preparing, because initMediaSDK may
                // have swapped in a new MediaPlayer.
                mediaPlayer.setOnPreparedListener(this);
                mediaPrepping = true;
                mediaPlayer.prepareAsync();                
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } 
        
        return true;
    }

    abstract protected boolean initMediaSDK (String filename) throws IllegalArgumentException, IllegalStateException, IOException;
    
    /**
     * Seek-bar progress left by a drag or an earlier play is applied before starting, so playback
     * resumes where the bar shows. Playback starts only if the play toggle is checked by now.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        
        mediaPrepped = true;    
        mediaPrepping = false;
        
        try {
            int progress = mediaSeekBar.getProgress();
            if (progress > 0){
                long newposition = (mediaDuration * progress) / 1000L; 
                mediaPlayer.seekTo( (int) newposition);
            }
            
            if ( playButton.isChecked() ) {
                startPlaying();
            }
            
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "Illegal play state 2");
            HmObserve.broadcastUpdate(1000000);
        }

    }
    
    /**
     * When the player is not prepared and no prepare is running, the remembered file is
     * re-initialized, and playback then begins from onPrepared if the toggle is checked. A null
     * remembered file goes through initMedia's stop path instead.
     */
    protected void startPlaying() {

        if (mediaPrepped) {
            try {
                mediaPaused = false;
                mediaPlayer.start();
                HmObserve.broadcastUpdate(1000001);
                // The first tick comes after 250 ms and starts the progress loop.
                handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 250);
                onAudioStarted();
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
    
    
    /**
     * Ticks are always cancelled, but only a playing player is paused and flagged as paused.
     */
    protected void pausePlaying (){
            
        try {
            handler.removeMessages(SHOW_PROGRESS);
            if (mediaPlayer.isPlaying()){
                onAudioStopped();
                mediaPlayer.pause();
                mediaPaused = true;
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "Illegal play state 3");
        }
        
    }
    
    /**
     * Releases the MediaPlayer that is current at call time, on the cached pool; the reference is
     * captured first so that a player created later by onResume is not released. The cached
     * instance is cleared only if it is still this object, under the class lock shared with
     * getMediaPlayer.
     */
    public void release (){
        
        final MediaPlayer oldPlayer = mediaPlayer;
        multiEx.execute(new Runnable(){
            @Override
            public void run() {
                onAudioStopped();
                synchronized (HmMediaPlayer.class) {
                    if (thisPlayer == HmMediaPlayer.this) {
                        thisPlayer = null;
                    }
                }
                oldPlayer.release();
            }});
        
    }
}
