package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * Sign-in (points) history of one month: data.count is the run of consecutive sign-in days,
 * data.list one entry per day (day "yyyy-MM-dd", week "一".."日", score, status 1 not signed /
 * 2 signed / 3 to come). double marks a day whose points doubled against the day before.
 */
public class IntegralHistoryBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String day;
            private String week;
            private int score;
            private int status;
            private boolean isDouble;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public boolean isDouble() {
                return isDouble;
            }

            public void setDouble(boolean isDouble) {
                this.isDouble = isDouble;
            }
        }
    }
}
