package com.zalsatia.photo.manager.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.talberio.assistantwrite.R;
import com.zalsatia.photo.manager.bean.Media;

/**
 * Plays the video picked ("media"): the local file, or the library video's address; "完成" hands it back to the
 * picker (result 12114), which returns it to its caller.
 */
public class VideoPreviewActivity extends AppCompatActivity {
    public static final int RESULT_DONE = 12114;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        Media media = getIntent().getParcelableExtra("media");
        findViewById(R.id.previewBack).setOnClickListener(v -> finish());
        findViewById(R.id.previewDone).setOnClickListener(v -> {
            setResult(RESULT_DONE);
            finish();
        });
        if (media == null) return;
        ((TextView) findViewById(R.id.previewTitle)).setText(media.getDisplayName() != null ? media.getDisplayName() : "预览");
        VideoView video = findViewById(R.id.previewVideo);
        String source = media.getPath() != null ? media.getPath() : media.getNetMedia() != null ? media.getNetMedia().getUrl() : null;
        if (source != null) {
            video.setVideoPath(source);
            video.start();
        }
    }
}
