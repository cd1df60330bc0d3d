/*
 * Keeps each medium in three insertion-ordered maps keyed by upload task id: the pack, its state,
 * and the row text that shows the state. Rows are made by addMediaRow, and setState acts only on a
 * task that has a row, so the host's reports for a removed medium are ignored. setHtmlString
 * rebuilds the maps from HTML, marking each medium it finds as uploaded.
 */
package com.torvarex.richeditor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import org.wordpress.aztec.AztecAttributes;
import org.xml.sax.helpers.AttributesImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rich editor: a text field, a tool bar that opens the picker for images (request 1), a video
 * (request 2) or an audio (request 3) in the hosting activity, and the list of the media put in,
 * each with its upload state. The host uploads a medium and reports back with setUploadSuccess /
 * setUploadFail / setBitRateConvertFail; getHtmlString gives the text followed by the uploaded media.
 */
public class EditorView extends LinearLayout {
    /**
     * The request codes reach the host's activity result along with the picked files; the editor
     * itself does not read the results.
     */
    public static final int REQUEST_IMAGE = 1;
    public static final int REQUEST_VIDEO = 2;
    public static final int REQUEST_AUDIO = 3;

    /**
     * The order matters: the two failure states are the ones at or above FAILED, and each value
     * indexes the status words in setState.
     */
    private static final int UPLOADING = 0, UPLOADED = 1, FAILED = 2, CONVERT_FAILED = 3;
    /**
     * Group 1 is the tag name, group 2 its attributes, and the optional group 3 a matching closing
     * tag. For example, <video src="a.mp4"></video> gives video, ' src="a.mp4"' and '</video>',
     * while <img src="b.jpg"/> has no group 3 and keeps its trailing slash in group 2.
     */
    private static final Pattern MEDIA_TAG = Pattern.compile("<(img|video|audio)\\b([^>]*)>(\\s*</\\1>)?", Pattern.CASE_INSENSITIVE);

