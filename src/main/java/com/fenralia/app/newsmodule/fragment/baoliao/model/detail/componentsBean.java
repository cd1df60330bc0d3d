/*
 * Describes one display component: an id, a widget code, title settings, paging and an optional
 * nested bean of extra settings. Every numeric field is a boxed Integer, so a missing value stays
 * null rather than becoming 0. The snake_case accessors such as getTitle_type yield JavaBeans
 * property names like title_type, which matches keys of that form when a bean-based mapper binds
 * by property name.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.detail;

public class componentsBean {
    /**
     * Auto-unboxing any of these Integer getters into an int, for example int w = getWidget(),
     * throws NullPointerException when the value is absent.
     */
    private Integer id;
    private Integer widget;
    private Integer title_type;
    private String title;
    private Integer text_align;
    private Integer show_more;
    private Integer page;
    /**
     * Null when the source has no other_field, so callers must check before calling its getters.
     */
    private OtherFieldBean other_field;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getWidget() {
        return widget;
    }

    public void setWidget(Integer widget) {
        this.widget = widget;
    }

    public Integer getTitle_type() {
        return title_type;
    }

    public void setTitle_type(Integer title_type) {
        this.title_type = title_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getText_align() {
        return text_align;
    }

    public void setText_align(Integer text_align) {
        this.text_align = text_align;
    }

    public Integer getShow_more() {
        return show_more;
    }

    public void setShow_more(Integer show_more) {
        this.show_more = show_more;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public OtherFieldBean getOther_field() {
        return other_field;
    }

    public void setOther_field(OtherFieldBean other_field) {
        this.other_field = other_field;
    }

    /**
     * The class is static, so it can be created on its own during binding without an enclosing
     * componentsBean.
     */
    public static class OtherFieldBean {
        private String more_name;
        private Integer more_position;
        private String preview_img;
        private Integer show_default_news;

        /**
         * Integer, so an absent id reads as null rather than 0.
         */
        private Integer catalog_id;
        /**
         * ratio_x and ratio_y are stored as text. Any arithmetic on them needs parsing first, and
         * parsing null or non-numeric text throws.
         */
        private String ratio_x;
        private String ratio_y;
        private Integer next;
        private Integer before;

        public String getMore_name() {
            return more_name;
        }

        public void setMore_name(String more_name) {
            this.more_name = more_name;
        }

        public Integer getMore_position() {
            return more_position;
        }

        public void setMore_position(Integer more_position) {
            this.more_position = more_position;
        }

        public String getPreview_img() {
            return preview_img;
        }

        public void setPreview_img(String preview_img) {
            this.preview_img = preview_img;
        }
        /**
         * A plain pass-through accessor that returns null when the value was never set.
         */
        public Integer getShow_default_news() {
            return show_default_news;
        }

        public void setShow_default_news(Integer show_default_news) {
            this.show_default_news = show_default_news;
        }

        public Integer getCatalog_id() {
            return catalog_id;
        }

        public void setCatalog_id(Integer catalog_id) {
            this.catalog_id = catalog_id;
        }

        public String getRatio_x() {
            return ratio_x;
        }

        public void setRatio_x(String ratio_x) {
            this.ratio_x = ratio_x;
        }

        public String getRatio_y() {
            return ratio_y;
        }

        public void setRatio_y(String ratio_y) {
            this.ratio_y = ratio_y;
        }

        public Integer getNext() {
            return next;
        }

        public void setNext(Integer next) {
            this.next = next;
        }

        public Integer getBefore() {
            return before;
        }

        public void setBefore(Integer before) {
            this.before = before;
        }
    }
}
