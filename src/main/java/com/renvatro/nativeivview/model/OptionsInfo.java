/*
 * Plain data holder for a titled option list, each item carrying a name, label and value.
 */
package com.renvatro.nativeivview.model;

import java.util.List;

public class OptionsInfo {
    public String type;
    public String title;
    public String desc;
    public List<OptionItem> options;

    public static class OptionItem {
        public String name;
        public String label;
        public String value;
    }
}
