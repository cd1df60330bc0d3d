package com.elrevan.daily.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One paper of the e-paper service (e-paper/paper): its id, its title, and the issue date the
 * reader is looking at.
 */
public class XPagerMeta implements CustomTabEntity {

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

        /** The paper's tab in the paper bar shows its title, with no icon. */
        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
}
