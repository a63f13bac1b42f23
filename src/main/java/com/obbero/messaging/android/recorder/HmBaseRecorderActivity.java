/*
 * Abstract screen that records a short microphone clip to a file and plays it back through two
 * toggle buttons. Recording builds a fresh MediaRecorder, starts a countdown that drives the
 * progress bar and timer text, and holds a screen wake lock. Stopping queues recorder.stop() on a
 * single background thread, then updates the buttons at once on the calling thread. Playback
 * prepares a MediaPlayer asynchronously, and the prepared callback starts it. recordFileName and
 * playFilename, read in both private-storage and path modes, link the two flows. A proximity
 * sensor covers the screen while either toggle is checked, and subclasses react through the empty
 * hook methods.
 */
package com.obbero.messaging.android.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.lorlaza.managers.PermissionsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class HmBaseRecorderActivity extends HmHoloBaseActivity implements
        MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener, MediaPlayer.OnPreparedListener,
        SensorEventListener {

    protected static final String LOG_TAG = "HmBaseRecorderActivity";

    /**
     * Holds a string resource id read with getIntExtra; 0 means no title is set.
     */
    public static final String INTENT_RECORDER_TITLE = "com.obbero.android.recorder.title";
    public static final String INTENT_RECORDER_FILENAME = "com.obbero.android.recorder.filename";
    /**
     * When true, an existing file at the play filename is kept and offered for playback; otherwise
     * any file at recordFileName is deleted in onCreate.
     */
    public static final String INTENT_RECORDER_EDIT_EXISTING = "com.obbero.android.recorder.filekeepexisting";
    public static final String INTENT_RECORDER_EDIT_FILENAME = "com.obbero.android.recorder.editfilename";
    public static final String INTENT_RECORDER_ACTION_ICON = "com.obbero.android.recorder.action_icon";
    public static final String INTENT_RECORDER_CONTACT_CHOOSER = "com.obbero.android.recorder.contact_chooser";
    public static final String INTENT_RECORDER_FILE_MODE_PRIVATE = "com.obbero.android.recorder.filemodeprivate";
    protected static final String DEFAULT_FILENAME = "recording.3gp";

    /**
     * Set true only after start() succeeds; cleared by the background stop task or by onInfo, and
     * it gates recorder.stop() and the wake-lock release.
     */
    protected boolean isRecording = false;
    /**
     * Either a filesystem path or, in private mode, a bare name in the app's files directory; if
     * null, the first recording creates a temp file and stores its path here.
     */
    protected String recordFileName;
    protected String editFilename = null;
    /**
     * Starts as the edit filename when one was passed, and switches to recordFileName once a new
     * recording exists.
     */
    protected String playFilename;

    /**
     * Seconds; the countdown multiplies it by 1000 and the progress bar uses it as its maximum.
     */
    protected int maxRecordingLength = 30; // time in seconds

    protected MediaRecorder recorder;
    protected MediaPlayer player;

    protected Handler mHandler = new Handler();
    protected ToggleButton playButton;
    protected ToggleButton recordButton;
    protected TextView timerTextView;

    protected CountDownTimer countDownTimer;
    protected StringBuilder timeBuilder;
    protected Formatter timeFormatter;

    /**
     * When true, names are opened with openFileOutput/openFileInput in the app's private files
     * directory instead of being used as paths.
     */
    protected boolean fileModePrivate = false;

    protected String recordingText;

    /**
     * Created in onCreate but held only while recording, with a fixed timeout.
     */
    protected PowerManager.WakeLock wakeLock;

    protected boolean earPieceMode = false;

    protected SensorManager sensorManager;
    protected Sensor proxSensor;

    private ProgressBar mProgressBar;
    protected View screenCover;


    /**
     * A single thread runs queued stop tasks one at a time and in submission order, off the main
     * thread.
     */
    protected Executor singleex = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_activity_layout);

        playButton = (ToggleButton) findViewById(R.id.play_button);
        recordButton = (ToggleButton) findViewById(R.id.record_button);
        timerTextView = (TextView) findViewById(R.id.timer_bar);
        recordingText = getString(R.string.recording_timer);

        screenCover = findViewById(R.id.recorder_screen_cover);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordPressed(v);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playPressed(v);
            }
        });

        Intent intent = getIntent();
        recordFileName = intent.getStringExtra(INTENT_RECORDER_FILENAME);

        // if we are coming in editing an existing file, we will have a filename to play
        editFilename = intent.getStringExtra(INTENT_RECORDER_EDIT_FILENAME);
        // An edit filename takes priority for playback, but new recordings still go to
        // recordFileName.
        if (editFilename != null) {
            playFilename = editFilename;
        } else {
            playFilename = recordFileName;
        }

        // setting up the StringBuilder and Formatter objects for timer textView
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder);

        int title = getIntent().getIntExtra(INTENT_RECORDER_TITLE, 0);
        if (title != 0) {
            getSupportActionBar().setTitle(title);
        }

        // when an existing recording is kept, playback is enabled if its file is present
        boolean fileExists = intent.getBooleanExtra(INTENT_RECORDER_EDIT_EXISTING, false);
        if (fileExists) {
            // This checks playFilename, which may be the edit file rather than recordFileName.
            if (fileExists(playFilename)) {
                playButton.setEnabled(true);
                playButton.setChecked(false);
                recordButton.setTextOff(getString(R.string.compose_rerecord_btn));
            } else {
                recordButton.setTextOff(getString(R.string.compose_record_btn));
            }
        } else {
            recordButton.setTextOff(getString(R.string.compose_record_btn));
            // With deleteIfExists true, this removes any leftover file so a stale clip cannot be
            // played or reported as recorded.
            fileExists(recordFileName, true); // delete the existing audio file
        }

        recordButton.setChecked(false);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "obbero:GreetingRecorder");

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // This can be null on devices without a proximity sensor.
        proxSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the full length before any recording, e.g. 30 gives a full progress bar and
        // "0:30".
        setTimerText(maxRecordingLength);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so sensor callbacks only arrive while the
        // screen is in the foreground.
        sensorManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording and playback are stopped when the screen leaves the foreground, and the cover
        // is removed so it is not left showing.
        stopRecording();
        stopPlaying();
        screenCover.setVisibility(View.GONE);
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Native resources are released here; the next getMediaRecorder or getMediaPlayer call
        // builds new instances.
        if (recorder != null) {
            recorder.release();
        }

        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects the requested permissions that PermissionsManager reports as still not granted,
        // ignoring grantResults; the record button is disabled only if RECORD_AUDIO is among them,
        // and an empty request enables it.
        List<String> permissionList = new ArrayList<>();
        if (permissions.length > 0) {
            for (String permission : permissions) {
                if (!PermissionsManager.getPermissionResult(this, permission)) {
                    permissionList.add(permission);
                }
            }
        }
        if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
            recordButton.setEnabled(false);
        } else {
            recordButton.setEnabled(true);
        }
    }

    /**
     * Always releases any previous recorder and builds a new one. Source, format, encoder and
     * output must be set in that order before prepare(). If setup fails, the exception is only
     * printed and the unprepared recorder is returned; its start() then throws, and startRecording
     * unchecks the button.
     */
    protected MediaRecorder getMediaRecorder() {
        if (recorder != null) {
            recorder.release();
        }

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

            // With no name, a "greeting_…3gp" temp file is created in the cache directory, and its
            // path becomes both the record and the play filename, so later recordings reuse it.
            if (recordFileName == null) {
                File recordedFile = File.createTempFile("greeting_", ".3gp",
                        getCacheDir());
                recorder.setOutputFile(recordedFile.getPath());
                recordFileName = recordedFile.getPath();
                playFilename = recordFileName;
            } else {
                if (fileModePrivate) {
                    // Private mode writes through a file descriptor in the app's files directory
                    // instead of a path.
                    FileOutputStream output = openFileOutput(recordFileName, MODE_PRIVATE);
                    recorder.setOutputFile(output.getFD());
                } else {
                    recorder.setOutputFile(recordFileName);
                }
            }
            recorder.setOnInfoListener(this);
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recorder;
    }

    protected MediaPlayer getMediaPlayer() {
        // Returns null when the file is absent, which startPlaying treats as "nothing to play".
        if (!fileExists(playFilename)) {
            return null;
        }

        if (player != null) {
            player.release();
        }

        try {
            player = new MediaPlayer();
            if (Integer.parseInt(Build.VERSION.SDK) == 4) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_SPEAKER,
                        AudioManager.ROUTE_ALL);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            // Keeps the screen bright while playback runs.
            player.setWakeMode(this, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            player.setOnCompletionListener(this);
            if (fileModePrivate) {
                FileInputStream fos = openFileInput(playFilename);
                player.setDataSource(fos.getFD());
            } else {
                player.setDataSource(playFilename);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            // Returns at once; playback actually starts in onPrepared.
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    protected void recordPressed(View v) {
        ToggleButton recordButton = (ToggleButton) v;
        // The toggle has already flipped when the click arrives, so checked means the user asked
        // to start.
        if (recordButton.isChecked()) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Returns true only if the recorder started. On any exception the record button is unchecked
     * and false is returned; exceptions other than IllegalStateException are also reported to
     * Crashlytics.
     */
    protected boolean startRecording() {
        try {
            getMediaRecorder().start();
            isRecording = true;
            // Play is disabled so recording and playback cannot overlap.
            playButton.setEnabled(false);

            timerTextView.setVisibility(View.VISIBLE);

            startTimer();
            setTimerText(maxRecordingLength);
            onStartRecording();

            // The fixed 65-second timeout lets the lock drop on its own even if the stop task
            // never releases it.
            wakeLock.acquire(65000);

            return true;
        } catch (IllegalStateException ise) {
            recordButton.setChecked(false);

        } catch (Exception e) {
            recordButton.setChecked(false);

            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Safe to call when nothing is recording, as onPause and the timer's onFinish do, because the
     * queued task checks isRecording. The hooks and onRecordingCompletion run right away on the
     * caller's thread, without waiting for the queued stop().
     */
    protected void stopRecording() {

        // the recorder is stopped on a background thread
        singleex.execute(new Runnable() {

            public void run() {
                if (recorder != null && isRecording) {
                    try {
                        // Cleared first, so a second queued stop task skips stop() and does not
                        // release the lock twice.
                        isRecording = false;
                        wakeLock.release();
                        recorder.stop();
                    } catch (Throwable t) {
                    }
                }
            }
        });

        onStopRecording();
        onRecordingCompletion();
    }

    /**
     * Cancels the countdown. If the recorded file exists, playback switches to it, play is
     * enabled, the record label becomes re-record, and onRecordingMade is called. The record
     * toggle is unchecked in every case.
     */
    public void onRecordingCompletion() {
        stopTimer();
        if (fileExists(recordFileName)) {
            playFilename = recordFileName;
            playButton.setEnabled(true);
            playButton.setChecked(false);
            recordButton.setTextOff(getString(R.string.compose_rerecord_btn));
            onRecordingMade();
        }
        recordButton.setChecked(false);
    }

    protected void playPressed(View v) {
        ToggleButton playButton = (ToggleButton) v;
        if (playButton.isChecked()) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Only the missing-file case is handled here; starting the player and checking the button
     * happen in onPrepared.
     */
    protected void startPlaying() {
        MediaPlayer player = getMediaPlayer();

        if (player == null) {
            playButton.setChecked(false);
        }
    }

    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
            playButton.setChecked(true);
            // Record is disabled while playing, mirroring how recording disables play.
            recordButton.setEnabled(false);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Stops only a player that is playing. Calling stop() does not fire the completion callback,
     * so onCompletion is called by hand to reset the buttons; an IllegalStateException, e.g. from
     * an already released player, is swallowed.
     */
    protected void stopPlaying() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                onCompletion(player);
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        recordButton.setEnabled(true);
        playButton.setChecked(false);
    }

    /**
     * At the duration limit the recorder stops itself. Clearing isRecording makes a later
     * stopRecording skip stop() and the wake-lock release, which then ends by its timeout.
     */
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            isRecording = false;
            onRecordingCompletion();
        }
    }

    /**
     * Takes milliseconds and only sets the progress maximum in whole seconds, e.g. 30000 gives 30;
     * the text is not touched.
     */
    protected void setTimerText(long millisUntilFinished) {
        timeBuilder.setLength(0);
        mProgressBar.setMax((int) millisUntilFinished / 1000);
    }

    /**
     * Fills the bar and shows m:ss, e.g. 75 gives minutes 1 and seconds 15, which shows "1:15".
     */
    protected void setTimerText(int totalSeconds) {
        timeBuilder.setLength(0);
        mProgressBar.setMax(totalSeconds);
        mProgressBar.setProgress(totalSeconds);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        timerTextView.setText(
                String.format("%01d", minutes) + ":" + String.format("%02d", seconds % 60));
    }

    /**
     * Counts down maxRecordingLength*1000 ms in 1000 ms ticks; each tick sets progress to the
     * whole seconds left, e.g. 29500 ms gives 29.
     */
    protected void startTimer() {
        countDownTimer = new CountDownTimer(maxRecordingLength * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgressBar.setProgress((int) (millisUntilFinished / 1000));
                int minutes;
                int seconds;
                if (millisUntilFinished == 0) {
                    minutes = 0;
                    seconds = 0;
                } else {
                    minutes = (int) (millisUntilFinished / (60 * 1000));
                    seconds = (int) ((millisUntilFinished / 1000) % 60);
                }
                timerTextView.setText(
                        String.format("%01d", minutes / 60) + ":"
                                + String.format("%02d", seconds % 60));
            }

            // When the countdown ends, the display resets and recording stops; the field is nulled
            // so stopTimer has nothing to cancel.
            @Override
            public void onFinish() {
                setTimerText(maxRecordingLength);
                countDownTimer = null;
                stopRecording();
            }
        };

        countDownTimer.start();
    }

    protected void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A null path gives false.
     */
    public boolean fileExists(String filePath) {
        return fileExists(filePath, false);
    }

    /**
     * With deleteIfExists, the result still reports that the file existed before deletion; whether
     * the delete succeeded is not checked.
     */
    public boolean fileExists(String filePath, boolean deleteIfExists) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (deleteIfExists) {
                file.delete();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Private mode resolves the name in the app's files directory; otherwise the name is used as a
     * path.
     */
    public File getRecordedFile() {
        if (fileModePrivate) {
            return getFileStreamPath(recordFileName);
        } else {
            return new File(recordFileName);
        }
    }

    /**
     * Just finishing is enough, since onPause then stops recording and playback.
     */
    protected void cancelPressed(View view) {
        finish();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // A reading of exactly 0 counts as near, and the cover is shown only while a toggle is
        // checked; any nonzero reading removes it.
        if (event.values[0] == 0) {
            if (playButton.isChecked() || recordButton.isChecked()) {
                blankScreen();
            }
        } else {
            unBlankScreen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Covers the content, darkens the window background and hides the action bar while the device
     * is held to the ear.
     */
    protected void blankScreen() {
        screenCover.setVisibility(View.VISIBLE);
        getWindow().setBackgroundDrawableResource(R.color.txt_message_color);
        getSupportActionBar().hide();
    }

    /**
     * Reverses blankScreen and restores the normal background.
     */
    protected void unBlankScreen() {
        screenCover.setVisibility(View.GONE);

        getSupportActionBar().show();
        getWindow().setBackgroundDrawableResource(R.color.holo_grey_background);
    }

    protected String getDefaultFilename() {
        return DEFAULT_FILENAME;
    }

    /**
     * Runs right after the background stop is queued, before the recorder has actually stopped.
     */
    protected void onStopRecording() {

    }

    /**
     * Runs after the recorder and countdown have started.
     */
    protected void onStartRecording() {

    }

    /**
     * Runs only when a recorded file exists after completion.
     */
    protected void onRecordingMade() {

    }
}
