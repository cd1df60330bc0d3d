/*
 * Records, in one process-wide set, which activity, fragment-class and tag combinations are marked
 * initialised, so isInit can report a combination once addFragment has been called for it.
 */
package com.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

public class FragmentInitUtil {

    public static HashSet<String> FragmentInited = new HashSet<>();

    public static void addFragment(Activity activity, Fragment fragment, String tag) {
        try {
            // The key joins the activity's string form, the fragment class name and the tag; any
            // exception is swallowed and nothing is recorded.
            FragmentInited.add(activity + fragment.getClass().getName() + "-" + tag);
        } catch (Exception e) {
        }
    }

    public static boolean isInit(Activity activity, Fragment fragment, String tag) {
        try {
            return FragmentInited.contains(activity + fragment.getClass().getName() + "-" + tag);
        }catch (Exception e){
        }
        return false;
    }
}
