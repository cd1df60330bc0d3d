/*
 * Holds one page of feature introductions: meta lists the entries on this page and paging tells
 * where the page stands. Nothing here checks the values; meta stays null until it is set.
 */
package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * A page of feature introductions and where the page stands among all pages.
 */
public class FuncIntroListData {
    private Paging paging;
    private List<FuncIntroData> meta;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<FuncIntroData> getMeta() {
        return meta;
    }

    public void setMeta(List<FuncIntroData> meta) {
        this.meta = meta;
    }

    /**
     * Page position as two plain ints; with currentPage 2 and lastPage 5, more pages follow, and
     * when currentPage equals lastPage this is the final page.
     */
    public static class Paging {
        private int currentPage;
        private int lastPage;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getLastPage() {
            return lastPage;
        }

        public void setLastPage(int lastPage) {
            this.lastPage = lastPage;
        }
    }
}
