/*
 * Plain data holder for a media file's identity, URL, size and local download state.
 */
package com.renvatro.nativeivview.model;

public class MediaInfo {
    public int id;
    public String name;
    public String url;
    public long size;
    public boolean downloaded;
    public String localPath;
}
