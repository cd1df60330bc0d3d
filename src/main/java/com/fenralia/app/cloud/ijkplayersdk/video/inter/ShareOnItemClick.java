package com.fenralia.app.cloud.ijkplayersdk.video.inter;

import android.view.View;
import android.widget.AdapterView;

/**
 * A share item of the player's share panel was tapped (the panel's grid click).
 */
public interface ShareOnItemClick {
    void shareonItemClick(AdapterView<?> parent, View view, int position, long id);
}
