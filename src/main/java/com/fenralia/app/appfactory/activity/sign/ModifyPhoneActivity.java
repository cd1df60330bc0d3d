/*
 * Changes the logged-in user's mobile number in two steps. First, the code button sends an
 * encrypted number to GetMobileCaptchaDataInvoker and starts a 60-second CountDown that relabels
 * that button and makes it unclickable. Then submit or save sends the encrypted number and code
 * through ModifyPhoneDate. A text watcher on both fields enables the buttons and restyles the code
 * button as input changes. Both callbacks dismiss the shared progress dialog. A failed code
 * request cancels the countdown and resets the button, and a failed submit re-enables both submit
 * controls; a successful change returns RESULT_OK and closes.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker;
import com.fenralia.app.appfactory.utils.ModifyPhoneDate;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.EffButton;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.utils.RSAUtils;
import com.utils.ToastUtil;

public class ModifyPhoneActivity extends BaseBackActivity implements TextWatcher {
	protected EditText phoneNum;
	protected EditText validatenum;
	private TextView getInvalidataNum;
	protected View phoneNumgap;
	protected View validataegap;
	protected EffButton submitbtn;

	/**
	 * Set when a code request starts and cleared by resetGetInvalidataBtn.
	 */
	protected boolean invokeGetMobileCaptcha = false;

	protected CountDown countDownTimer;
	SimpleDialog progressDialog;

	GetMobileCaptchaDataInvoker getMobileCaptchaDataInvoker;
	GetMobileCaptchaCallBack getMobileCaptchaCallBack;

	private ModifyPhoneDate modifyPhoneDate;
	private ModifyPhoneCallBack modifyPhoneCallBack;
	private TextView tvSave;

	public ModifyPhoneActivity() {
		// Created in the constructor so onDestroy can cancel it in every case; 60000 ms, ticking
		// each second as set in CountDown.
		countDownTimer = new CountDown(60000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected void initView() {
		setTitle(R.string.modifyphone);

		progressDialog = new SimpleDialog(this);
		getMobileCaptchaCallBack = new GetMobileCaptchaCallBack();
		getMobileCaptchaDataInvoker = new GetMobileCaptchaDataInvoker(getMobileCaptchaCallBack);

		modifyPhoneCallBack = new ModifyPhoneCallBack();
		modifyPhoneDate = new ModifyPhoneDate(modifyPhoneCallBack);
		phoneNum = Utility.findViewById(mRootView, R.id.phoneNum);
		validatenum = Utility.findViewById(mRootView, R.id.validatenum);
		phoneNumgap = findViewById(R.id.phoneNumgap);
		submitbtn = (EffButton) findViewById(R.id.submitbtn);
		validataegap = Utility.findViewById(mRootView, R.id.validataegap);
		getInvalidataNum = Utility.findViewById(mRootView, R.id.getInvalidataNum);
        int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(ModifyPhoneActivity.this).getMainColor();
		Utility.setViewBackGroundColor(mainColor, phoneNumgap, validataegap);
		Drawable selDrawable = getResources().getDrawable(R.drawable.login_button_bg);
		submitbtn.normalDrawable = selDrawable;
		submitbtn.pressDrawable = selDrawable;
		submitbtn.updateEffDrawable();
		submitbtn.setTint(mainColor, mainColor);
		submitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Submission proceeds only when FunKt.isFastClick() returns true; the save text
				// view below calls inttag without this check.
				if(FunKt.isFastClick()){
					inttag();
				}
			}
		});

		// Captured once here, so the same-number check compares against the mobile stored when the
		// page was created.
		UserInfo userInfo = UserInfo.getUserInfo(ModifyPhoneActivity.this);
		getInvalidataNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A number equal to the stored one is refused with a centered toast before any
				// format check; otherwise Utility.isMobileNO decides between sending a code
				// request and the invalid-number toast.
				if (phoneNum.getText().toString().equals(userInfo.getMobile())) {
					ToastUtil.showToastCenter(ModifyPhoneActivity.this, "与原手机号一致");
				}else {
					if (Utility.isMobileNO(phoneNum.getText().toString())) {
						invokeGetInvalidataNum();
					} else {
						com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, R.string.uninvalidata_phonenumber);
					}
				}

			}
		});

		phoneNum.addTextChangedListener(this);
		validatenum.addTextChangedListener(this);

		tvSave = (TextView)findViewById(R.id.tv_save);
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inttag();
			}
		});

		// Styles the code button for the initial field contents before any text change.
		setInvalidataNumViewState();
	}


	public void inttag() {
		progressDialog.updateText(R.string.restpsw_wait);
		progressDialog.show();
		// Both submit controls stay unclickable until a callback or the catch block restores them,
		// so repeated taps cannot send duplicate requests.
		submitbtn.setClickable(false);
		tvSave.setClickable(false);
		UserInfo userInfo = UserInfo.getUserInfo(ModifyPhoneActivity.this);
		try {
			//mobile  captcha
			String mobile = RSAUtils.encrypt(phoneNum.getText().toString(),getResources().getString(R.string.rsa_public_key));
			// Both values are RSA-encrypted with the public key string from resources; if either
			// encryption throws, nothing is sent and the controls become clickable again.
			String captcha = RSAUtils.encrypt(validatenum.getText().toString(),getResources().getString(R.string.rsa_public_key));
			modifyPhoneDate.modifyphone(userInfo.getUserid(), mobile, captcha, userInfo.getToken(), "put", this);
		} catch ( Exception e) {
			e.printStackTrace();
			submitbtn.setClickable(true);
			tvSave.setClickable(true);
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_modify_phone;
	}

	class ModifyPhoneCallBack implements DataInvokeCallBack<BaseMessageReciver> {

		@Override
		public void success(BaseMessageReciver baseMessageReciver) {
			Log.i("msg","*********************");
			Log.i("msg",baseMessageReciver.message);
			progressDialog.dismiss();
			// The reply's own state decides the outcome; both branches report the attempt with the
			// trimmed number and a result word.
			if (baseMessageReciver.state) {
				TXReportManager.getInstance().app_jhapp_my_settings_manage(getString(R.string.modifyphone), phoneNum.getText().toString().trim(), "成功", "");
				com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, R.string.modify_success);
				// RESULT_OK lets a caller that opened this page for a result see that the number
				// changed.
				setResult(RESULT_OK);
				finish();
			} else {
				TXReportManager.getInstance().app_jhapp_my_settings_manage(getString(R.string.modifyphone), phoneNum.getText().toString().trim(), "失败", "");
				submitbtn.setClickable(true);
				tvSave.setClickable(true);
				com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, baseMessageReciver.message);
				Log.w(TAG, baseMessageReciver.orginData.toString());
			}
		}

		@Override
		public void fault(Object err) {
			progressDialog.dismiss();
			submitbtn.setClickable(true);
			tvSave.setClickable(true);
			com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, R.string.modify_faield);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The code button is enabled by any non-empty number, with the format checked only on
		// click; submit needs both fields non-empty.
		if (phoneNum.getText().length() > 0) {
			getInvalidataNum.setEnabled(true);
		} else {
			getInvalidataNum.setEnabled(false);
		}

		if (phoneNum.getText().length() > 0 && validatenum.getText().length() > 0) {
			submitbtn.setEnabled(true);
			tvSave.setEnabled(true);
		} else {
			submitbtn.setEnabled(false);
			tvSave.setEnabled(false);
		}
		setInvalidataNumViewState();
	}

	@Override
	public int getStatusBarColor() {
		return Color.WHITE;
	}

	@Override
	protected String getContent_show_top_color() {
		// Besides returning the top color string, this sets the title bar background to white as a
		// side effect.
		mTitileBar.setBackgroundColor(Color.WHITE);
		return "#333333";
	}

	class GetMobileCaptchaCallBack implements DataInvokeCallBack<BaseMessageReciver> {

		@Override
		public void success(BaseMessageReciver baseMessageReciver) {
			progressDialog.dismiss();
			if (baseMessageReciver.state) {
				com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, R.string.getinvalidatanum_success);
			} else {
				com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, R.string.getinvalidatanum_failed);
				// Cancelling stops the ticks, and the reset restores the label and clickability so
				// the user can request again at once.
				countDownTimer.cancel();
				resetGetInvalidataBtn();
				Log.w(TAG, baseMessageReciver.orginData.toString());
			}
		}

		@Override
		public void fault(Object err) {
			progressDialog.dismiss();
			com.fenralia.app.newsmodule.utils.ToastUtil.show(ModifyPhoneActivity.this, R.string.getinvalidatanum_failed);
			countDownTimer.cancel();
			resetGetInvalidataBtn();
		}
	}

	protected void resetGetInvalidataBtn() {
		getInvalidataNum.setText(R.string.getvalidatenum);
		invokeGetMobileCaptcha = false;
		// Re-enables only when a number is present, matching the rule in afterTextChanged.
		if (phoneNum.getText().length() > 0) {
			getInvalidataNum.setEnabled(true);
		}
		getInvalidataNum.setClickable(true);
	}

	protected void invokeGetInvalidataNum() {
		invokeGetMobileCaptcha = true;
		getInvalidataNum.setClickable(false);

		// The countdown starts before the request so a failed reply can cancel it and reset the
		// button.
		countDownTimer.start();

		progressDialog.updateText(R.string.isgetinvalidatanum_wait);
		progressDialog.show();
		String phone = phoneNum.getText().toString();
		try {
			// The request carries the result of encrypting the number under the resource public
			// key; an exception here is only printed.
			phone = RSAUtils.encrypt(phoneNum.getText().toString(),getResources().getString(R.string.rsa_public_key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		getMobileCaptchaDataInvoker.getMobileCaptcha(phone, "3");
	}

	protected class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left by integer division: 42700 ms remaining shows 42 followed by the
			// reget text.
			int sec = (int) (millisUntilFinished / 1000);
			String reget = getResources().getString(R.string.reget);
			getInvalidataNum.setText(sec + reget);
		}

		@Override
		public void onFinish() {
			// When the full minute ends the button returns to its default label and becomes
			// clickable again.
			resetGetInvalidataBtn();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setInvalidataNumViewState(){
		// The cast requires the button's background to be a GradientDrawable. Fill, stroke and
		// text colors are chosen by whether the current number passes Utility.isMobileNO, and the
		// stroke width comes from dimen1.
		GradientDrawable drawable = (GradientDrawable) getInvalidataNum.getBackground();
		int bColor = Utility.isMobileNO(phoneNum.getText().toString())?Color.WHITE:0xffffff;
		int fColor = Utility.isMobileNO(phoneNum.getText().toString())?0xffe41d1d:0xffe8e8e8;
		int tColor = Utility.isMobileNO(phoneNum.getText().toString())?0xffe41d1d:0xff999999;
		drawable.setColor(bColor);
		drawable.setStroke((int)getResources().getDimension(R.dimen.dimen1),fColor);
		getInvalidataNum.setBackground(drawable);
		getInvalidataNum.setTextColor(tColor);
	}

	@Override
	protected boolean whenOfflineFinishPage(){
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps pending ticks from updating views of a destroyed page.
		countDownTimer.cancel();
		super.onDestroy();
	}
}
