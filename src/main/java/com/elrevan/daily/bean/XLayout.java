/*
 * Holds a page's fields plus the state the expandable text list needs: the expanded flag and a
 * subItems list that is separate from area. area is the page's own list of areas. subItems starts
 * null and grows only through addSubItem, so filling the header's rows leaves area unchanged.
 */
package com.elrevan.daily.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elrevan.daily.ui.fragment.IGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (版面) of an issue (e-paper/layout-date): its title, page image and width, and its
 * areas. In the text list it is the header row (item type 0) whose sub-items are its areas.
 */
public class XLayout implements MultiItemEntity, IExpandable<XArea>, IGroup {

        private String journal_id;
        private String title;
        private String cover_img_full;
        private int width;
        private List<XArea> area;
        private int index;
        private int groupIndex;
        private boolean expanded;
        private List<XArea> subItems;

        public String getJournal_id() {
            return journal_id;
        }

        public void setJournal_id(String journal_id) {
            this.journal_id = journal_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_img_full() {
            return cover_img_full;
        }

        public void setCover_img_full(String cover_img_full) {
            this.cover_img_full = cover_img_full;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public List<XArea> getArea() {
            return area;
        }

        public void setArea(List<XArea> area) {
            this.area = area;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int getGroupIndex() {
            return groupIndex;
        }

        @Override
        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        /**
         * Appends the area as given, so adding the same area twice puts it in subItems twice.
         */
        public void addSubItem(XArea subItem) {
            // The list is created on first add, so subItems stays null for a page with none.
            if (subItems == null) {
                subItems = new ArrayList<>();
            }
            subItems.add(subItem);
        }

        @Override
        public List<XArea> getSubItems() {
            // Returns the live list, or null before any addSubItem; changes made by callers show
            // up here.
            return subItems;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Only stores the flag; nothing here adds or removes rows.
            this.expanded = expanded;
        }

        @Override
        public int getItemType() {
            // 0 sets this header row apart from its XArea rows, whose getItemType returns 1.
            return 0;
        }
}
