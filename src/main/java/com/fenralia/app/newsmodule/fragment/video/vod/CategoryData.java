package com.fenralia.app.newsmodule.fragment.video.vod;

import java.util.List;

/**
 * The filters of the film library (getCategory): the countries, types and years the films of the
 * catalog carry, for the filter rows above the grid and the search's drop-down menu.
 */
public class CategoryData {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> country;
        private List<String> type;
        private List<Integer> year;

        public List<String> getCountry() {
            return country;
        }

        public List<String> getType() {
            return type;
        }

        public List<Integer> getYear() {
            return year;
        }
    }
}
