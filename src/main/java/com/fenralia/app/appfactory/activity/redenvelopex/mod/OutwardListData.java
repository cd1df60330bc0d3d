package com.fenralia.app.appfactory.activity.redenvelopex.mod;

import java.io.Serializable;
import java.util.List;

/** The third-party accounts bound to the user (api/outward-list, its "data"); it travels in intents. */
public class OutwardListData implements Serializable {
    public List<Item> meta;

    /** One bound account: platform is "appfactory_" plus the platform's name. */
    public static class Item implements Serializable {
        public String platform;
        public String openid;
        public String unionid;
        public String nickname;
        public String avatar;
    }
}
