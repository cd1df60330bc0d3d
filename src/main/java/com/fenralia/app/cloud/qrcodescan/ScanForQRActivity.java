/*
 * Runs a camera screen that decodes QR codes, either live from the preview or from an album
 * picture, and routes the decoded text. When camera permission is granted, initCameraScan and then
 * startCamera run. Each decoded string, from the camera callback or from parsePhoto, goes to
 * identifyCode, which takes one branch: scan-login verification, member links opened after login,
 * network URLs turned into an article or web page by getServerMathChar, version payloads posted on
 * EventBus, or a toast showing the raw text. Three buttons switch a non-swipeable ViewPager2, and
 * the selected button, held in tempButton, decides whether an album picture is decoded or sent to
 * OCR. A "TAKE_PHOTO" LiveEventBus post captures the preview frame for OCR, and onDestroy releases
 * the observers, the EventBus registration and the camera.
 */
package com.fenralia.app.cloud.qrcodescan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quaroTo.TXReportManager;
import com.google.zxing.Result;
import com.jaeger.library.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.util.CodeUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.H5LinkItem;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.eventbus.LoginToScanEvent;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.WebViewLinkCMSNewsHandle;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.utils.DeviceUtils;
import com.utils.UriTool;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the scan result callback so that the DefaultCameraScan built in initCameraScan
 * reports each decode back to this activity.
 */
public class ScanForQRActivity extends BaseBackActivity implements View.OnClickListener, CameraScan.OnScanResultCallback {
    ACProgressFlower.Builder mProgressDialogBuilder = null;
    ACProgressFlower mProgressDialog = null;
    /**
     * Read from the "data" parcelable extra only when the launch intent carries no data URI, so it
     * stays null for URI launches.
     */
    H5LinkItem qrCodeData;
    PreviewView mPreviewView;
    CameraScan mCameraScan;
    public ArrayList<Disposable> disposables;
    /**
     * Holds the scanned login string from identifyCode until toVerifyOldLoginUser runs, which may
     * happen later, after a login round trip through onChangeLoginStatus.
     */
    public String tempScanLoginVerifyResult;
    private ImageButtonX back;
    private ViewPager2 scanFragmentViewPager;
    private Button scanButton;
    /**
     * Refers to whichever of the three buttons is selected; parsePhoto compares it by reference to
     * choose between decoding and OCR.
     */
    private Button tempButton;
    private Button recognitionButton;
    private Button arButton;
    /**
     * Label sent with the scan report; parsePhoto switches it to the album label before
     * identifying a picture's code.
     */
    private String scanType = "二维码";
    private Observer takePhotoObserver = null;
    private Bitmap ocrBitmap = null;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 134;
    SimpleDialog simpleDialog;
    /**
     * Request code for the album pick, matched in onActivityResult.
     */
    int LOCATION = 10086;

    @Override
    protected final boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public final int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_qr_and_scan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new ArrayList<>();

        // Guarded so that re-entry does not register twice; the registration is what delivers
        // LoginToScanEvent to onChangeLoginStatus.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // The function button row is hidden unless DeviceUtils.isCus returns true for this
        // context.
        if (!DeviceUtils.isCus(this)) {
            (findViewById(R.id.fun_buttons_container)).setVisibility(View.GONE);
        }

        // The posted value is ignored: any post to "TAKE_PHOTO" grabs the current preview frame
        // and hands it to takePhoto.
        takePhotoObserver = new Observer() {
            @Override
            public void onChanged(Object o) {
                takePhoto(mPreviewView.getBitmap());
            }
        };
        // Bound to this activity's lifecycle, and also removed explicitly in onDestroy.
        LiveEventBus.get("TAKE_PHOTO", String.class).observe(this, takePhotoObserver);
        simpleDialog = new SimpleDialog(this);
        mTitileBar.setBackgroundColor(getResources().getColor(R.color.transparent, null));

