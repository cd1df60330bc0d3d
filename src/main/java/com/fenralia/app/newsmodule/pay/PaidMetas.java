/*
 * Plain holder with getters and setters. Each field starts as null, so a reader must treat a
 * missing content, audio or video as absent.
 */
package com.fenralia.app.newsmodule.pay;

/**
 * 购买后解锁的内容：正文 HTML、音频地址、视频地址。
 */
public class PaidMetas {
    private String content;
    private String audio;
    private String video;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAudio() { return audio; }
    public void setAudio(String audio) { this.audio = audio; }
    public String getVideo() { return video; }
    public void setVideo(String video) { this.video = video; }
}
