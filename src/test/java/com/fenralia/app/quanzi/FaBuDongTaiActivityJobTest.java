/*
 * A signed-in user publishes a post with text and a picture from the circle home, and the test
 * checks it from both ends. The publish tap's intent is turned into FaBuDongTaiActivity, and the
 * gallery it asks for is answered with a generated PNG in PictureSelector's result format. The
 * screen finishing marks the post sent. A rebuilt circle home must then list the post with its
 * author, and the StubServer's page of posts for author 9001 must hold the text and serve the
 * picture byte for byte. Setup and teardown follow the other circle tests: a fresh server, every
 * controller in opened wound down, then logout and forgotten services.
 */
package com.fenralia.app.quanzi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrevo.app.StandInApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The circle home's publish button: a post with a text and a picture, uploaded and kept by the stand-in with its author, listed first on the circle home. */
@RunWith(RobolectricTestRunner.class)
public class FaBuDongTaiActivityJobTest {
    private StubServer server;
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppInit.loadServerDefaultLoadingImage(app);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The circle home as the channel strip shows channel category 32. */
    private Fragment circleHome() throws Exception {
        // Each call builds a new host and tab, so a second call shows what the server now returns
        // rather than the first tab's state.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        opened.add(host);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2432");
        channel.setCatname("圈子");
        channel.setCatalog_type("32");
        Fragment tab = AppModuleUtils.getViewContentFragment(host.get(), channel);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        // The circle page is the tab's first child fragment.
        return tab.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void aPostWithTextAndAPictureIsKeptAndListed() throws Exception {
        // The author later expected on the row and queried as authorId 9001 is taken to be this
        // account.
        AppConfig.signIn(app, "13800000001", "secret1");
        Fragment circle = circleHome();
        // Waiting for an existing post means the home has loaded before the publish button is
        // tapped.
        StandInApp.awaitText(circle.requireView(), "江边的晚霞今天特别好看，随手拍一张分享给大家");
        circle.requireView().findViewById(R.id.iv_send_dongtai).performClick();
        // getNextStartedActivity removes and returns the next recorded intent, or null when none
        // was started.
        Intent open = shadowOf(circle.requireActivity()).getNextStartedActivity();
        assertEquals(FaBuDongTaiActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<FaBuDongTaiActivity> publish = Robolectric.buildActivity(FaBuDongTaiActivity.class, open).setup();
        opened.add(publish);
        FaBuDongTaiActivity screen = publish.get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("小区门口的银杏叶全黄了");

        // the picture, through the gallery the screen opens
        screen.findViewById(R.id.tv_add_image).performClick();
        // The request's intent is kept so that the result below is matched to this request.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "ginkgo.png");
        // A 48 by 32 RGB image, written as a real file because the screen is given its path.
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setRealPath(picture.getAbsolutePath());
        media.setMimeType("image/png");
        // Delivers RESULT_OK with the one-item list packed as PictureSelector packs its results,
        // as if the gallery returned the picture.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Exactly one item in the media grid: the picture just picked.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerview_media)).getAdapter().getItemCount());

        screen.findViewById(R.id.tv_fabu).performClick();
        // The screen finishing is the sign that publishing ended.
        StandInApp.await("not published", () -> screen.isFinishing());

        // the circle home opened again lists it with its author; the stand-in keeps it among the author's posts (their circle
        // home's list), its picture as sent
        View row = StandInApp.awaitText(circleHome().requireView(), "小区门口的银杏叶全黄了");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The row is the RecyclerView's direct child reached by climbing from the post's text, so
        // the name must be in that same row.
        assertNotNull("the post's author isn't shown", StandInApp.findText(row, "读者小王"));
        String page;
        // Read straight from the server over HTTP, not through the app.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/spider_cms_low/api/circleDynamic/findPage?authorId=9001").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The new post must be record 0 of pageRecords.
        JSONObject post = new JSONObject(page).getJSONObject("data").getJSONArray("pageRecords").getJSONObject(0);
        assertEquals("小区门口的银杏叶全黄了", post.getString("content"));
        // imageInfo is a JSON array stored as a string, so it is parsed a second time to reach the
        // first image's path.
        String url = new JSONArray(post.getString("imageInfo")).getJSONObject(0).getString("path");
        try (InputStream in = new URL(url).openStream()) {
            // The bytes served at that path must equal the file's bytes, so the picture was kept
            // as sent.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
