package com.dralania.model.detail;

import com.dralania.model.IPoliticsDetail;
import com.dralania.model.RichMedia;

import java.util.List;

/**
 * One reply to a message, with its attachments (albumUrls; replyImage.mediaCount counts them).
 */
public class InteractionReplyContentDtoList implements IPoliticsDetail {
    /** The reply's id, the department it came from and the question it answers: PoliticsReplyActivity's extras. */
    public String id;
    public String relaId;
    public String interactionId;
    public String nickName;
    public String content;
    public String createTime_format;
    public int mediaCount;
    public ReplyImage replyImage;
    public List<RichMedia> albumUrls;

    public static class ReplyImage {
        public int mediaCount;
    }
}
