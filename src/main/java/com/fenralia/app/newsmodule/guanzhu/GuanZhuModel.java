/*
 * Carries one followed-accounts page as nested objects: success on top, then Data with the
 * hasNextPage flag and this page's PageRecords.
 */
package com.fenralia.app.newsmodule.guanzhu;

import java.util.List;

/**
 * A page of followed (关注) media accounts as the server answers it (parsed with Gson).
 */
public class GuanZhuModel {
    /**
     * With Gson's default naming each field name is its JSON key; a key absent from the answer
     * leaves the field false or null.
     */
    private boolean success;
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean hasNextPage;
        /**
         * Null rather than empty when the answer lacks pageRecords, so check before iterating.
         */
        private List<PageRecords> pageRecords;

        public boolean getHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public List<PageRecords> getPageRecords() {
            return pageRecords;
        }

        public void setPageRecords(List<PageRecords> pageRecords) {
            this.pageRecords = pageRecords;
        }
    }
}
