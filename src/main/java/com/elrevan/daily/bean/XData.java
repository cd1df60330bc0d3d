/*
 * Holds one response payload: an XPaging object alongside a meta value whose type T is set by each
 * API call, such as a list.
 */
package com.elrevan.daily.bean;

public class XData<T> {

        private XPaging paging;
        private T meta;

        public XPaging getPaging() {
            return paging;
        }

        public void setPaging(XPaging paging) {
            this.paging = paging;
        }

        public T getMeta() {
            return meta;
        }

        public void setMeta(T meta) {
            this.meta = meta;
        }
}
