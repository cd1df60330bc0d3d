package com.gardavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;
import com.google.android.material.tabs.TabLayout;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.MultiPlayer;
import com.zalsatia.media.player.XPlayer;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The broadcast detail (list type 15, HeBeiXMLDetailActivity) opened as a list opens it, against the stand-in and its live socket. */
@RunWith(RobolectricTestRunner.class)
public class HeBeiXMLDetailActivityJobTest {
    private StubServer server;
    private Application app;
    private ActivityController<HeBeiXMLDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app); // as the home does at its start
        AppConfig.signIn(app, "13800000001", "secret1");
        for (String line : new String[]{"main", "main-hd", "backup", "backup-hd"}) // what the media player finds at the lines' addresses
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/live/hebei-" + line + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleItem item = new ArticleItem();
        item.setId(2150);
        item.setType(15);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 15, item, new CatalogItem());
        Intent intent = StandInApp.awaitStarted(list); // opened once its dress is known
        assertEquals(HeBeiXMLDetailActivity.class.getName(), intent.getComponent().getClassName());
        Intent cast = new Intent(app, DLNAPlayService.class); // the player's TV casting service, as the app holds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, cast).create().get().onBind(cast));
        detail = Robolectric.buildActivity(HeBeiXMLDetailActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        if (detail != null) detail.pause().stop().destroy();
        if (detail != null) com.lzf.easyfloat.EasyFloat.dismissAppFloat(detail.get().TAG); // its "more lives" float button, kept while hidden
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    private XPlayer player() {
        return ((MultiPlayer) detail.get().findViewById(R.id.xmHeaderVideoPlayer)).getMainPlayer();
    }

    @Test
    public void broadcastPlaysItsLineListsItsTabsAndASentCommentComesBackOnItsSocket() throws Exception {
        HeBeiXMLDetailActivity a = detail.get();
        TabLayout tabs = a.findViewById(R.id.xmFooterNorTab);
        for (int i = 0; i < 300 && (player().getCdnUrl() == null || tabs.getTabCount() == 0); i++) AppConfig.idle();
        assertNotNull("the player never got the stream", player().getCdnUrl());
        assertTrue(player().getCdnUrl(), player().getCdnUrl().matches("http://127\\.0\\.0\\.1:18088/live/hebei-(main|backup)(-hd)?\\.m3u8"));
        assertEquals(2, tabs.getTabCount());
        StandInApp.await("the live tab lacks the stand-in's report", () -> StandInApp.findText(a.getLiveFragment().getView(), "代表们步入会场。") != null);

        for (int i = 0; i < 300 && !(a.getLiveWSS().getClient() != null && a.getLiveWSS().getClient().isOpen()); i++) AppConfig.idle();
        assertTrue("the live socket never opened", a.getLiveWSS().getClient().isOpen());
        java.util.List<CharSequence> danmaku = new java.util.ArrayList<>(); // what flies over the player (each gone once it has crossed)
        player().getDanmakuView().setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(android.view.View parent, android.view.View child) { danmaku.add(((android.widget.TextView) child).getText().toString()); }
            public void onChildViewRemoved(android.view.View parent, android.view.View child) { }
        });
        a.findViewById(R.id.tv_letme_say).performClick();
        Intent box = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), box.getComponent().getClassName());
        ActivityController<CommentDialog> dialog = Robolectric.buildActivity(CommentDialog.class, box).setup();
        ((EditText) dialog.get().findViewById(R.id.commentInputText)).setText("开幕式很隆重");
        dialog.get().findViewById(R.id.write_comment).performClick();
        StandInApp.await("the comment sent never came back on the socket", () -> StandInApp.findText(a.getImCommentFragment().getView(), "读者小王：开幕式很隆重") != null);
        assertEquals("the comment did not fly over the player as danmaku", java.util.Collections.singletonList("开幕式很隆重"), danmaku);
        dialog.pause().stop().destroy();
    }

    /** A red packet the stand-in's socket brings as the viewer joins: grabbed from its icon, the amount shown and kept for the user. */
    @Test
    public void aRedPacketBroughtByTheSocketIsGrabbedAndKept() throws Exception {
        HeBeiXMLDetailActivity a = detail.get();
        android.view.View packet = a.findViewById(R.id.llRedPackage);
        StandInApp.await("the red packet never showed", () -> packet.getVisibility() == android.view.View.VISIBLE);
        packet.performClick();
        StandInApp.await("the amount grabbed never showed", () -> shadowOf(app).getLatestPopupWindow() != null
                && StandInApp.findText(shadowOf(app).getLatestPopupWindow().getContentView(), "抢到1.88元") != null);
        assertEquals(java.util.Collections.singletonMap("9001", 1.88), server.redPacketGrabs("rp2150"));
    }

    /** The share sheet (the poster's more before a live, an added seat's more during it): the sheet lists the targets, and "copy link" puts the live's link on the clipboard. */
    @Test
    public void shareFromThePlayerCopiesTheLivesLink() throws Exception {
        HeBeiXMLDetailActivity a = detail.get();
        StandInApp.await("the dress never came", () -> a.getDressDetail() != null);
        a.share(0); // what a pre-live preview video's title-bar more calls
        StandInApp.idle(10);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the share sheet isn't shown", sheet instanceof com.fenralia.app.share.view.SharePopGridWindow && sheet.isShowing());
        RecyclerView targets = ((com.fenralia.app.share.view.SharePopGridWindow) sheet).shareGrid;
        android.view.View row = StandInApp.awaitText(targets, "复制链接");
        while (row.getParent() != targets) row = (android.view.View) row.getParent();
        row.performClick();
        StandInApp.idle(10);
        String copied = ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("/article/2150.html") && copied.contains("articleid=2150"));
        assertFalse(sheet.isShowing());
    }

    /** Its "more lives" (function zone 4): the float button opens the panel, its publisher's other lives and the recommended ones, not the one playing; a live room among them opens as a live room. */
    @Test
    public void moreLivesListsThePublishersOtherLivesAndTheRecommendedOnes() throws Exception {
        HeBeiXMLDetailActivity a = detail.get();
        StandInApp.await("the more lives button never showed", () -> a.getMoreLiveOpenLayout() != null);
        a.getMoreLiveOpenLayout().performClick();
        android.view.View panel = a.findViewById(R.id.moreLiveLayout);
        StandInApp.awaitText(panel.findViewById(R.id.rv), "新年音乐会直播");
        StandInApp.awaitText(panel.findViewById(R.id.rv), "城市夜跑直播");
        StandInApp.awaitText(panel.findViewById(R.id.rvHistory), "开幕式直播间");
        assertEquals(null, StandInApp.findText(panel, "两会直播间"));

        // a live room (live style 2 in its custom parameters) opens as a live room
        android.view.View row = StandInApp.findText(panel.findViewById(R.id.rv), "城市夜跑直播");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        StandInApp.forgetClickGuards(); // the tap that opened this detail was on the test's clock, which hardly moved since
        row.performClick();
        Intent opened = StandInApp.awaitStarted(a);
        assertEquals("com.torvarex.moudle_live.LivePlayActivity", opened.getComponent().getClassName());
        ActivityController<com.torvarex.moudle_live.LivePlayActivity> room = Robolectric.buildActivity(com.torvarex.moudle_live.LivePlayActivity.class, opened).setup();
        android.widget.TextView title = room.get().findViewById(com.torvarex.moudle_live.R.id.titleTextView);
        StandInApp.await("the room's title never showed", () -> "城市夜跑直播".contentEquals(title.getText()));
        room.get().finish(); // leaves the room: its socket closed
        room.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the lines' names measured as drawn, on a 360 dp phone
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void aLineChosenInTheBitRateSheetChangesTheStream() throws Exception {
        HeBeiXMLDetailActivity a = detail.get();
        for (int i = 0; i < 300 && (player().getCdnUrl() == null || a.getDressDetail() == null); i++) AppConfig.idle();
        String playing = player().getCdnUrl();
        a.moreClicked(); // the share sheet an added seat player's more opens, its function row
        int bitRate = -1;
        for (int i = 0; i < a.getShareGridDataUtil().funcGridData.size(); i++)
            if ("清晰度".equals(a.getShareGridDataUtil().funcGridData.get(i).label)) bitRate = i;
        assertTrue("the sheet offers no bit-rate choice", bitRate >= 0);
        a.setFuncOnitemClick(bitRate);
        AppConfig.idle();
        BitRateBottomDialog sheet = a.getBitRateDialog();
        assertTrue(sheet.isShowing());
        RecyclerView lines = sheet.findViewById(R.id.recyclerView), rates = sheet.findViewById(R.id.recyclerView2);
        assertEquals(2, lines.getAdapter().getItemCount());
        for (int i = 0; i < lines.getChildCount(); i++) { // each line's whole name on its cell
            TextView name = lines.getChildAt(i).findViewById(R.id.titleTv);
            assertEquals(name.getText() + " cut", name.length(), name.getLayout().getLineEnd(0));
        }
        int other = playing.contains("backup") ? 0 : 1; // the line not playing (main, backup)
        lines.getChildAt(other).performClick();
        AppConfig.idle();
        rates.getChildAt(0).performClick(); // its default rate
        for (int i = 0; i < 50 && playing.equals(player().getCdnUrl()); i++) AppConfig.idle();
        assertEquals("http://127.0.0.1:18088/live/hebei-" + (other == 0 ? "main" : "backup") + ".m3u8", player().getCdnUrl());
        assertFalse(sheet.isShowing());
    }
}
