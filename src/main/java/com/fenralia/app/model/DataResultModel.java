package com.fenralia.app.model;

/**
 * Response wrapper of the list interfaces: {"data":{"meta":..., "paging":{...}}}.
 */
public class DataResultModel<T> {
    public DataBean<T> data;

    public static class DataBean<T> {
        public T meta;
        public Paging paging;
    }
}
