/*
 * A bean tree for the reply page: ReturnDataBean holds the list, ListBean is one reply, and
 * CommentBean carries the fields a reply shares with the comment it answers. Because ListBean
 * extends CommentBean, a reply's own content and author sit at the same level as its article
 * fields. parentComment is a plain CommentBean, with no article fields and no parent of its own.
 * CreatorInfoBean is nested in ReturnDataBean but serves both kinds of comment.
 */
package com.fenralia.app.msg;

import java.util.List;

/**
 * One page of replies to the user's comments: {"returnData":{"list":[reply]}}; a reply names its
 * author (creator, creatorType, creatorInfo), the article it was left on (relaId, articleType,
 * title, logo) and, when it answers a comment, that parentComment.
 */
public class MyMsgNoteItem {
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {
        /**
         * Null until setList runs, so readers must check it before looping.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** A comment: its text and its author (creatorType 1 is a media account). */
        public static class CommentBean {
            private String content;
            private String creator;
            /**
             * An int that stays 0 until set; 0 is not the media-account value.
             */
            private int creatorType;
            /**
             * Null until set, so nickname and avatar reads must check it first.
             */
            private CreatorInfoBean creatorInfo;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public int getCreatorType() {
                return creatorType;
            }

            public void setCreatorType(int creatorType) {
                this.creatorType = creatorType;
            }

            public CreatorInfoBean getCreatorInfo() {
                return creatorInfo;
            }

            public void setCreatorInfo(CreatorInfoBean creatorInfo) {
                this.creatorInfo = creatorInfo;
            }
        }

        /**
         * The getters for content, creator, creatorType and creatorInfo are inherited, so on a
         * ListBean they read the reply's own author, not the parent's.
         */
        public static class ListBean extends CommentBean {
            private String relaId;
            private int articleType;
            private String title;
            private String logo;
            /**
             * Kept as the raw string; nothing here parses or checks its format.
             */
            private String createDatetime;
            /**
             * Null until set; getContent on it reads the answered comment's text, separate from
             * the reply's own.
             */
            private CommentBean parentComment;

            public String getRelaId() {
                return relaId;
            }

            public void setRelaId(String relaId) {
                this.relaId = relaId;
            }

            public int getArticleType() {
                return articleType;
            }

            public void setArticleType(int articleType) {
                this.articleType = articleType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public CommentBean getParentComment() {
                return parentComment;
            }

            public void setParentComment(CommentBean parentComment) {
                this.parentComment = parentComment;
            }
        }

        /**
         * A static nested class, so it is built without a ReturnDataBean instance and is typed as
         * ReturnDataBean.CreatorInfoBean by both comment kinds.
         */
        public static class CreatorInfoBean {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
