/*
 * Drives the writing module's screens and helpers under Robolectric against a local StubServer,
 * one scenario per test. The scenarios are a draft saved and then listed, a save refused without a
 * token, the category, column, place, audio and cover-style pickers handing back their choice, a
 * video upload, a photo group's reordering and deletion, and a material search. Before each test
 * the server is started and the data bridge is pointed at it with a token; after each, the upload
 * registry is cleared and the server stopped. Screens that load over the network are polled
 * through waitFor, which idles the main looper so work posted to the main thread runs while the
 * test waits.
 */
package com.talberio.assistantwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talberio.assistantwrite.ui.ArticleTypeActivity;
import com.talberio.assistantwrite.ui.AudioPickActivity;
import com.talberio.assistantwrite.ui.MaterialSearchActivity;
import com.talberio.repository.model.meta.PowerMeta;
import android.view.inputmethod.EditorInfo;
import com.talberio.assistantwrite.ui.DraftBoxActivity;
import com.talberio.assistantwrite.ui.settings.ChoseActivity;
import com.talberio.assistantwrite.ui.settings.NextSettingActivity;
import com.talberio.assistantwrite.ui.settings.LocationPickerActivity;
import com.talberio.assistantwrite.ui.settings.LogoStyleActivity;
import com.talberio.assistantwrite.bean.LogoStyle;
import com.talberio.assistantwrite.adapter.AssistantPhotoGroupWriteAdapter;
import com.talberio.assistantwrite.interfaces.PhotoAdapterListener;
import com.talberio.common.util.crms.bean.LocalImageMediaBean;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import com.talberio.assistantwrite.ui.settings.VideoSettingActivity;
import com.talberio.assistantwrite.utils.CatalogTools;
import com.talberio.assistantwrite.utils.HttpUtil;
import com.talberio.common.internal.FileUploadService;
import com.zalsatia.photo.manager.bean.Media;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowToast;
import com.talberio.repository.model.manuscript.Address;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.talberio.repository.model.meta.CatalogMeta;
import com.talberio.repository.ArticleRepository;
import com.talberio.repository.model.ArticleCategory;
import com.talberio.repository.model.ResponseMessage;
import com.talberio.repository.model.manuscript.Manuscript;
import com.talberio.repository.util.DataBridge;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AiWriteTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, null);
        // The host string is built from server.port() rather than a fixed number, so it follows
        // whichever port the server reports; initHost is called only after both host and token are
        // set.
        DataBridge.INSTANCE.setApiHost("http://127.0.0.1:" + server.port() + "/");
        DataBridge.INSTANCE.setAccess_token("token-9001");
        DataBridge.INSTANCE.initHost();
    }

    @After
    public void stopServer() {
        FileUploadService.uploads.clear(); // no upload of this server's is left for another test to find
        server.stop();
    }

    @Test
    public void draftSavedInSettingsIsReloadedInTheDraftBox() throws Exception {
        // The spider address is pointed at the same stub server, under /spider, so this test's
        // requests stay local.
        DataBridge.INSTANCE.setSpider("http://127.0.0.1:" + server.port() + "/spider");
        Manuscript draft = new Manuscript();
        draft.setType(4);
        draft.setTitle("链接稿");
        draft.setUrl("https://example.org/a");
        draft.setLogo_type(3); // a style without cover
        NextSettingActivity settings = Robolectric.buildActivity(NextSettingActivity.class,
                new Intent().putExtra("manuscript", draft)).setup().get();
        settings.findViewById(R.id.saveDraft).performClick();
        // Saving completes asynchronously, so the test polls every 20 ms for up to 5 s until the
        // screen finishes, idling the main looper each round; the loop gives up silently at the
        // deadline and the result-code assertion is what then fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (!settings.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1002, shadowOf(settings).getResultCode());

        // A new draft box opened with works_type 1 must pick up the draft saved above; its first
        // fragment is expected to be the draft list, as its draft argument shows.
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class,
                new Intent().putExtra("works_type", 1)).setup().get();
        Fragment drafts = box.getSupportFragmentManager().getFragments().get(0);
        assertTrue(drafts.getArguments().getBoolean("draft"));
        RecyclerView list = drafts.requireView().findViewById(R.id.recyclerView);
        waitFor(list);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt(0)
        // would return null without these two calls; 480 by 800 leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("链接稿", title.getText().toString());
    }

    @Test
    public void saveWithoutTokenIsRefused() {
        // Called synchronously with an empty token: the repository answers with a failed state
        // carrying error code 4004 instead of throwing.
        ResponseMessage<Manuscript> answer = ArticleRepository.INSTANCE.save(new Manuscript(), "", false);
        assertFalse(answer.getState());
        assertEquals("4004", answer.getError().getCode());
    }

    @Test
    public void customCategoryPickReturnsCheckedCategories() throws Exception {
        // The category with id 2 is preselected, so the confirm button is already enabled and the
        // result holds just that one of the two categories listed.
        Intent intent = new Intent().putStringArrayListExtra("ids", new ArrayList<>(Collections.singletonList("2")));
        Activity activity = Robolectric.buildActivity(ArticleTypeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(list);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView confirm = activity.findViewById(R.id.makeSure);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ArticleCategory> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("classIds");
        assertEquals(1, picked.size());
        assertEquals("专题", picked.get(0).getStyleName());
    }

    @Test
    public void columnChoiceReturnsThePreselectedColumn() throws Exception {
        // Column 102 is preselected, so confirming without any tap returns it first in
        // selectedCatalogs.
        Intent intent = new Intent().putStringArrayListExtra("catalogs_id", new ArrayList<>(Collections.singletonList("102")));
        ChoseActivity activity = Robolectric.buildActivity(ChoseActivity.class, intent).setup().get();
        waitFor(activity.findViewById(R.id.recyclerView));
        TextView confirm = activity.findViewById(R.id.makeSure);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        ArrayList<CatalogMeta> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedCatalogs");
        assertEquals("地方", picked.get(0).getTitle());
    }

    @Test
    public void fetchedColumnListClosesItsProgress() throws Exception {
        CatalogTools.setCatalogList(null); // not cached: the list is fetched
        ChoseActivity activity = Robolectric.buildActivity(ChoseActivity.class).setup().get();
        waitFor(activity.findViewById(R.id.recyclerView));
        // Once the fetched list has rows, the screen's progress dialog must already be dismissed.
        assertFalse(activity.getDialog().isShowing());
    }

    /**
     * Polls every 20 ms, idling the main looper, until the list has an adapter with at least one
     * row or 5 s pass; it returns silently on timeout, so the caller's count or child assertions
     * report the failure.
     */
    private static void waitFor(RecyclerView list) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pickedPlaceIsReturnedWithItsRegions() {
        LocationPickerActivity activity = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        PoiInfo poi = new PoiInfo();
        poi.address = "浙江省杭州市西湖区文三路90号";
        poi.city = "杭州市";
        poi.location = new LatLng(30.28, 120.13);
        // onPicked is called directly, without any map search. From the address 浙江省杭州市西湖区文三路90号
        // the returned Address carries province 浙江省 and county 西湖区, and the latitude 30.28 comes
        // back as the string "30.28".
        activity.onPicked(poi);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = shadowOf(activity).getResultIntent().getParcelableExtra("address");
        assertEquals("浙江省", address.getProvince());
        assertEquals("西湖区", address.getCounty());
        assertEquals("30.28", address.getLatitude());
    }

    @Test
    public void pickedAudioIsTheOnePreviewed() throws Exception {
        AudioPickActivity activity = Robolectric.buildActivity(AudioPickActivity.class).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView);
        waitFor(list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 1, the second of the two audios, is tapped, so the preview must open that audio and
        // not the first: its title and a URL ending in /audio/a2.mp3.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.previewImages).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("天气预报", preview.getStringExtra("title"));
        assertTrue(preview.getStringExtra("url").endsWith("/audio/a2.mp3"));
    }

    @Test
    public void threeImageStyleIsNotPickedOnThePhone() throws Exception {
        // The screen starts with style code 1 as the default and original set to 0; tapping row 2
        // and confirming still returns code 1, so that tap leaves the choice unchanged.
        Intent intent = new Intent().putExtra("default", 1).putExtra("original", 0);
        LogoStyleActivity activity = Robolectric.buildActivity(LogoStyleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(2).performClick(); // 三图
        activity.findViewById(R.id.makeSure).performClick();
        LogoStyle style = shadowOf(activity).getResultIntent().getParcelableExtra("style");
        assertEquals(1, style.getCode());
    }

    @Test
    public void videoNeedsKeywordsThenUploadsUnderItsId() throws Exception {
        // A 2048-byte temp file gives the upload actual content, and the VMS host is pointed at
        // the stub server before the screen is built.
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        Media media = new Media();
        media.setPath(video.getPath());
        media.setDisplayName("clip.mp4");
        HttpUtil.INSTANCE.setVmsHost("http://127.0.0.1:" + server.port() + "/");
        VideoSettingActivity activity = Robolectric.buildActivity(VideoSettingActivity.class,
                new Intent().putExtra("media", media)).setup().get();
        ((EditText) activity.findViewById(R.id.videoTitleEditText)).setText("现场视频");
        // With a title but no keywords, confirming is refused with a toast and the screen stays
        // open.
        activity.findViewById(R.id.makeSure).performClick();
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.videoKeyWordEditText)).setText("现场");
        activity.findViewById(R.id.makeSure).performClick();
        // With keywords filled in, the screen finishes with code 12111 and returns the Media whose
        // id keys its entry in FileUploadService.uploads.
        assertEquals(12111, shadowOf(activity).getResultCode());
        String id = ((Media) shadowOf(activity).getResultIntent().getParcelableExtra("video")).getId();
        // Robolectric only records a started service, so the service is built from that intent and
        // given one start command. The loop then polls the shared uploads map, without idling the
        // looper, until the entry leaves UPLOADING or 5 s pass.
        Intent start = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(FileUploadService.class, start).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 5000;
        while (FileUploadService.uploads.get(id).getStatus() == FileUploadService.Status.UPLOADING && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(FileUploadService.Status.COMPLETE, FileUploadService.uploads.get(id).getStatus());
        assertTrue(FileUploadService.uploads.get(id).getResult().getVideoUrl().endsWith(".mp4"));
    }

    @Test
    public void photoGroupMovesAndDeletesPictures() {
        // A one-element array lets the anonymous listener count onDelete calls, since locals it
        // captures must be effectively final.
        int[] deleted = {0};
        AssistantPhotoGroupWriteAdapter adapter = new AssistantPhotoGroupWriteAdapter(RuntimeEnvironment.getApplication(),
                new PhotoAdapterListener() {
                    @Override public void onReUpload(LocalImageMediaBean bean) { }
                    @Override public void onUploadMedia(LocalImageMediaBean bean) { }
                    @Override public void onDelete() { deleted[0]++; }
                });
        // Three beans described 一, 二, 三 are added directly to the adapter's backing list.
        for (String d : new String[]{"一", "二", "三"}) {
            LocalImageMediaBean bean = new LocalImageMediaBean();
            bean.setDescribe(d);
            adapter.getLocalImageMediaBeans().add(bean);
        }
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Holders are created and bound by hand on a bare FrameLayout parent, with no RecyclerView
        // involved. Worked through: move up on row 0 changes nothing, and move down swaps rows 0
        // and 1, giving 二, 一, 三.
        AssistantPhotoGroupWriteAdapter.MyHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        first.getMoveUpward().performClick(); // the first cannot move up
        first.getMoveDown().performClick();
        assertEquals("二", adapter.getLocalImageMediaBeans().get(0).getDescribe());
        assertEquals("一", adapter.getLocalImageMediaBeans().get(1).getDescribe());
        AssistantPhotoGroupWriteAdapter.MyHolder last = adapter.onCreateViewHolder(parent, 0);
        // A second holder bound to position 2 deletes 三, so the list drops to two items and the
        // listener's onDelete runs exactly once.
        adapter.onBindViewHolder(last, 2);
        last.getDelete().performClick();
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, deleted[0]);
    }

    @Test
    public void materialSearchListsMatchingPictures() throws Exception {
        Intent intent = new Intent().putExtra("type", Media.IMAGE).putExtra("power", new PowerMeta(1, 1));
        MaterialSearchActivity activity = Robolectric.buildActivity(MaterialSearchActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.keywordInput);
        input.setText("会场");
        // The search is fired as the keyboard's search action would fire it, and the looper is
        // idled once before waiting for the first fragment's list to show the single picture
        // matching 会场.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView);
        waitFor(list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
