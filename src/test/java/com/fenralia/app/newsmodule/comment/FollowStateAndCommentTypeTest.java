package com.fenralia.app.newsmodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenralia.app.newsmodule.activity.NumberSchool;
import com.fenralia.app.newsmodule.model.UserCommentitem;
import com.fenralia.app.spider.FollowCacheCollection;

import org.junit.After;
import org.junit.Test;

public class FollowStateAndCommentTypeTest {
    @After
    public void clear() {
        FollowCacheCollection.INSTANCE.getCacheIds().clear();
    }

    @Test
    public void selfMediaIsFollowedWhileItsIdIsInTheFollowCache() {
        NumberSchool school = new NumberSchool("42", null, null, null, null, null);
        assertFalse(school.isFollowed());
        FollowCacheCollection.INSTANCE.getCacheIds().add("42");
        assertTrue(school.isFollowed());
        assertFalse(new NumberSchool(null, null, null, null, null, null).isFollowed());
    }

    @Test
    public void userCommentOfCommentType18ReadsAsType4() {
        UserCommentitem item = new UserCommentitem();
        item.setType(1);
        item.setComment_type(18);
        assertEquals(4, item.getType());
    }
}
