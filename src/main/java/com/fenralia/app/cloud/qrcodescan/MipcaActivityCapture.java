/*
 * Scans a QR code from the live camera preview or from a gallery photo, and sends the decoded text
 * to one place. Camera scanning starts only after the permission check succeeds. Text from either
 * source reaches identifyCode on the UI thread. Login-verify codes keep the text in
 * tempScanLoginVerifyResult and either verify at once or open login, then continue when a
 * LoginToScanEvent arrives over EventBus. Codes under the configured member prefix open a redirect
 * page, other network URLs open as a CMS article or web page, and anything else is shown in a
 * toast.
 */
package com.fenralia.app.cloud.qrcodescan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.camera.view.PreviewView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.ViewfinderView;
import com.king.zxing.util.CodeUtils;
import com.fenralia.app.assembly.util.Utility;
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
import com.utils.UriTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MipcaActivityCapture extends BaseBackActivity implements CameraScan.OnScanResultCallback {
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x86;

	protected PreviewView mPreviewView;
	protected ViewfinderView viewfinderView;

	private CameraScan mCameraScan;

	ACProgressFlower.Builder mProgressDialogBuilder = null;
	ACProgressFlower mProgressDialog = null;
	SimpleDialog simpleDialog;

	/**
	 * Set from the "data" extra only when the activity was not opened through a data URI; its
	 * token_url list decides the open type in getServerMathChar.
	 */
	H5LinkItem qrCodeData;

	String HTTP = "http://";
	String HTTPS = "https://";

	private String scanType = "二维码";

	@Override
	public int getLayoutResID() {
		return R.layout.activity_qr_scan;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
//		初始化EventBus
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Created early because finish() dismisses it, and finish can already run from the
		// permission refusal callback below.
		simpleDialog = new SimpleDialog(this);

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		} else {
			setTitle(R.string.crcode_title);
		}
		mMoreText.setVisibility(View.VISIBLE);
		setMoreText(R.string.choose_album_crcode);
		//如果是h5过来的需要重新扫描
		Uri data = getIntent().getData();
		// When a data URI is present, qrCodeData stays null, so token matching in
		// getServerMathChar never raises openType to 1.
		if (data != null) {
			isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, data);
		} else {
			qrCodeData = getIntent().getParcelableExtra("data");
		}

		mPreviewView = findViewById(R.id.previewView);
		viewfinderView = findViewById(R.id.viewfinderView);

		// Both the grant path and the already-granted path build the scanner before starting it,
		// because startCamera does nothing while mCameraScan is null.
		PermissionUtil.INSTANCE.invokeCameraPermission(this, new IPermissionsAgree() {
			@Override
			public void onAgree() {
				initCameraScan();
				startCamera();
			}

			@Override
			public void onRefuse() {
				ToastUtil.show(MipcaActivityCapture.this, "当前应用缺少必要相机权限。请点击“设置”-“权限”。打开相机权限");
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
	public void finish() {
		super.finish();
		simpleDialog.dismiss();
	}

	/**
	 * 访问图库
	 */
	int LOCATION = 10086;

	@Override
	protected void moreClicked() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.ChoosePhoto)), LOCATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == LOCATION) {
			// The resolved path is only tested for emptiness; decoding itself reads the image
			// through the content URI in data.
			String result = Utility.getRealPathFromURI(this, data);

			if (!TextUtils.isEmpty(result)) {
				simpleDialog.updateText(R.string.decoding_crcode);
				simpleDialog.show();
				scanType = "相册";
				parsePhoto(data);

			}
		}
	}

	private void asyncThread(Runnable runnable) {
		new Thread(runnable).start();
	}

	/**
	 * 子线程解析图库二维码图片
	 *
	 * @param data
	 */
	private void parsePhoto(Intent data) {
		try {
			// The bitmap is loaded on the calling thread and only the decode runs on the new
			// thread. The result is posted back to the UI thread because identifyCode shows toasts
			// and may finish the activity. A load failure goes to identifyCode(null), which shows
			// the not-found toast.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			asyncThread(() -> {
				String result = CodeUtils.parseCode(bitmap);
				runOnUiThread(() -> identifyCode(result));
			});
		} catch (Exception e) {
			e.printStackTrace();
			identifyCode(null);
		}
	}

	public void getServerMathChar(String result) {

		//判断是否是cms站点的文章连接
		boolean cmsSite = WebViewLinkCMSNewsHandle.handleCMSNews(result, this, new ArticleItem(), new CatalogItem());
		if (cmsSite) {
			this.finish();
			return;
		}
		// Defaults to 2 and becomes 1 when the scanned text contains any token_url entry; for
		// example, the token "abc" inside the scanned text gives 1.
		int openType = 2;
		if (qrCodeData != null && qrCodeData.token_url != null && qrCodeData.token_url.size() > 0) {
			boolean tokenBoolean = false;
			for (String token : qrCodeData.token_url) {
				if (result.contains(token)) {
					tokenBoolean = true;
					break;
				}
			}
			if (tokenBoolean) {
				openType = 1;
			}
		}
		ArticleItem articleItem = new ArticleItem();
		articleItem.setTitle(getResources().getString(R.string.wangye));
		articleItem.setLinkNews(false);

		articleItem.setUrl(result);
		articleItem.setType(4);
		articleItem.setIsComment("0");
		articleItem.setLinkNews(false);
		NewsItemClickUtils.OpenItemNewsHandle(this, 4, articleItem, new CatalogItem(), openType, false);
		finish();

	}

	public void startCamera() {
		if (mCameraScan != null) {
			mCameraScan.startCamera();
		}
	}

	/**
	 * Must run before startCamera; registers this activity to receive decoded results.
	 */
	public void initCameraScan() {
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
		//解绑定EventBus
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		releaseCamera();
		super.onDestroy();
	}

	@Override
	protected String getContent_show_top_color() {
		// Paints the title bar white as a side effect and returns the dark text colour used on it.
		mTitileBar.setBackgroundColor(getResources().getColor(R.color.white));
		return "#333333";
	}

	@Override
	public boolean onScanResultCallback(Result result) {
		identifyCode(result.getText());
		return true;
	}

	@Override
	public void onScanResultFailure() {
		CameraScan.OnScanResultCallback.super.onScanResultFailure();
	}

	/**
	 * Keeps the scanned text across the login round trip so toVerifyOldLoginUser can still use it
	 * after onChangeLoginStatus fires.
	 */
	public String tempScanLoginVerifyResult;

	// 执行结果识别
	private void identifyCode(String result) {
		// Null or empty text, including a failed gallery decode, shows the not-found toast and
		// closes.
		if (!TextUtils.isEmpty(result)) {
			if (UrlToolKt.isScanLoginVerify(result)) {
				//扫码登录授权
				tempScanLoginVerifyResult = result;
				if (UserInfo.isLogin(MipcaActivityCapture.this)) {
					toVerifyOldLoginUser();
				} else {
					// The activity stays open here and waits for the LoginToScanEvent that reports
					// the login outcome.
					Intent intent = new Intent();
					intent.putExtra("isFormScanActivity", true);
					LoginUtils.invokeLogin(MipcaActivityCapture.this, mTitlebar_name.getText()
							.toString(), intent, false, 0);
				}
			} else {

				//判断是否是跳转到指定地址
				if (!TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member)
						&& result.startsWith(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member)) {
					//跳转
					if (UserInfo.isLogin(MipcaActivityCapture.this)) {
						// Strips the prefix plus exactly one slash: with prefix "abc/" or "abc",
						// the text "abc/page" becomes "page" in both branches.
						if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member.endsWith("/")) {
							MipcaActivityCaptureToolKt.scanToRedirectUrlOpenWeb(this, result.replaceFirst(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member, ""));
						} else {
							MipcaActivityCaptureToolKt.scanToRedirectUrlOpenWeb(this, result.replaceFirst(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member + "/", ""));
						}

					} else {
						// Unlike the login-verify path, this one records the title as the request
						// source and closes at once instead of waiting for a login event.
						LoginUtils.request_source = mTitlebar_name.getText().toString();
						LoginUtils.invokeLogin(this);
						finish();
					}
				} else { // 交给其它程序工具处理

					// Only http and https text is opened as a link; any other text is shown raw
					// after the scan-result label.
					if (URLUtil.isNetworkUrl(result)) {
						this.getServerMathChar(result);
					} else {
						ToastUtil.show(this, getResources().getString(R.string.qrcode_scanresult) + result);
						this.finish();
					}
				}
			}


		} else {
			ToastUtil.show(this, R.string.not_found_crcode);
			finish();
		}
	}

	/**
	 * Delivered on the main thread; a successful login resumes verification with the stored text,
	 * and anything else closes the scanner.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeLoginStatus(LoginToScanEvent loginToScanEvent) {
		if (loginToScanEvent.isLogin()) {
			toVerifyOldLoginUser();
		} else {
			finish();
		}
	}

	public void toVerifyOldLoginUser() {
		//之前登录过ps账号 直接跳转到登录设备确认页面
		if (UrlToolKt.hasOldDeviceLoginUserForVerify(MipcaActivityCapture.this, tempScanLoginVerifyResult)) {
			Intent intent = new Intent();
			intent.setClass(MipcaActivityCapture.this, ScanVerifyNewDeviceActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.showToastCenter(MipcaActivityCapture.this, "新旧设备帐号不一致，请检查后重试");
			finish();
		}

	}

	@Override
	public int getStatusBarColor() {
		return Color.WHITE;
	}

}
