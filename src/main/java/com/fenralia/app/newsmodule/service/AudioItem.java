package com.fenralia.app.newsmodule.service;

import android.text.TextUtils;

import com.fenralia.app.cloud.ijkplayersdk.obj.MediaMusicItem;
import com.zalsatia.media.player.utils.auth.URLAuth;

/**
 * An audio stream of an article or a radio channel, with the CDN settings its address is signed
 * with (the encrypted cdn config of the stream and the app's key and iv).
 */
public class AudioItem extends MediaMusicItem {
    public String cdnEncrypt;
    public String cdnKey;
    public String cdnIv;

    /** The url signed for the CDN when the stream has a cdn config, else the url itself. */
    @Override
    public String getAddress() {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cdnEncrypt)) {
            return url;
        }
        return URLAuth.encode(URLAuth.EncrptMode(cdnEncrypt, cdnKey, cdnIv), url);
    }
}
