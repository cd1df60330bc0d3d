// Stand-in for MediaMetadataRetrieverCompat (in.xiandan.mmrc): hands every call on to the platform
// android.media.MediaMetadataRetriever; metadata keys are given by name ("duration", "width", ...).
package in.xiandan.mmrc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

import in.xiandan.mmrc.datasource.HTTPSource;

public class MediaMetadataRetrieverCompat {
    /**
     * Only these four names are mapped in this stub, so any other key gives null from
     * extractMetadata and defaultValue from extractMetadataLong, while the library supports
     * further metadata keys.
     */
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("duration", MediaMetadataRetriever.METADATA_KEY_DURATION);
        KEYS.put("width", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        KEYS.put("height", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        KEYS.put("rotation", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSourceOrThrow(HTTPSource source) {
        Map<String, String> headers = source.getHeaders() == null ? new HashMap<>() : source.getHeaders();
        retriever.setDataSource(source.getUrl(), headers);
    }

    private String extractMetadata(String key) {
        Integer code = KEYS.get(key);
        return code == null ? null : retriever.extractMetadata(code);
    }

    public long extractMetadataLong(String key, long defaultValue) {
        try {
            String value = extractMetadata(key);
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A frame near timeUs (microseconds), scaled to width x height; null when none can be decoded. */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, option);
        if (frame == null) return null;
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        if (scaled != frame) frame.recycle();
        return scaled;
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
