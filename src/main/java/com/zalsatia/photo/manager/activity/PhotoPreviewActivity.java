/*
 * Lists the passed pictures as full-width images loaded with Glide, under a title counting them
 * out of the max extra. Back finishes without setting a result, so the caller sees the default
 * canceled one.
 */
package com.zalsatia.photo.manager.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talberio.assistantwrite.R;
import com.zalsatia.photo.manager.bean.Media;

import java.util.ArrayList;

/**
 * Shows the pictures picked so far ("media"), one under the other; "完成" hands them back to the picker
 * (result 12113), which returns them to its caller.
 */
public class PhotoPreviewActivity extends AppCompatActivity {
    public static final int RESULT_DONE = 12113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ArrayList<Media> medias = getIntent().getParcelableArrayListExtra("media");
        // A missing extra becomes an empty list, so the title and the adapter still work; the
        // title then reads 0 out of max.
        final ArrayList<Media> shown = medias != null ? medias : new ArrayList<Media>();
        ((TextView) findViewById(R.id.previewTitle)).setText("预览(" + shown.size() + "/" + getIntent().getIntExtra("max", shown.size()) + ")");
        findViewById(R.id.previewBack).setOnClickListener(v -> finish());
        findViewById(R.id.previewDone).setOnClickListener(v -> {
            setResult(RESULT_DONE);
            finish();
        });
        RecyclerView list = findViewById(R.id.previewList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setAdjustViewBounds(true);
                // Full width, wrap_content height and adjustViewBounds let each picture keep its
                // aspect ratio.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Media media = shown.get(position);
                // Prefers the local path, then the library item's cover; with neither, Glide is
                // given null.
                Object source = media.getPath() != null ? media.getPath() : media.getNetMedia() != null ? media.getNetMedia().getLogo() : null;
                Glide.with(holder.itemView).load(source).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        });
    }
}
