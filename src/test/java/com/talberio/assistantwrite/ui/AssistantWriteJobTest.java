/*
 * Reaches the picture-group and video screens the way a user does. A plain activity starts the
 * creation centre, its write button opens a dialog, and an entry in that dialog starts the screen.
 * Each screen then opens the album picker and gets its result handed back, the picked file uploads
 * to the StubServer, and saving leaves a draft that the draft box lists. Every activity opened
 * through open is kept in opened so tearDown can destroy it before the upload registry is cleared
 * and the server and AppConfig services are dropped. Waits go through StandInApp's await helpers
 * instead of fixed sleeps.
 */
package com.talberio.assistantwrite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanmelor.activity.creation.CreationCenterActivity;
import com.lanmelor.utils.ActUtil;
import com.ralrevo.app.StandInApp;
import com.talberio.assistantwrite.R;
import com.talberio.assistantwrite.adapter.AssistantPhotoGroupWriteAdapter;
import com.talberio.assistantwrite.fragment.SinglePickerActivity;
import com.talberio.common.internal.FileUploadService;
import com.talberio.common.util.crms.bean.LocalImageMediaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The write dialog's picture and video entries (the creation centre's write button, the writing module found through
 * ARouter): a picture group and a video, each picked from the album, uploaded, and saved as a draft the draft box lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantWriteJobTest {
    private StubServer server;
    private Application app;
    /**
     * Controllers of every screen opened through open, in order; tearDown walks them to pause,
     * stop and destroy each.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // This suite binds the server to StubServer.DEFAULT_PORT, and AppConfig.load plus signIn
        // set up the signed-in app before any screen opens.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000002", "secret2");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // the screens stop listening to the uploads
        StandInApp.idle(5);
        FileUploadService.uploads.clear();
        server.stop();
        AppConfig.forgetServices();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Beyond setup(), visible() attaches and shows each screen's window; the controller is
        // recorded so tearDown can take the screen down.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(c);
        return c.get();
    }

    /** The creation centre's write dialog, its entry of the given id tapped: the screen it opens. */
    private <T extends Activity> T fromWriteDialog(int entry, Class<T> type) throws Exception {
        // The centre is opened from the intent ActUtil actually starts, not built directly, so
        // that entry path is exercised too; the plain launching activity is not tracked in opened.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActUtil.startCreationcCenter(from);
        CreationCenterActivity centre = open(CreationCenterActivity.class, shadowOf(from).getNextStartedActivity());
        centre.findViewById(com.fenralia.app.newsmodule.R.id.img_bt01).performClick();
        StandInApp.idle(5);
        // The entry is tapped in the dialog the write button shows, and awaitStarted waits for the
        // centre to start the next screen, whose class must match the one asked for before it is
        // opened.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Intent next = StandInApp.awaitStarted(centre);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The picker the screen opened: the album's first item ticked and handed back to the screen. */
    private void pickFirst(Activity screen) throws Exception {
        // The picker is built from the intent the screen started for a result, and that same
        // intent is passed back to receiveResult so the screen matches the result to its request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SinglePickerActivity picker = Robolectric.buildActivity(SinglePickerActivity.class, pick).setup().get();
        // The grid is the ViewPager's first child; it is laid out once it has rows so that its
        // first item exists to tap.
        RecyclerView grid = (RecyclerView) ((ViewPager) picker.findViewById(R.id.viewPager)).getChildAt(0);
        StandInApp.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.selected_button).performClick();
        StandInApp.await(picker::isFinishing);
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static File albumFile(String dir, String name) {
        // Album files go in the public external storage folder of the given kind; the parent is
        // created first because FileOutputStream fails when the folder is missing.
        File f = new File(Environment.getExternalStoragePublicDirectory(dir), name);
        f.getParentFile().mkdirs();
        return f;
    }

    /** The draft box, as the write dialog's "drafts" opens it, lists the title. */
    private void draftBoxLists(String title) throws Exception {
        DraftBoxActivity box = open(DraftBoxActivity.class, new Intent(app, DraftBoxActivity.class));
        StandInApp.awaitText(box.getWindow().getDecorView(), title);
    }

    @Test
    public void aPictureGroupWithAnAlbumPictureIsSavedAsADraft() throws Exception {
        try (FileOutputStream out = new FileOutputStream(albumFile(Environment.DIRECTORY_PICTURES, "harbour.png"))) {
            // A real 64 by 48 PNG is written so the album has one picture to offer.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AssistantPhotoGroupActivity group = fromWriteDialog(com.fenralia.app.newsmodule.R.id.tv_picture, AssistantPhotoGroupActivity.class);
        ((EditText) group.findViewById(R.id.groupTitle)).setText("港口的清晨");
        group.findViewById(R.id.groupAdd).performClick();
        pickFirst(group);
        RecyclerView list = group.findViewById(R.id.groupList);
        List<LocalImageMediaBean> beans = ((AssistantPhotoGroupWriteAdapter) list.getAdapter()).getLocalImageMediaBeans();
        assertEquals(1, beans.size());
        // The upload is awaited until the bean leaves UPLOADING; its file URL, printed as the
        // message if the check fails, must contain /files/.
        StandInApp.await(() -> beans.get(0).getStatus() != LocalImageMediaBean.Status.UPLOADING);
        assertTrue(beans.get(0).getFileUrl(), beans.get(0).getFileUrl().contains("/files/"));

        group.findViewById(R.id.groupSave).performClick();
        StandInApp.await(group::isFinishing);
        assertEquals("保存草稿成功!", ShadowToast.getTextOfLatestToast());
        draftBoxLists("港口的清晨");
    }

    @Test
    public void aVideoIsSavedOnlyOnceItsUploadHasEnded() throws Exception {
        try (FileOutputStream out = new FileOutputStream(albumFile(Environment.DIRECTORY_MOVIES, "drill.mp4"))) {
            out.write("video bytes of the drill".getBytes("UTF-8"));
        }
        AssistantVideoActivity video = fromWriteDialog(com.fenralia.app.newsmodule.R.id.tv_video, AssistantVideoActivity.class);
        ((EditText) video.findViewById(R.id.videoTitle)).setText("消防演练");
        video.findViewById(R.id.videoCover).performClick();
        pickFirst(video);

        // the upload not yet run: saving is refused
        video.findViewById(R.id.videoSave).performClick();
        assertEquals("视频正在上传中，请等待上传完成或删除后重试！", ShadowToast.getTextOfLatestToast());

        // the upload service as the screen started it: the video kept by the stand-in
        Robolectric.buildService(FileUploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        StandInApp.awaitText(video.getWindow().getDecorView(), "上传完成");
        // The single entry in the uploads map gives the kept URL, and reading it back must yield
        // exactly the bytes written to drill.mp4.
        String kept = FileUploadService.uploads.values().iterator().next().getResult().getVideoUrl();
        try (InputStream in = new URL(kept).openStream()) {
            assertEquals("video bytes of the drill", new String(in.readAllBytes(), "UTF-8"));
        }

        // Once the upload has ended, the same save button is accepted and the screen finishes.
        video.findViewById(R.id.videoSave).performClick();
        StandInApp.await(video::isFinishing);
        assertEquals("保存草稿成功!", ShadowToast.getTextOfLatestToast());
        draftBoxLists("消防演练");
    }
}
