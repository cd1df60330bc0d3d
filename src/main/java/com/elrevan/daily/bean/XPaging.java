package com.elrevan.daily.bean;

/**
 * Paging info of a response: the page served, the last page and the item count.
 */
public class XPaging {

        private int currentPage;
        private int lastPage;
        private int total;
}
