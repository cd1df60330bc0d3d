package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.util.List;

/**
 * Answer of a video upload: state true and one entry per uploaded video.
 */
public class SubmitVideoReturnData {
    private boolean state;
    public List<VideoReturnData> data;

    public boolean isState() {
        return state;
    }
}
