package com.talberio.common.tools;

import android.content.Context;

import com.talberio.repository.util.DataBridge;

/**
 * The signed-in user of the writing module: the token and id the host app handed over.
 */
public class UserManager {
    public UserManager(Context context) {
    }

    public User getUser() {
        return new User(DataBridge.INSTANCE.getSpider_user_id(), DataBridge.INSTANCE.getAccess_token());
    }

    public User get() {
        return getUser();
    }

    /** 2 when the host app handed a token (the user is known by it), else 1 (own account). */
    public int getLoginType() {
        return DataBridge.INSTANCE.getAccess_token().isEmpty() ? 1 : 2;
    }

    /** The account this one belongs to; an account with no parent stands as its own. */
    public User getFather() {
        return getUser();
    }

    /** Signs the user out of the module: forgets the token and id the host app handed over. */
    public void clear() {
        DataBridge.INSTANCE.setAccess_token("");
        DataBridge.INSTANCE.setSpider_user_id("");
    }

    public static class User {
        private final String id;
        private final String accessToken;

        public User(String id, String accessToken) {
            this.id = id;
            this.accessToken = accessToken;
        }

        public String getId() {
            return id;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
