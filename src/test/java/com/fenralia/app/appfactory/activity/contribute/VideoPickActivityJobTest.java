/*
 * Drives video contributions against a StubServer. VideoPickActivity receives a picked file,
 * uploads it on Next, and passes "videoPath" and "videoId" to AddInfoActivity. The first test
 * fills the form and checks that PreviewActivity's XPlayer gets the uploaded address. It then
 * saves a draft, reopens it from MyWorksActivity's draft box and submits, expecting the stored
 * contribution to go from status "0" to "1" with the same video. The second test reopens a draft,
 * picks a different clip and checks that Next uploads the new bytes. pickVideo holds the gallery
 * steps both tests share.
 */
package com.fenralia.app.appfactory.activity.contribute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.view.ContributeDialog;
import com.fenralia.app.newsmodule.fragment.works.MyWorksActivity;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.XPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Contribute from the contribute dialog's "video" choice: a picked video uploaded, the info filled in, previewed in the player, saved as a draft, reopened from the draft box and sent, kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickActivityJobTest {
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
        // Lets pending work from the screens run before sign-out and the server stop.
        StandInApp.idle(20);
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aVideoContributionIsUploadedPreviewedAndKept() throws Exception {
        AppConfig.signIn(app, "13800000001", "secret1");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ContributeDialog(home).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_submit_video).performClick();
        Intent open = StandInApp.awaitStarted(home);
        assertEquals(VideoPickActivity.class.getName(), open.getComponent().getClassName());
        VideoPickActivity pick = Robolectric.buildActivity(VideoPickActivity.class, open).setup().get();
        ((EditText) pick.findViewById(R.id.text_article_title)).setText("雨后的老街");

        // the video, from the gallery the pick area opens (storage allowed)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        // Grants all three storage permissions before the tap, so the pick area's storage check
        // passes and the gallery starts; addExternalDir gives it an external directory.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick.findViewById(R.id.img_pick).performClick();
        // receiveResult below matches the result to this intent, so the intent that awaitStarted
        // returns is kept.
        Intent gallery = StandInApp.awaitStarted(pick);
        File video = new File(app.getCacheDir(), "street.mp4");
        // Any bytes do as the clip; only their round trip through the upload is checked, at the
        // end.
        Files.write(video.toPath(), "a short clip of the old street".getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(video.getAbsolutePath());
        media.setRealPath(video.getAbsolutePath());
        media.setMimeType("video/mp4");
        // Delivered before Next, so the activity already holds the file it uploads.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        pick.findViewById(R.id.text_next).performClick();
        Intent info = StandInApp.awaitStarted(pick);
        // Next has uploaded the file, and the intent carries its server address, which must lie
        // under "/files/".
        String videoPath = info.getStringExtra("videoPath");
        assertTrue(videoPath, videoPath.contains("/files/"));
        AddInfoActivity form = Robolectric.buildActivity(AddInfoActivity.class, info).setup().get();

        // Polls at most 300 rounds until the topic dialog exists; the lines after it use the
        // dialog without a null check.
        for (int i = 0; i < 300 && form.getTypeDialog() == null; i++) StandInApp.idle(1);
        form.findViewById(R.id.text_topic).performClick();
        RecyclerView topics = form.getTypeDialog().findViewById(R.id.recycler);
        // Laid out by hand at 480 by 800 so the rows exist; child 1 is the second topic.
        topics.measure(0, 0);
        topics.layout(0, 0, 480, 800);
        topics.getChildAt(1).performClick();
        form.getTypeDialog().findViewById(R.id.text_sure).performClick();
        ((EditText) form.findViewById(R.id.text_name_message)).setText("王晓");
        ((EditText) form.findViewById(R.id.text_phone)).setText("13800000001");

        // the preview hands its player the uploaded video
        form.findViewById(R.id.text_preview).performClick();
        Intent preview = StandInApp.awaitStarted(form);
        Intent cast = new Intent(app, DLNAPlayService.class); // the preview's player binds the cast service, as on a phone
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, cast).create().get().onBind(cast));
        // MediaInfo(30000, 0) registers a 30000 ms duration with no preparation delay for the
        // uploaded address, so the player's data source can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath), new ShadowMediaPlayer.MediaInfo(30000, 0)); // what the media player finds there
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        XPlayer player = shown.findViewById(R.id.player);
        // The player must get the uploaded address, not the local file path.
        assertEquals(videoPath, player.getCdnUrl());

        // saved as a draft, listed in the draft box of "我的作品", reopened there and sent
        form.findViewById(R.id.btn_draft).performClick();
        // Saving a draft also closes the form; the loop waits for that, at most 300 rounds.
        for (int i = 0; i < 300 && !form.isFinishing(); i++) StandInApp.idle(1);
        // The draft is already on the server as the first contribution, with status "0".
        assertEquals("0", server.contributions().get(0).get("contributionArticleStatus"));
        // Cleared before tapping through a second ContributeDialog on the same home activity.
        StandInApp.forgetClickGuards();
        new ContributeDialog(home).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_mine).performClick();
        // The mine choice starts MyWorksActivity; its draft box fragment lists the saved draft.
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class, StandInApp.awaitStarted(home)).setup().get();
        RecyclerView drafts = works.getDraftBoxFragment().requireView().findViewById(R.id.rvLayout);
        StandInApp.awaitText(drafts, "雨后的老街");
        // The draft is the first row; clicking it starts VideoPickActivity with the draft.
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoPickActivity reopened = Robolectric.buildActivity(VideoPickActivity.class, StandInApp.awaitStarted(works)).setup().get();
        EditText title = reopened.findViewById(R.id.text_article_title);
        // The title arrives asynchronously from the draft, so the loop waits for any text before
        // comparing.
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) StandInApp.idle(1);
        assertEquals("雨后的老街", title.getText().toString());
        // No new video is picked here, so again carries the draft's own video address.
        reopened.findViewById(R.id.text_next).performClick();
        Intent again = StandInApp.awaitStarted(reopened);
        AddInfoActivity draft = Robolectric.buildActivity(AddInfoActivity.class, again).setup().get();
        EditText name = draft.findViewById(R.id.text_name_message);
        // Waits for the restored name, so the submit sends the saved fields.
        for (int i = 0; i < 300 && name.getText().length() == 0; i++) StandInApp.idle(1);
        draft.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 300 && !draft.isFinishing(); i++) StandInApp.idle(1);

        // Still one contribution: submitting the draft changes the stored entry rather than adding
        // a second one.
        assertEquals(1, server.contributions().size());
        Map<String, String> kept = server.contributions().get(0);
        assertEquals("1", kept.get("contributionArticleStatus"));
        assertEquals("雨后的老街", kept.get("title"));
        assertEquals("王晓", kept.get("author"));
        assertEquals("5", kept.get("type"));
        // The videoId sent must still be the one returned by the first upload.
        assertEquals(info.getStringExtra("videoId"), kept.get("videoId"));
        // The reopened draft's address still serves the original clip's bytes.
        try (InputStream in = new URL(again.getStringExtra("videoPath")).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }

    /** The video, as picked in the gallery the pick area opens (storage allowed). */
    private File pickVideo(VideoPickActivity pick, String name, String clip) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Called on each use, because the second test taps img_pick once on pick and again on
        // reopened.
        StandInApp.forgetClickGuards();
        pick.findViewById(R.id.img_pick).performClick();
        Intent gallery = StandInApp.awaitStarted(pick);
        // Each call gets its own file name, so the second test's two clips stay separate files.
        File video = new File(app.getCacheDir(), name);
        Files.write(video.toPath(), clip.getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(video.getAbsolutePath());
        media.setRealPath(video.getAbsolutePath());
        media.setMimeType("video/mp4");
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Returned so the caller can compare the uploaded bytes with the file.
        return video;
    }

    /** A draft reopened from the draft box and given another video: Next uploads that video rather than passing on the draft's. */
    @Test
    public void anotherVideoPickedForAReopenedDraftIsUploaded() throws Exception {
        AppConfig.signIn(app, "13800000001", "secret1");
        // Built with no intent, as a new contribution rather than one opened from the dialog.
        VideoPickActivity pick = Robolectric.buildActivity(VideoPickActivity.class).setup().get();
        ((EditText) pick.findViewById(R.id.text_article_title)).setText("雨后的老街");
        pickVideo(pick, "street.mp4", "a short clip of the old street");
        pick.findViewById(R.id.text_next).performClick();
        AddInfoActivity form = Robolectric.buildActivity(AddInfoActivity.class, StandInApp.awaitStarted(pick)).setup().get();
        for (int i = 0; i < 300 && form.getTypeDialog() == null; i++) StandInApp.idle(1);
        form.findViewById(R.id.text_topic).performClick();
        RecyclerView topics = form.getTypeDialog().findViewById(R.id.recycler);
        topics.measure(0, 0);
        topics.layout(0, 0, 480, 800);
        topics.getChildAt(1).performClick();
        form.getTypeDialog().findViewById(R.id.text_sure).performClick();
        ((EditText) form.findViewById(R.id.text_name_message)).setText("王晓");
        ((EditText) form.findViewById(R.id.text_phone)).setText("13800000001");
        form.findViewById(R.id.btn_draft).performClick();
        for (int i = 0; i < 300 && !form.isFinishing(); i++) StandInApp.idle(1);

        // Built without an intent; its draft box lists the draft just saved.
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView drafts = works.getDraftBoxFragment().requireView().findViewById(R.id.rvLayout);
        StandInApp.awaitText(drafts, "雨后的老街");
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoPickActivity reopened = Robolectric.buildActivity(VideoPickActivity.class, StandInApp.awaitStarted(works)).setup().get();
        EditText title = reopened.findViewById(R.id.text_article_title);
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) StandInApp.idle(1);
        // A different name and content, so the comparison below can tell the two uploads apart.
        File harbour = pickVideo(reopened, "harbour.mp4", "a clip of the harbour at dusk");
        reopened.findViewById(R.id.text_next).performClick();
        Intent info = StandInApp.awaitStarted(reopened);
        // The fetched body must be the harbour clip, not the street clip that is still attached to
        // the draft.
        try (InputStream in = new URL(info.getStringExtra("videoPath")).openStream()) {
            assertEquals(new String(Files.readAllBytes(harbour.toPath())), new String(in.readAllBytes()));
        }
    }
}
