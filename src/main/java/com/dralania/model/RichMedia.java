package com.dralania.model;

import java.util.List;

/**
 * One attachment of a message: an image, or a video when mediaType is 1 (richData then holds
 * its play address and formats).
 */
public class RichMedia {
    public String title;
    public String des;
    public String logo;
    public String duration;
    public Integer mediaType;
    public RichData richData;

    public static class RichData {
        public String url;
        public List<ContentInfo> contentInfoBean;
    }

    public static class ContentInfo {
        public List<Object> formats;
    }
}
