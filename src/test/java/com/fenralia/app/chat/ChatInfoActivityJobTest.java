package com.fenralia.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;
import com.fenralia.im.sdk.Constant;
import com.fenralia.im.sdk.TXImManager;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.ralrevo.app.ImNativeStandIn;
import com.ralrevo.app.R;
import com.ralrevo.app.StandInApp;
import com.tencent.imsdk.TIMManager;
import com.torvarex.moudle_live.LivePlayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Chat with a self-media account from its home (ChatInfoActivity): the IM SDK runs over its native layer's stand-in
 * (ImNativeStandIn), whose IM service is the server stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ImNativeStandIn.Library.class, ImNativeStandIn.Manager.class, ImNativeStandIn.Messages.class, ImNativeStandIn.Conversations.class,
        ImNativeStandIn.Friendship.class, SettingHomeNewActivityJobTest.ShadowImLog.class}, instrumentedPackages = "com.tencent.imsdk")
public class ChatInfoActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.idle(20); // late answers land before the server stops
        TXImManager.getInstance().loginOut(null);
        TXImManager.getInstance().setInit(false);
        Constant.ImSign = null;
        ImNativeStandIn.forget();
        UserInfo.loginOut(app);
        // FollowKit is released so its state does not carry into the next test.
        FollowKit.INSTANCE.release();
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aSignedInUsersMessageToAnAccountIsKeptByTheImServiceAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // a guest in a live room joins IM with the guest sig the app's server gives, and the device keeps the IM app id
        LivePlayActivity room = openRoom(app);
        // A guest login shows as a login user whose id starts with "guest_".
        StandInApp.await(() -> TIMManager.getInstance().getLoginUser().startsWith("guest_"));
        // The room is finished before signing in, so the home's IM login replaces the guest one.
        room.finish();
        // signed in, the home logs the user in to IM with the user sig the app's server signs for the user's chat id
        AppConfig.signIn(app, "13800000001", "secret1");
        // Starting the home with the user signed in is what triggers the user's IM login awaited
        // below.
        ActivityController<AppHome21Style> home = Robolectric.buildActivity(AppHome21Style.class, new Intent(app, AppHome21Style.class).putExtra("fromAPP", true)).setup();
        StandInApp.await(() -> TXImManager.getInstance().isLogin());
        // The IM login user is the signed-in member's chat id, not the guest's.
        assertEquals("m9001", TIMManager.getInstance().getLoginUser());

        MediaAuthorDetailActivity account = accountHome(app);
        View message = account.findViewById(com.fenralia.app.newsmodule.R.id.infoSendMsg);
        // accountHome has already waited for this button, so this re-checks that it stayed
        // visible.
        assertEquals(View.VISIBLE, message.getVisibility());
        message.performClick();
        Intent opened = StandInApp.awaitStarted(account);
        assertEquals(ChatInfoActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ChatInfoActivity> chat = Robolectric.buildActivity(ChatInfoActivity.class, opened).setup();
        // The chat window shows the account's name from the cell's title before anything is sent.
        StandInApp.awaitText(chat.get().getWindow().getDecorView(), "篮球小王");
        ((EditText) chat.get().findViewById(R.id.chat_message_input)).setText("你好，想投稿篮球赛的照片");
        // The message typed into chat_message_input is sent with send_btn.
        chat.get().findViewById(R.id.send_btn).performClick();
        // The sent text must appear in the open chat.
        StandInApp.awaitText(chat.get().getWindow().getDecorView(), "你好，想投稿篮球赛的照片");
        chat.pause().stop().destroy();

        // opened again, the chat reads the message back from the IM service, with its sender's name
        ActivityController<ChatInfoActivity> again = Robolectric.buildActivity(ChatInfoActivity.class, opened).setup();
        // The read-back message is shown with its sender's nickname followed by ": ".
        StandInApp.awaitText(again.get().getWindow().getDecorView(), "读者小王: 你好，想投稿篮球赛的照片");
        again.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void withoutAnImLoginTheAccountsHomeOpensNoChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        MediaAuthorDetailActivity account = accountHome(app);
        account.findViewById(com.fenralia.app.newsmodule.R.id.infoSendMsg).performClick();
        // Without an IM login, the tap shows this toast and starts no activity.
        assertEquals("IM SDK未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    /** The account's home as a component cell of type 104 opens it, its card loaded. */
    private static MediaAuthorDetailActivity accountHome(Application app) throws Exception {
        // Click guards are cleared first, so the cell's open is not held back by an earlier click.
        StandInApp.forgetClickGuards();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // A type 104 cell carries the account's title and user id 6801; the ComponentItem is left
        // empty.
        ComponentClickUtils.OpenItemComponent(list, new ComponentItem(), new JSONObject("{\"type\":104,\"title\":\"篮球小王\",\"userId\":\"6801\"}"));
        // The account page is built from the intent the plain host started.
        MediaAuthorDetailActivity account = Robolectric.buildActivity(MediaAuthorDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The message button turning visible is taken as the sign that the account's card has
        // loaded.
        StandInApp.await(() -> account.findViewById(com.fenralia.app.newsmodule.R.id.infoSendMsg).getVisibility() == View.VISIBLE);
        return account;
    }

    /** A live room as a list opens it (type 15, live style 2), as LivePlayActivityJobTest opens it. */
    private static LivePlayActivity openRoom(Application app) throws Exception {
        ArticleItem item = new ArticleItem();
        item.setId(20301);
        item.setType(15);
        // The custom params set live style 2 and screen style 0 for the room.
        item.setAppCustomParams("{\"movie\":{\"liveStyle\":2,\"screenStyleFlag\":0}}");
        Intent dlna = new Intent(app, DLNAPlayService.class);
        // Registers the real DLNAPlayService binder, so any bindService call the room makes for it
        // is connected to that binder instead of going unanswered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Type 15 opens the item as a live room.
        NewsItemClickUtils.OpenItemNewsHandle(list, 15, item, new CatalogItem());
        // The room is built from the intent the list started, as awaitStarted returns it.
        return Robolectric.buildActivity(LivePlayActivity.class, StandInApp.awaitStarted(list)).setup().get();
    }
}
