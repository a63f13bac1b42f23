/*
 * Keeps the greeting list in memory, backed by a cache file, and plays greeting audio through one
 * shared MediaPlayer. The list methods run on HmCoreService.execute and hold `lock`. They load the
 * list lazily through getGreetingList, then write each change back to the file and broadcast it.
 * The playback methods hold `playerLock`; each one stops and releases any current player before
 * creating a new one, then broadcasts status codes. A greeting's audio is looked for locally as
 * .3gp, then .wav, and is downloaded when neither exists; the welcome greeting is played as three
 * players chained by completion callbacks.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HmGreetingRepository {
    private static final String  TAG             = "HmGreetingRepository";
    private static final String  PREF_GREETING_LIST = "greeting_list";
    private static final String  CACHE_FILE = "greeting_list.cache";
    /**
     * Type values passed to generateGreetingStorageFilename: RECORDING_TYPE_LOCAL selects the .3gp
     * name, and any other value selects the .wav name.
     */
    public static final int RECORDING_TYPE_LOCAL = 1;
    public static final int RECORDING_TYPE_DOWNLOAD = 2;

    /**
     * Lazily created singleton, set only by instance().
     */
    private static HmGreetingRepository manager;

    /**
     * Null until it is loaded from the cache file or assigned; it is read and written only while
     * holding `lock`.
     */
    private List<HmGreeting> greetingList;
    /**
     * At most one player is referenced at a time; every play request releases it and replaces it
     * while holding playerLock.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Guards mediaPlayer only; the greeting list has its own `lock`.
     */
    private Object playerLock = new Object();
    private final Object       lock               = new Object();

    /**
     * Static synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HmGreetingRepository instance() {
        if (manager == null) {
            manager = new HmGreetingRepository();
        }
        return manager;
    }

    /**
     * Returns the in-memory list if there is one, otherwise reads the cache file and keeps the
     * result, so later calls skip the file. Returns null when the file yields no object or an
     * object of another type. Taking `lock` here is reentrant for callers that already hold it.
     */
    private List<HmGreeting> getGreetingList() {
        synchronized (lock) {
            if (greetingList != null) {
                return greetingList;
            }

            try {
                Object o = HmLocalPersistence.readObjectFromFile(CACHE_FILE);
                if (o == null) {
                    return null;
                }
                // Only the ArrayList type is checked at runtime; element types are erased, so a
                // wrong element type would surface later, where elements are used.
                this.greetingList = (ArrayList<HmGreeting>) o;
                return this.greetingList;
            } catch (ClassCastException e) {
                Log.e(TAG, "Greeting data of wrong type");
            }
            return null;
        }
    }

    /**
     * Request the list of greetings. This is cached locally for quick access and is only refreshed
     * in the background in case it is empty.
     */
    public void requestGreetings(final Handler handler) {
        // Runs on a background executor, so the handler receives the list asynchronously.
        HmCoreService.execute(() -> {
            try {
                synchronized (lock) {
                    List<HmGreeting> l = getGreetingList();
                    if (l != null) {
                        // The message carries the cached list object itself, under message code
                        // 9010.
                        Message.obtain(handler, 9010, l).sendToTarget();
                    } else {
                        // With nothing cached, the caller gets an empty list at once and a refresh
                        // is requested. Because greetingList is now non-null, later calls return
                        // this empty list without asking for another refresh until setGreetingList
                        // replaces it.
                        l = new ArrayList<HmGreeting>(0);
                        greetingList = l;
                        Message.obtain(handler, 9010, l).sendToTarget();
                        HmCoreService.getInstance().refreshGreetingList();
                    }
                }
            } catch (ClassCastException e) {
                Log.e(TAG, "Greeting data of wrong type");
                // Corrupted data?  Go back to the server
                HmCoreService.getInstance().refreshGreetingList();
            }
        });
    }

    /**
     * Updates the recently used list of greetings.
     */
    public void setGreetingList(final List<HmGreeting> newGreetingList) {
        HmCoreService.execute(() -> {
            synchronized (lock) {
                // The caller's list object becomes the cache, so later adds and removes change
                // that same list.
                greetingList = newGreetingList;
                // Persist before broadcasting so observers never see a state that is not on disk.
                HmLocalPersistence.writeObjectToFile(newGreetingList, CACHE_FILE);
                HmObserve.broadcastUpdate(9003, greetingList);
            }
        });
    }

    /**
     * Upserts by HmGreeting.equals. For example, with [A, B], an A' equal to A gives [A', B], and
     * a new C gives [A, B, C]. If nothing is cached yet, a new list is started. Every call
     * rewrites the cache file and broadcasts 9003.
     */
    public void addGreetingToCache(final HmGreeting newGreeting) {
        HmCoreService.execute(() -> {
            synchronized (lock) {
                List<HmGreeting> l = getGreetingList();
                if (l == null) {
                    l = new ArrayList<>();
                    greetingList = l;
                }
                int index = l.indexOf(newGreeting);
                if (index != -1) {
                    l.set(index, newGreeting);
                }
                else {
                    l.add(newGreeting);
                }

                HmLocalPersistence.writeObjectToFile(l, CACHE_FILE);
                HmObserve.broadcastUpdate(9003, l);
            }
        });
    }

    /**
     * Removes the first element equal to the given greeting. If there is none, the list is
     * unchanged, but the file is still rewritten and 9003 is still broadcast.
     */
    public void removeGreetingFromCache(final HmGreeting greeting) {
        HmCoreService.execute(() -> {
            synchronized (lock) {
                List<HmGreeting> l = getGreetingList();
                if (l == null) {
                    l = new ArrayList<>();
                    greetingList = l;
                }
                l.remove(greeting);
                HmLocalPersistence.writeObjectToFile(l, CACHE_FILE);
                HmObserve.broadcastUpdate(9003, l);
            }
        });
    }

    /**
     * Runs on the calling thread, and on first use it may read the cache file. It finds a match by
     * building a probe with only UID set and relying on HmGreeting.equals through indexOf. Returns
     * null when there is no list or no match.
     */
    public HmGreeting getGreetingByUid(String uid) {
        synchronized (lock) {
            HmGreeting toFind = new HmGreeting();
            toFind.UID = uid;

            List<HmGreeting> l = getGreetingList();
            if (l == null) {
                return null;
            }
            int index = l.indexOf(toFind);
            if (index != -1) {
                return l.get(index);
            }
            return null;
        }
    }

    /**
     * Copies src file to dst file.
     * If the dst file does not exist, it is created
     */
    public static void copy(File src, File dst) throws IOException {
        // The input is opened first and closed last; each stream is closed in its own finally, so
        // a failure while opening or writing still closes what was opened. FileOutputStream
        // truncates an existing dst.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read reports end of stream (-1).
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Worked example: uid "abc" gives "abc.3gp" for RECORDING_TYPE_LOCAL and "abc.wav" for
     * RECORDING_TYPE_DOWNLOAD. "SYSTEM002", matched in any case, is replaced by the recorded name
     * before the extension is added.
     */
    private String generateGreetingStorageFilename(String uid, int type) {
        // The welcome greeting is stored under the recorded name instead of its uid
        if (uid.equalsIgnoreCase("SYSTEM002")) {
            uid = HmApplication.getGreetingRecordedName();
        }

        // Local recordings are stored as .3gp, downloaded ones as .wav
        if (type != RECORDING_TYPE_LOCAL) {
            return uid + ".wav";
        }
        else {
            return uid + ".3gp";
        }
    }

    /**
     * Tries to move a temporary greeting recording to storage, named after the greeting.
     */
    public boolean moveTempGreetingFileToStorage(HmGreeting greeting, String tempGreetingFilename) {
        // Returns false only when the copy throws. A missing temp file also returns true, and the
        // temp file is left in place after copying.
        File f = new File(tempGreetingFilename);

        // If recording exists, copy it to the app storage
        if (f.exists()) {
            File out = new File(HmApplication.getExternalStorageDir(),
                    generateGreetingStorageFilename(greeting.UID, RECORDING_TYPE_LOCAL));
            try {
                copy(f, out);
            }
            catch (IOException e) {
                Log.e(TAG, "handleMessage: Unable  to copy file", e);
                return false;
            }
        }

        return true;
    }

    /**
     * Plays the greeting with the given uid on a background thread, first stopping any current
     * playback. A status is broadcast when playback starts (9200), finishes (9202) or fails
     * (9201).
     */
    public void requestToPlayGreeting(final String uid, Context context) {
        HmCoreService.execute(() -> {
            synchronized (playerLock) {
                if (mediaPlayer != null) {
                    try {
                        // IllegalStateException is swallowed so that release() below still runs
                        // for a player in any state.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            HmObserve.broadcastUpdate(9202, uid);
                        }
                    } catch (IllegalStateException ise) {
                        // This means that we tried to stop a player that is not playing
                    }
                    mediaPlayer.release();
                }

                // Lookup order: the local .3gp recording first, then the downloaded .wav.
                File greetingToPlay = new File(HmApplication.getExternalStorageDir(),
                        generateGreetingStorageFilename(uid, RECORDING_TYPE_LOCAL));
                if (!greetingToPlay.exists()) {
                    String filename2 = generateGreetingStorageFilename(uid, RECORDING_TYPE_DOWNLOAD);
                    greetingToPlay = new File(HmApplication.getExternalStorageDir(), filename2);
                    if (!greetingToPlay.exists()) {
                        // the recording needs to be downloaded
                        HmGreeting g = getGreetingByUid(uid);
                        if (g != null) {
                            HmCoreService.getInstance().getGreetingAudio(
                                    g,
                                    filename2,
                                    greeting -> {
                                        requestToPlayGreeting(uid, context);
                                    });
                        }
                        // Returns before the 9200 broadcast, because nothing has started yet.
                        return;
                    }
                }

                // Each step's completion callback starts the next, and each request method
                // releases the previous player itself. The last step broadcasts 9202. The return
                // below skips 9200 here because each inner request broadcasts its own.
                if (greetingToPlay.exists() && uid.equalsIgnoreCase("SYSTEM002")) {
                    // The welcome greeting is composed of the recorded name sandwiched between
                    // two sounds.
                    // We use callbacks to queue the sounds to play after one another.
                    int sound1stPartId = HmApplication.getGreetingWithName1stPartAudioResId();
                    int sound2ndPartId = HmApplication.getGreetingWithName2ndPartAudioResId();
                    // greetingToPlay is reassigned above, so the lambdas need this effectively
                    // final copy.
                    File greetingToPlayFinal = greetingToPlay;
                    requestToPlaySoundResource(
                            context,
                            sound1stPartId,
                            player -> requestToPlaySoundFile(
                                context,
                                greetingToPlayFinal,
                                player2 -> requestToPlaySoundResource(
                                    context,
                                    sound2ndPartId,
                                    player3 -> HmObserve.broadcastUpdate(9202)
                            )
                        )
                    );
                    return;
                }

                mediaPlayer = new MediaPlayer();
                // AudioAttributes needs API 21 (Lollipop); older versions fall back to a stream
                // type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build());
                }
                else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                // Releasing on completion frees the native player once a normal playback ends.
                mediaPlayer.setOnCompletionListener(player -> {
                    mediaPlayer.release();
                    HmObserve.broadcastUpdate(9202);
                });
                mediaPlayer.setOnErrorListener((player, what, extra) -> {
                    mediaPlayer.release();
                    HmObserve.broadcastUpdate(9201);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                });

                try {
                    mediaPlayer.setDataSource(greetingToPlay.getPath());
                    // prepare() is synchronous and runs on this background thread; an IOException
                    // broadcasts 9201 and returns before 9200.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                catch (IOException e) {
                    Log.e(TAG, "requestToPlayGreeting: ", e);
                    HmObserve.broadcastUpdate(9201);
                    return;
                }
            }

            // Broadcast after playerLock is released, only when start() was reached.
            HmObserve.broadcastUpdate(9200);
        });
    }

    /**
     * Plays a raw resource, then calls onCompletion after releasing the player. MediaPlayer.create
     * returns a player that is already prepared, so start() follows directly. Preempting a current
     * player broadcasts 9202 with 0 instead of a uid.
     */
    public void requestToPlaySoundResource(Context context, final int id, MediaPlayer.OnCompletionListener onCompletion) {
        HmCoreService.execute(() -> {
            synchronized (playerLock) {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            HmObserve.broadcastUpdate(9202, 0);
                        }
                    } catch (IllegalStateException ise) {
                        // This means that we tried to stop a player that is not playing
                    }
                    mediaPlayer.release();
                }

                mediaPlayer = MediaPlayer.create(context, id);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build());
                }
                else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                mediaPlayer.setOnCompletionListener(player -> {
                    mediaPlayer.release();
                    onCompletion.onCompletion(player);
                });
                mediaPlayer.setOnErrorListener((player, what, extra) -> {
                    mediaPlayer.release();
                    HmObserve.broadcastUpdate(9201);
                    return true;
                });

                mediaPlayer.start();
            }

            HmObserve.broadcastUpdate(9200);
        });
    }

    /**
     * Same as the plain-greeting path of requestToPlayGreeting, but for any file, and it hands
     * completion to the caller's listener instead of broadcasting 9202.
     */
    public void requestToPlaySoundFile(Context context, final File f, MediaPlayer.OnCompletionListener onCompletion) {
        HmCoreService.execute(() -> {
            synchronized (playerLock) {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            HmObserve.broadcastUpdate(9202, 0);
                        }
                    } catch (IllegalStateException ise) {
                        // This means that we tried to stop a player that is not playing
                    }
                    mediaPlayer.release();
                }

                mediaPlayer = new MediaPlayer();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build());
                }
                else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                mediaPlayer.setOnCompletionListener(player -> {
                    mediaPlayer.release();
                    onCompletion.onCompletion(player);
                });
                mediaPlayer.setOnErrorListener((player, what, extra) -> {
                    mediaPlayer.release();
                    HmObserve.broadcastUpdate(9201);
                    return true;
                });

                try {
                    mediaPlayer.setDataSource(f.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                catch (IOException e) {
                    // The log tag names requestToPlayGreeting even here.
                    Log.e(TAG, "requestToPlayGreeting: ", e);
                    HmObserve.broadcastUpdate(9201);
                    return;
                }
            }

            HmObserve.broadcastUpdate(9200);
        });
    }

    /**
     * Releases and clears the player. 9202 is broadcast only when a player existed, so repeated
     * calls stay silent.
     */
    public void stopGreetingPlayer() {
        HmCoreService.execute(() -> {
            synchronized (playerLock) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    HmObserve.broadcastUpdate(9202);
                }
            }
        });
    }
}
