package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.util.List;

/**
 * Answer of the tip column list: {"data":[column, ...]}.
 */
public class BaoLiaoColumnBean {
    private List<Catalog> data;

    public List<Catalog> getData() {
        return data;
    }
}
