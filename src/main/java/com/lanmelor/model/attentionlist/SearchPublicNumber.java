package com.lanmelor.model.attentionlist;

/**
 * Media accounts found by a name search; the same list and paging as PublicNumberList.
 */
public class SearchPublicNumber extends PublicNumberList {
}
