/*
 * Account settings screen for a signed-in user: it shows the nickname, phone number and avatar,
 * and routes each row tap to a follow-up screen. onCreate registers with EventBus, requests the
 * outward account list and builds the views. The list result comes back through success() and is
 * later handed to the social-binding screen. onResume refreshes the profile rows from stored
 * UserInfo. The privacy switch round-trips through MemberApi, avatar picks go on to cropping, and
 * a confirmed phone change logs the user out. The overridden finish() broadcasts login status on
 * every close, whether triggered by a tap, an EventBus event or a logout.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.LoginDeviceManagerActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.mod.OutwardListData;
import com.fenralia.app.appfactory.utils.OutwardListDataInvoker;
import com.fenralia.app.appfactory.utils.SimpleTitleUtil;
import com.fenralia.app.appfactory.utils.UserInfoUtils;
import com.fenralia.app.appfactory.view.Switchview;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.ClearAccount;
import com.fenralia.app.model.OnClosePersonalPage;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.utils.ClickUtils;
import com.utils.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileNewActivity extends BaseBackActivity4NoDetail implements View.OnClickListener, DataInvokeCallBack<BaseMessageReciver> {

	/**
	 * Request code for the system image picker; onActivityResult matches it to start cropping.
	 */
	public final static int CHOOSE_NATIVE_IMAGE = 1;
	public final static int PHOTO_REQUEST_CUT = 2;

	protected View showAreaLayout, modifyPswLayout, userNameLayout, userIconLayout, phoneNumLayout, rlayout_login_device_manager;
	protected ImageView userIcon;
	protected TextView phoneNum, userName;

	private Switchview permissionSwitch;

	private LinearLayout linearSocialAccountBinding;//第三方授权绑定父布局和绑定按钮
	private RelativeLayout rvSocialAccountBinding;

	private EditText edUserIntroduce;
	private TextView tvUserIntroduceNumber;

	/**
	 * Upper bound used only for the remaining-characters counter under the introduction field.
	 */
	private int maxIntroduceNumber = 60;//个人描述最大长度
	/**
	 * Request code for ModifyPhoneActivity; a RESULT_OK reply under this code logs the user out.
	 */
	public static final int ModifyMobile = 3; //修改手机号请求码
	
	private OutwardListDataInvoker outwardListDataInvoker;
	/**
	 * Filled asynchronously by success(); it stays null until the request returns, and a tap
	 * before that opens the binding screen without the extra.
	 */
	private OutwardListData outwardListData;

	protected View layoutSecretQuestion;

	private LinearLayout bioLayout; //生物识别



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setLightMode(this);
		// The registration check prevents a second register() call, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		new SimpleTitleUtil(this, "账号设置", "", null);
		outwardListDataInvoker = new OutwardListDataInvoker(this);
		// The outward list is fetched only for a logged-in user, because the call needs both token
		// and user id; results arrive in success() since this activity is the invoker's callback.
		UserInfo userInfo = UserInfo.getUserInfo(this);
		if (userInfo.isLogin()) {
			outwardListDataInvoker.getOutwardList(userInfo.getToken(), userInfo.getUserid());
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return from a child screen, so nickname, phone or avatar edits made there
		// show up without reloading.
		if (UserInfo.isLogin(this)) {
			UserInfo userInfo = UserInfo.getUserInfo(this);
			userName.setText(userInfo.getNickname());
			phoneNum.setText(userInfo.getMobile());
			setUserImage();
		}
	}

	protected void setUserImage() {
		UserInfo userInfo = UserInfo.getUserInfo(this);

		// The default logo drawable is passed as the placeholder shown when the avatar URL is
		// empty or still loading.
		FunKt.loadRound(userIcon, userInfo.getAvatar(), ContextCompat.getDrawable(this, com.fenralia.app.appfactory.R.drawable.new_user_logo_login), null);
	}

	protected void initView() {
		setTitle(R.string.profile_data);

		modifyPswLayout = Utility.findViewById(mRootView, R.id.modifyPswLayout);
		phoneNumLayout = Utility.findViewById(mRootView, R.id.phoneNumLayout);
		userNameLayout = Utility.findViewById(mRootView, R.id.userNameLayout);
		userIconLayout = Utility.findViewById(mRootView, R.id.userIconLayout);
		showAreaLayout =  Utility.findViewById(mRootView,R.id.showAreaLayout);
		permissionSwitch = Utility.findViewById(mRootView, R.id.switchPermission);
		layoutSecretQuestion = Utility.findViewById(mRootView, R.id.layout_secret_question);

		// findViewById returns null when the layout lacks this id, so the row is configured only
		// if present and is shown only to a logged-in user.
		rlayout_login_device_manager = findViewById(R.id.rlayout_login_device_manager);
		if (rlayout_login_device_manager != null) {
			boolean isLogin = UserInfo.isLogin(this);
			if (isLogin) {
				rlayout_login_device_manager.setVisibility(View.VISIBLE);
			} else {
				rlayout_login_device_manager.setVisibility(View.GONE);
			}
			rlayout_login_device_manager.setOnClickListener(this);
		}
		userNameLayout.setOnClickListener(this);
		modifyPswLayout.setOnClickListener(this);
		userIconLayout.setOnClickListener(this);
		phoneNumLayout.setOnClickListener(this);
		layoutSecretQuestion.setOnClickListener(this);

		bioLayout = (LinearLayout)findViewById(R.id.biometrics);

		// The biometrics row gets a click listener only when it is visible.
		if (DeviceUtils.isCus(this)) {
          bioLayout.setVisibility(View.VISIBLE);
		  bioLayout.setOnClickListener(this);
		}else {
			bioLayout.setVisibility(View.GONE);
		}

		findViewById(R.id.clearAccount).setOnClickListener(this);

		phoneNum = Utility.findViewById(mRootView, R.id.phoneNum);
		userName = Utility.findViewById(mRootView, R.id.userName);
		userIcon = Utility.findViewById(mRootView, R.id.userIcon);

		rvSocialAccountBinding = Utility.findViewById(mRootView, R.id.rv_social_account_binding);
		rvSocialAccountBinding.setOnClickListener(this);
		linearSocialAccountBinding = Utility.findViewById(mRootView, R.id.linear_social_account_binding);
		try {
			OtherFunctionBean otherFunctionBean = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction();
			if (otherFunctionBean != null) {
				// The binding section shows if at least one of the three login flags equals 1; a
				// null config hides it, and any exception (for example a null login object) also
				// hides it via the catch.
				if (otherFunctionBean.getLogin().getQq() == 1 ||
						otherFunctionBean.getLogin().getWechat() == 1 ||
						otherFunctionBean.getLogin().getWeibo() == 1) {
					linearSocialAccountBinding.setVisibility(View.VISIBLE);
				} else {
					linearSocialAccountBinding.setVisibility(View.GONE);
				}
			} else {
				linearSocialAccountBinding.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			linearSocialAccountBinding.setVisibility(View.GONE);
		}
		tvUserIntroduceNumber = Utility.findViewById(mRootView, R.id.tv_user_introduction_number);
		edUserIntroduce = Utility.findViewById(mRootView, R.id.ed_user_introduction);
		edUserIntroduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is max minus current length, with no clamping: with 45
				// characters it shows 15, and with 70 it shows -10.
				String str = edUserIntroduce.getText().toString();
				int lenth = str.length();
				tvUserIntroduceNumber.setText(String.format("还可输入%s字", maxIntroduceNumber - lenth));
			}
		});


		UserInfo userInfo = UserInfo.getUserInfo(this);
		//设置权限开关状态
		try {
			// The initial switch state comes from the stored raw JSON; optInt yields 0 for a
			// missing key, so an absent privacyFlag shows the switch off, and unparsable JSON
			// leaves the switch at its default.
			JSONObject jsonObject = new JSONObject(userInfo.getOriginData());
			int privacyFlag = jsonObject.optInt("privacyFlag");
			if (privacyFlag == 1) {
				permissionSwitch.toggleSwitch(true);
			} else {
				permissionSwitch.toggleSwitch(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		permissionSwitch.setOnStateChangedListener(new Switchview.OnStateChangedListener() {
			@Override
			public void toggleToOn(Switchview switchview) {
				// Both directions call the same toggle endpoint; the server reply, not the local
				// switch, decides the final state.
				ClickUtils.delayClickable(switchview);
				handlePrivacy();
				TXReportManager.getInstance().app_jhapp_my_settings_manage("修改访问权限", "开", "成功", "");
			}

			@Override
			public void toggleToOff(Switchview switchview) {
				TXReportManager.getInstance().app_jhapp_my_settings_manage("修改访问权限", "关", "成功", "");
				handlePrivacy();


			}
		});

	}

	private void handlePrivacy() {
		UserInfo userInfo = UserInfo.getUserInfo(this);
		// The request carries only user id and tenant id, no target value, so the server decides
		// the new state and returns it.
		MemberApi.getMemberApi().handlePrivacy(userInfo.getUserid(),getString(R.string.tenantid))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(new Observer<JSONObject>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(JSONObject jsonObject) {
						boolean success = jsonObject.optBoolean("success");
						// Lifecycle check prevents touching views after the screen has closed
						// while the request was in flight.
						if (isFinishing() || isDestroyed()) {
							return;
						}
						if (success) {
							UserInfoUtils.INSTANCE.refreshUserInfo( UserProfileNewActivity.this);
							// A data value of 0 means off; any other value turns the switch on. On
							// success the cached user info is also refreshed so privacyFlag
							// matches next time.
							int data = jsonObject.optInt("data");
							if (data == 0) {
								permissionSwitch.toggleSwitch(false);
								return;
							}
							permissionSwitch.toggleSwitch(true);
						}
					}

					@Override
					public void onError(Throwable e) {
						if (isFinishing() || isDestroyed()) {
							return;
						}
						ToastUtil.show(UserProfileNewActivity.this,"网络异常，请检查网络");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_user_profile2;
	}

	@Override
	public void onClick(View v) {
		// The tapped view is briefly made unclickable so a double tap cannot open the same screen
		// twice.
		ClickUtils.delayClickable(v);
		Intent intent = new Intent();
		// Stored rows are matched by reference; biometrics and account deletion are matched by id
		// instead.
		if (v == modifyPswLayout) {
			TXReportManager.getInstance().app_jhapp_my_settings_manage( "修改密码","", "成功","");
			Intent intent1 = new Intent(this, RetrievePasswordActivity.class);
			intent1.putExtra("TITLE", "修改密码");

			startActivity(intent1);
		} else if (v == rlayout_login_device_manager) {
			TXReportManager.getInstance().app_jhapp_my_settings_manage( "编辑登录设备管理",DeviceUtils.getBuildBrandModel(), "成功","");

			intent.setClass(this, LoginDeviceManagerActivity.class);
			startActivity(intent);


		} else if (v == userNameLayout) {
			intent.setClass(this, ModifyNickNameActivity.class);
			startActivity(intent);
		} else if (v == phoneNumLayout) {
			TXReportManager.getInstance().app_jhapp_my_settings_manage("修改手机号",phoneNum.getText().toString(), "成功","");

			intent.setClass(this, ModifyPhoneActivity.class);
			startActivityForResult(intent, ModifyMobile);
		} else if (v == userIconLayout) {//修改头像
			chooseNativeImage();
		} else if (v == rvSocialAccountBinding) {
			intent.setClass(this, SocialAccountBindingActivity.class);
			if (outwardListData != null) {
				// The extra is attached only when success() has already parsed the list.
				intent.putExtra("outwardListData", outwardListData);
			}
			startActivity(intent);
		}else if (v.getId() == R.id.biometrics) {
			intent.setClass(this, BiometricsActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.clearAccount) {
			TXReportManager.getInstance().app_jhapp_my_settings_manage( "永久注销","", "成功","");

			//注销账号
			UserAgreementDetailActivity.startActivity(this,UserAgreementDetailActivity.TYPE_LOGOUT_ACCOUNT,UserAgreementDetailActivity.class);

		} else if (v == layoutSecretQuestion) {
			TXReportManager.getInstance().app_jhapp_my_settings_manage( "设置密码保护","", "成功","");
			SecretQuestionActivity.startActivity(this);
		}
	}


	/**
	 * 销户后关闭页面
	 * @param clearAccount
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public  void  clearAccount(ClearAccount clearAccount){
		// Closes the settings page once account deletion is announced; finish() then broadcasts
		// the now logged-out state.
		finish();
	}

	/**
	 * 打开图片选择
	 */
	protected void chooseNativeImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		String chooseImage = getResources().getString(com.fenralia.app.appfactory.R.string.ChoosePhoto);
		startActivityForResult(Intent.createChooser(intent, chooseImage), CHOOSE_NATIVE_IMAGE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Both the intent and its data are checked because a cancelled picker returns no URI.
		if (requestCode == CHOOSE_NATIVE_IMAGE && imageReturnIntent != null && imageReturnIntent.getData() != null) {
			//打开图片裁剪界面
			gotoCrop(imageReturnIntent.getData());
		} else if (requestCode == ModifyMobile) {
			//退出登录
			if (resultCode == RESULT_OK) {
				// Local login state, extra user data and web cookies are all cleared before the
				// login screen opens, so the new phone must be used to sign in again.
				UserAdditional.loginOut(this);
				UserInfo.loginOut(this);
				WebBrowserCookie.clearCookie(this);
				in2login();
				// After the logout above, finish() sees isLogin() false and also triggers the SDK
				// logout.
				finish();
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishSelf(OnClosePersonalPage event) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Called before unregistering and before super.onDestroy(), while the introduction view is
		// still readable.
		refreshUserIntroduce();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	private void refreshUserIntroduce() {
		String userIntroduction = edUserIntroduce.getText().toString();
	}

	@Override
	public void finish() {
		// Every close path goes through here, so the login-status broadcast and LoginEvent are
		// sent even when nothing changed.
		super.finish();
		UserInfo userInfo = UserInfo.getUserInfo(this);
		//发送广播.登出


		if (!userInfo.isLogin()) {
			SDKUserTransfer.mofunLoginOut();
		}


		LoginBroadcast.sendLoginStatusBorad(userInfo, this, true);
		EventBus.getDefault().post(new LoginEvent());
	}

	protected void in2login() {
		ToastUtil.show(this, R.string.update_userinfo_relogin);
		// The static request source is set before invokeLogin so the login flow can read why it
		// was opened.
		LoginUtils.request_source = "用户信息变化";
		LoginUtils.invokeLogin(this);
	}

	/**
	 * 头像裁剪
	 *
	 * @param uri
	 */
	protected void gotoCrop(Uri uri) {
		Intent intent = new Intent();
		// The picked URI goes to the crop screen under the "data" key; it is started without a
		// result code, so no crop reply comes back here.
		intent.putExtra("data", uri);
		intent.setClass(UserProfileNewActivity.this, CropUserHeadActivity.class);
		startActivity(intent);
	}


	@Override
	public void success(BaseMessageReciver reciver) {
		if (reciver.state) {
			// Only a successful reply is parsed: the "data" field is read as a JSON string and
			// turned into OutwardListData with Gson.
			String data = reciver.orginData.optString("data");

			outwardListData = new Gson().fromJson(data, OutwardListData.class);
		}
	}

	@Override
	public int getStatusBarColor() {
		return -1;
	}

	@Override
	public void fault(Object o) {
	}

	@Override
	public boolean showTitleBar() {
		// The base title bar is disabled; the title comes from SimpleTitleUtil in onCreate.
		return false;
	}

	@Override
	protected  boolean  whenOfflineFinishPage(){
		// Returning true asks the base activity to close this page when the user goes offline.
		return  true;
	}
}
