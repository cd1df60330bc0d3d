/*
 * Turns the media data of a BaoNiaoListItem into a flat list of BaoNiaoMedia entries. Each entry
 * has an image string, a video flag and, where set, a JSON object with video details. The two
 * parsers read different source lists. Both catch any exception, print it and return whatever was
 * collected so far, so the result is never null but may be partial.
 */
package com.fenralia.app.newsmodule.model.baoliao.list.list;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaoNiaoMedia {
    public String img;
    public boolean isVideo;
    public JSONObject videoObj;

    /**
     * Videos come first, then images: an item with two videos and one image yields video, video,
     * image.
     */
    public static List<BaoNiaoMedia> parseBaoLiaoMediaList(BaoNiaoListItem dataBean) {
        List<BaoNiaoMedia> mediaList = new ArrayList<>();
        try {
            if (dataBean.getVideo() != null && dataBean.getVideo().size() > 0) {
                for (String videoS : dataBean.getVideo()) {
                    JSONObject videoJs = new JSONObject(videoS);
                    BaoNiaoMedia media = new BaoNiaoMedia();
                    media.isVideo = true;
                    media.videoObj = videoJs;
                    // optString does not throw when poster is absent, so a video without one is
                    // still added.
                    media.img = videoJs.optString("poster");
                    mediaList.add(media);
                }
            }
            if (dataBean.getImage() != null && dataBean.getImage().size() > 0) {
                for (String img : dataBean.getImage()) {
                    BaoNiaoMedia media = new BaoNiaoMedia();
                    media.img = img;
                    mediaList.add(media);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    public static List<BaoNiaoMedia> parseBaoLiaoMediaListNew(BaoNiaoListItem dataBean, int type) {
        List<BaoNiaoMedia> mediaList = new ArrayList<>();
        try {
            if (dataBean.getShortTitleStyle() != null && dataBean.getShortTitleStyle().size() > 0) {
                for (int i = 0; i < dataBean.getShortTitleStyle().size(); i++) {
                    String img = dataBean.getShortTitleStyle().get(i).getImgpath();
                    BaoNiaoMedia media = new BaoNiaoMedia();

                    media.img = img;
                    // A null type makes equals throw; the catch below then stops every later
                    // entry.
                    media.isVideo = dataBean.getShortTitleStyle().get(i).getType().equals("video");

                    // The same first live address is converted for every entry, whatever the
                    // index.
                    if (dataBean.getTipoffinfoList() != null && dataBean.getTipoffinfoList().size() > 0
                            && dataBean.getTipoffinfoList().get(0).getLiveAddress() != null
                            && dataBean.getTipoffinfoList().get(0).getLiveAddress().size() > 0) {
                        TipVideoBean.LiveAddressBean bean = dataBean.getTipoffinfoList().get(0).getLiveAddress().get(0);

                        // Gson writes the bean to JSON text, which is parsed back into an org.json
                        // JSONObject.
                        media.videoObj = new JSONObject(GsonUtils.toJson(bean));
                    }

                    mediaList.add(media);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaList;
    }
}