        mMoreText.setVisibility(View.VISIBLE);
        setMoreText(R.string.choose_album_crcode);
        // A data URI marks a launch from an H5 link; only without one is the H5LinkItem extra
        // read.
        Uri uris = getIntent().getData();
        if (uris != null) {
            //判断是否是从H5页面跳转重新启动app
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uris);
        } else {
            qrCodeData = (H5LinkItem) getIntent().getParcelableExtra("data");
        }

        mPreviewView = findViewById(R.id.previewView);

        scanFragmentViewPager = findViewById(R.id.scan_fragment_container);
        // With three pages (indices 0 to 2 in onClick), an offscreen limit of 3 keeps every page
        // alive, and disabling user input means pages change only through onClick.
        scanFragmentViewPager.setAdapter(new AdapterFragmentPager(this));
        scanFragmentViewPager.setOffscreenPageLimit(3);
        scanFragmentViewPager.setUserInputEnabled(false);

        scanButton = findViewById(R.id.scan_button);
        recognitionButton = findViewById(R.id.recognition_button);
        arButton = findViewById(R.id.ar_button);

        scanButton.setOnClickListener(this);
        recognitionButton.setOnClickListener(this);
        arButton.setOnClickListener(this);

        //默认扫码
        tempButton = scanButton;
        // Scan mode is the default, and tempButton must be non-null before any click, since
        // onClick deselects it first.
        tempButton.setSelected(true);

        // Both the granted and already-held callbacks build the scanner before starting it,
        // because startCamera does nothing while mCameraScan is null; a refusal shows a toast and
        // closes the screen.
        PermissionUtil.INSTANCE.invokeCameraPermission(this, new IPermissionsAgree() {
            @Override
            public void onAgree() {
                initCameraScan();
                startCamera();
            }

            @Override
            public void onRefuse() {
                ToastUtil.show(ScanForQRActivity.this, "当前应用缺少必要相机权限。请点击“设置”-“权限”。打开相机权限");
                finish();
            }

            @Override
            public void hasPermissions() {
                initCameraScan();
                startCamera();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // 标题栏下移到状态栏之下
        FrameLayout.LayoutParams titileBarParams = (FrameLayout.LayoutParams) mTitileBar.getLayoutParams();
        // The window is drawn under a transparent status bar, so the title bar is pushed down by
        // the status bar's height to stay visible.
        titileBarParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mTitileBar.setLayoutParams(titileBarParams);

        mMoreText.setTextColor(getColor(R.color.white));
        mTop_back.setImageResource(R.drawable.back_white_x);
    }

    @Override
    public void refreshStatusBarColor() {
        StatusBarUtil.setTransparentForWindow(this);
    }


    @Override
    public void finish() {
        // Dismissing the dialog here covers every branch that closes the screen, including
        // identifyCode's paths.
        super.finish();

        if (simpleDialog != null) simpleDialog.dismiss();
    }

    @Override
    protected void moreClicked() {
        // Picks any image type through a chooser; the result comes back to onActivityResult with
        // the LOCATION code.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.ChoosePhoto)), LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picks with this request code and a resolvable real path are decoded;
        // cancelled picks are ignored.
        if ((resultCode == RESULT_OK)) {
            if (requestCode == LOCATION) {
                if (!TextUtils.isEmpty(Utility.getRealPathFromURI(this, data))) {
                    parsePhoto(data);
                }
            }
        }
    }

    private void asyncThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    private void parsePhoto(Intent data) {
        try {
            // The bitmap is loaded on the calling thread, decoded on a new thread, then handled
            // back on the UI thread. In recognition mode the decode result is dropped and the
            // picture goes to OCR instead; with the AR button selected nothing further happens.
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            asyncThread(() -> {
                String result = CodeUtils.parseCode(bitmap);
                runOnUiThread(() -> {
                    if (tempButton == scanButton) {
                        simpleDialog.updateText(R.string.decoding_crcode);
                        simpleDialog.show();
                        scanType = "相册照片";
                        identifyCode(result);
                    } else if (tempButton == recognitionButton) {
                        takePhoto(bitmap);
                    }
                });
            });
        } catch (Exception e) {
            // A failed load only prints the trace and leaves the screen open.
            e.printStackTrace();
        }
    }

    @Override
    protected String getContent_show_top_color() {
        // Besides returning the colour, this clears the title bar background each time it is
        // called.
        mTitileBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        return "#FF000000";
    }

    /**
     * Gives handleCMSNewsX the first chance at the URL and closes the screen if it took it.
     * Otherwise it builds an article from the query parameters, for example
     * ?articleid=123&articleType=1 gives type 1 and id 123, or else a generic web item of type 4
     * titled with R.string.wangye, opens it, and finishes.
     */
    public void getServerMathChar(String im) {
        boolean handleFlag = WebViewLinkCMSNewsHandle.handleCMSNewsX(im, this, new ArticleItem(), new CatalogItem());
        if (handleFlag) {
            finish();
            return;
        }
        if (qrCodeData != null && qrCodeData.token_url != null && qrCodeData.token_url.size() > 0) {
            Iterator<String> iterator = qrCodeData.token_url.iterator();
            while (iterator.hasNext() && !im.contains(iterator.next())) {
            }
        }

        String articleid = "", type = "", catalogId = "", preview = "";
        HashMap<String, String> mapParams = UrlToolKt.getUrlParams(im);
        if (mapParams.containsKey("articleid")) {
            articleid = mapParams.get("articleid");
        }
        if (mapParams.containsKey("preview")) {
            preview = mapParams.get("preview");
        }
        if (mapParams.containsKey("articleType")) {
            type = mapParams.get("articleType");
        }
        if (mapParams.containsKey("catalogID")) {
            catalogId = mapParams.get("catalogID");
        }

        ArticleItem articleItem = new ArticleItem();
        CatalogItem catalogItem = new CatalogItem();

        int parsedType = 0;
        long parsedId = 0;
        // An article needs both articleid and articleType; catalogID and preview are optional and
        // default to empty strings.
        boolean isArticle = !TextUtils.isEmpty(articleid) && !TextUtils.isEmpty(type);
        if (isArticle) {
            try {
                parsedType = Integer.parseInt(type);
                parsedId = Long.parseLong(articleid);
            } catch (NumberFormatException e) {
                // Non-numeric values such as articleType=1a drop the URL to the generic web item
                // instead of throwing.
                isArticle = false;
            }
        }
        if (isArticle) {
            articleItem.setType(parsedType);
            articleItem.setId(parsedId);
            articleItem.setPreview(preview);
            articleItem.setUrl(im);
            catalogItem.setCatid(catalogId);
        } else {
            articleItem.setTitle(getResources().getString(R.string.wangye));
            articleItem.setUrl(im);
            articleItem.setType(4);
            articleItem.setIsComment("0");
            articleItem.setLinkNews(false);
        }
        // The type passed is the parsed article type, or 4 for the web fallback.
        NewsItemClickUtils.OpenItemNewsHandle(
                ScanForQRActivity.this,
                articleItem.getType(),
                articleItem,
                catalogItem
        );
        finish();
    }

    @Override
    public void onClick(View view) {
        // The previous selection is cleared first; a click from any other view reselects the same
        // button at the end.
        tempButton.setSelected(false);

        if (view.getId() == R.id.scan_button) {
            mTitileBar.setVisibility(View.VISIBLE);
            mTitileBar.setBackgroundColor(getColor(R.color.transparent));
            tempButton = scanButton;
            scanFragmentViewPager.setCurrentItem(0, false);
        } else if (view.getId() == R.id.recognition_button) {
            mTitileBar.setVisibility(View.VISIBLE);
            mTitileBar.setBackgroundColor(getColor(R.color.transparent));
            tempButton = recognitionButton;
            scanFragmentViewPager.setCurrentItem(1, false);
        } else if (view.getId() == R.id.ar_button) {
            // The AR page hides the title bar, which also hides the album button in mMoreText.
            mTitileBar.setVisibility(View.GONE);
            tempButton = arButton;
            scanFragmentViewPager.setCurrentItem(2, false);
        }
        tempButton.setSelected(true);
    }

    public void startCamera() {
        // The null check covers calls made before permission has led to initCameraScan.
        if (mCameraScan != null) {
            mCameraScan.startCamera();
        }
    }

    public void initCameraScan() {
        // The scanner is tied to this activity and the preview view, and decode results arrive in
        // onScanResultCallback.
        mCameraScan = new DefaultCameraScan(this, mPreviewView);
        mCameraScan.setOnScanResultCallback(this);
    }

    private void releaseCamera() {
        if (mCameraScan != null) {
            mCameraScan.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing the camera and observers, so no login event reaches a
        // screen being torn down.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        releaseCamera();
        if (takePhotoObserver != null)
            LiveEventBus.get("TAKE_PHOTO", String.class).removeObserver(takePhotoObserver);
        try {
            // Each dispose is guarded so that one failure does not stop the rest; the outer catch
            // absorbs any other failure, such as a null list.
            for (Disposable disposable : disposables) {
                try {
                    disposable.dispose();
                } catch (Exception exception) {
                }
            }
            disposables.clear();
            disposables = null;
        } catch (Exception exception) {
        }

        super.onDestroy();
    }

    /**
     * @param result 扫描结果
     * @return false：表示我们没有处理扫码结果，true表示我们已经处理了由相机回调的扫码结果
     */
    @Override
    public boolean onScanResultCallback(Result result) {
        // Identification runs synchronously inside the camera callback.
        identifyCode(result.getText());
        return false;
    }

    @Override
    public void onScanResultFailure() {
        // Falls back to the interface's default failure handling.
        CameraScan.OnScanResultCallback.super.onScanResultFailure();
    }

    //识别码
    private void identifyCode(String scanResultString) {
        // An empty result toasts and closes the screen; this early return is the only path that
        // skips the report at the end.
        if (TextUtils.isEmpty(scanResultString)) {
            ToastUtil.show(this, R.string.not_found_crcode);
            finish();
            return;
        } else if (UrlToolKt.isScanLoginVerify(scanResultString)) {
            tempScanLoginVerifyResult = scanResultString;
            if (UserInfo.isLogin(this)) {
                toVerifyOldLoginUser();
            } else {
                Intent intent = new Intent();
                intent.putExtra("isFormScanActivity", true);
                LoginUtils.invokeLogin(this, "二维码扫描页", intent, false, 0);
            }
        } else if (!TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member) && scanResultString.startsWith(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member)) {
            if (UserInfo.isLogin(this)) {
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member.endsWith("/")) {
                    //扫码打开web
                    ScanForQRActivityToolKtKt.scanToRedirectUrlOpenWeb(this, scanResultString.replaceFirst(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member, ""));
                } else {
                    //扫码打开web
                    ScanForQRActivityToolKtKt.scanToRedirectUrlOpenWeb(this, scanResultString.replaceFirst(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member + "/", ""));
                }
            } else {
                // When not logged in, the login request is tagged with its source, and the scan
                // screen closes without opening the link.
                LoginUtils.request_source = "二维码扫描页";
                LoginUtils.invokeLogin(ScanForQRActivity.this);
                finish();
            }
        } else if (URLUtil.isNetworkUrl(scanResultString)) {
            getServerMathChar(scanResultString);
        } else {
            // Other text containing "version_id" is posted as a VersionPreEvent; anything else is
            // shown prefixed by the qrcode_scanresult string. Both then close the screen.
            if (scanResultString.contains("version_id")) {
                EventBus.getDefault().post(new VersionPreEvent(scanResultString));
            } else {
                ToastUtil.show(this, getResources().getString(R.string.qrcode_scanresult) + scanResultString);
            }
            finish();
        }

        String scanResType = "成功";
        // Elapsed time is whole seconds since onCreateTime, truncated by integer division, so 7.9
        // s reports "7".
        TXReportManager.getInstance().app_jhapp_qr_scan_res(String.valueOf((System.currentTimeMillis() - onCreateTime) / 1000), scanResultString, scanResType, scanResultString, scanType);
    }

    /**
     * Delivered on the main thread after the login started from identifyCode; a failed or
     * cancelled login closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLoginStatus(LoginToScanEvent event) {
        if (event.isLogin()) {
            toVerifyOldLoginUser();
        } else {
            finish();
        }
    }

    public void toVerifyOldLoginUser() {
        // The result saved by identifyCode is checked against the old device's user; a match opens
        // ScanVerifyNewDeviceActivity, a mismatch shows a centred toast, and either way the screen
        // closes.
        boolean hasDevice = UrlToolKt.hasOldDeviceLoginUserForVerify(ScanForQRActivity.this, tempScanLoginVerifyResult);
        if (hasDevice) {
            Intent intent = new Intent();
            intent.setClass(this, ScanVerifyNewDeviceActivity.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToastCenter(this, "新旧设备帐号不一致，请检查后重试");
            finish();
        }
    }

    private void takePhoto(Bitmap bitmap) {
        // The camera is stopped first so no further decodes arrive. PNG is lossless, so the
        // quality argument is ignored, and NO_WRAP produces the Base64 string on a single line for
        // the OCR request.
        mCameraScan.stopCamera();
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        ScanForQRActivityToolKtKt.takePhotoToOcrAndOpenWeb(this, Base64.encodeToString(bs.toByteArray(), Base64.NO_WRAP));
    }
}
