package com.fenralia.app.newsmodule.drama;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The anchors' heat ranking (community/communityReporter/client/anchorHeatRankList): state 200 with
 * data carrying the ranked anchors and the time the ranking was made.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnchorHeatRankList implements Serializable {
    public String message;
    public int state;
    public boolean success;
    public DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Serializable {
        public String updateTime;
        public List<ListBean> list;

        public String getUpdateTime() {
            return updateTime;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * One anchor: who it is, how hot its articles are, its main work, and its audit status and
     * role ("1": correspondent).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean implements Serializable {
        public String id;
        public String nickname;
        public String avatar;
        public String articleViews;
        public String articleHeat;
        public String mainArticleTitle;
        public String auditStatus;
        public String role;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getArticleViews() {
            return articleViews;
        }

        public String getArticleHeat() {
            return articleHeat;
        }

        public String getMainArticleTitle() {
            return mainArticleTitle;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getRole() {
            return role;
        }
    }
}
