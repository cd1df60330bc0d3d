/*
 * Shows one picture on screen in an image view built in code. Glide loads it from the intent's URL
 * list at the given index, and any tap finishes the activity.
 */
package com.fenralia.appcloud.project.gxapp.view.activity.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** A live post's pictures large ("imgurls"), from the one at "position"; a tap closes it. */
public class BigImagePagerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER shows the whole picture, with the black background filling the bars around
        // it.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imgurls");
        // Defaults to the first picture when no position is passed.
        int position = getIntent().getIntExtra("position", 0);
        // A missing list or an index past its end leaves the view black instead of throwing.
        if (urls != null && position < urls.size()) Glide.with(this).load(urls.get(position)).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
