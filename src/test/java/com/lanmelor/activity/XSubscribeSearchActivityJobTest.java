/*
 * Covers three screens started directly by intent. XSubscribeSearchActivity searches accounts by
 * name and must send nothing for an empty box. SubscribeMoreActivity lists a tag and its accounts
 * under the title it is given. CreationCenterActivity, reached through
 * ActUtil.startCreationcCenter, opens the draft box, the editor, and one of two video sheets
 * chosen by the static video_edit_sdk flag. setUp starts the stub server and loads AppConfig for
 * every test. Only the creation-centre test signs in, and tearDown logs out and forgets services
 * in every case.
 */
package com.lanmelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.activity.creation.CreationCenterActivity;
import com.lanmelor.utils.ActUtil;
import com.ralrevo.app.StandInApp;
import com.talberio.assistantwrite.ui.DraftBoxActivity;
import com.talberio.tools.EditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * More to subscribe and the account search (opened by no screen: started as declared), and the creation centre with
 * ActUtil's intent (no screen shown calls it): its write entries reach the writing module through IWriteProvider, its short-video entry the recorder through IUGCSDKProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class XSubscribeSearchActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before AppConfig.load, which the rest of setUp and every test rely on.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        AppConfig.forgetServices();
    }

    @Test
    public void anAccountSearchedByNameIsFoundAndAnEmptyQueryIsNotSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XSubscribeSearchActivity search = Robolectric.buildActivity(XSubscribeSearchActivity.class, new Intent(app, XSubscribeSearchActivity.class)).setup().get();
        EditText box = search.findViewById(R.id.searchText);
        // The search action fires with the box still empty; the result panel staying GONE shows no
        // query went out.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(20);
        assertEquals(View.GONE, search.findViewById(R.id.linear_search_result).getVisibility());

        box.setText("跑步");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View page = search.getWindow().getDecorView();
        // awaitText returns the view showing the text, and the loop below climbs from it to the
        // row that also holds the follow button.
        View row = StandInApp.awaitText(page, "跑步阿强");
        assertNull("an account not matching is listed", StandInApp.findText(page, "篮球小王"));
        // its follow button shows the state the row gives it, 关注 for an account not followed
        while (row.findViewById(R.id.image_is_attention) == null) row = (View) row.getParent();
        android.widget.ImageView follow = row.findViewById(R.id.image_is_attention);
        // The follow state is carried by the background, so the image drawable must be null or it
        // would cover botton_unatt.
        assertNull("the follow button's state is covered", follow.getDrawable());
        assertEquals(R.drawable.botton_unatt, shadowOf(follow.getBackground()).getCreatedFromResId());
    }

    @Test
    public void moreToSubscribeListsTheTagsAccounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The title extra is the text the page must show.
        Activity more = Robolectric.buildActivity(SubscribeMoreActivity.class, new Intent(app, SubscribeMoreActivity.class).putExtra("title", "更多媒体号")).setup().get();
        View page = more.getWindow().getDecorView();
        StandInApp.awaitText(page, "更多媒体号");
        StandInApp.awaitText(page, "体育");
        StandInApp.awaitText(page, "篮球小王");
    }

    @Test
    public void theCreationCentresEntriesOpenTheWritingModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this test signs in.
        AppConfig.signIn(app, "13800000001", "secret1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // getNextStartedActivity hands back the intent without launching it, so the test builds
        // the centre from that intent itself.
        ActUtil.startCreationcCenter(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CreationCenterActivity.class.getName(), opened.getComponent().getClassName());
        CreationCenterActivity centre = Robolectric.buildActivity(CreationCenterActivity.class, opened).setup().get();

        // img_bt02 goes to DraftBoxActivity with works_type 1; getIntExtra's default of 0 makes a
        // missing extra fail.
        centre.findViewById(R.id.img_bt02).performClick();
        Intent drafts = shadowOf(centre).getNextStartedActivity();
        assertEquals(DraftBoxActivity.class.getName(), drafts.getComponent().getClassName());
        assertEquals(1, drafts.getIntExtra("works_type", 0));

        centre.findViewById(R.id.img_bt01).performClick();
        StandInApp.idle(5);
        // The same tv_article id is tapped in the dialog img_bt01 shows; that tap must start
        // EditorActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_article).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // the short-video entry, with the video editor off: the video picker sheet, without the cartoon-face entry it isn't asked for
        centre.findViewById(R.id.img_bt03).performClick();
        StandInApp.idle(5);
        // Here tv_article is tapped in the short-video dialog, which leads on to the picker dialog
        // read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_article).performClick();
        StandInApp.idle(5);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(StandInApp.findText(picker, "从相册选择"));
        assertNull("the cartoon-face entry shows unasked", StandInApp.findText(picker, "卡通头像"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.utils.RxUtils.CLICK_WINDOW)); // past the entry's double-tap guard

        // the short-video entry, with the other configuration's video editor on: the recorder SDK through IUGCSDKProvider, whose stand-in says it can't record
        int editor = com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.video_edit_sdk;
        com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.video_edit_sdk = 1;
        try {
            // Permissions from getUgcPermissions are granted first, so the click below goes on to
            // the sheet.
            shadowOf(app).grantPermissions(com.fenralia.app.model.interfaces.PermissionUtil.INSTANCE.getUgcPermissions());
            centre.findViewById(R.id.img_bt03).performClick();
            StandInApp.idle(5);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull("the video sheet has no 取消", StandInApp.findText(sheet, "取消"));
            StandInApp.awaitText(sheet, "上传视频").performClick();
            StandInApp.idle(5);
            // The exact toast text is compared.
            assertEquals("暂不支持拍摄，请从相册选择视频", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.video_edit_sdk = editor;
        }
    }
}
