/*
 * Holds the fields of an integral-add reply, with DataDTO entries carrying daily and per-type
 * integral values.
 */
package com.fenralia.app.newsmodule.utils;

import java.util.List;

public class AddIntegralBean {

    public String message;
    public String md5;
    public boolean state;
    public List<DataDTO> data;

    public static class DataDTO {

        public int day_integral;
        public String integral;
        public int integral_type;
        public int is_added;
    }
}
