/*
 * Provides the shared base screen for login. It wires the login button, the agreement links and
 * the social-login buttons, and starts login requests through SignInController and the two
 * invokers, which report back through the inner LoginCallBack. Subclasses supply the concrete form
 * through onLoginButtonClick, loginButtonCanClick, verifyTokenToLogin, login and canLogin, and may
 * override the onLoginSuccess, onLoginFailed and newDevice hooks. A social login runs from the
 * SocialLoginControl listener, or from request 17 in onActivityResult, into
 * getSocialUserInfoComplete, then verifyTokenToThirdLogin, then thirdLogin. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy. The overridden finish() saves user info,
 * logs TXImManager in or out and posts login events before the activity closes.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.home.UserKit;
import com.fenralia.app.appfactory.utils.LoginDataInvoker;
import com.fenralia.app.appfactory.utils.LoginStateReresh;
import com.fenralia.app.appfactory.utils.SDPackageUtil;
import com.fenralia.app.appfactory.utils.SocialloginInvoker;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.LoginToScanEvent;
import com.fenralia.app.model.login.AbsLoginCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.share.SocialLoginControl;
import com.fenralia.app.share.socialuserinfo.SocialUserInfo;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.appcloud.project.gxapp.model.event.NewDeviceVerifyEvent;
import com.fenralia.im.sdk.TXImManager;
import com.tencent.mmkv.MMKV;
import com.utils.DeviceUtils;
import com.utils.KeyBoardUtils;
import com.lanmelor.event.LanmeLorNoteLogin;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements TextWatcher so subclasses can attach this activity to their input fields; each edit
 * re-evaluates loginButtonCanClick through afterTextChanged.
 */
