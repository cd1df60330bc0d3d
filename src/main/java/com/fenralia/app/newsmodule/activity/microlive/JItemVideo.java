/*
 * Holds the views of one video row, looked up once by id when the holder is made, so binding code
 * can set them without searching the row again.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.NetImageView;
import com.fenralia.app.newsmodule.R;
import com.utils.WaveView;

/**
 * 微直播视频条目（ItemVideoAdapter）的一行：封面、中间的播放标、正在播放时的直播角标与跳动的波形。
 */
public class JItemVideo extends RecyclerView.ViewHolder {
    public NetImageView hamapiImage;
    public WaveView play;
    public View center_play;
    public View rlLive;

    public JItemVideo(@NonNull View itemView) {
        super(itemView);
        // Each lookup gives null if the row's layout lacks that id, so binding code must check
        // before use.
        hamapiImage = itemView.findViewById(R.id.hamapiImage);
        play = itemView.findViewById(R.id.play);
        center_play = itemView.findViewById(R.id.center_play);
        rlLive = itemView.findViewById(R.id.rlLive);
    }
}
