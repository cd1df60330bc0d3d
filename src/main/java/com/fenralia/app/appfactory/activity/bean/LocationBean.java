/*
 * A province-level region as a three-level tree: LocationBean holds ChildrenBean entries, each
 * ChildrenBean holds Children2Bean entries, and Children2Bean has no children field, so the tree
 * always ends at the third level. Every level is a plain holder with getters and setters and no
 * logic.
 */
package com.fenralia.app.appfactory.activity.bean;

import java.util.List;

/**
 * One province of the server's region tree, with its cities (ChildrenBean) and their districts
 * (Children2Bean); each level has an id and a name.
 */
public class LocationBean {
    private int id;
    private String name;
    /**
     * Null until setChildren is called, since nothing here gives it an empty list, so code that
     * walks the tree must check it.
     */
    private List<ChildrenBean> children;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<ChildrenBean> getChildren() { return children; }
    public void setChildren(List<ChildrenBean> children) { this.children = children; }

    public static class ChildrenBean {
        private int id;
        private String name;
        /**
         * Null until set, like the province's list, so walking down to the districts needs the
         * same null check.
         */
        private List<Children2Bean> children;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public List<Children2Bean> getChildren() { return children; }
        public void setChildren(List<Children2Bean> children) { this.children = children; }

        public static class Children2Bean {
            private int id;
            private String name;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