public abstract class BaseLoginActivity extends BaseSignActivity implements View.OnClickListener,
		SocialLoginControl.SocialLoginListener, TextWatcher
{
	/**
	 * Not assigned in this class; when a subclass sets it, each social button refuses to start
	 * while it is unchecked.
	 */
	public CheckBox checkBox;
	/**
	 * Shown in place of loginButton whenever resetLoginButtonState(false) runs.
	 */
	protected FrameLayout layout_forbid;//不可点击的布局叠加层
	protected Button loginButton;
	protected TextView tvUserAgreement;
	protected TextView tvPrivacyPolicy;
	protected View zczczczc;
	protected ImageView zczczc;

	protected View socialWeiXinLogin;
	protected View socialQQLogin;
	protected View socialSinaLogin;

	/**
	 * Values for currentLoginType; within this class only Thrid is assigned, in the bind branch of
	 * thirdLogin.
	 */
	protected final int SMS = 0;
	protected final int OneKey = 1;
	protected final int Thrid = 2;

	protected int currentLoginType;
	///////////////////////////////////
	protected AbsLoginCallBack loginCallBack;
	protected SocialloginInvoker socialloginInvoker;
	protected LoginDataInvoker loginDataInvoker;
	protected SignInController loginController;

	/**
	 * Created cancelable in onCreate and shown by verifyTokenToThirdLogin; the callback outcomes
	 * and finish() dismiss it.
	 */
	protected SimpleDialog progressDialog;

	/////////////////////////////////
	public String deviceId;
	/**
	 * Refreshed by updateDeviceInfoAndLocationInfo, which turns any null or empty result into an
	 * empty string, so socialLogin receives non-null values.
	 */
	public String deviceName;
	public String loginAddress = "";

	/**
	 * Read from the launching intent; when true, finish() posts a LoginToScanEvent unless
	 * isChangeLogin is also set.
	 */
	public boolean isFormScanActivity = false;
	public boolean isChangeLogin = false;
	public Disposable timerDisposable = null;
	/**
	 * Stored by LoginCallBack.newDevice; the base class only keeps it.
	 */
	public NewDeviceException newDeviceException;
	/**
	 * Last social profile received; onNewDeviceVerifyEvent reuses it to replay a third-party login
	 * after device verification.
	 */
	private SocialUserInfo mTempSocialUserInfo;


	////////////////// 用户协议//////////////////
    private NoLineClickSpan userService;
    /**
     * Clickable spans in the agreement hint; onDestroy calls removeListener on each one that was
     * created.
     */
    private NoLineClickSpan userSecret;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window content out of screenshots and out of the recent-apps
		// preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		// EventBus rejects registering the same subscriber twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		isFormScanActivity = getIntent().getBooleanExtra("isFormScanActivity",false);
		dealStatusBar();
		zczczczc = findViewById(R.id.zczczczc);
		zczczc = findViewById(R.id.zczczc);
		progressDialog = new SimpleDialog(this);
		progressDialog.setCancelable(true);
		// loginCallBack must exist before the two invokers, which take it in their constructors;
		// initView then calls resetLoginButtonState, which needs loginButton and layout_forbid.
		loginCallBack = new LoginCallBack(this);
		loginController = new SignInController();
		loginDataInvoker = new LoginDataInvoker(loginCallBack);
		socialloginInvoker = new SocialloginInvoker(loginCallBack);
		initView();
		initSocialView();
		// Subscribes to social authorization results; onDestroy removes the listener again.
		SocialLoginControl.addSocialLoginListener(this);
		updateDeviceInfoAndLocationInfo();

	}

	// 顶部栏避开状态栏
	private void dealStatusBar() {
		// Only margin-capable params are changed: the header's top margin becomes the status bar
		// height, and the back view gets 4dp padding on its top, right and bottom.
		ViewGroup.LayoutParams layoutParams = commonSignTop.getLayoutParams();
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.topMargin = StatusBarUtil.getStatusBarHeight(this);
			int padding = Utility.dpToPx(this, 4.0F);
			topBackView.setPadding(topBackView.getPaddingLeft(), padding, padding, padding);
			commonSignTop.setLayoutParams(params);
		}
	}

	/**
	 * Hook called from loginSuccess with the returned user; it does nothing here.
	 */
	public static void setBookUserInfo(UserInfo userInfo){
	}

    /**
     * Report values sent with the privacy-confirmation report; the tv_user_agreement and
     * tv_privacy_policy clicks flip the two read flags, and the login button sets confirm_result.
     */
    private String read_agreement_doc = "否";
    private String read_prvcy_doc = "否";
    private String confirm_result = "不同意";
    /**
     * Saved to MMKV under LOGIN_TYPE after a successful login; each social button in onClick
     * overwrites it.
     */
    public String login_type = "密码登录";

    /**
     * Runs after the login button listener has sent the privacy-confirmation report.
     */
    protected abstract void onLoginButtonClick(View view);

	///////////////////////////////////////////////////////////////////////


	/**
	 * 具体的登陆结果处理
	 */
	class LoginCallBack extends AbsLoginCallBack
	{
		public LoginCallBack(Activity context)
		{
			super(context);
		}

		@Override
		public void loginSuccess(UserInfo result)
		{
			super.loginSuccess(result);
			// The order is: save login_type, re-enable the button from the current input, close
			// the dialog, run onLoginSuccess, then pass the user read through UserInfo.getUserInfo
			// to checkUserNickName.
			MMKV.defaultMMKV().putString("LOGIN_TYPE",login_type);
			resetLoginButtonState(loginButtonCanClick());
			progressDialog.dismiss();
			setBookUserInfo(result);

			if (result.isRegiste()) {
			}
			int loginType = BaseLoginActivity.this.currentLoginType;

			onLoginSuccess();
			checkUserNickName(UserInfo.getUserInfo(BaseLoginActivity.this));
		}

		@Override
		public void loginFailed(String message)
		{
			// loginFailed and userExpired are handled the same way: the button state is restored,
			// the dialog is closed and the message goes to onLoginFailed.
			super.loginFailed(message);
			resetLoginButtonState(loginButtonCanClick());
			progressDialog.dismiss();
			onLoginFailed(message);
		}

		@Override
		public void userExpired(String message) {
			super.userExpired(message);
			resetLoginButtonState(loginButtonCanClick());
			progressDialog.dismiss();
			onLoginFailed(message);
		}

		@Override
		public void newDevice(NewDeviceException newDeviceException) {
			// 跳转新设备验证页面
			BaseLoginActivity.this.newDeviceException = newDeviceException;
			// Opens NewDeviceAuthLoginActivity with the server's hint text, restores the button
			// state and then calls the overridable newDevice hook of the activity.
			Intent intent = new Intent();
			intent.setClass(BaseLoginActivity.this, NewDeviceAuthLoginActivity.class);
			intent.putExtra("newDeviceHintInfo", newDeviceException.getNewDeviceHintInfo());
			mContext.startActivity(intent);
			resetLoginButtonState(loginButtonCanClick());
			BaseLoginActivity.this.newDevice(newDeviceException);
		}

		@Override
		public void success(BaseMessageReciver result)
		{
			super.success(result);
			// A true state runs the same success steps as loginSuccess, although here
			// onLoginSuccess runs before login_type is saved; a false state passes the server
			// message to onLoginFailed.
			if (result.state)
			{
				UserInfo userInfo = UserInfo.getUserInfo(mContext);
				resetLoginButtonState(loginButtonCanClick());
				JSONObject data = result.orginData.optJSONObject("data");

				JSONObject meta = data.optJSONObject("meta");
				int userId = meta.optInt("userid");
				String nickName = meta.optString("nickname");
				String avatar = meta.optString("avatar");
				progressDialog.dismiss();
				checkUserNickName(UserInfo.getUserInfo(BaseLoginActivity.this));
				onLoginSuccess();
				MMKV.defaultMMKV().putString("LOGIN_TYPE",login_type);

			}
			else
			{
				onLoginFailed(result.message);
			}
		}

		@Override
		public void fault(Object rawException)
		{
			// Any raw exception ends in the generic login-failed toast instead of onLoginFailed.
			super.fault(rawException);
			resetLoginButtonState(loginButtonCanClick());
			progressDialog.dismiss();
			ToastUtil.showCustomView(BaseLoginActivity.this,
					BaseLoginActivity.this.getResources().getString(R.string.login_faield));
		}

		@Override
		protected void finishCurrentPage()
		{
			// Lets the base callback close the screen, which runs the overridden finish() with all
			// of its persistence steps.
			finish();
		}

	}
	public SocialUserInfo getTempSocialUserInfo() {
		return mTempSocialUserInfo;
	}

	public void setTempSocialUserInfo(SocialUserInfo tempSocialUserInfo) {
		mTempSocialUserInfo = tempSocialUserInfo;
	}

	@Override
	public void getSocialUserInfoComplete(int platformId, SocialUserInfo socialUserInfo)
	{
		// The platform tag prefers platformStr and otherwise maps getPlatform() through
		// SocialUserInfo.getPlatformStr; a platformStr of "x" gives "appfactory_x". The social UID
		// is used as the openid.
		mTempSocialUserInfo = socialUserInfo;
		loginCallBack.setSocialLogin(true);
		if (TextUtils.isEmpty(socialUserInfo.platformStr)){
			loginCallBack.setPlatform("appfactory_" + SocialUserInfo.getPlatformStr(socialUserInfo.getPlatform()));
		}else {
			loginCallBack.setPlatform("appfactory_" + socialUserInfo.getPlatformStr());
		}
		loginCallBack.setOpenid(socialUserInfo.getUID());
		// 第三方换取自己服务器上的token
		verifyTokenToThirdLogin(socialUserInfo);
	}

	/**
	 * 通过第三方获取的个人信息登录
	 *
	 * @param socialUserInfo
	 */
	protected void verifyTokenToThirdLogin(SocialUserInfo socialUserInfo) {
		// Records LOGIN_TYPE_THIRD so that a later NewDeviceVerifyEvent replays this path with the
		// stored social info.
		setLoginType(LOGIN_TYPE_THIRD);
		progressDialog.updateText(R.string.islogin_wait);
		progressDialog.show();
		thirdLogin(socialUserInfo);
	}

	public void thirdLogin(SocialUserInfo socialUserInfo) {
		// Refreshes the device fields, which the non-bind branch sends with the social login.
		updateDeviceInfoAndLocationInfo();
		// Binding is on only when the server config has an other-function block with bind_mobile
		// above zero. With it off, socialLogin gets the device info; with it on, signUpBind is
		// used and falls back to the unionid stored from request 17 when the profile has none.
		boolean isOpenBindMobile = AppFactoryGlobalConfig.getAppServerConfigInfo(this).
				getOtherFunction() != null && AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getBind_mobile() > 0;

		if (!isOpenBindMobile) {// 不验证才走原来的逻辑，否则走验证模块
			loginController.socialLogin(socialUserInfo.getHeadURL(),
					loginCallBack.getPlatform(),
					socialUserInfo.getUID(),
					socialUserInfo.getNickName(), socialUserInfo.getUnionid(),
					deviceId, deviceName, loginAddress, loginCallBack);

		} else {
			currentLoginType = Thrid;
			socialloginInvoker.signUpBind(socialUserInfo.getHeadURL(),
					loginCallBack.getPlatform(),
					socialUserInfo.getUID(),
					socialUserInfo.getNickName(),
					TextUtils.isEmpty(socialUserInfo.getUnionid()) ? unionid : socialUserInfo.getUnionid());
		}
		// Set after either branch has started the request.
		this.socialUserInfo = socialUserInfo;
	}

	SocialUserInfo socialUserInfo;
	/**
	 * Assigned only from the request-17 result; the bind branch of thirdLogin uses it.
	 */
	String unionid;
	/**
	 * Result from request 1. finish() passes it to setResult, so it stays null unless that request
	 * returned RESULT_OK.
	 */
	private Intent mResultData;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A successful request 1 is forwarded to this activity's caller and closes the screen.
		if (requestCode == 1 && resultCode==RESULT_OK) {
			mResultData = data;
			setResult(RESULT_OK,data);
			finish();
		}

		// Request 17 returns third-party user data as JSON in the ATTACH_DATA extra.
		if (requestCode == 17) {
			if (resultCode == RESULT_OK) {
				try {
					// The JSON keys are copied into a SocialUserInfo, and the "appfactory_" prefix
					// is stripped so that getSocialUserInfoComplete adds it back only once. Any
					// exception during parsing is shown as a toast with its message.
					JSONObject jsonObject = new JSONObject(data.getStringExtra("android.intent.action.ATTACH_DATA"));
					SocialUserInfo socialUserInfo = new SocialUserInfo();
					socialUserInfo.platformStr = jsonObject.optString("platform").replace("appfactory_", "");
					socialUserInfo.headURL = jsonObject.optString("avatar");
					socialUserInfo.nickName = jsonObject.optString("nickname");
					socialUserInfo.sex = jsonObject.optString("sex");
					socialUserInfo.uid = jsonObject.optString("openid");
					unionid = jsonObject.optString("unionid");
					getSocialUserInfoComplete(socialUserInfo.platform, socialUserInfo);
				} catch (Exception e) {
					ToastUtil.showCustomView(this, e.getMessage());
				}
			}
		}

	}

	@Override
	public void finish() {
        // Hides the keyboard before the window goes away.
        KeyBoardUtils.hideSoftInput(this);
		// Tells the scan flow whether the user is now logged in, unless isChangeLogin is set.
		if (isFormScanActivity && !isChangeLogin) EventBus.getDefault().post(new LoginToScanEvent(UserInfo.isLogin(this)));

		UserKit.INSTANCE.refreshJHUserInfo(this);

		// Always reports RESULT_OK to the caller, with mResultData being null unless request 1
		// succeeded.
		setResult(RESULT_OK, mResultData);
		// Releases the callback and the request helpers; progressDialog is dismissed in case a
		// request left it showing.
		if (loginCallBack != null) {
			loginCallBack.dispose();
		}

		if (loginDataInvoker != null) {
			loginDataInvoker.destory();
		}

		if (loginController != null) {
			loginController.destory();
		}
		progressDialog.dismiss();
		//  登录成功之后做IM的登录，
        UserInfo userInfo = UserInfo.getUserInfo(AppfacUserSDK.application);
        // A logged-in user logs TXImManager in after its init flag is reset; otherwise it is
        // logged out.
        if (userInfo.isLogin()){
			TXImManager.getInstance().setInit(false);
            TXImManager.getInstance().login(getApplication());
        }else {
            TXImManager.getInstance().loginOut(null);
        }

		// A missing message user id is recovered from the raw "UserInfo" JSON in MMKV by splitting
		// on the quote-comma-quote and quote-colon-quote separators. For
		// {"messageUserId":"42","name":"a"} the first segment holds the key, and its part after
		// the colon separator is "42". The finally block sets whatever was found, or an empty
		// string if the split threw.
		if (userInfo.isLogin() && TextUtils.isEmpty(userInfo.getMessageUserId())){
			String userInfoData = MMKV.defaultMMKV().getString("UserInfo", "{}");

			if (userInfoData.contains("messageUserId")) {
				String messageUserId = "";
			try {
				String[] split = userInfoData.split("\",\"");
				for (String s:split) {
					if (s.contains("messageUserId")) {
						messageUserId = s.split("\":\"")[1];
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				userInfo.setUser_chat_id(messageUserId);
			}
			}
		}

		// The user, possibly updated above, is written back as Gson JSON and then published
		// through LoginStateReresh. The sticky event also reaches subscribers that register later.
		// super.finish() runs last, so all of this completes before the activity closes.
		String json = new Gson().toJson(userInfo);
		UserInfo.saveUserInfo(json, BaseLoginActivity.this);
		LoginStateReresh.refresh(userInfo, AppfacUserSDK.application);
		EventBus.getDefault().postSticky(new LanmeLorNoteLogin());

		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Mirrors the guarded registration in onCreate.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		SocialLoginControl.removeSocialLoginListener(this);
        if (userService != null)
            userService.removeListener();
        if (userSecret != null)
            userSecret.removeListener();
	}

	private void initView()
	{
		loginButton = findViewById(R.id.bt_login);
		layout_forbid = (FrameLayout) findViewById(R.id.layout_forbid);
		// Sends the privacy-confirmation report with the current read flags and the agreed result
		// before handing off to the subclass.
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirm_result = "同意";
				TXReportManager.getInstance().app_jhapp_applnch_prvcy_confm(read_agreement_doc,read_prvcy_doc,confirm_result);
				onLoginButtonClick(view);
			}
		});
		// Starts disabled: the overlay shows and the button stays hidden until loginButtonCanClick
		// returns true.
		resetLoginButtonState(false);

		tvUserAgreement =  findViewById(R.id.tv_user_agreement);
		String agreementName = "《用户协议》";
		tvUserAgreement.setText(agreementName);
		tvUserAgreement.setOnClickListener(this);
		tvPrivacyPolicy =  findViewById(R.id.tv_privacy_policy);
		tvPrivacyPolicy.setOnClickListener(this);

		TextView tvLoginHint = findViewById(R.id.tvLoginHint);

		String privacyName;

		// The link names come from the server's statement_name and privacy_name wrapped in
		// book-title brackets, with built-in defaults when either is empty.
		if (!TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name)) {
			agreementName = String.format("《%s》", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name);
		} else {
			agreementName = "《用户协议》";
		}
		if (!TextUtils.isEmpty(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.privacy_name)) {
			privacyName = String.format("《%s》", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.privacy_name);
		} else {
			privacyName = "《隐私政策》";
		}


		String content = "已阅读并同意" + agreementName + "和" + privacyName;
		// The offsets follow agreementName's length. A configured name "AB" gives "《AB》" of length
		// 4, so the joining character spans 10..11 and the privacy link starts at 11.
		SpannableString spannable = new SpannableString(content);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// The layout is "已阅读并同意" (6 chars) + agreementName + "和" + privacyName, so every offset counts from that
		// 6-char prefix. With the default agreementName "《用户协议》" (length 6), the "和" sits at 12..13.
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")), agreementName.length() + 6, agreementName.length() + 6 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Both spans clear the highlight and open UserAgreementDetailActivity with the matching
		// type, like the standalone text views, but they do not set the read flags.
		userService = new NoLineClickSpan(Color.parseColor("#FF35C5CE"), false, textView -> {
            ((TextView) textView).setHighlightColor(this.getResources().getColor(android.R.color.transparent));
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_USER_AGREEMENT,UserAgreementDetailActivity.class);
        });
        userSecret = new NoLineClickSpan(Color.parseColor("#FF35C5CE"), false, textView -> {
            ((TextView) textView).setHighlightColor(this.getResources().getColor(android.R.color.transparent));
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_PRIVACY_POLICY,UserAgreementDetailActivity.class);
        });
		// With the default agreementName the agreement link covers 6..12 and the privacy link runs from 13
		// to the end. If the prefix or the joining "和" changes, all of these offsets must change
		// with it.
		spannable.setSpan(userService, 6, agreementName.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置点击事件
		spannable.setSpan(userSecret, agreementName.length() + 7, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置点击事件
		tvLoginHint.setMovementMethod(LinkMovementMethod.getInstance());// 这句很重要，否则点击事件不生效
		tvLoginHint.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
		tvLoginHint.setText(spannable);
	}

	@Override
	public void onClick(View v)
	{
	    // Each social button checks the agreement box first, when one is set, and returns without
	    // changing login_type if the box is unchecked. For socialQQLogin, login_type is set even
	    // when the install check fails and no authorization starts.
	    if (v.getId() == R.id.socialQQLogin)
		{
			if (checkBox != null && !checkBox.isChecked()) {
				ToastUtil.showCustomView(BaseLoginActivity.this, getString(R.string.please_check_proxy));
				return;
			}
			if (SDPackageUtil.isQQInstalled(this)) {
				SocialLoginControl.socialDoOauthVerify(1, BaseLoginActivity.this);
			} else {
				Utility.showToast(this, "您未安装QQ,请先安装在进行尝试！");
			}
			login_type = "QQ登录";
		}
	    else if (v.getId() == R.id.socialWeiXinLogin)
		{
			if (checkBox != null && !checkBox.isChecked()) {
				ToastUtil.showCustomView(BaseLoginActivity.this, getString(R.string.please_check_proxy));
				return;
			}
			login_type = "微信登录";
			SocialLoginControl.socialDoOauthVerify(2, BaseLoginActivity.this);
		}
	    else if (v.getId() == R.id.socialSinaLogin)
		{
			if (checkBox != null && !checkBox.isChecked()) {
				ToastUtil.showCustomView(BaseLoginActivity.this, getString(R.string.please_check_proxy));
				return;
			}
			login_type = "微博登录";
			SocialLoginControl.socialDoOauthVerify(3, BaseLoginActivity.this);
		}  else if (v.getId() == R.id.tv_user_agreement) {
            // Marks the agreement as read for the confirmation report sent from the login button.
            read_agreement_doc = "是";
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_USER_AGREEMENT,UserAgreementDetailActivity.class);

		} else if (v.getId() == R.id.tv_privacy_policy) {
            read_prvcy_doc = "是";
            UserAgreementDetailActivity.startActivity(this, UserAgreementDetailActivity.TYPE_PRIVACY_POLICY, UserAgreementDetailActivity.class);
        } else if (v.getId() == R.id.zczczczc) {
			// Opens the configured third-party login link; initSocialView shows zczczczc only when
			// that config block is present and open.
			WebViewPageActivity.start("",
					AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getLogin().third_login.link, this);
		}
	}


	/**
	 * Cancelling social authorization needs no reset, because the progress dialog only appears
	 * after the user info has arrived.
	 */
	@Override
	public void onCancel(int platformId, int id)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluates the button after every edit in any field that uses this watcher.
        resetLoginButtonState(loginButtonCanClick());
    }

    /**
     * Decides whether the current input allows login; it drives resetLoginButtonState after edits
     * and after every login outcome.
     */
    protected abstract boolean loginButtonCanClick();

    protected abstract void verifyTokenToLogin();

    protected abstract void login();

    protected abstract boolean canLogin();

    /**
     * Each social button is visible only when the server config has a login block and that
     * platform's flag is above zero. All three views are looked up unconditionally, so the layout
     * must contain every one of those ids.
     */
    protected void initSocialView() {
        OtherFunctionBean otherFunctionBean = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction();
        boolean isLogin = otherFunctionBean != null && otherFunctionBean.getLogin() != null;
        boolean isQQOpen = isLogin && otherFunctionBean.getLogin().getQq() > 0;
        boolean isWeChatOpen = isLogin && otherFunctionBean.getLogin().getWechat() > 0;
        boolean isWeiBo = isLogin && otherFunctionBean.getLogin().getWeibo() > 0;

	    socialWeiXinLogin = findViewById(R.id.socialWeiXinLogin);
        socialWeiXinLogin.setVisibility(isWeChatOpen ? View.VISIBLE : View.GONE);
        socialWeiXinLogin.setOnClickListener(this);

	    socialQQLogin = findViewById(R.id.socialQQLogin);
        socialQQLogin.setVisibility(isQQOpen ? View.VISIBLE : View.GONE);
        socialQQLogin.setOnClickListener(this);

	    socialSinaLogin = findViewById(R.id.socialSinaLogin);
        socialSinaLogin.setVisibility(isWeiBo ? View.VISIBLE : View.GONE);
        socialSinaLogin.setOnClickListener(this);

        // zczczczc is shown, and its image zczczc loaded from the configured icon, only when
        // third_login.is_open is above zero; the null checks allow layouts without it.
        if (otherFunctionBean != null && otherFunctionBean.getLogin()!= null && otherFunctionBean.getLogin().third_login != null && otherFunctionBean.getLogin().third_login.is_open > 0) {
            if (zczczczc != null) {
                zczczczc.setVisibility(View.VISIBLE);
                zczczczc.setOnClickListener(this);
                FunKt.load(zczczc,otherFunctionBean.getLogin().third_login.icon);
            }
        }else {
            if (zczczczc != null) {
                zczczczc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Within this class only verifyTokenToThirdLogin assigns it, with LOGIN_TYPE_THIRD; the
     * default 0 matches none of the three constants.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int loginType;
    public int LOGIN_TYPE_SMS = 1; // 短信登录
    public int LOGIN_TYPE_PASSWORD = 2; // 账号密码登录
    public int LOGIN_TYPE_THIRD = 3; // 第三方登录

	/**
	 * loginAddress keeps its previous value when no location is known.
	 */
	public void updateDeviceInfoAndLocationInfo() {
		deviceId = DeviceUtils.getUuid(this, false);
		deviceName = DeviceUtils.getBuildBrandModel();
		if (AppFactoryGlobalConfig.location != null) {
			loginAddress = AppFactoryGlobalConfig.location.getCity();
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}

		if (TextUtils.isEmpty(deviceName)) {
			deviceName = "";
		}

		if (TextUtils.isEmpty(loginAddress)) {
			loginAddress = "";
		}
	}

	// 新设备登录跳转
	public void newDevice(NewDeviceException newDeviceException) {
	}

	/**
	 * 设备验证通过后重新登录：第三方登录则重新走第三方登录，否则走短信/密码登录
	 *
	 * @param newDeviceVerifyEvent 新设备验证类
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewDeviceVerifyEvent(NewDeviceVerifyEvent newDeviceVerifyEvent) {
		// Events that arrive once the activity is finishing or destroyed are dropped.
		if (isFinishing() || isDestroyed())
			return;
		if (newDeviceVerifyEvent != null) {
			// Scan verification replays the login only for scan status 2, while SMS verification
			// always replays it. A third-party login replays with the stored social info; every
			// other login goes through the subclass's verifyTokenToLogin.
			if (newDeviceVerifyEvent.getNewDeviceVerifyType() == NewDeviceVerifyEvent.VERTIFY_TYPE_SCAN) {// 扫码方式
				if (newDeviceVerifyEvent.getScanStatus() == 2) {
					if (loginType == LOGIN_TYPE_THIRD) {//	第三方登录
						verifyTokenToThirdLogin(getTempSocialUserInfo());
					} else {// 短信登录/密码登录
						verifyTokenToLogin();
					}
				} else {
					return;
				}
			} else if (newDeviceVerifyEvent.getNewDeviceVerifyType() == NewDeviceVerifyEvent.VERTIFY_TYPE_SMS) {// 短信验证方式
				if (loginType == LOGIN_TYPE_THIRD) {// 第三方登录
					verifyTokenToThirdLogin(getTempSocialUserInfo());
				} else {// 短信登录/密码登录
					verifyTokenToLogin();
				}
			}
		}

	}

	/**
	 * Hooks run by LoginCallBack after its own button and dialog handling.
	 */
	protected void onLoginSuccess() {

	}

	protected void onLoginFailed(String message) {
	}

	/**
	 * When disabled, layout_forbid covers the area and the button is hidden; when enabled, this is
	 * reversed. Both branches set the same background colour, and clickability follows b.
	 */
	protected void resetLoginButtonState(boolean b) {
		//设置背景可点击和不可点击的颜色
	    GradientDrawable myGrad = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.login_button_bg);
		if (!b) {
			layout_forbid.setVisibility(View.VISIBLE);//开启遮盖层
			loginButton.setVisibility(View.GONE);
			myGrad.setColor(0xFF35C5CE);
		}else{
			layout_forbid.setVisibility(View.GONE);//关闭遮盖层
			loginButton.setVisibility(View.VISIBLE);
			myGrad.setColor(0xFF35C5CE);
		}
		loginButton.setBackground(myGrad);
		loginButton.setClickable(b);
	}

    /**
     * Empty social-listener callbacks; profile results reach this class only through
     * getSocialUserInfoComplete.
     */
    @Override
    public void loginError(int errorCode, String message) {

    }

    @Override
    public void loginComplete(int type, Map<String, Object> map) {
    }
}
