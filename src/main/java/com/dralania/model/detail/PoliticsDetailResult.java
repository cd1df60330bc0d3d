package com.dralania.model.detail;

import com.dralania.model.IPoliticsDetail;
import com.dralania.model.RichMedia;

import java.util.List;

/**
 * Answer of api/politics/show/{id}: state tells whether the request succeeded, data is the item
 * with its progress entries and replies.
 */
public class PoliticsDetailResult {
    private boolean state;
    public String message;
    public PoliticsDetail data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public static class PoliticsDetail implements IPoliticsDetail {
        public long id;
        public String title;
        public String content;
        public String url;
        public String logo;
        public String userId;
        public String nickName;
        public String avatar;
        public String createTime;
        public String pushTime_format;
        /** 1 while the item takes replies. */
        public int status;
        /** 4 once the item is answered and can be scored. */
        public int operationStatus;
        public int score;
        public long praiseCount;
        public long commentNumber;
        public String commentCount_format;
        public List<RichMedia> albumUrls;
        public List<InteractionProcess> interactionprocessList;
        public List<InteractionReplyContentDtoList> interactionReplyDtoList;
        /** The message topics the item was filed under. */
        public List<com.fenralia.app.message.TopicItem> interactionTopicDtoList;
    }

    /** One step of the handling of the item: who did what, and when. */
    public static class InteractionProcess implements IPoliticsDetail {
        public String processName;
        public String content;
        public String createTime_format;
        /** "3" for the step that accepted the item. */
        public String operationStatus;
        /** The office that holds the item at this step. */
        public String belonger;
        public String createTime;
    }
}
