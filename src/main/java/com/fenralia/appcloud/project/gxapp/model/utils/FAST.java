package com.fenralia.appcloud.project.gxapp.model.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Short names for the fastjson calls the screens use.
 */
public class FAST {
    /** The JSON array text as a list of clazz objects. */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
