/*
 * Plain data holder for a named group of component styles with an id, ratio and URL.
 */
package com.renvatro.nativeivview.model;

import java.util.List;

public class ComponentGroup {
    public int id;
    public float ratio;
    public String name;
    public String kind;
    public String url;
    public String remark;
    public List<ComponentStyle> items;
}
