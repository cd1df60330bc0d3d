/*
 * Process-wide singleton reached through instance(). Picture calls forward to the current
 * IVViewImageLoader. playAudio creates a new MediaPlayer on every call and keeps it in players
 * until it completes or release runs. The player list is touched both by callers and by completion
 * callbacks, so each access locks on it.
 */
package com.renvatro.nativeivview.resourceloader;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renvatro.nativeivview.resourceloader.image.IVViewImageLoader;
import com.renvatro.nativeivview.resourceloader.image.RenvaTroImageLoader;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures (through the image loader set, RenvaTroImageLoader by default) and plays the
 * sounds of the interactive view. Sounds play over each other; release stops them all.
 */
public class IVViewResourceLoader {

    private static final String TAG = "IVViewResourceLoader";
    /**
     * Created lazily, and instance() is synchronized so two threads cannot create two.
     */
    private static IVViewResourceLoader instance;

    private IVViewImageLoader imageLoader = new RenvaTroImageLoader();
    /**
     * Players that started and have not completed yet; used as its own lock.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    public static synchronized IVViewResourceLoader instance() {
        if (instance == null) {
            instance = new IVViewResourceLoader();
        }
        return instance;
    }

    public void setImageLoader(IVViewImageLoader loader) {
        // Null restores the default, so imageLoader is never null and the display methods need no
        // check.
        imageLoader = loader == null ? new RenvaTroImageLoader() : loader;
    }

    public void displayLocalPic(Context context, ImageView imageView, String path) {
        imageLoader.displayLocalPic(context, imageView, path);
    }

    public void displayNetPic(Context context, ImageView imageView, String url) {
        imageLoader.displayNetPic(context, imageView, url);
    }

    public void displayLocalSVG(Context context, ImageView imageView, String path) {
        imageLoader.displayLocalSVG(context, imageView, path);
    }

    public void displayLocalGIF(Context context, ImageView imageView, String path) {
        imageLoader.displayLocalGIF(context, imageView, path);
    }

    /**
     * Plays a local sound file once; a missing file plays nothing.
     */
    public void playAudio(File file) {
        // A null or absent file is only logged; no player is created.
        if (file == null || !file.exists()) {
            LogUtils.d(TAG, "audio not found: " + file);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // On completion the player takes itself out of the list before releasing, so release()
            // does not see it again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (players) {
                        players.remove(mp);
                    }
                    mp.release();
                }
            });
            // prepare is synchronous, so the calling thread waits while the file is opened.
            player.prepare();
            player.start();
            // The player is listed only after start succeeds; if a step throws, the catch releases
            // it and it never enters the list.
            synchronized (players) {
                players.add(player);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "audio failed: " + e.getMessage());
            player.release();
        }
    }

    /**
     * Releases the players of sounds still playing and empties the list, so the next playAudio
     * starts from an empty list.
     */
    public void release() {
        synchronized (players) {
            for (MediaPlayer player : players) {
                player.release();
            }
            players.clear();
        }
    }
}
