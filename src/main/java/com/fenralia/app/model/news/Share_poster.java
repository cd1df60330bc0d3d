package com.fenralia.app.model.news;

/**
 * The poster template an article is shared with: type "pic" means value is the poster image's url.
 */
public class Share_poster {
    public String type;
    public String value;
}
