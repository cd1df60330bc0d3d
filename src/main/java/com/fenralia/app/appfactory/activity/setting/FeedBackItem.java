/*
 * A plain holder for one feedback type's id and name, with getters and setters only.
 */
package com.fenralia.app.appfactory.activity.setting;

/**
 * 反馈类型：服务端返回的 {"id":..,"name":..}
 */
public class FeedBackItem {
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
}
