/*
 * Lazily creates one MediaManager holding a public static MediaPlayer on the music stream, with
 * itself as the player's prepared and completion listener, so playback starts once preparing
 * finishes and nothing happens when it ends.
 */
package com.bravitra.peretanguy.hymnal.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.ProgressBar;

public class MediaManager implements OnPreparedListener, OnCompletionListener {

    private static MediaManager mInstance;
    private static Context mCtx;
    public static MediaPlayer mediaPlayer;
    private ProgressBar progressBar;

    private MediaManager(Context context) {
        mCtx = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Only the first call's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized MediaManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MediaManager(context);
        }
        return mInstance;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
