/*
 * Tests the article editor under Robolectric, against a StubServer. openEditor reaches
 * EditorActivity the way the app does: ShowWriteDialogCallBack.onPgc shows the write dialog on a
 * bare host, its article choice starts the editor, and the recorded intent builds it. The first
 * test writes a PNG into the public Pictures folder and picks it through SinglePickerActivity. It
 * waits for the upload to settle in the editor's HTML, saves through the back-press dialog and
 * reopens the draft from DraftBoxActivity. The second test saves a title-only Manuscript straight
 * through ArticleRepository and opens the editor with its id as the "article_id" extra.
 */
package com.talberio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.appfactory.activity.auth.ShowWriteDialogCallBack;
import com.ralrevo.app.StandInApp;
import com.talberio.assistantwrite.fragment.SinglePickerActivity;
import com.talberio.assistantwrite.ui.DraftBoxActivity;
import com.talberio.common.tools.UserManager;
import com.talberio.repository.ArticleRepository;
import com.talberio.repository.model.manuscript.Manuscript;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wordpressb.aztec.AztecText;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The writing module's article editor, opened from the write dialog: a title, a text and a picture picked from
 * the album (uploaded to the file storage) are saved as a draft, which the draft box lists and reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before AppConfig.forgetServices is called, so nothing started by
        // this test keeps running into the next one.
        server.stop();
        AppConfig.forgetServices();
    }

    /** Opens the editor from the write dialog's "article" choice, as a certified author's write dialog does (the writing module found through ARouter). */
    private EditorActivity openEditor(Application app) throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShowWriteDialogCallBack(home, UserInfo.getUserInfo(app)).onPgc();
        ShadowDialog.getLatestDialog().findViewById(com.fenralia.app.newsmodule.R.id.tv_article).performClick();
        // Lets the dialog's start of the editor go through before the host's next started intent
        // is read.
        StandInApp.idle(5);
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(EditorActivity.class, open).setup().get();
    }

    @Test
    public void articleWithAPictureIsSavedAsDraftAndReopensFromTheDraftBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000002", "secret2");
        // A real 64 by 48 PNG gives the album picker one image to list; the parent folders are
        // made first because FileOutputStream does not create them.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "stadium.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        EditorActivity editor = openEditor(app);
        ((EditText) editor.findViewById(R.id.inputTitle)).setText("市民运动会开幕");
        AztecText text = editor.findViewById(R.id.aztecEditor);
        text.setText("今天上午，市民运动会在体育中心开幕。");
        // Puts the caret after the typed text, so the picked picture is added after it rather than
        // at the start.
        text.setSelection(text.length());
        // the album picture, through the picker the editor opens
        editor.findViewById(R.id.addImageView).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        SinglePickerActivity picker = Robolectric.buildActivity(SinglePickerActivity.class, pick).setup().get();
        // The album grid is the first page of the picker's ViewPager.
        RecyclerView grid = (RecyclerView) ((ViewPager) picker.findViewById(R.id.viewPager)).getChildAt(0);
        StandInApp.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Laying the grid out in a fixed 480 by 800 box makes RecyclerView create its rows, so the
        // first picture can be tapped.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.selected_button).performClick();
        StandInApp.await(picker::isFinishing);
        // The picker's result is handed back to the editor under the same intent it was started
        // with.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // While the picture uploads, the HTML contains "uploading"; once that is gone, the image
        // address must point under /files/. The HTML is the failure message, so a miss shows what
        // the editor held.
        StandInApp.await(() -> !text.toPlainHtml().contains("uploading"));
        assertTrue(text.toPlainHtml(), text.toPlainHtml().contains("/files/"));

        // Back does not simply close the editor; it shows a dialog whose save action stores the
        // draft and finishes the screen.
        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.action_save_manuscript).performClick();
        StandInApp.await(editor::isFinishing);
        assertEquals("保存草稿成功!", ShadowToast.getTextOfLatestToast());

        // the draft box, as the write dialog's "drafts" opens it, lists the draft; a tap reopens it in the editor
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class, new Intent(app, DraftBoxActivity.class)).setup().get();
        RecyclerView list = box.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView);
        // Same wait-then-lay-out step as the grid above, so the first draft row exists to read and
        // tap.
        StandInApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("市民运动会开幕", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent reopen = shadowOf(box).getNextStartedActivity();
        // A null here would mean the tap on the draft row started nothing.
        assertNotNull(reopen);
        Activity again = Robolectric.buildActivity(EditorActivity.class, reopen).setup().get();
        EditText title = again.findViewById(R.id.inputTitle);
        // The reopened draft loads asynchronously, so the title is awaited before it is compared.
        StandInApp.await(() -> title.length() > 0);
        assertEquals("市民运动会开幕", title.getText().toString());
        String html = ((AztecText) again.findViewById(R.id.aztecEditor)).toPlainHtml();
        // Both the text and the uploaded picture's /files/ address must come back from the saved
        // draft.
        assertTrue(html, html.contains("市民运动会在体育中心开幕") && html.contains("/files/"));
    }

    @Test
    public void draftWithATitleAndNoTextReopensWithItsTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000002", "secret2");
        Manuscript draft = new Manuscript();
        draft.setTitle("只有标题的草稿");
        // Saved with the third argument false; the publishing helper in MineFragmentJobTest passes
        // true. The id the server returns in getData is what the editor is opened with.
        String id = ArticleRepository.INSTANCE.save(draft, new UserManager(app).get().getAccessToken(), false).getData().getId();

        // Opens the editor directly by id, skipping the draft box, to cover a draft that has a
        // title and no content.
        Intent reopen = new Intent(app, EditorActivity.class).putExtra("article_id", id);
        Activity again = Robolectric.buildActivity(EditorActivity.class, reopen).setup().get();
        EditText title = again.findViewById(R.id.inputTitle);
        StandInApp.await(() -> title.length() > 0);
        assertEquals("只有标题的草稿", title.getText().toString());
    }
}
