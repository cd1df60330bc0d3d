package com.fenralia.app.newsmodule.model;

/**
 * Answer of the tip-off short video search (findShortVideoList). No caller reads its fields yet.
 */
public class SearchTiktokData {
}