    private final EditText editText;
    private final LinearLayout toolBar;
    private final TextView insertAudio;
    private final LinearLayout mediaList;
    /**
     * The same task id keys all three maps; insertion order makes the media in the HTML follow the
     * order in which their rows were added.
     */
    private final Map<String, MediaPack> medias = new LinkedHashMap<>();
    private final Map<String, Integer> states = new LinkedHashMap<>();
    private final Map<String, TextView> stateViews = new LinkedHashMap<>();
    private RichEditorCallBack editorCallback;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(6);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mediaList = new LinearLayout(context);
        mediaList.setOrientation(VERTICAL);
        addView(mediaList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toolBar = new LinearLayout(context);
        toolBar.setOrientation(HORIZONTAL);
        // Images allow up to 9 picks, video and audio one each; only the audio button is kept so
        // that it can be hidden.
        addToolButton("图片", PictureMimeType.ofImage(), 9, REQUEST_IMAGE);
        addToolButton("视频", PictureMimeType.ofVideo(), 1, REQUEST_VIDEO);
        insertAudio = addToolButton("音频", PictureMimeType.ofAudio(), 1, REQUEST_AUDIO);
        addView(toolBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addToolButton(String text, final int mimeType, final int max, final int requestCode) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(v -> {
            // With no activity behind the view, the tap does nothing.
            Activity activity = findActivity();
            if (activity != null) {
                PictureSelector.create(activity).openGallery(mimeType).maxSelectNum(max).forResult(requestCode);
            }
        });
        toolBar.addView(button);
        return button;
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps wrapper contexts, such as a theme wrapper, until an Activity turns up; a context
        // that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public EditText getEditText() {
        return editText;
    }

    public RichEditorCallBack getEditorCallback() {
        return editorCallback;
    }

    public void setEditorCallback(RichEditorCallBack editorCallback) {
        this.editorCallback = editorCallback;
    }

    public void enableInsertAudio(boolean enable) {
        insertAudio.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableTooBar(boolean enable) {
        toolBar.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Shows the given media as being uploaded. */
    public void refreshUploadMediaUI(List<MediaPack> mediaPacks) {
        for (MediaPack mediaPack : mediaPacks) refreshUploadMediaUI(mediaPack);
    }

    public void refreshUploadMediaUI(MediaPack mediaPack) {
        // A known task id reuses its row, so reporting the same pack twice does not add a second
        // row.
        if (!medias.containsKey(mediaPack.getTaskId())) addMediaRow(mediaPack);
        setState(mediaPack, UPLOADING);
    }

    public void setUploadSuccess(MediaPack mediaPack) {
        setState(mediaPack, UPLOADED);
    }

    public void setUploadFail(MediaPack mediaPack) {
        setState(mediaPack, FAILED);
    }

    public void setBitRateConvertFail(MediaPack mediaPack) {
        setState(mediaPack, CONVERT_FAILED);
    }

    public boolean hasMediaUploading() {
        return states.containsValue(UPLOADING);
    }

    public boolean isMediaUpLoadCompleted() {
        // An editor with no media counts as complete, and a conversion failure counts as not
        // complete.
        for (Integer state : states.values()) if (state != UPLOADED) return false;
        return true;
    }

    private void setState(MediaPack mediaPack, int state) {
        TextView view = stateViews.get(mediaPack.getTaskId());
        if (view == null) return;
        // Storing the pack the host passes in lets a remote path set on it after upload reach
        // getHtmlString.
        medias.put(mediaPack.getTaskId(), mediaPack);
        states.put(mediaPack.getTaskId(), state);
        String name = mediaPack.getMediaName() == null ? "" : mediaPack.getMediaName();
        String[] words = {"上传中", "已上传", "上传失败，点击重试", "转码失败，点击重试"};
        view.setText(name + "  " + words[state]);
        view.setTextColor(state >= FAILED ? Color.RED : Color.DKGRAY);
    }

    private void addMediaRow(final MediaPack mediaPack) {
        final String taskId = mediaPack.getTaskId();
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setPadding(0, 8, 0, 8);
        TextView state = new TextView(getContext());
        // Only a failed or conversion-failed row retries: it is shown as uploading before the host
        // is asked to upload it again.
        state.setOnClickListener(v -> {
            Integer current = states.get(taskId);
            if (current != null && current >= FAILED) {
                setState(medias.get(taskId), UPLOADING);
                if (editorCallback != null) editorCallback.onMediaReUpload(taskId);
            }
        });
        row.addView(state, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setOnClickListener(v -> {
            mediaList.removeView(row);
            medias.remove(taskId);
            states.remove(taskId);
            stateViews.remove(taskId);
            // The task id is wrapped in attributes so that the deletion is reported through
            // onMediaDeleted.
            AttributesImpl attributes = new AttributesImpl();
            attributes.addAttribute("", "taskId", "taskId", "CDATA", taskId);
            onMediaDeleted(new AztecAttributes(attributes));
        });
        row.addView(delete);
        mediaList.addView(row);
        medias.put(taskId, mediaPack);
        // The state view is registered here, so setState, which needs it, must come after this
        // call.
        stateViews.put(taskId, state);
    }

    /** A medium was removed from the editor; attrs carries its taskId. */
    public void onMediaDeleted(AztecAttributes attrs) {
        String taskId = attrs.getValue("taskId");
        if (editorCallback != null && taskId != null) editorCallback.onMediaDeleted(taskId);
    }

    /** The text as HTML, then every uploaded medium as an img, video or audio tag. */
    public String getHtmlString() {
        StringBuilder html = new StringBuilder();
        // Blank text adds nothing, so an editor holding only media yields just the media tags.
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) html.append(Html.toHtml(editText.getText()));
        for (Map.Entry<String, MediaPack> entry : medias.entrySet()) {
            MediaPack media = entry.getValue();
            // Media that are still uploading, have failed, or have no remote path are left out.
            if (states.get(entry.getKey()) != UPLOADED || media.getRemotePath() == null) continue;
            if (media.getMediaType() == MediaPack.TYPE_IMAGE) {
                html.append("<img src=\"").append(media.getRemotePath()).append("\"/>");
            } else {
                // Any type other than image or video is written as audio; e.g. a video with poster
                // p.jpg gives <video src="..." poster="p.jpg"></video>.
                String tag = media.getMediaType() == MediaPack.TYPE_VIDEO ? "video" : "audio";
                html.append('<').append(tag).append(" src=\"").append(media.getRemotePath()).append('"');
                if (media.getPoster() != null) html.append(" poster=\"").append(media.getPoster()).append('"');
                if (media.getVideoAudioId() != null) html.append(" id=\"").append(media.getVideoAudioId()).append('"');
                html.append("></").append(tag).append('>');
            }
        }
        return html.toString();
    }

    /** Loads saved HTML: its img/video/audio tags become uploaded media, the rest the text. */
    public void setHtmlString(String html) {
        // Everything is cleared first, so the loaded HTML replaces all earlier media rather than
        // adding to them.
        mediaList.removeAllViews();
        medias.clear();
        states.clear();
        stateViews.clear();
        List<MediaPack> found = new ArrayList<>();
        Matcher matcher = MEDIA_TAG.matcher(html == null ? "" : html);
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            String tag = matcher.group(1).toLowerCase();
            String src = attribute(matcher.group(2), "src");
            // The tag is cut from the text before the src check, so a tag without src vanishes
            // without becoming a medium.
            matcher.appendReplacement(text, "");
            if (src == null) continue;
            int type = tag.equals("img") ? MediaPack.TYPE_IMAGE : tag.equals("video") ? MediaPack.TYPE_VIDEO : MediaPack.TYPE_AUDIO;
            // The name is the part after the last slash (e.g. /v/clip.mp4 gives clip.mp4), or the
            // whole src when it has no slash. Each loaded medium gets a new random task id and no
            // local file.
            MediaPack media = new MediaPack(UUID.randomUUID().toString(), src.substring(src.lastIndexOf('/') + 1), null, type);
            media.setRemotePath(src);
            media.setPoster(attribute(matcher.group(2), "poster"));
            media.setVideoAudioId(attribute(matcher.group(2), "id"));
            found.add(media);
        }
        matcher.appendTail(text);
        // What remains after the tags are removed is parsed as HTML into the text field.
        editText.setText(Html.fromHtml(text.toString()));
        for (MediaPack media : found) {
            addMediaRow(media);
            setState(media, UPLOADED);
        }
    }

    private static String attribute(String attributes, String name) {
        // Only double-quoted values match, and the first match wins; the leading word boundary
        // keeps id from matching inside vid.
        Matcher matcher = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(attributes);
        return matcher.find() ? matcher.group(1) : null;
    }
}
