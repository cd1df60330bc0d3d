package com.fenralia.app.model.news;

/**
 * The poster template image an article is shared with.
 */
public class Share_poster {
    public String value;
}
