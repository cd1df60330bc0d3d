/*
 * fastjson fills the answer through setAds and the annotated SSPAdItem fields. setAds copies the
 * items into adResults, a list typed by the IAdResultItem interface, which getAdResults hands out.
 */
package com.fenralia.app.admode.ssp.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.admode.IAdResults;

import java.util.ArrayList;
import java.util.List;

/**
 * SSP 广告接口（fetch_creative）的应答，由 fastjson 解析：
 * {"ads":[{"ad_type":10001,"src_url":"..","click_url":"..","title":"..","show_time":5,
 * "show_tracks":[".."],"click_tracks":[".."]}]}
 */
public class SSPAdModel implements IAdResults {

    /**
     * Never null: it starts empty and setAds only replaces it with a new list, so a missing "ads"
     * key leaves an empty list.
     */
    private List<IAdResultItem> adResults = new ArrayList<>();

    @JSONField(name = "ads")
    public void setAds(List<SSPAdItem> ads) {
        // Each call starts a fresh list, so a second call replaces rather than appends; null ads
        // gives an empty list.
        adResults = new ArrayList<>();
        if (ads != null) adResults.addAll(ads);
    }

    @Override
    public List<IAdResultItem> getAdResults() {
        return adResults;
    }

    public static class SSPAdItem implements IAdResultItem {
        /**
         * Absent numeric keys leave 0, both for the type and for show_time.
         */
        @JSONField(name = "ad_type")
        public int adType;
        @JSONField(name = "src_url")
        public String srcUrl;
        @JSONField(name = "click_url")
        public String clickJumpUrl;
        @JSONField(name = "title")
        public String adTitle;
        @JSONField(name = "show_time")
        public int showTime;
        /**
         * Starts empty, so an answer without the key gives an empty list, not null.
         */
        @JSONField(name = "show_tracks")
        public List<String> showTrackUrls = new ArrayList<>();
        @JSONField(name = "click_tracks")
        public List<String> clickTrackUrls = new ArrayList<>();

        @Override
        public int getAdType() {
            return adType;
        }

        @Override
        public String getSrcUrl() {
            return srcUrl;
        }

        @Override
        public String getClickJumpUrl() {
            return clickJumpUrl;
        }

        @Override
        public String getAdTitle() {
            return adTitle;
        }

        @Override
        public int getShowTime() {
            return showTime;
        }

        @Override
        public List<String> getShowTrackUrls() {
            return showTrackUrls;
        }

        @Override
        public List<String> getClickTrackUrls() {
            return clickTrackUrls;
        }
    }
}
