/*
 * Plays one audio message at a time and keeps a 0..1000 seek bar and an optional listener in step
 * with it. Public calls hand their work to a single-thread executor, so start, pause, stop and
 * speaker changes run one after another in call order, while subclasses supply the MediaPlayer
 * steps through the inner* methods. A handler ticks every 250 ms while playing, advancing
 * mediaPosition and redrawing progress; dragging the bar halts the ticks and seeks. Player state
 * (mediaPlayer, mediaPosition, currentFilename) is shared between the executor thread and the
 * handler's thread.
 */
package com.obbero.messaging.android.holo.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class HmHoloMediaPlayer implements MediaPlayer.OnCompletionListener {

	/**
	 * onPlayerStarted and onPlayerStopped are posted to the activity's UI thread; onProgress
	 * receives the position in milliseconds.
	 */
	public interface HmHoloMediaListener
	{
		void onPlayerStarted();
		
		void onPlayerStopped();
		
		void onProgress(int msCurrrent);
	}

    /**
     * Called on the executor thread when startPlaying cannot open a file that is absent locally,
     * after a download has been requested for it.
     */
    public interface OnStartPlayingListener
    {
        void onStartDownloadingAudioFile(HmXMLMessage message);
    }
	
	protected HmHoloMediaListener mediaListener;
	
	protected SeekBar mediaSeekBar;
	/**
	 * Position in ms as tracked here, advanced by 250 per tick rather than read from the player,
	 * and reset to 0 on every stop.
	 */
	protected int mediaPosition=0;
	/**
	 * Message length in ms, set only through setDuration; while it is 0 the seek bar is not moved
	 * and seeks map to 0.
	 */
	protected int mediaDuration=0;

	/**
	 * True while the user holds the seek-bar thumb, which keeps ticks from rescheduling.
	 */
	protected boolean mDragging;
	
	protected MediaPlayer mediaPlayer;
	protected Activity activity;
	protected boolean loudSpeaker;

	/**
	 * Kept so a speaker change can reopen the same file.
	 */
	protected String currentFilename;

	protected static final int SHOW_PROGRESS=1;
	/**
	 * Created in the field initializer, so it binds to the Looper of the thread that constructs
	 * the player.
	 */
	protected Handler handler = new IncomingHandler(this);
	
	protected Executor singleex;
    protected AudioManager audioManager;

	protected static final String LOG_TAG="HmHoloMediaPlayer";

	/**
	 * Scales the position to the bar's 0..1000 range with long arithmetic; e.g. 2500 of 10000 ms
	 * gives 250. With no duration the bar is left alone but the listener still hears the position.
	 */
	protected void setProgress() {
		if (mediaDuration > 0) {
		    long pos = 1000L * mediaPosition / mediaDuration;
		    mediaSeekBar.setProgress( (int) pos);
		}
		if (mediaListener != null)
		    mediaListener.onProgress(mediaPosition);
	}


	/**
	 * One tick draws the current position, then adds 250 ms and schedules the next tick, so a
	 * single SHOW_PROGRESS stays queued while playing; the chain ends once dragging starts or the
	 * player is gone.
	 */
	protected void handleShowProgress() {		
		setProgress();
		try
		{
			if (!mDragging && (mediaPlayer != null)) {
				mediaPosition+=250;
				handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 250);
			}
		}
		catch (IllegalStateException ise) {}
	}

    /**
     * Reached through IncomingHandler on the handler's thread.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS:
                handleShowProgress();
                break;
        }
    }

	/*
	 * Interface OnSeekBarChangeListener for trackbar position.
	 */
	protected SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// By removing these pending progress messages we make sure
				// that a) we won't update the progress while the user adjusts
				// the seekbar and b) once the user is done dragging the thumb
				// we will post one of these messages to the queue again and
				// this ensures that there will be exactly one message queued up.
				handler.removeMessages(SHOW_PROGRESS);
			}
			
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				progressChanged(progress,  fromuser);
			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;			
				setProgress();
				
				try
				{
					// Ticking restarts only while audio is actually playing, so a paused player
					// does not keep advancing mediaPosition.
					if ((mediaPlayer != null)&& mediaPlayer.isPlaying()) {
						// This is needed because the current mediaposition can only be
						// set durring a progress message callback. If we've been dragging
						// the seekbar we removed these callbacks (see above).
						handler.sendEmptyMessage(SHOW_PROGRESS);
					}
				}
				catch (IllegalStateException ise) {	}
			}
		};
	}
	
	protected void progressChanged(int progress, boolean fromuser) {
		if (!fromuser){
			// We're not interested in programmatically generated changes to
			// the progress bar's position.
			return;
		}

		// Maps 0..1000 back to milliseconds, then rounds down to a 250 ms step to match the tick
		// size; e.g. duration 10000, progress 333 gives 3330, then 3250. The product is taken as
		// long, as in setProgress, so long messages do not overflow int.
		mediaPosition = (int) ((long) mediaDuration * progress / 1000);
		mediaPosition-=mediaPosition%250;
		setProgress();
		try
		{
			Log.i(LOG_TAG, "seek to " + mediaPosition);
			// The field is read once so the check and the seek use the same object even if the
			// executor thread clears it meanwhile.
			MediaPlayer musicP = mediaPlayer;
			if (musicP != null)
				musicP.seekTo(mediaPosition);
		}
		catch (IllegalStateException e)
		{
		}
	}
	
	/**
	 * A level of 7 gives the sdk7 player and any other level the sdk8 one; a stored 0 falls back
	 * to the device level.
	 */
	public static HmHoloMediaPlayer getMediaPlayer(final Activity activity) {
        // A debug preference can override the SDK level used to pick the implementation
        int sdk = HmApplication.prefs().getInt("pref_debug_speaker",Build.VERSION.SDK_INT);
        if( sdk == 0)
        {
            sdk=Build.VERSION.SDK_INT;
        }
        return ((sdk!=7)?new HmHoloMediaplayersdk8(activity):new HmHoloMediaplayersdk7(activity));
	}


    public HmHoloMediaPlayer(final Activity activity) {
		this.activity = activity;
		this.singleex= Executors.newSingleThreadExecutor();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }
	
	public void setMediaListener(HmHoloMediaListener mediaListener) {
		this.mediaListener = mediaListener;
	}
	
	public void setSeekBar(SeekBar seekBar) {
		mediaSeekBar = seekBar;
		mediaSeekBar.setOnSeekBarChangeListener(getSeekBarChangeListener());
		// 1000 steps match the per-mille scale used by setProgress and progressChanged.
		mediaSeekBar.setMax(1000);		
	}
	
	public void setDuration(int duration) {
		mediaDuration = duration;
	}

	/**
	 * Returns at once and does the work on the executor; a null message or filename is ignored
	 * without any callback.
	 */
	public void startPlaying(final HmXMLMessage message,final OnStartPlayingListener startPlayingListener) {
		singleex.execute(new Runnable() {
			
			public void run() {
				if (message == null)
					return;
				if (message.filename == null)
					return;

				Bundle params = new Bundle();
                params.putBoolean("Transcribed",message.Transcription==null);
                params.putInt("Status",message.Status);
                FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent("Play_Message", params);

				try {
					// Stored before opening so innerSetSpeakerMode can reopen the same file later.
					currentFilename = message.filename;
					// Resumes or starts from mediaPosition, so a paused message continues where
					// the ticks left it.
					innerStartPlaying(message.filename);
					onAudioStarted();
					handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 250);
				} catch (IOException e) {
					// The UI is reset first; then a file that exists on disk is reported as a
					// crash, while a missing one triggers a download and the listener.
					onAudioStopped();

                    File file=new File(HmApplication.getExternalStorageDir(),message.filename);
                    if ( file.exists()) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    else {
                        HmCoreService.getInstance().downloadMessageFile(message, false);
                        if (startPlayingListener !=null) {
                            startPlayingListener.onStartDownloadingAudioFile(message);
                        }
                    }
					// Drops any partly built player so the next start creates a fresh one.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
				catch (Exception e) {
					onAudioStopped();
					FirebaseCrashlytics.getInstance().recordException(e);
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			}
		});
	}
	
	protected abstract void innerStartPlaying(String filename,int position) throws Exception;
	
	public void pausePlaying() {
		// Ticks stop at once on the caller's thread; mediaPosition is kept so a later start
		// continues from it.
		handler.removeMessages(SHOW_PROGRESS);
		singleex.execute(new Runnable() {
			
			public void run() {
				try {
					innerPausePlaying();
				}
				catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			}
		});
		
	}
	
	protected abstract void innerPausePlaying() throws Exception;

	
	public void stopPlayer() {
		handler.removeMessages(SHOW_PROGRESS);
		singleex.execute(new Runnable() {
			
			public void run() {
				try {
                    // Resets mediaPosition to 0 and the UI before the player is torn down, so the
                    // next start begins at the beginning.
                    onAudioStopped();
					innerStopPlayer();
				}
				catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			}
		});
	}
	
	protected abstract void innerStopPlayer() throws Exception;
	
	
	public void setSpeakerMode(final boolean audioToLoudSpeaker) {
		singleex.execute(new Runnable() {
			
			public void run() {
				// Stored before the null check so a player built later still uses the chosen
				// stream.
				loudSpeaker = audioToLoudSpeaker;
				if (audioToLoudSpeaker) {
					// Hardware volume keys follow the stream that playback uses.
					activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} else {
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				}
								
				// With no player only the setting and the volume stream change.
				if ( mediaPlayer == null)
					return;
				
				try {
					innerSetSpeakerMode(audioToLoudSpeaker);
				}
				catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			}
		});
	}
	
	protected abstract void innerSetSpeakerMode(boolean audioToLoudSpeaker) throws Exception;
	
	/**
	 * Does nothing when the player is already released.
	 */
	protected void destroyPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}		
	}

	/**
	 * MediaPlayer calls this at end of file because each subclass registers this object; the
	 * player is released, so the next start builds a new one at position 0.
	 */
	public void onCompletion(MediaPlayer mp) {
		handler.removeMessages(SHOW_PROGRESS);
        onAudioStopped();
		destroyPlayer();
    }

    protected void onAudioStarted() {
        if (mediaListener != null) {
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    mediaListener.onPlayerStarted();
                }
            });
        }
    }

	/**
	 * The posted runnable uses mediaSeekBar, so setSeekBar must have been called whenever a
	 * listener is set.
	 */
	protected void onAudioStopped() {
		mediaPosition=0;
		if (mediaListener != null) {
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					mediaSeekBar.setProgress(0);
					mediaListener.onPlayerStopped();
					mediaListener.onProgress(0);
				}
			});
		}
	}

    /**
     * The start position defaults to the tracked mediaPosition.
     */
    protected void innerStartPlaying(String filename) throws Exception {
        innerStartPlaying(filename, mediaPosition);
    }

    /**
     * Minutes wrap at 60 and are space-padded to two places; e.g. 125000 ms gives 125 s and "
     * 2:05".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        return String.format("%2d:%02d",minutes,seconds);
    }

    /**
     * Holds the player only weakly, so queued ticks do not keep a discarded player alive; messages
     * arriving after it is collected are dropped.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<HmHoloMediaPlayer> mService;

        IncomingHandler(HmHoloMediaPlayer service) {
            mService = new WeakReference<>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            HmHoloMediaPlayer service = mService.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }


}
