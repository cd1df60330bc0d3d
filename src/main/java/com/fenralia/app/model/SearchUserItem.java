package com.fenralia.app.model;

/**
 * A user found by the user search; authorInfo is null for a user without an author account.
 */
public class SearchUserItem {
    private String avatar;
    private String nickName;
    private boolean attention;
    private AuthorInfo authorInfo;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public static class AuthorInfo {
        private String authorId;

        public String getAuthorId() {
            return authorId;
        }
    }
}
