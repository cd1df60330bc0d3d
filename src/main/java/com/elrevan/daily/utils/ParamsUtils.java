/*
 * Both factory methods return a new, empty, mutable HashMap from String keys to any values.
 */
package com.elrevan.daily.utils;

import java.util.HashMap;

public class ParamsUtils {
    public static HashMap<String, Object> obtainEmptyParamsMap() {
        return new HashMap<>();
    }

    public static HashMap<String, Object> obtainParamsMap() {
        HashMap<String, Object> params = new HashMap<>();

        return params;
    }

}
