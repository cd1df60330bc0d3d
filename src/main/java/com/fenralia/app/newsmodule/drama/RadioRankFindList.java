/*
 * Jackson 1 response model for rank lists, ignoring unknown properties. data holds one entry per
 * list, each with a type, an update time string and its ranked items. Each item carries article,
 * catalog and display fields, a long heat value beside an int virtual heat value, and an int hit
 * count.
 */
package com.fenralia.app.newsmodule.drama;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioRankFindList implements Serializable {
    public String message;
    public int state;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int type;
        public String updateTime;
        public List<RankListBean> rankList;
    }

    public static class RankListBean implements Serializable {
        /*热度值*/
        public long heatValue;
        public int virtualHeatValue;
        /*点击量*/
        public int hitCount;
        public int articleId;
        public String articleType;
        /*logo*/
        public String logo;
        /*目录id*/
        public int catalogId;
        /*id*/
        public int id;
        public int type;
        /*内容*/
        public String summary;
        /*栏目名称*/
        public String catalogName;
        /*标题*/
        public String title;
        /*播放时长*/
        public int playDuration;
        public String appCustomParams;
    }
}
