package com.fenralia.app.model.eventbus.mdoel;

/**
 * Parameters of a detail request handed to a detail control through EventBus: the article, the
 * navigate (catalog) it was opened from, the user, and the caller's mark, returned as is.
 */
public class InvokeNetailParam {
    public String articleId;
    public String navigateId;
    public String userId;
    public Object otherData;
}
