package com.ralrevo.app;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * This host's GIF decoder: android-gif-drawable decodes with its native library, which only an APK's lib folder
 * holds, so on the JVM a GIF resource can't be decoded and its drawable reports that as the decoder does (an
 * IOException) instead of failing to load the library.
 */
@Implements(value = GifDrawable.class, isInAndroidSdk = false)
public class ShadowGifDrawable {
    @Implementation
    protected void __constructor__(Resources res, int id) throws IOException {
        throw new IOException("no GIF decoder on this host");
    }
}
