/*
 * Holds only the nested PhotoItem bean, one per photo, with a getter and setter for each of its
 * five strings. The outer class has no fields and does no parsing of its own.
 */
package com.fenralia.app.model.news;

/**
 * 组图（图集）数据：每张图一项 PhotoItem（原图、缩略图、说明、名称）。
 */
public class GroupPhotoDataReciver {

    /**
     * Static, so photo items can be created without an outer instance.
     */
    public static class PhotoItem {
        private String name;
        private String note;
        private String image;
        private String thumb;
        /**
         * Every field is null until its setter runs; nothing here checks values or fills defaults,
         * so callers must handle a missing image, thumb or original.
         */
        private String original_src;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getOriginal_src() {
            return original_src;
        }

        public void setOriginal_src(String original_src) {
            this.original_src = original_src;
        }
    }
}
