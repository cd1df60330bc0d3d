/*
 * Plain holder for one player ad as received. The public fields and their getters and setters read
 * and write the same values, so either path can be used.
 */
package com.fenralia.app.model.news;

/**
 * 播放器广告接口返回的一条广告：素材地址 src、点击链接 href、类型 type（3 为视频）、展示秒数 time。
 */
public class AdvItem {
    public String src;
    public String href;
    public int type;
    public int time;

    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
}
