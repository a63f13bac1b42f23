/*
 * Wraps one Android MediaPlayer for a single audio message, tying it to a play toggle, a speaker
 * toggle, a seek bar and two time labels, and keeps one shared instance whose concrete subclass is
 * chosen by API level. Callers get the instance from getMediaPlayer, call init with the widgets,
 * initDuration with the length, then initMedia with a file name. Preparation runs on a
 * single-thread executor, and onPrepared seeks to the bar's position and starts play if the play
 * toggle is checked. While playing, a Handler re-posts a progress message every 250 ms to refresh
 * the bar, which runs from 0 to 1000, and the elapsed and remaining labels. Subclasses supply
 * speaker routing, the volume stream and data source setup.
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

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class HmHMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	/**
	 * Shared instance; resetPlayer and the task posted by release clear it, so the next
	 * getMediaPlayer builds a fresh subclass object.
	 */
	private static HmHMediaPlayer thisPlayer;

	protected static String LOG_TAG = "HmMediaPlayer";
	
	protected static final int SHOW_PROGRESS = 1;
	
	protected MediaPlayer mediaPlayer;
	protected boolean mediaPaused = false;
	protected boolean mediaPrepped = false;
	protected boolean mediaPrepping = false;
	protected int mediaDuration = 0; // always milliseconds
	/**
	 * True while the user holds the seek bar thumb, so setProgress and the progress loop leave the
	 * bar alone under the finger.
	 */
	protected boolean mDragging;
	
	
	protected Context context;
	protected SeekBar mediaSeekBar;
	protected TextView mediaPositionUpTextView, mediaPositionDownTextView;
	protected StringBuilder timeBuilder;
    protected Formatter timeFormatter;
    protected String mediafilename;
    protected ToggleButton playButton, speakerButton;
     
    // The default text for the elapsed time
    protected static final String mediaStartPosition ="0:00";
    AudioManager audioManager;
    protected HmCoreService coreService;
    
    /**
     * The single-thread executor runs innerInitMedia calls one after another, so two preparations
     * never overlap; the cached pool runs release.
     */
    Executor singleex = Executors.newSingleThreadExecutor();
    Executor multiEx = Executors.newCachedThreadPool();
     
    
	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that constructs the
	 * player.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				handleShowProgress();
				break;
			}
		}
	};
	
	/**
	 * Re-posts itself only while playing and not dragging, so the loop ends by itself on pause or
	 * completion; an IllegalStateException from a reset or released player also just ends it.
	 */
	protected void handleShowProgress() {
		setProgress();
		try {
			if (!mDragging && mediaPlayer.isPlaying()) {
				handler.sendEmptyMessageDelayed(SHOW_PROGRESS,
						250);
			}
		} catch (IllegalStateException ex) {
		}
	}	

	protected SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				handler.removeMessages(SHOW_PROGRESS);
			}

			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromuser) {
				if (!fromuser) {
					// We're not interested in programatically generated changes
					// to
					// the progress bar's position.
					return;
				}

				// Progress is in thousandths of the duration: 90000 ms at progress 250 gives 22500
				// ms, shown as " 0:22" elapsed and " 1:07" remaining.
				long newposition = (mediaDuration * progress) / 1000L;

				mediaPositionUpTextView.setText(HmHMediaPlayer.this
						.stringForTime((int) newposition));
				mediaPositionDownTextView
						.setText(HmHMediaPlayer.this
								.stringForTime((int) (mediaDuration - newposition)));

				// Before preparation the bar position is only kept; onPrepared applies it later.
				if (mediaPrepped)
					mediaPlayer.seekTo((int) newposition);
			}

			// The progress loop restarts only if audio is still playing; otherwise the broadcast
			// is sent and the loop stays off.
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				setProgress();
				 try {
					if (!mediaPlayer.isPlaying()) {
						 HmObserve.broadcastUpdate(1000000); 
						 return;
					}
				} catch (IllegalStateException e) {
				}
				handler.sendEmptyMessage(SHOW_PROGRESS);
			}
		};
	}
	
	/**
	 * Forces getMediaPlayer to build a new instance; the previous instance is not touched here.
	 */
	public static HmHMediaPlayer resetPlayer(Context context) {
		thisPlayer = null;
		return getMediaPlayer(context);
	}
	
	public static synchronized HmHMediaPlayer getMediaPlayer(Context context) {
		
		if (thisPlayer == null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			// The preference holds a number as text and defaults to the device SDK; 0 falls back
			// to the device SDK, and non-numeric text makes parseInt throw.
			int islabbedState = Integer.parseInt(preferences.getString("pref_debug_speaker", Build.VERSION.SDK));	
			String fullClassName = "com.obbero.messaging.android.mediaplayer.";
			if (islabbedState == 0)
				islabbedState = Integer.parseInt(Build.VERSION.SDK);
			// For example 3 or 4 picks Sdk3, 1 picks Sdk4, 5 to 7 pick Sdk5to7, and 8 or any other
			// value such as 10 picks Sdk8.
			switch (islabbedState) {
			case 4:
			case 3:
				fullClassName += "HmMediaPlayerSdk3";
				break;
			case 8:
				fullClassName += "HmMediaPlayerSdk8";
				break;
			case 1:
				fullClassName += "HmMediaPlayerSdk4";
				break;
			case 7:
			case 6:
			case 5:
				fullClassName += "HmMediaPlayerSdk5to7";
				break;
			default:
				fullClassName += "HmMediaPlayerSdk8";
			}	

			Class<?> cls;
			try {
				// The class needs a public no-argument constructor; a missing class, a wrong type
				// or a failed construction all surface as IllegalStateException.
				cls = Class.forName(fullClassName).asSubclass(HmHMediaPlayer.class);
				thisPlayer = (HmHMediaPlayer) cls.newInstance();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		}

		return thisPlayer;
	}
	

	abstract public void sendAudioToSpeaker(boolean shouldUse);
	abstract public void setVolumeControlStream(Activity activity, boolean isSpeakerOn);
	
	
	/**
	 * Must run before the other methods, since it creates the MediaPlayer and sets the widget and
	 * formatter fields they use; setMax(1000) makes the bar count in thousandths.
	 */
	public void init(Context context, ToggleButton playButton, ToggleButton speakerButton, SeekBar seekBar, TextView timeUp, TextView timeDown) {
		this.context = context;
		mediaPlayer = new MediaPlayer();
		this.playButton = playButton;
		this.speakerButton = speakerButton;
		this.mediaSeekBar = seekBar;
		this.mediaPositionUpTextView = timeUp;
		this.mediaPositionDownTextView = timeDown;
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonPressed(v);
			}
		});
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder);
		
		seekBar.setOnSeekBarChangeListener(getSeekBarChangeListener());
		seekBar.setMax(1000);
	}

	protected void playButtonPressed (View v) {
		if (((ToggleButton)v).isChecked()) {
			startPlaying();
		} else {
			pausePlaying();		
		}		
	}

	/**
	 * 754000 ms gives 754 s and "12:34"; minutes wrap at 60, so 3725000 ms shows " 2:05". One
	 * builder is reused and cleared on each call.
	 */
	protected String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        timeBuilder.setLength(0);
        return timeFormatter.format("%2d:%02d", minutes, seconds).toString();
    }
	
	/**
	 * Returns the position before stopping and marks the player unprepared, so startPlaying
	 * prepares again instead of calling start.
	 */
	protected int holdPlayer() {
		int level = mediaPlayer.getCurrentPosition();
		handler.removeMessages(SHOW_PROGRESS);
		mediaPrepped = false;
    	try {
    		 mediaPlayer.stop();
    	 } catch (IllegalStateException e) {
    		 Log.e(LOG_TAG, "Illegal play state 23");
    	 }	
    	 return level;
	}

    /**
     * Preparing again ends in onPrepared, which repositions from the seek bar's progress.
     */
    protected void resumePlayer(int level) {   
    	try {
    		mediaPlayer.prepareAsync();
    	 } catch (IllegalStateException e) {
    		 Log.e(LOG_TAG, "Illegal media play state 10");
    	 }		
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		Log.i(LOG_TAG, "onComplete");
		onAudioStopped();
		handler.removeMessages(SHOW_PROGRESS);
		HmObserve.broadcastUpdate(1000000); // be sure we have stopped
		mediaPlayer.seekTo(0);
		Log.i(LOG_TAG, "on complete set progress");
		setProgress();
	}
	
	/**
	 * Position 30000 of 120000 ms sets the bar to 250; with a zero duration the bar is left as is
	 * but both labels still update.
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

	     mediaPositionDownTextView.setText(stringForTime(mediaDuration - position));
	     mediaPositionUpTextView.setText(stringForTime(position));
	 }
	

	
	// values below 500 are taken as seconds, the rest as milliseconds
	public void initDuration(int duration) {
		// For example 45 becomes 45000 ms, while 600 stays 600 ms.
		if (duration < 500)
			mediaDuration = duration * 1000;
		else
			mediaDuration = duration;
		mediaPositionDownTextView.setText(stringForTime(mediaDuration));
        mediaPositionUpTextView.setText(stringForTime(0));
	}
	
	/**
	 * The player is released on a background thread and the shared instance cleared, so onResume
	 * must run before this object plays again.
	 */
	public void onPause() {
	       // Always cancel the player on pause
		handler.removeMessages(SHOW_PROGRESS);
        mediaPaused = false;
		mediaPrepped = false;
		mediaSeekBar.setProgress(0);
	    release();
	}
	
	public void onResume() {
		mediaPlayer = new MediaPlayer();
	}
	
	
	/**
	 * Stop callbacks and the broadcast fire only if audio was playing; reset returns the player to
	 * idle, so it needs initMedia again before play.
	 */
	public void stopMediaPlayer() {
		Log.i(LOG_TAG, "Media player stopped");
		mediaPaused = false;
		mediaPrepped = false;
		mediaSeekBar.setProgress(0);
		 try {
		        if (mediaPlayer != null) {
		            if (mediaPlayer.isPlaying()) {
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
	 * A null name stops at once on the calling thread; any other name is prepared on the
	 * single-thread executor.
	 */
	public void initMedia(final String filename) {
		mediaPrepped = false;
		if (filename == null) {
			mediafilename = null;
			HmObserve.broadcastUpdate(1000000);
			stopMediaPlayer();
			return;
		}
		singleex.execute(new Runnable() {
			@Override
			public void run() {
				innerInitMedia(filename);
			}
		});
	}
	
	// On a separate thread
	protected boolean innerInitMedia(String filename) {
    	// The name is resolved against the external storage directory; a missing file sends two
    	// broadcasts and stops the player.
    	if (!new File(HmApplication.getExternalStorageDir(), filename).exists()) {
			Log.e(LOG_TAG, "Message file does not exist");
			mediafilename = null;
			HmObserve.broadcastUpdate(1000000);
			HmObserve.broadcastUpdate(1000002);
			stopMediaPlayer();
			return false;
    	}
    	mediafilename = filename;
        
	    try {
	    	// False from the subclass means no asynchronous prepare is started and the call still
	    	// reports success; on an exception mediaPrepping stays false, so a later startPlaying
	    	// tries again.
	    	if (initMediaSDK(filename)) {
	    		mediaPlayer.setOnPreparedListener(this);
	    		mediaPrepping = true;
	    		mediaPlayer.prepareAsync(); 
	    	} else 
	    		return true;
	    	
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

	protected abstract boolean initMediaSDK(String filename) throws IllegalArgumentException,
			IllegalStateException, IOException;
	
	// On a separate thread, probably
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Applies the bar position kept while unprepared, for example level 500 of a 60000 ms
		// track seeks to 30000 ms.
		mediaPrepped = true;
		mediaPrepping = false;
		try {
			int level = mediaSeekBar.getProgress();
			if (level > 0) {
				long position = (mediaDuration * level) / 1000L;
				mediaPlayer.seekTo((int) position);
			}
			if (playButton.isChecked())
				startPlaying();
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, "Illegal play state 2");
			HmObserve.broadcastUpdate(1000000); 
		}
	}
	
	/**
	 * When unprepared and not already preparing, it starts initMedia instead; onPrepared then
	 * starts play because the toggle is checked.
	 */
	protected void startPlaying() {
		if (mediaPrepped) {
			try {
				mediaPaused = false;
				mediaPlayer.start();
				HmObserve.broadcastUpdate(1000001);
				handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 250);
				onAudioStarted();
			}  catch (IllegalStateException e) {
				Log.e(LOG_TAG, "Illegal play state 17");
			}	
		}
		else
			if (!mediaPrepping)
				initMedia(mediafilename);
	}
	
	/**
	 * Hooks for subclasses, empty here; they are called around start, pause, stop, completion and
	 * release.
	 */
	protected void onAudioStarted() {
	}

	protected void onAudioStopped() {
	}
	
	/**
	 * The player stays prepared, so the next startPlaying resumes from the same position.
	 */
	protected void pausePlaying() {
		try {
			handler.removeMessages(SHOW_PROGRESS);
			if (mediaPlayer.isPlaying()) {
				onAudioStopped();
				mediaPlayer.pause();
				mediaPaused = true;
			}
       }  catch (IllegalStateException e) {
			Log.e(LOG_TAG, "Illegal play state 3");
		}	
	}
	
	/**
	 * Runs on a pool thread and clears the shared instance before releasing the MediaPlayer.
	 */
	public  void release() {
		multiEx.execute(new Runnable() {
			@Override
			public void run() {
				onAudioStopped();
				thisPlayer = null;
				mediaPlayer.release();	
			}
		});
	}

}
