package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/**
 * An uploaded file as the tip's shortTitleStyle entry: {"type":"image"|"video","imgpath",
 * "imageId","videoId"}, the same fields BaoLiaoMeta.ShortTitleStyleBean reads back.
 */
public class ResourceModeNew {
    private String type;
    private String imgpath;
    private String imageId;
    private String videoId;

    public ResourceModeNew(String type, String imgpath, String imageId, String videoId) {
        this.type = type;
        this.imgpath = imgpath;
        this.imageId = imageId;
        this.videoId = videoId;
    }

    public String getType() { return type; }
    public String getImgpath() { return imgpath; }
    public String getImageId() { return imageId; }
    public String getVideoId() { return videoId; }
}
