/*
 * Drives the rich editor end to end with a signed-in user and a stub server: answering a question
 * with text and an uploaded image, asking a new question, and refusing a question without a title.
 * setUp hands the editor a real SimpleUploadService binder, so uploads go through the service the
 * editor binds. The answer test writes a PNG file and feeds it back as the gallery's result. It
 * checks that sending is refused mid-upload, then sends and reopens the question page to read the
 * stored answer from the adapter. The ask test reads the new question back from the question list
 * built as a navigate tab.
 */
package com.torvarex.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.answer.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.Navigate;
import com.ralrevo.app.StandInApp;
import com.torvarex.answer.adapter.AnswerAdapter;
import com.torvarex.answer.adapter.AnswerListAdapter;
import com.torvarex.answer.entity.AnswerEntity;
import com.torvarex.answer.appfactory.SimpleUploadService;
import com.torvarex.answer.entity.AnswerListEntity;
import com.torvarex.richeditor.EditorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Answering a question with the rich editor, as the question's page opens it: text and an image, uploaded, kept by the
 * stand-in, listed with the question's answers and counted; a question asked from the question list's button, kept and
 * listed first.
 */
@RunWith(RobolectricTestRunner.class)
public class RichEditorActivityJobTest {
    private StubServer server;
    /**
     * Set in setUp after the server starts and the user signs in; shared by the tests and
     * openQuestion.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        // the editor binds its upload service as Android binds it
        SimpleUploadService service = Robolectric.buildService(SimpleUploadService.class).create().get();
        // Registers the service's onBind result for its component name, so a bindService call to
        // that component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SimpleUploadService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void answerWithAnImageIsUploadedKeptAndListed() throws Exception {
        ActivityController<AnswerListActivity> page = openQuestion();
        // The add-answer button starts the editor; its intent is read next and built into the
        // screen below.
        page.get().findViewById(R.id.text_add_answer).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RichEditorActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<RichEditorActivity> controller = Robolectric.buildActivity(RichEditorActivity.class, opened).setup();
        RichEditorActivity editor = controller.get();
        AppConfig.idle();
        // A top of 0 means the bar holding the cancel button starts at the very top of its parent.
        assertEquals("a bar above the editor's own", 0, ((View) editor.findViewById(R.id.text_cancel).getParent()).getTop());
        EditorView editorView = editor.findViewById(R.id.mEditorView);
        editorView.getEditText().setText("科技馆二楼也有兵器展区。");

        // the image: picked in the gallery the editor's tool bar opens
        byte[] png = png();
        // Written to the app's cache directory so the editor can read it by path, like a file
        // picked from the gallery.
        File picked = new File(app.getCacheDir(), "exhibit.png");
        Files.write(picked.toPath(), png);
        // Tapping the toolbar's image entry starts the picker for a result; its intent is kept so
        // the result goes back to that same request.
        StandInApp.findText(editorView, "图片").performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getAbsolutePath());
        media.setRealPath(picked.getAbsolutePath());
        media.setMimeType("image/png");
        // putIntentResult packs the single LocalMedia the way the picker returns it, and
        // receiveResult delivers it with RESULT_OK.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // sent while the image is still uploading: refused
        View submit = editor.findViewById(R.id.submit);
        submit.performClick();
        // A send while the image is still uploading only shows this toast; the editor is not
        // finished.
        assertEquals("素材还未上传完成", ShadowToast.getTextOfLatestToast());

        StandInApp.await("the image was not uploaded", () -> editorView.isMediaUpLoadCompleted());
        for (int i = 0; i < 150; i++) AppConfig.idle(); // past the submit button's double-tap guard
        submit.performClick();
        // The editor finishing is taken as the server having stored the answer.
        StandInApp.await("the answer was not taken", () -> editor.isFinishing());
        controller.pause().stop().destroy();
        page.pause().stop().destroy();

        // the question's page lists it
        page = openQuestion();
        // A fresh page, so the list comes from the server rather than the page opened before the
        // answer was sent.
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        AnswerListEntity answer = null;
        // Polls up to 300 idles until the adapter holds exactly one item; this question had no
        // answers before, so the one item is the new answer.
        for (int i = 0; i < 300 && answer == null; i++) {
            AppConfig.idle();
            AnswerListAdapter adapter = (AnswerListAdapter) list.getAdapter();
            if (adapter != null && adapter.getData().size() == 1) answer = (AnswerListEntity) adapter.getData().get(0);
        }
        assertNotNull("the answer is not listed", answer);
        assertEquals("科技馆二楼也有兵器展区。", answer.textContent);
        assertEquals(1, answer.imgMap.size());
        // The image url must contain the server's files path, the stored copy of the upload; the
        // url itself is the failure message.
        assertTrue(answer.imgMap.get(0).url, answer.imgMap.get(0).url.contains("/files/")); // the image as uploaded
        // The reply count label must now show a count of 1.
        assertEquals("回答  1", ((TextView) page.get().findViewById(R.id.text_reply_count)).getText().toString());
        page.pause().stop().destroy();
    }

    @Test
    public void questionAskedIsKeptAndListedFirst() throws Exception {
        // asked from the question list's button: no question id
        ActivityController<RichEditorActivity> controller = Robolectric.buildActivity(RichEditorActivity.class, new Intent(app, RichEditorActivity.class)).setup();
        ((TextView) controller.get().findViewById(R.id.text_title)).setText("航空开放日几点开门？");
        ((EditorView) controller.get().findViewById(R.id.mEditorView)).getEditText().setText("想带孩子早点去排队。");
        // With a title and body filled in and no question id in the intent, the submit posts a new
        // question.
        controller.get().findViewById(R.id.submit).performClick();
        StandInApp.await("the question was not taken", () -> controller.get().isFinishing());
        controller.pause().stop().destroy();

        // the question list (a questions-and-answers navigate, as the home builds its tabs) lists it first, with no answer
        Navigate navigate = new Navigate();
        // Id and category 48 select the questions-and-answers tab, the same navigate the fragment
        // test builds.
        navigate.setId("48");
        navigate.setName("问答");
        navigate.setCategory("48");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its RecyclerView can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppModuleUtils.getNavigateFragment(navigate, 0, host)).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Waits until the adapter holds three questions, the new one besides two others.
        StandInApp.await("the question is not listed", () -> list.getAdapter() != null && ((AnswerAdapter) list.getAdapter()).getData().size() == 3);
        // Listed first, so index 0 is the question just asked.
        AnswerEntity asked = ((AnswerAdapter) list.getAdapter()).getData().get(0);
        assertEquals("航空开放日几点开门？", asked.title);
        // The author is the signed-in account's nickname as the server returns it.
        assertEquals("读者小王", asked.nickName);
        // A new question has no hot answer yet.
        assertNull(asked.hotInteractionreply);
    }

    @Test
    public void questionWithoutTitleIsRefused() throws Exception {
        // asked from the question list's button: no question id, a title is needed
        ActivityController<RichEditorActivity> controller = Robolectric.buildActivity(RichEditorActivity.class, new Intent(app, RichEditorActivity.class)).setup();
        EditorView editorView = controller.get().findViewById(R.id.mEditorView);
        editorView.getEditText().setText("想了解展览的开放时间。");
        View submit = controller.get().findViewById(R.id.submit);
        // Submit starts disabled without a title, but performClick still reaches its click
        // handler, which shows the title prompt.
        assertFalse(submit.isEnabled());
        submit.performClick();
        // One idle lets the toast post before it is read.
        AppConfig.idle();
        assertEquals("请先输入标题", ShadowToast.getTextOfLatestToast());
        // Refused: the editor stays open.
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Opens the question that has no answers yet and waits for its title, returning a loaded page
     * for the add-answer click and the answer list checks.
     */
    private ActivityController<AnswerListActivity> openQuestion() throws InterruptedException {
        Intent intent = new Intent(app, AnswerListActivity.class).putExtra("interaction_id", 5102L); // a question with no answer yet
        ActivityController<AnswerListActivity> page = Robolectric.buildActivity(AnswerListActivity.class, intent).setup();
        View root = page.get().getWindow().getDecorView();
        StandInApp.awaitText(root, "新型驱逐舰有哪些特点？");
        return page;
    }

    /**
     * Encodes an 8 by 8 single-colour RGB image as PNG in memory, giving the upload a small valid
     * image file.
     */
    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
