/*
 * Checks CollectionController's favourite toggle against a local StubServer with a saved user.
 * setUp starts the server and initialises MMKV, ProxyUtil and DataInvokeUtil with the application.
 * It then resets CollectionManager's singleton so no favourite from an earlier test remains. Each
 * tap clears a shared answer slot, calls collection() and pumps the main looper until a listener
 * callback fills the slot: a Boolean with the new state on success, or a string prefixed "error:"
 * on failure. tearDown logs the user out and stops the server.
 */
package com.fenralia.app.newsmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.util.ProxyUtil;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Favouriting an article through CollectionController against the server stand-in: the first tap
 * collects it (server and local state), the second removes it; a refused request leaves the local
 * state as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobTest {
    private StubServer server;
    private Application app;
    /**
     * One-element slot that the listener writes and tap() polls; null means no callback has come
     * yet.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProxyUtil.init(app); // the app start hands the network layer its context
        DataInvokeUtil.initVariable(app);
        // CollectionManager.INSTANCE is shared across tests, so its state is reset before each
        // one.
        CollectionManager.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        UserInfo.loginOut(app);
        server.stop();
    }

    private void tap(CollectionController controller) throws InterruptedException {
        // Cleared first so the previous tap's answer can't satisfy this wait.
        answer[0] = null;
        controller.collection();
        // Up to 500 rounds of sleeping 10 ms and idling the main looper 10 ms, roughly 5 s at
        // most: sleeping lets the request run off the main thread, and idling delivers what it
        // posts back.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull("no answer", answer[0]);
    }

    private CollectionController controller(ArticleItem article) {
        // onCollectionStatus is ignored; only the ok and error callbacks fill the answer, which is
        // what tap() waits on.
        CollectionController controller = new CollectionController(app, null, article, new CollectionController.CollectStatusListener() {
            @Override public void onCollectionStatus(String sourceId, boolean collected) { }
            @Override public void onCollectionOk(String sourceId, boolean isCollect, String desc) { answer[0] = isCollect; }
            @Override public void onCollectionErr(String msg) { answer[0] = "error:" + msg; }
        });
        // Toasts are off, so the outcome is read only from the listener.
        controller.setShowToast(false);
        return controller;
    }

    private static ArticleItem article() {
        ArticleItem article = new ArticleItem();
        article.setId(4242);
        article.setTitle("A story");
        return article;
    }

    @Test
    public void collectThenRemove() throws Exception {
        // Saves user 9001 as the signed-in user; the refused case uses 777, which the server
        // doesn't accept.
        UserInfo.saveUserInfo("{\"userid\":\"9001\",\"token\":\"t\"}", app);
        ArticleItem article = article();
        CollectionController controller = controller(article);

        tap(controller);
        assertEquals(Boolean.TRUE, answer[0]);
        // After the first tap, both the manager (kind 1, id "4242" as a string) and the
        // controller's static check must see the article as collected.
        assertTrue(CollectionManager.INSTANCE.isCollect(1, "4242"));
        assertTrue(CollectionController.isCollect(app, null, article));

        // The same controller tapped again removes the favourite and answers false.
        tap(controller);
        assertEquals(Boolean.FALSE, answer[0]);
        assertFalse(CollectionController.isCollect(app, null, article));
    }

    @Test
    public void refusedCollectKeepsTheLocalState() throws Exception {
        UserInfo.saveUserInfo("{\"userid\":\"777\",\"token\":\"t\"}", app); // not a user of the server
        tap(controller(article()));
        // The error text is the app's own collection_failed string.
        assertEquals("error:" + app.getString(com.fenralia.app.newsmodule.R.string.collection_failed), answer[0]);
        // The refused tap must not mark article 4242 as collected locally.
        assertFalse(CollectionManager.INSTANCE.isCollect(1, "4242"));
    }
}
