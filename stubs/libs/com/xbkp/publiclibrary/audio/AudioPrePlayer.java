// Stand-in for the xbkp public library's audio preview bar: a title and a play/pause button that
// drive the bound AudioService.
package com.xbkp.publiclibrary.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AudioPrePlayer extends LinearLayout {
    private final TextView titleView;
    private final Button playButton;
    private AudioService service;
    private String url;

    public AudioPrePlayer(Context context) { this(context, null); }

    public AudioPrePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(v -> toggle());
        titleView = new TextView(context);
        addView(playButton);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setAudioService(AudioService service) { this.service = service; }

    public String getTitle() { return titleView.getText().toString(); }

    public void setTitle(String title) { titleView.setText(title); }

    /** Starts url on the bound service (prepared off the main thread). */
    public void setUrlAsync(String url) {
        this.url = url;
        if (service == null) return;
        service.playAsync(url, mp -> playButton.setText("暂停"), (mp, what, extra) -> { playButton.setText("播放"); return true; });
    }

    private void toggle() {
        if (service == null) return;
        if (service.isPlaying()) pause();
        else { service.resume(); playButton.setText("暂停"); }
    }

    public void pause() {
        if (service != null) service.pause();
        playButton.setText("播放");
    }

    public void stop() {
        if (service != null) service.stop();
        playButton.setText("播放");
    }
}
