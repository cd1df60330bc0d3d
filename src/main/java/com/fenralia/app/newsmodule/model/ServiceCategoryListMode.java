/*
 * A getter/setter bean for the category list answer, with a toString that prints each category.
 */
package com.fenralia.app.newsmodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of api/serviceCategory/list: the service categories (id, name) a service list is filtered by.
 */
public class ServiceCategoryListMode {
    /**
     * Starts as an empty list, and setData turns a null argument into a new empty list, so getData
     * never returns null.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data == null ? new ArrayList<DataBean>() : data;
    }

    @Override
    public String toString() {
        // The list's toString calls each DataBean's own toString, giving e.g.
        // ServiceCategoryListMode{data=[DataBean{id=1, name='x'}]}.
        return "ServiceCategoryListMode{data=" + data + '}';
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", name='" + name + "'}";
        }
    }
}
