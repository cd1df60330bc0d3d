package com.fenralia.app.newsmodule.service.servicenotification;

/**
 * Kinds of audio the playback notification is shown for (sent to the play service as
 * "audioType").
 */
public class MediaNotificationManager {
    /** audio of an image-text article or album programme */
    public static final int TYPE_IMAGE_TEXT = 1;
}
