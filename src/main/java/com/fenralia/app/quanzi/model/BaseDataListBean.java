/*
 * Holds one decoded answer for a paged list. It has the same status and message fields as the
 * single-item answer, but its payload is a DataDTO that carries the page position and that page's
 * records.
 */
package com.fenralia.app.quanzi.model;

import java.util.List;

/**
 * 分页列表的返回体：data 为 {"pageNumber":1,"pageSize":20,"totalRecords":0,"hasNextPage":false,"pageRecords":[...]}。
 */
public class BaseDataListBean<T> {
    public int state;
    public boolean success;
    public int code;
    public String message;
    public String msg;
    public DataDTO<T> data;

    public int getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    /**
     * This is the mirror of getMsg: message first, and msg only when message is null.
     */
    public String getMessage() {
        return message != null ? message : msg;
    }

    public String getMsg() {
        return msg != null ? msg : message;
    }

    public DataDTO<T> getData() {
        return data;
    }

    public void setData(DataDTO<T> data) {
        this.data = data;
    }

    /**
     * One page of the list: hasNextPage tells whether another page can be asked for, and
     * pageRecords holds this page's items. pageRecords stays null if the answer carries no such
     * key.
     */
    public static class DataDTO<T> {
        public int pageNumber;
        public int pageSize;
        public int totalRecords;
        public boolean hasNextPage;
        public List<T> pageRecords;

        public int getPageNumber() {
            return pageNumber;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalRecords() {
            return totalRecords;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<T> getPageRecords() {
            return pageRecords;
        }

        public void setPageRecords(List<T> pageRecords) {
            this.pageRecords = pageRecords;
        }
    }
}
