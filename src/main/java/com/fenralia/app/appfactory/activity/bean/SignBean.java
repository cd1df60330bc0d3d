/*
 * Plain holder with public fields: a response state, message and md5 string that wrap a list of
 * per-day DataDTO entries.
 */
package com.fenralia.app.appfactory.activity.bean;

import java.util.List;

public class SignBean {

    public boolean state;
    public String message;
    public String md5;
    public List<DataDTO> data;

    public static class DataDTO {

        public int day;
        public String integral;
        public int integral_type;
        public int is_sign;
        public int to_integral;
        public int member_integral;

    }
}
