package com.elrevan.daily.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elrevan.daily.ui.fragment.IGroup;

import java.util.List;

/**
 * A tappable area of a page: a polygon of [x, y] pairs in percent of the page, the article it
 * opens, and in the text list a row (item type 1) under the header of its page (groupIndex,
 * groupTitle).
 */
public class XArea implements MultiItemEntity, IGroup {

        private int id;
        private int type;
        private String article_title;
        private List<List<String>> point;
        private XArticle article;
        private int groupIndex;
        private String groupTitle;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getArticle_title() {
            return article_title;
        }

        public void setArticle_title(String article_title) {
            this.article_title = article_title;
        }

        public List<List<String>> getPoint() {
            return point;
        }

        public void setPoint(List<List<String>> point) {
            this.point = point;
        }

        public XArticle getArticle() {
            return article;
        }

        public void setArticle(XArticle article) {
            this.article = article;
        }

        @Override
        public int getGroupIndex() {
            return groupIndex;
        }

        @Override
        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        @Override
        public int getItemType() {
            return 1;
        }
}
