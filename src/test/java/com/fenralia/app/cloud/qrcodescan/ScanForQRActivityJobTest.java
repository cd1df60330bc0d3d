package com.fenralia.app.cloud.qrcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.view.WebBrowserX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.user.model.UserInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.ralrevo.app.StandInApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The scan screen as the top bar's scan icon opens it: a code picked from the album is decoded by zxing and acted on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture's pixels are decoded
@Config(shadows = ScanForQRActivityJobTest.ShadowAlbumPicture.class)
public class ScanForQRActivityJobTest {
    /** MediaStore's picture loader decoding the picture's bytes as the framework does (Robolectric's own hands out a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowAlbumPicture {
        /**
         * Reads the stream the resolver hands out for the Uri and decodes it, closing the stream
         * on the way out; BitmapFactory.decodeStream returns null if the bytes are not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        AppInit.getOtherConfig(); // as the splash does: the member service's address comes with it
        for (int i = 0; i < 300 && !String.valueOf(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member).contains(":" + server.port() + "/"); i++) StandInApp.idle(1);
        // Camera permission is granted before any scan screen is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** Opens the scan screen, picks a picture of a QR code of text from the album, and returns what the screen started next. */
    private Intent scan(String text) throws Exception {
        // A 300 by 300 matrix in which get(x, y) is true for each dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Copies the matrix pixel by pixel, black for set bits and white for the rest, so a
        // decoder reads back the same text.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the bytes.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file is never written; its bytes come only from the supplier registered below.
        Uri photo = Uri.fromFile(new File(app.getCacheDir(), "code.png"));
        // the album's picture, as the media provider hands it out
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));

        Intent open = new Intent().setClassName(app, "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity"); // as the home top bar's search box starts it
        ActivityController<ScanForQRActivity> controller = Robolectric.buildActivity(ScanForQRActivity.class, open).setup();
        ScanForQRActivity screen = controller.get();
        StandInApp.idle(5);
        screen.findViewById(R.id.mMoreText).performClick(); // "相册": the album
        // The album is expected as a start-for-result; its intent is needed to hand the result
        // back.
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the album isn't opened", album);
        shadowOf(screen).getNextStartedActivity(); // the same chooser, off the started list
        // Delivers RESULT_OK with the picture's Uri as data, as the album would return it.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Waits for up to 300 rounds until the screen finishes or starts something, whichever
        // comes first.
        for (int i = 0; i < 300 && !screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() == null; i++) StandInApp.idle(1);
        // getNextStartedActivity returns null when nothing was started, which
        // anotherMembersCodeIsRefused relies on.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aLinkCodeOpensItsPage() throws Exception {
        String link = "http://127.0.0.1:" + server.port() + "/article/1801.html";
        Intent opened = scan(link);
        assertNotNull("the link opens nothing", opened);
        assertEquals(WebViewPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, ((ArticleItem) opened.getParcelableExtra("data")).getUrl());
    }

    @Test
    public void aLinkWhoseArticleIdIsNotANumberOpensAsAWebPage() throws Exception {
        // The articleid in the query is not a number, and the page must still open as a plain web
        // page.
        String link = "http://127.0.0.1:" + server.port() + "/article/1801.html?articleid=guide-1801&articleType=1";
        Intent opened = scan(link);
        assertNotNull("the link opens nothing", opened);
        assertEquals(WebViewPageActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<WebViewPageActivity> page = Robolectric.buildActivity(WebViewPageActivity.class, opened).setup();
        StandInApp.idle(50);
        StandInApp.awaitText(page.get().getWindow().getDecorView(), "网页"); // the title a plain web page gets
        WebBrowserX web = page.get().findViewById(R.id.mWebBrowser);
        // The last URL handed to the shadow WebView inside the WebBrowserX.
        String loaded = shadowOf((WebView) web.getView()).getLastLoadedUrl();
        // startsWith rather than equality, so anything appended after the scanned link still
        // passes.
        assertTrue(loaded, loaded.startsWith(link));
        try (InputStream in = new URL(loaded).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertTrue(out.toString("UTF-8").contains("市民服务指南"));
        }
        page.pause().stop().destroy();
    }

    @Test
    public void aScanToLoginCodeLetsTheNewDeviceIn() throws Exception {
        // the code the new device shows for the signed-in member
        Intent opened = scan("http://127.0.0.1:" + server.port() + "/member/login?loginVerify=true&memberId=9001");
        assertNotNull("the code opens nothing", opened);
        assertEquals(ScanVerifyNewDeviceActivity.class.getName(), opened.getComponent().getClassName());
        // Status 1 is the code's state before verification; the code's memberId 9001 is the
        // signed-in member's.
        assertEquals(1, MemberApi.getMemberApi().getScanVerifyStatus("9001").blockingFirst().optInt("data"));

        ActivityController<ScanVerifyNewDeviceActivity> verify = Robolectric.buildActivity(ScanVerifyNewDeviceActivity.class, opened).setup();
        // Confirming on the verify page sends the verification, after which the page is expected
        // to finish.
        verify.get().findViewById(R.id.tv_to_vertify_new_device).performClick();
        for (int i = 0; i < 300 && !verify.get().isFinishing(); i++) StandInApp.idle(1);
        assertEquals("验证新设备成功", ShadowToast.getTextOfLatestToast());
        // what the new device polls: it is let in
        JSONObject status = MemberApi.getMemberApi().getScanVerifyStatus("9001").blockingFirst();
        // After verification, the status the new device polls has moved from 1 to 2.
        assertEquals(2, status.optInt("data"));
    }

    @Test
    public void anotherMembersCodeIsRefused() throws Exception {
        // memberId 9002 is not the signed-in member, so nothing may be started.
        Intent opened = scan("http://127.0.0.1:" + server.port() + "/member/login?loginVerify=true&memberId=9002");
        assertNull("another member's code opened " + opened, opened);
        // The screen shows this toast instead.
        assertEquals("新旧设备帐号不一致，请检查后重试", ShadowToast.getTextOfLatestToast());
        // The refused code's status stays at 1.
        assertEquals(1, MemberApi.getMemberApi().getScanVerifyStatus("9002").blockingFirst().optInt("data"));
    }
}
