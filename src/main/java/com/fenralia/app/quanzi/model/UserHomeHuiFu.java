package com.fenralia.app.quanzi.model;

/**
 * A row of the user's "replies" page in the circle: a comment on one of the user's posts
 * (commentMain only) or a reply to one of the user's comments (reply, under commentMain), with
 * the post it belongs to.
 */
public class UserHomeHuiFu {
    private CommentInfo commentMain;
    private CommentInfo reply;
    private DongTaiBean circleDynamic;

    public CommentInfo getCommentMain() {
        return commentMain;
    }

    public CommentInfo getReply() {
        return reply;
    }

    public DongTaiBean getCircleDynamic() {
        return circleDynamic;
    }

    /** A comment or a reply: who wrote it, when, and what. */
    public static class CommentInfo {
        private long id;
        private String avatar;
        private String nickName;
        private String addTime;
        private String content;

        public long getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }
    }
}
