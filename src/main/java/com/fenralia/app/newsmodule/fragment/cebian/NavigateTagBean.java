package com.fenralia.app.newsmodule.fragment.cebian;

import java.util.List;

/**
 * Answer of api/navigatetag/list: the channel categories ("tags") the channel editor groups the
 * channels by, matched on a channel's tag_name.
 */
public class NavigateTagBean {
    public boolean state;
    public DataBean data;

    public static class DataBean {
        public List<MetaBean> meta;

        public static class MetaBean {
            public String id;
            public String name;
        }
    }
}
