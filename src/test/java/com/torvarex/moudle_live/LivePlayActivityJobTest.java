/*
 * Drives the live room screen end to end under Robolectric against a StubServer that is started
 * fresh before each test and stopped after it, with sign-in and appointment state cleared. Every
 * test reaches the room through open: it builds a type-15 article, hands over the cast service's
 * binder, lets NewsItemClickUtils start the room from a bare list activity, and then builds
 * LivePlayActivity from the intent that was recorded. The room's data, player address and socket
 * arrive asynchronously, so each check first polls, with AppConfig.idle or StandInApp.await, up to
 * a fixed bound. The checks then cover the player's reflected URL, the comment list, the socket,
 * the booking button and the more-lives panel.
 */
package com.torvarex.moudle_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.MyAppointmentActivity;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.appfactory.activity.myappointment.MyAppointAdapterX;
import com.fenralia.app.appointment.AppointmentManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;
import com.gardavia.adapter.HeBeiRecommendAdapter;
import com.gardavia.socket.mod.MSG_Comment;
import com.ralrevo.app.StandInApp;
import com.torvarex.moudle_live.view.player.XVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A live room opened as a list opens it (type 15, live style 2): its player is handed its line, its details show, and a comment sent comes back on its socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"}) // the room joins its IM group: the IM SDK's native library does not load here
public class LivePlayActivityJobTest {
    // aRoomGivenOnlyACdnLinePlaysThatLine replaces this with a server restarted on edited data, so
    // tearDown stops whichever instance is current.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // Signs the user out and resets the appointment singleton, so the next test starts signed
        // out with no cached bookings.
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        AppointmentManager.INSTANCE.reset();
        server.stop();
        AppConfig.forgetServices();
    }

    // Opens a room the way a list tap does and returns it already set up. The class check on the
    // started intent makes a wrong route fail here, not later as a missing view.
    private static LivePlayActivity open(Application app, long id) throws Exception {
        ArticleItem item = new ArticleItem();
        item.setId(id);
        item.setType(15);
        item.setAppCustomParams("{\"movie\":{\"liveStyle\":2,\"screenStyleFlag\":0}}");
        Intent dlna = new Intent(app, DLNAPlayService.class); // the room's second player (XPlayer) binds the cast service, as Android would hand it over
        // Registers the binder of a really created DLNAPlayService for that component, so a
        // bindService call from the room is answered through the shadow application.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        // A bare AppCompatActivity is the context the item click starts from; the started intent
        // is recorded on it.
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 15, item, new CatalogItem());
        // Waits for the intent that the click handler started; that same intent then builds the
        // room.
        Intent intent = StandInApp.awaitStarted(list);
        assertEquals(LivePlayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
    }

    @Test
    public void theRoomPlaysShowsItsDetailsAndACommentComesBackOnItsSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // The test user is signed in before the room is built; the echoed comment is later
        // expected to carry that user's nickname.
        AppConfig.signIn(app, "13800000001", "secret1");
        LivePlayActivity room = open(app, 20301);
        XVideoView player = room.findViewById(R.id.player);
        // mUrl is a private field of BaseVideoView, so reflection reads the address the room
        // handed the player; the poll gives up after 500 idle passes.
        java.lang.reflect.Field url = xyz.doikki.videoplayer.player.BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        for (int i = 0; i < 500 && url.get(player) == null; i++) AppConfig.idle();
        // the player is handed the room's live line and started (the decoder itself does not run here)
        assertEquals("http://127.0.0.1:" + server.port() + "/live/room20301.m3u8", url.get(player));
        // Any state other than STATE_IDLE shows that playback was started on that address.
        assertTrue(player.getCurrentPlayState() != xyz.doikki.videoplayer.player.VideoView.STATE_IDLE);
        assertEquals("城市夜跑直播", ((TextView) room.findViewById(R.id.titleTextView)).getText().toString());
        // Before anything is sent, the first comment entry is the room's greeting from the server
        // data.
        assertEquals("欢迎来到城市夜跑直播间", room.getCommentAdapter().getData().get(0).getContent());
        // The client may still be null while the room sets up its socket, so the null check must
        // come before isOpen.
        for (int i = 0; i < 500 && !(room.getLiveWSS().getClient() != null && room.getLiveWSS().getClient().isOpen()); i++) AppConfig.idle();
        assertTrue("the room's socket never opened", room.getLiveWSS().getClient().isOpen());

        room.findViewById(R.id.tv_letme_say).performClick();
        Intent box = shadowOf(room).getNextStartedActivity();
        // The say bar starts CommentDialog as a separate activity, so the dialog is built from the
        // intent the room recorded.
        ActivityController<CommentDialog> dialog = Robolectric.buildActivity(CommentDialog.class, box).setup();
        ((EditText) dialog.get().findViewById(com.fenralia.app.newsmodule.R.id.commentInputText)).setText("跑起来！");
        dialog.get().findViewById(com.fenralia.app.newsmodule.R.id.write_comment).performClick();
        // This is the adapter's own list, so the poll sees entries appended after the send; it is
        // never empty, because the greeting is already in it, so reading the last index is safe.
        List<MSG_Comment> shown = room.getCommentAdapter().getData();
        for (int i = 0; i < 500 && !"跑起来！".equals(shown.get(shown.size() - 1).getContent()); i++) AppConfig.idle();
        assertEquals("跑起来！", shown.get(shown.size() - 1).getContent());
        // The echoed entry names the signed-in test user, not only the text that was typed.
        assertEquals("读者小王", shown.get(shown.size() - 1).getNickName());
        room.finish(); // leaves the room: its socket closed
    }

    @Test
    public void aRoomGivenOnlyACdnLinePlaysThatLine() throws Exception {
        // The default server is stopped so that it can be restarted on the same port with edited
        // data.
        server.stop();
        // The edit blanks the room's livePath and adds a playUrlJson with one cdnInfo entry (code
        // main, weight 1) whose m3u8Url ends in -cdn. The file is read relative to the working
        // directory; if its exact spacing differs, nothing is replaced and the assert below fails
        // on the plain address.
        String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data.json")), java.nio.charset.StandardCharsets.UTF_8)
                .replace("\"livePath\": \"http://{host}/live/room20301.m3u8\",", "\"livePath\": \"\", \"playUrlJson\": \"{\\\"cdnInfo\\\": [{\\\"name\\\": \\\"主线路\\\", \\\"code\\\": \\\"main\\\", \\\"weight\\\": 1, \\\"cdnUrl\\\": {\\\"m3u8Url\\\": \\\"http://{host}/live/room20301-cdn.m3u8\\\"}}]}\",");
        // The edited copy goes to a temp file, leaving the shared data file as the other tests
        // read it.
        java.nio.file.Path file = java.nio.file.Files.createTempFile("data", ".json");
        java.nio.file.Files.write(file, data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server = StubServer.start(StubServer.DEFAULT_PORT, file.toString());
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // No sign-in here: only the play address is checked.
        LivePlayActivity room = open(app, 20301);
        XVideoView player = room.findViewById(R.id.player);
        java.lang.reflect.Field url = xyz.doikki.videoplayer.player.BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        for (int i = 0; i < 500 && url.get(player) == null; i++) AppConfig.idle();
        assertEquals("http://127.0.0.1:" + server.port() + "/live/room20301-cdn.m3u8", url.get(player));
        room.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the welcome notice measured as drawn, on a 360 dp phone
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void aComingLiveIsBookedAndListedInMyAppointments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        // The appointment cache is reset and then refetched for the signed-in user before the room
        // opens.
        AppointmentManager.INSTANCE.reset();
        AppointmentManager.INSTANCE.getMyAppointment(app); // as the home does once a user signs in
        LivePlayActivity room = open(app, 20302);
        TextView book = room.findViewById(R.id.xmFooterPreMake);
        View welcome = room.findViewById(R.id.tvHintLayout); // "欢迎…进入直播间", shown a while as the room opens
        // Waits until the notice has a laid-out height and the button is shown. Only then do their
        // on-screen rectangles, measured under native graphics at the 360 dp qualifier, mean
        // anything.
        StandInApp.await("the welcome never showed", () -> welcome.isShown() && welcome.getHeight() > 0 && book.isShown());
        Rect welcomed = new Rect(), booking = new Rect();
        welcome.getGlobalVisibleRect(welcomed);
        book.getGlobalVisibleRect(booking);
        assertFalse("the booking button covers the welcome", Rect.intersects(welcomed, booking));
        // The click is delayed until the button has a listener; a click before that would not
        // book.
        for (int i = 0; i < 500 && !book.hasOnClickListeners(); i++) AppConfig.idle();
        assertEquals("预约", book.getText().toString());
        book.performClick();
        // Polls for the label to turn booked; the count row then reads a single booking, the one
        // made by this test.
        for (int i = 0; i < 500 && !"已预约".equals(book.getText().toString()); i++) AppConfig.idle();
        assertEquals("已预约", book.getText().toString());
        assertEquals("1人已预约", ((TextView) room.findViewById(R.id.tvAppoinmentNum2)).getText().toString());

        // A fresh MyAppointmentActivity checks that the booking reached the user's list, not just
        // the room's button. Its adapter fills asynchronously, hence the poll on an empty list.
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
        RecyclerView list = mine.findViewById(com.fenralia.app.appfactory.R.id.recyclerView);
        MyAppointAdapterX rows = (MyAppointAdapterX) list.getAdapter();
        for (int i = 0; i < 500 && rows.getData().isEmpty(); i++) AppConfig.idle();
        assertEquals(1, rows.getData().size());
        // The single row carries the title of room 20302, the room that was booked.
        assertEquals("新年音乐会直播", rows.getData().get(0).getTitle());
        room.finish();
    }

    @Test
    public void aRoomsMoreLivesStillListAfterAnotherRoomWasOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        LivePlayActivity first = open(app, 20301);
        StandInApp.await("the first room's panel never came", () -> first.findViewById(R.id.moreLiveLayout) != null);
        // The second room is opened on top of the first and finished before the first room's panel
        // is used.
        LivePlayActivity second = open(app, 20302); // as a live picked in the first room's panel opens
        StandInApp.await("the second room's panel never came", () -> second.findViewById(R.id.moreLiveLayout) != null);
        second.finish(); // back in the first room
        // After the tap, the panel's RecyclerView rv holds a HeBeiRecommendAdapter whose data is
        // awaited as non-empty.
        first.findViewById(R.id.tvMoreLive).performClick();
        HeBeiRecommendAdapter lives = (HeBeiRecommendAdapter) ((RecyclerView) first.findViewById(R.id.rv)).getAdapter();
        StandInApp.await("the first room's panel lists no lives", () -> !lives.getData().isEmpty());
        first.finish();
    }
}
