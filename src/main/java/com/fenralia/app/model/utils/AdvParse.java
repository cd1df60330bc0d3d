package com.fenralia.app.model.utils;

import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.admode.IAdResults;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the creatives of an ad answer into the video player's ads, in order. A creative whose
 * source is a video file (mp4, m3u8, flv) plays as a video ad; the first click track is called on
 * a click. No answer gives an empty list.
 */
public class AdvParse {
    public static List<AppVideoAdItem> parse(IAdResults results) {
        List<AppVideoAdItem> items = new ArrayList<>();
        if (results == null || results.getAdResults() == null) return items;
        for (IAdResultItem ad : results.getAdResults()) {
            AppVideoAdItem item = new AppVideoAdItem();
            item.url = ad.getSrcUrl();
            item.linkUrl = ad.getClickJumpUrl();
            item.countDown = ad.getShowTime();
            String src = item.url == null ? "" : item.url.toLowerCase(Locale.ROOT);
            item.isVideo = src.matches(".*\\.(mp4|m3u8|flv)(\\?.*)?");
            if (ad.getClickTrackUrls() != null && !ad.getClickTrackUrls().isEmpty()) item.clickTracking = ad.getClickTrackUrls().get(0);
            items.add(item);
        }
        return items;
    }
}
