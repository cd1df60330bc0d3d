package com.elrevan.daily.bean;

/**
 * One paper of the e-paper service (e-paper/paper): its id, its title, and the issue date the
 * reader is looking at.
 */
public class XPagerMeta {

        private int id;
        private String title;
        private String date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
}
