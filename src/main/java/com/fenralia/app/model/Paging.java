/*
 * Public int fields with matching getters and setters, all 0 until filled. currentPage and page
 * exist side by side, and nothing here links them. DataResultModel and SearchUserItemResult carry
 * it as data.paging.
 */
package com.fenralia.app.model;

/**
 * 分页信息（接口 data.paging）：当前页、总页数、每页条数、总条数。
 */
public class Paging {
    public int currentPage;
    public int page;
    public int lastPage;
    public int perPage;
    public int total;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
