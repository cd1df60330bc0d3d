/*
 * Walks a picture contribution through ContributeDialog, ImagePickActivity, AddInfoActivity and
 * PreviewActivity against a StubServer, then checks what the server recorded. The picture is a 40
 * by 30 PNG written to the cache directory and handed to the editor as a gallery result. After
 * that, the editor's HTML must hold an uploaded "/files/" address. The form picks the second
 * topic, fills in name and phone, previews and submits. The server's single contribution must then
 * carry the title, topic "8102" and an image whose bytes match the file. A second test leaves the
 * topic unset and expects a toast and no contribution.
 */
package com.fenralia.app.appfactory.activity.contribute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.view.ContributeDialog;
import com.fenralia.app.appfactory.view.EditorViewX;
import com.fenralia.dlna.service.DLNAPlayService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Contribute from the contribute dialog's "picture" choice: a title, a text and a picked picture (uploaded), the info filled in, previewed and sent, kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddInfoActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aPictureContributionIsPreviewedAndKept() throws Exception {
        // Signed in inside each test, after setUp has loaded the configuration.
        AppConfig.signIn(app, "13800000001", "secret1");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ContributeDialog(home).show();
        // The picture choice starts the editor from home; awaitStarted returns that intent once it
        // is there.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_submit_pic).performClick();
        Intent open = StandInApp.awaitStarted(home);
        assertEquals(ImagePickActivity.class.getName(), open.getComponent().getClassName());
        ImagePickActivity editor = Robolectric.buildActivity(ImagePickActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.text_article_title)).setText("新图书馆今天开馆");
        EditorViewX body = editor.findViewById(R.id.mEditorView);
        body.getEditText().setText("新馆共四层，周末人很多。");

        // the picture, through the gallery the editor's "图片" opens; uploaded to the file storage
        StandInApp.findText(body, "图片").performClick();
        // getNextStartedActivityForResult returns the gallery request, so the result below can be
        // routed back to it by its intent.
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "library.png");
        // A real PNG file, so the uploaded bytes can be compared with the file when they are read
        // back at the end.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setRealPath(picture.getAbsolutePath());
        media.setMimeType("image/png");
        // PictureSelector.putIntentResult packs the one LocalMedia into a result intent;
        // receiveResult then delivers it to the editor's onActivityResult.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload is asynchronous; only once the editor's HTML names a "/files/" address has
        // the picture been uploaded.
        StandInApp.await(() -> body.getHtmlString().contains("/files/"));
        editor.findViewById(R.id.text_next).performClick();
        Intent info = StandInApp.awaitStarted(editor);
        AddInfoActivity form = Robolectric.buildActivity(AddInfoActivity.class, info).setup().get();

        // a topic of the stand-in's, the name and phone
        StandInApp.await(() -> form.getTypeDialog() != null);
        // The topic dialog exists only after the await above, so it must come first.
        form.findViewById(R.id.text_topic).performClick();
        RecyclerView topics = form.getTypeDialog().findViewById(R.id.recycler);
        // Measured and laid out by hand at 480 by 800 so the list has child views to click; child
        // 1 is the second visible row.
        topics.measure(0, 0);
        topics.layout(0, 0, 480, 800);
        topics.getChildAt(1).performClick();
        form.getTypeDialog().findViewById(R.id.text_sure).performClick();
        ((EditText) form.findViewById(R.id.text_name_message)).setText("王晓");
        ((EditText) form.findViewById(R.id.text_phone)).setText("13800000001");

        // the preview shows the title, the text and the uploaded picture
        form.findViewById(R.id.text_preview).performClick();
        Intent preview = StandInApp.awaitStarted(form);
        Intent cast = new Intent(app, DLNAPlayService.class); // the preview's player binds the cast service, as on a phone
        // Registers the service's binder for that component, so a bindService call for it is
        // answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, cast).create().get().onBind(cast));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // The preview's page is read back from the last loadDataWithBaseURL call recorded by the
        // WebView's shadow.
        String page = shadowOf((WebView) shown.findViewById(R.id.webBrowser)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<p") && page.contains("/files/"));
        assertEquals("新图书馆今天开馆", ((TextView) shown.findViewById(R.id.text_title)).getText().toString());

        form.findViewById(R.id.btn_submit).performClick();
        // Waits until the form is finishing, the sign that the submit went through.
        StandInApp.await(form::isFinishing);
        // server.contributions() lists what the server stored, in order; exactly one entry means
        // the submit was not doubled.
        assertEquals(1, server.contributions().size());
        Map<String, String> kept = server.contributions().get(0);
        assertEquals("新图书馆今天开馆", kept.get("title"));
        assertEquals("8102", kept.get("topicIds"));
        // Captures the first src attribute in the stored HTML. That address is fetched, and its
        // bytes are compared with the PNG.
        Matcher img = Pattern.compile("src=\"([^\"]+)\"").matcher(kept.get("content"));
        assertTrue(kept.get("content"), img.find());
        try (InputStream in = new URL(img.group(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aContributionWithoutATopicIsRefused() throws Exception {
        AppConfig.signIn(app, "13800000001", "secret1");
        // Built directly with the extras the editor would pass, skipping the editor and the
        // upload.
        Intent info = new Intent(app, AddInfoActivity.class).putExtra("title", "新图书馆今天开馆").putExtra("content", "<p>新馆共四层。</p>").putExtra("type", 1);
        AddInfoActivity form = Robolectric.buildActivity(AddInfoActivity.class, info).setup().get(); // as the editor's "下一步" opens it
        // Waits for the topic dialog, so the refusal below comes from no topic being chosen rather
        // than from a form still loading.
        StandInApp.await(() -> form.getTypeDialog() != null);
        ((EditText) form.findViewById(R.id.text_name_message)).setText("王晓");
        ((EditText) form.findViewById(R.id.text_phone)).setText("13800000001");
        form.findViewById(R.id.btn_submit).performClick();
        // A fixed 20 rounds rather than a wait, since the expected outcome is that nothing is
        // sent.
        StandInApp.idle(20);
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
        assertTrue(server.contributions().isEmpty());
    }
}
