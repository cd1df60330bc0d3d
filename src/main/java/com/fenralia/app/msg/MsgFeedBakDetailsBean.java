package com.fenralia.app.msg;

import java.util.List;

/**
 * One feedback of the user as the feedback detail interface returns it.
 */
public class MsgFeedBakDetailsBean {
    public String created_at;
    public String content;
    public String video_url;
    public List<String> img_urls;
}
