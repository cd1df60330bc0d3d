/*
 * Plain record of a reading entry's id, resource id and two hit counts.
 */
package com.fenralia.app.quanzi.model;

public class AddBookReadBean {
    //阅读id
    public int id;
    //图书资源id
    public int resourceId;
    //资源阅读量
    public int resourceHitCount;
    //阅读量
    public int hitCount;
}
