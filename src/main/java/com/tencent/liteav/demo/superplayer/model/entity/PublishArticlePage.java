package com.tencent.liteav.demo.superplayer.model.entity;

import java.util.List;

/**
 * One page of an album's published programs.
 */
public class PublishArticlePage {
    public boolean success;
    public Page data;

    public static class Page {
        public Integer totalRecords;
        public List<AlbumDetail> pageRecords;
    }
}
