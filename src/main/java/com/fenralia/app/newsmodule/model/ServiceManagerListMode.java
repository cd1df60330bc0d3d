package com.fenralia.app.newsmodule.model;

import java.util.List;

/**
 * The service list answer: categories (data), each with its entries (list). An entry of type 1
 * opens link as an article, type 3 opens the article articleId, type 2 the service detail id.
 */
public class ServiceManagerListMode {

    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public List<ListBean> list;

        public static class ListBean {
            public int id;
            public int type;
            public String name;
            public String cover;
            public String link;
            public long articleId;
            public String articleTitle;
        }
    }
}
