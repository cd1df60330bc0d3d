/*
 * Edits the logged-in user's nickname: the field is filled once from the stored profile, input is
 * limited to letters and digits, and the complete or save action checks the length before sending
 * the name through ModifyNickNameDate. The hasSensitiveWord flag comes from the launching intent.
 * While it is set, the back key and back icon only show a toast, and touches on the swipe layout
 * are consumed. ModifyNickNameCallback handles the reply: on success it saves the field text into
 * UserInfo, announces the login state and closes; on failure it styles the field by error code and
 * shows the server's message.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.ModifyNickNameDate;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ModifyNickNameActivity extends BaseEditUserInfoActivity {
	private ImageView imageBack;
	private ImageView imageShare;
	private TextView tvSave;
	protected EditText nickName;
	protected View nickNameGap;
	protected ModifyNickNameDate modifyNickNameDate;
	protected ModifyNickNameCallback modifyNickNameCallback;
	protected SimpleDialog progressDialog;
    /**
     * Cleared only by a successful save, so the user cannot leave through back or the back icon
     * until the name is accepted.
     */
    boolean hasSensitiveWord = false;
	private boolean nickNameFilled;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance skips the profile fill in onResume, so the text the field brings
		// back on recreation is not overwritten.
		nickNameFilled = savedInstanceState != null;
		initView();
	}

	protected void initView() {
		try {
			// Any failure reading the extra leaves the flag false.
			hasSensitiveWord =  getIntent().getBooleanExtra("hasSensitiveWords",false);
		}catch (Exception e) {

		}
        // Returning true consumes each touch before the layout's own handling, so touches are
        // swallowed only while the flag is set.
        swipeBackLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hasSensitiveWord;
            }
        });
		setTitle(R.string.modifyNickName);
		mMoreText.setVisibility(View.VISIBLE);
		setMoreText(R.string.complete);

		progressDialog = new SimpleDialog(this);
		modifyNickNameCallback = new ModifyNickNameCallback();
		modifyNickNameDate = new ModifyNickNameDate(modifyNickNameCallback);
		nickName = Utility.findViewById(mRootView, R.id.nickName);
		tvSave = Utility.findViewById(mRootView,R.id.tv_save);
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moreClicked();
			}
		});
		imageBack = Utility.findViewById(mRootView,R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasSensitiveWord)
                    Utility.showToast(ModifyNickNameActivity.this,R.string.tip_nickname_Sensitive_word);
                else
                    finish();
            }
        });
		imageShare = Utility.findViewById(mRootView,R.id.image_share);
		imageShare.setVisibility(View.GONE);

		// Each insertion is checked as a whole: if any inserted character is not a letter or digit
		// the entire chunk is dropped, so pasting "ab c" adds nothing. Han characters count as
		// letters and pass; returning null keeps the input unchanged.
		nickName.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {

				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {// 判断如果不是字母或者数字的话返回空""
						return "";
					}
				}
				return null;
			}
		}});
		// The error border and tip shown here are the same state the callback sets for error code
		// "0004".
		if (hasSensitiveWord) {
			ToastUtil.show(this, "昵称含有敏感词，请修改");
			nickName.setBackgroundResource(R.drawable.error_nickname_border);
			findViewById(R.id.tv_tip_sensitive_word).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否是汉字
	 *
	 * @param c char
	 * @return boolean
	 */
	public boolean isChinese(char c) {
		// True for Han ideographs and also for general punctuation, CJK symbols and halfwidth or
		// fullwidth forms, so full-width punctuation counts as well.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills the field from the stored profile once, so text not yet saved is kept on later
		// resumes.
		if (!nickNameFilled && UserInfo.isLogin(this)) {
			UserInfo userInfo = UserInfo.getUserInfo(this);
			nickName.setText(userInfo.getNickname());
			nickNameFilled = true;
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_modify_nickname;
	}

	@Override
	public void onBackPressed() {
		if(hasSensitiveWord)
			Utility.showToast(ModifyNickNameActivity.this,R.string.tip_nickname_Sensitive_word);
		else
			super.onBackPressed();
	}
	@Override
	protected void moreClicked() {
		super.moreClicked();
		boolean isNick = false;
		String nickname = nickName.getText().toString();
		int min_nickname_len = getResources().getInteger(R.integer.min_nickname_len);
		int max_nickname_len = getResources().getInteger(R.integer.max_nickname_len);

		try {
			// The lower bound counts GBK bytes while the upper bound counts chars: a Han character
			// is two GBK bytes, so a two-character Han name measures 4 against the minimum but 2
			// against the maximum. An encoding exception leaves isNick false, which shows the
			// range toast.
			isNick = !TextUtils.isEmpty(nickname)&& nickname.getBytes("GBK").length >= min_nickname_len&&nickname.length()<=max_nickname_len;

		} catch (Exception e) {

		}

		if (isNick) {
			isg();
		} else {
			Utility.showToast(this, getResources().getString(R.string.nick_name_range));
		}
	}

	@Override
	protected boolean whenOfflineFinishPage(){
		return true;
	}

	public void isg() {
		progressDialog.updateText(R.string.modify);
		progressDialog.show();
		UserInfo userInfo = UserInfo.getUserInfo(this);
		// The nickname is read from the field again here; success later saves that same field text
		// locally.
		modifyNickNameDate.modifynickname(userInfo.getUserid(), "PUT", nickName.getText().toString(), userInfo.getToken(), this);
	}

	public class ModifyNickNameCallback implements DataInvokeCallBack<BaseMessageReciver> {

		@Override
		public void success(BaseMessageReciver baseMessageReciver) {
			progressDialog.dismiss();
			Log.i("msg",baseMessageReciver.message);

			JSONObject dataObject = baseMessageReciver.orginData.optJSONObject("data");
			// The reply's state is replaced by whether a data object exists, so success depends
			// only on that object being present.
			baseMessageReciver.state = dataObject != null;
			if (baseMessageReciver.state) {
				JSONObject descriptionObject = dataObject.optJSONObject("description");
				UserInfo userInfo = UserInfo.getUserInfo(ModifyNickNameActivity.this);
				userInfo.setNickname(nickName.getText().toString());
				// Stores the field's text rather than a value from the reply, then clears the flag
				// so back navigation works again.
				UserInfo.saveUserInfo(userInfo.toString(), ModifyNickNameActivity.this);
				Utility.showToast(ModifyNickNameActivity.this, R.string.modify_success);
				hasSensitiveWord = false;
				// 发送登录成功广播
				LoginBroadcast.sendLoginStatusBorad(userInfo, ModifyNickNameActivity.this, true);
				EventBus.getDefault().post(new LoginEvent());
				finish();
			} else {
                JSONObject errorObj = baseMessageReciver.orginData.optJSONObject("error");
                String code = errorObj != null ? errorObj.optString("hd_code") : null;
                // Only error code "0004" shows the sensitive-word border and tip; any other code
                // or a missing error object resets the field to a white background and hides the
                // tip. hasSensitiveWord keeps its value.
                if("0004".equals(code)) {
                    nickName.setBackgroundResource(R.drawable.error_nickname_border);
                    findViewById(R.id.tv_tip_sensitive_word).setVisibility(View.VISIBLE);
                }else {
                    nickName.setBackgroundColor(Color.WHITE);
                    findViewById(R.id.tv_tip_sensitive_word).setVisibility(View.GONE);
                }
				String error = getString(R.string.modify_faield);
				if (errorObj != null) {
					error = errorObj.optString("description", error);
				}
				Utility.showToast(ModifyNickNameActivity.this, error);
			}
		}

		@Override
		public void fault(Object err) {
			// A transport failure only hides the dialog and toasts; field styling and the flag
			// stay as they were.
			progressDialog.dismiss();
			Utility.showToast(ModifyNickNameActivity.this, R.string.modify_faield);
		}
	}
}
