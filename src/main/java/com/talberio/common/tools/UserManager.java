package com.talberio.common.tools;

import android.content.Context;

import com.talberio.repository.util.DataBridge;

/**
 * The signed-in user of the writing module: the token and id the host app handed over.
 */
public class UserManager {
    private final Context context;

    public UserManager(Context context) {
        this.context = context;
    }

    public User getUser() {
        return new User(DataBridge.INSTANCE.getSpider_user_id(), DataBridge.INSTANCE.getAccess_token());
    }

    public User get() {
        return getUser();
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
