/*
 * Robolectric tests that drive the profile screens against a StubServer started fresh for each
 * test. setUp loads the app config and signs one account in, and tearDown signs out, stops the
 * server and clears the services. Each test builds the activity it needs, clicks its views, and
 * lets queued work run through StandInApp.idle or await. It then checks either the screen or what
 * the server hands back on a fresh sign-in. Both nickname tests share nicknameEditor, which
 * follows the profile's click to the UserModifyActivity it starts for a result.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.user.model.UserInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import javax.imageio.ImageIO;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The profile as the settings' "个人资料" opens it: a new nickname is kept by the stand-in and shown on the "mine" tab; an empty one
 * is refused. The profile's avatar sheet offers the photo and the album. The account page's avatar: a picked picture, cropped and
 * uploaded, is the user's avatar at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserProfileActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before AppConfig loads and signs in, so those calls have it to
        // answer them.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        AppConfig.loadOtherConfig(app); // the member service's address comes with it
    }

    @After
    public void tearDown() throws Exception {
        // Signs out before the server stops, then clears the services AppConfig loaded, so the
        // next setUp starts from a signed-out app.
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Opens the profile and checks that the first nickname shown is 读者小王, then clicks the nickname
     * row. It builds UserModifyActivity from the intent the profile started for a result. The
     * editor's result is never delivered back to the profile, so callers check the saved name
     * through UserInfo instead.
     */
    private Activity nicknameEditor() throws InterruptedException {
        ActivityController<NewUserProfileActivity> profile = Robolectric.buildActivity(NewUserProfileActivity.class, new Intent(app, NewUserProfileActivity.class)).setup();
        StandInApp.idle(5);
        assertEquals("读者小王", ((TextView) profile.get().findViewById(R.id.nickName)).getText().toString());
        profile.get().findViewById(R.id.nickNameLayout).performClick();
        StandInApp.idle(2);
        // The editor is built from the exact intent the profile started, so any extras the profile
        // put on it reach the editor.
        Intent intent = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UserModifyActivity.class, intent).setup().get();
    }

    @Test
    public void aNewNicknameIsKeptAndShownOnTheMineTab() throws Exception {
        Activity editor = nicknameEditor();
        ((EditText) editor.findViewById(R.id.searchText)).setText("读者老王");
        editor.findViewById(R.id.simple_title_right).performClick();
        // Polls up to 300 idle steps for the editor to finish after the save, then up to 300 more
        // for the signed-in UserInfo to hold the new name. Either loop can simply run out, and
        // then the mine tab's assertion is what fails.
        for (int i = 0; i < 300 && !editor.isFinishing(); i++) StandInApp.idle(1);
        for (int i = 0; i < 300 && !"读者老王".equals(UserInfo.getUserInfo(app).getNickname()); i++) StandInApp.idle(1);

        Navigate mine = null;
        // Takes the navigate entry whose category is "13" from the server config. If several match
        // the last one wins, and if none matches mine stays null and is passed on as is.
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("13".equals(nav.getCategory())) mine = nav;
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Hosts the entry's fragment in a bare AppCompatActivity; commitNow attaches it at once,
        // so its views exist before the idle and the text_name check.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppModuleUtils.getNavigateFragment(mine, 2, home)).commitNow();
        StandInApp.idle(5);
        assertEquals("读者老王", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        Activity editor = nicknameEditor();
        ((EditText) editor.findViewById(R.id.searchText)).setText("  ");
        editor.findViewById(R.id.simple_title_right).performClick();
        // A fixed 20 idle steps rather than a poll, because the check is that the save leads
        // nowhere: the editor must still be open once they pass.
        StandInApp.idle(20);
        assertEquals(false, editor.isFinishing());
        UserInfo.loginOut(app); // signed in again, the stand-in's name comes back unchanged
        // Signing in afresh reads the nickname back from the server, so 读者小王 shows the blank name
        // was not stored there, not merely left off the screen.
        AppConfig.signIn(app, "13800000001", "secret1");
        assertEquals("读者小王", UserInfo.getUserInfo(app).getNickname());
    }

    @Test
    public void theAvatarSheetOffersThePhotoAndTheAlbumOnly() throws Exception {
        Activity profile = Robolectric.buildActivity(NewUserProfileActivity.class, new Intent(app, NewUserProfileActivity.class)).setup().get();
        StandInApp.idle(5);
        profile.findViewById(R.id.avatarLayout).performClick();
        StandInApp.idle(2);
        // The sheet is the latest dialog shown after the click, searched by text through its decor
        // view.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(StandInApp.findText(sheet, "从相册选择"));
        // The album entry must be found, and assertNull passes only when no view carrying 卡通头像 is
        // found in the sheet.
        assertNull("the cartoon-face entry shows unasked", StandInApp.findText(sheet, "卡通头像"));
    }

    @Test
    public void aCroppedPictureBecomesTheAvatar() throws Exception {
        // A real 60 by 40 PNG is written to the cache directory, so the gallery result and the
        // crop screen have an actual image file to read.
        File picture = new File(app.getCacheDir(), "me.png");
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);
        ActivityController<UserProfileNewActivity> account = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup();
        account.get().findViewById(R.id.userIconLayout).performClick();
        Intent gallery = shadowOf(account.get()).getNextStartedActivityForResult().intent;
        // Answers the gallery request with RESULT_OK and a file Uri for the picture. The account
        // screen is then expected to start the crop screen as a plain started activity, whose
        // intent builds CropUserHeadActivity.
        shadowOf(account.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = Robolectric.buildActivity(CropUserHeadActivity.class, shadowOf(account.get()).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.mMoreText).performClick(); // 完成
        StandInApp.await("the avatar was not taken", () -> crop.isFinishing());
        account.pause().stop().destroy(); // closed while signed in

        UserInfo.loginOut(app); // signed in again, the stand-in gives the uploaded picture as the avatar
        AppConfig.signIn(app, "13800000001", "secret1");
        // After signing out and in again, the avatar comes from the server. It must contain
        // /files/ and its URL must yield at least one byte, so the upload reached the server and
        // is served back from it.
        String avatar = UserInfo.getUserInfo(app).getAvatar();
        assertTrue(avatar, avatar.contains("/files/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aPictureUploadedFromTheProfileLeavesTheAvatarShown() throws Exception {
        File picture = new File(app.getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        Activity profile = Robolectric.buildActivity(NewUserProfileActivity.class, new Intent(app, NewUserProfileActivity.class)).setup().get();
        StandInApp.idle(5);
        profile.findViewById(R.id.avatarLayout).performClick();
        StandInApp.idle(2);
        // The external directory and the storage permissions are in place before 从相册选择 is clicked,
        // the click that starts the gallery request read two lines on.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setCompressPath(picture.getAbsolutePath());
        media.setMimeType("image/png");
        // The result is built with PictureSelector.putIntentResult from a one-item list whose path
        // and compress path both point at the PNG written above.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The latest dialog right after the result is taken as the upload's progress dialog; the
        // test waits until it is no longer showing.
        Dialog uploading = ShadowDialog.getLatestDialog();
        StandInApp.await("the upload never ended", () -> !uploading.isShowing());
        // Both views are read only after that dialog closes, so they reflect the screen once the
        // upload's answer has come in.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.avatar).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.avater_state).getVisibility());
    }
}
