/*
 * A plain holder for the occupation list: data holds the entries, and each DataBean pairs a code
 * with the name shown for it.
 */
package com.fenralia.app.appfactory.activity.bean;

import java.util.ArrayList;

/** The occupations a user can give in the profile (api/audit/occupationList): code and name. */
public class OccupationBean {
    /**
     * Null until setData is called; getData hands back this same list, so changes a caller makes
     * to it change the bean.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
