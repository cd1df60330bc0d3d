package com.fenralia.app.appfactory.activity.redenvelopex.mod;

import java.util.List;

/** The third-party accounts bound to the user (api/outward-list, its "data"). */
public class OutwardListData {
    public List<Item> meta;

    /** One bound account: platform is "appfactory_" plus the platform's name. */
    public static class Item {
        public String platform;
        public String openid;
        public String unionid;
        public String nickname;
        public String avatar;
    }
}
