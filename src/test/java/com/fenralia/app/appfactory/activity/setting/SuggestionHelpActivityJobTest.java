/*
 * Drives the feedback screens against a local StubServer and checks what the server keeps through
 * server.feedbacks(), a list of field maps, one per submission. openFromSettings loads the config,
 * signs in, taps the feedback row and builds SuggestionHelpActivity from the started intent. The
 * tests cover four cases: text plus a picked picture, whose uploaded URL is fetched and compared
 * byte for byte; a contact number; blank text, refused with a toast; and the SuggesstionActivity
 * form submitting after its types failed to load. tearDown stops the server, destroys the picture
 * selector's config and forgets the services.
 */
package com.fenralia.app.appfactory.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Feedback from the settings: a text and a picked picture, the picture uploaded and the feedback kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class SuggestionHelpActivityJobTest {
    // The last test replaces this field with a restarted server, so tearDown stops whichever
    // server is current.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        NoDoubleClickUtils.initLastClickTime(); // the settings' double-tap guard keeps the last tap's time in a static
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // PictureSelectionConfig holds the static listener the first test calls directly.
        // Destroying it keeps one test's picker state out of the next.
        PictureSelectionConfig.destroy();
        AppConfig.forgetServices();
    }

    // Shared path into the feedback page. It asserts that the settings row really starts
    // SuggestionHelpActivity before building it.
    private SuggestionHelpActivity openFromSettings(Application app) throws Exception {
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        SettingHomeNewActivity settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup().get();
        settings.findViewById(R.id.suggesstionLayout).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestionHelpActivity.class.getName(), opened.getComponent().getClassName());
        SuggestionHelpActivity feedback = Robolectric.buildActivity(SuggestionHelpActivity.class, opened).setup().get();
        // A fixed 100 idle passes, rather than polling, so the feedback types have been fetched
        // before any test types or submits.
        for (int i = 0; i < 100; i++) AppConfig.idle(); // the feedback types
        return feedback;
    }

    @Test
    public void aTextAndAPictureAreKeptByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuggestionHelpActivity feedback = openFromSettings(app);
        ((EditText) feedback.findViewById(R.id.etSuggestion)).setText("夜间模式下文字看不清");

        // the add tile, then "choose a picture"; the gallery gives the test's picture
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        // The storage permissions are granted up front so choosing a picture proceeds without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView tiles = feedback.findViewById(R.id.rcyUploadImage);
        // measure(0, 0) is unspecified in both directions. The layout that follows makes the
        // RecyclerView create its tiles; without it, getChildAt(0) would be null.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 720, 1000);
        // With no picture chosen yet, child 0 is the add tile.
        tiles.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        File picture = new File(app.getCacheDir(), "screen.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setMimeType("image/png");
        // Delivers the result straight to the selector's listener, as the gallery would after a
        // pick.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));

        feedback.findViewById(R.id.tvSubmit).performClick();
        // Polls up to 300 idle passes until the server holds a feedback.
        for (int i = 0; i < 300 && server.feedbacks().isEmpty(); i++) AppConfig.idle();
        assertEquals(1, server.feedbacks().size());
        Map<String, String> kept = server.feedbacks().get(0);
        assertEquals("夜间模式下文字看不清", kept.get("content"));
        // img_urls comes as JSON array text with escaped slashes. The regex strips a leading ["
        // and a trailing "], and replace turns \/ into /. For example, ["a\/b.png"] becomes
        // a/b.png. This only yields a usable URL when there is exactly one picture.
        String url = kept.get("img_urls").replaceAll("^\\[\"|\"\\]$", "").replace("\\/", "/");
        try (InputStream in = new URL(url).openStream()) {
            // Equal bytes show the server kept the picked file unchanged.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        // After a successful submit, the page finishes and starts SubmitSuccessActivity.
        StandInApp.await(() -> feedback.isFinishing());
        assertEquals(SubmitSuccessActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theContactGivenIsKeptWithTheFeedback() throws Exception {
        SuggestionHelpActivity feedback = openFromSettings(RuntimeEnvironment.getApplication());
        ((EditText) feedback.findViewById(R.id.etSuggestion)).setText("字体太小");
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13900000002");
        feedback.findViewById(R.id.tvSubmit).performClick();
        for (int i = 0; i < 300 && server.feedbacks().isEmpty(); i++) AppConfig.idle();
        // The number typed into the phone field arrives as the contact field.
        assertEquals("13900000002", server.feedbacks().get(0).get("contact"));
    }

    @Test
    public void anEmptyFeedbackIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuggestionHelpActivity feedback = openFromSettings(app);
        ((EditText) feedback.findViewById(R.id.etSuggestion)).setText("   ");
        feedback.findViewById(R.id.tvSubmit).performClick();
        // A fixed 20 idle passes give a submission time to happen. The checks then confirm the
        // toast and that none reached the server.
        for (int i = 0; i < 20; i++) AppConfig.idle();
        assertEquals(app.getString(R.string.suggestion_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks().isEmpty());
    }

    /** The problem feedback form whose types could not be fetched still sends the text typed. */
    @Test
    public void problemFeedbackWithoutItsTypesIsSent() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        // With the server down while the form is set up, its type fetch fails.
        server.stop(); // the types can't be fetched
        SuggesstionActivity form = Robolectric.buildActivity(SuggesstionActivity.class).setup().get();
        for (int i = 0; i < 20; i++) AppConfig.idle();
        // Restarted on the same port so the submit reaches it. Assigning the field lets tearDown
        // stop this new server.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        ((EditText) form.findViewById(R.id.suggesstion_edt)).setText("字号太小");
        form.findViewById(R.id.submitbtn).performClick();
        for (int i = 0; i < 300 && server.feedbacks().isEmpty(); i++) AppConfig.idle();
        assertEquals(1, server.feedbacks().size());
        assertEquals("字号太小", server.feedbacks().get(0).get("content"));
    }
}
