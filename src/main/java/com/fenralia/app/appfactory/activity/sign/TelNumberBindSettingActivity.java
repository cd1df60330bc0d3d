/*
 * Collects a nickname and password and submits them, together with the token and user id passed in
 * the intent, through SocialloginInvoker. Validation runs on focus loss and again on submit; a
 * valid submit shows a wait dialog and hands the reply to ModifyCallBack. A successful reply saves
 * the returned user meta and re-registers analytics. If the server config has a "login" member
 * ambush, its detail is loaded through InteractDataPresenter, and either outcome ends in
 * setSurprisedCard, which shows an invite dialog or finishes the page.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.ConcernUtil;
import com.fenralia.app.appfactory.utils.LoginStateReresh;
import com.fenralia.app.appfactory.utils.SocialloginInvoker;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.EffButton;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.presenter.InteractDataPresenter;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户手机绑定设置页面
 */
public class TelNumberBindSettingActivity extends BaseBackActivity4NoDetail implements View.OnFocusChangeListener, View.OnClickListener ,InteractDataIView {
    private ImageView mShowPswView;
    private EditText mName;
    private EditText mPassWord;
    private EffButton mSubmitButton;
    private TextView mNameError;
    private TextView mPassWordError;
    /**
     * Read from the launching intent in onCreate and null if the extra is absent; userid and token
     * go out with every submit, and platform is written into the saved user meta on success.
     */
    private String userid;
    private String token;
    private String platform;
    /**
     * Shown by Submit and dismissed by fault or by the non-success branches of
     * ModifyCallBack.success; the success branch returns before its dismiss call.
     */
    private SimpleDialog mDialog;//dialog
    private ModifyCallBack callBack;
    private SocialloginInvoker socialloginInvoker;
    private InteractDataPresenter interactDataPresenter;


    public int getLayoutResID() {
        return R.layout.activity_tel_number_bind_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");//userid
        token  = intent.getStringExtra("token");//token
        platform = intent.getStringExtra("platform");
        // initViews runs before initInvoker, and no click can reach Submit until onCreate returns,
        // so the invoker exists by the first submit.
        initViews();
        initInvoker();
    }

    private void initInvoker() {
        callBack = new ModifyCallBack();
        socialloginInvoker = new SocialloginInvoker(callBack);
        // The activity serves as both context and view, so presenter results come back through
        // showInteractData or noInteract.
        interactDataPresenter = new InteractDataPresenter(this,this);
    }

    protected void initViews() {
        setTitle("");
        mShowPswView = (ImageView) Utility.findViewById(mRootView, R.id.showPswView);
        mName = (EditText) Utility.findViewById(mRootView, R.id.bindNickName);
        mPassWord = (EditText) Utility.findViewById(mRootView, R.id.bindPassWord);
        mSubmitButton = (EffButton) Utility.findViewById(mRootView, R.id.submitbtn);
        mNameError = (TextView) Utility.findViewById(mRootView, R.id.nikName_error);
        mPassWordError = (TextView) Utility.findViewById(mRootView, R.id.password_error);
        mName.setOnFocusChangeListener(this);
        mPassWord.setOnFocusChangeListener(this);
        mShowPswView.setOnClickListener(this);
        mDialog = new SimpleDialog(this);
        mDialog.setCancelable(true); //设置可以取消，
        int color = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        // The same drawable is used for the normal and pressed states, and updateEffDrawable is
        // called only after both fields are set so it sees them.
        Drawable drawable = getResources().getDrawable(R.drawable.submit_text_rectbg_enable);
        mSubmitButton.normalDrawable = drawable;
        mSubmitButton.pressDrawable = drawable;//按下时使用的drawable，同上
        mSubmitButton.updateEffDrawable();
        // Both states take the main color from the server config.
        mSubmitButton.setTint(color, color);//使用主题色
        mSubmitButton.getPaint().setFakeBoldText(true);//字体加粗
        // The button starts enabled; validity is checked on click rather than by disabling it.
        mSubmitButton.setEnabled(true);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void showInteractData(AmbushDetail ambushDetail) {
        //互动数据存入 intent
        Intent intent=getIntent();
        // The detail is stored on this activity's own intent under "ambushData", and the flow then
        // continues exactly as in noInteract.
        intent.putExtra("ambushData", ambushDetail);
        setSurprisedCard();
    }

    /**
     * 获取互动的失败回调
     */
    @Override
    public  void  noInteract(){
        // A failed ambush load does not block the bind; it ends the same way as the no-ambush case
        // in ModifyCallBack.
        setSurprisedCard();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.bindNickName) {
            // Checks run only when focus leaves the field. The name must be 4 to 20 characters
            // inclusive: 3 shows the error, 4 and 20 hide it, and 21 shows it.
            if (!hasFocus)
                if (mName.getText().length() >= 4 && mName.getText().length() <= 20) {
                    mNameError.setVisibility(View.INVISIBLE);
                } else {
                    mNameError.setVisibility(View.VISIBLE);
                }
        } else if (v.getId() == R.id.bindPassWord) {
            if (!hasFocus)
                if (mPassWord.getText().length() >= 6) {
                    mPassWordError.setVisibility(View.INVISIBLE);
                } else {
                    mPassWordError.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.showPswView) {
            // Any type other than the bare visible-password variant counts as hidden, so a tap
            // reveals the text and the next tap masks it again with the text-password type.
            if (this.mPassWord.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                this.mPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mShowPswView.setImageResource(R.drawable.psw_right_icon);
            } else {
                this.mPassWord.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                mShowPswView.setImageResource(R.drawable.show_psw_eye);
            }
            Editable etable = this.mPassWord.getText();
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            Selection.setSelection(etable, etable.length());// 光标所在位置
        } else if (v.getId() == R.id.submitbtn) {
            // Both fields are checked on every tap, without stopping at the first failure, so both
            // error labels update together. Submit runs only when both pass, for example with a
            // 5-character name and a 6-character password.
            boolean isNickname = true;
            if (mName.getText().length() >= 4 && mName.getText().length() <= 20) {
                mNameError.setVisibility(View.INVISIBLE);
            } else {
                mNameError.setVisibility(View.VISIBLE);
                isNickname = false;
            }
            boolean isPassWord = false;
            if (mPassWord.getText().length() >= 6) {
                mPassWordError.setVisibility(View.INVISIBLE);
                isPassWord = true;
            } else {
                mPassWordError.setVisibility(View.VISIBLE);
            }
            boolean isAllValid = isNickname && isPassWord;
            if (isAllValid) {
                Submit();
            }
        }
    }

    /**
     * Sends the raw text of both fields; ModifyCallBack receives the reply and its branches decide
     * when the dialog closes.
     */
    private void Submit() {
        mDialog.updateText(R.string.bind_tel_submit_wait);//设置显示的文字
        mDialog.show();
        socialloginInvoker.changeUserInfo(mName.getText().toString(), mPassWord.getText().toString(), token, userid);
    }

    /**
     * Only state true with non-null data and meta counts as success. State true with meta missing
     * just closes the dialog. Any other reply with an error object toasts its description, or the
     * default fail text when the description is absent, and then closes the dialog.
     */
    class ModifyCallBack implements DataInvokeCallBack<BaseMessageReciver>{
        public void success(BaseMessageReciver baseReciver){
            String defaultFailInfo = getResources().getString(R.string.bind_fail_info);
            JSONObject data  = baseReciver.orginData.optJSONObject("data");
            JSONObject error = baseReciver.orginData.optJSONObject("error");
            String errorMessage;
            if (baseReciver.state && data != null) {
                JSONObject metaJson = data.optJSONObject("meta");
                if (metaJson != null) {
                    UserInfo.putRongYunToken(data, metaJson);
                    UserInfo.putYouZanToken(data, metaJson);
                    try {
                        // platform is added to meta before saveUserInfo so it is stored with the
                        // rest of the user info; a JSONException is only printed and saving goes
                        // on.
                        metaJson.put("platform", TelNumberBindSettingActivity.this.platform);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserInfo.saveUserInfo(metaJson, TelNumberBindSettingActivity.this);
                    //重新注册统计SDK
                    AnalysisUtils.registAnalysis(TelNumberBindSettingActivity.this);
                    //判断登录是否有活动
                    Ambush ambush = havaAmbush();
                    // With a login ambush the flow continues asynchronously in showInteractData or
                    // noInteract; without one it goes straight to setSurprisedCard.
                    if(ambush!=null){
                        interactDataPresenter.loadAmbushDetailData(ambush.getId());
                    }else{
                        setSurprisedCard();
                    }
                    // Returning here skips the dismiss below, so the wait dialog stays up while
                    // the rest of the success flow runs.
                    return;
                }
            } else if (error != null) {
                errorMessage = error.optString("description", defaultFailInfo);
                Utility.showToast(TelNumberBindSettingActivity.this, errorMessage);
            }
            mDialog.dismiss();
        }

        public void fault(Object baseReciver){
            // Any failure reported through fault gets the fixed fail text rather than a server
            // description.
            mDialog.dismiss();
            Utility.showToast(TelNumberBindSettingActivity.this, R.string.bind_fail_info);
        }
    }

    /**
     * Returns the first member ambush whose type equals "login", or null when the list is null,
     * empty or has no match; for types share, login, login it returns the second entry.
     */
    protected final Ambush havaAmbush() {
        List<Ambush> member = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMemberAmbush();
        if (member == null || member.size() == 0) return null;

        for (Ambush ambush : member) {
            if ("login".equals(ambush.getType())) {
                return ambush;
            }
        }
        return null;
    }

    /**
     * 显示惊喜卡片
     */
    protected void setSurprisedCard() {
        // The success toast appears on both branches below.
        ToastUtil.show(this, R.string.modify_success);
        UserInfo userInfo = UserInfo.getUserInfo(this);
        String invitationCode = userInfo.getInvitationCode();
        // tasks is read from a static config field, not from the instance returned by
        // getAppServerConfigInfo.
        List<Integer> tasks = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.tasks;
        // The invite dialog appears only when tasks contains 6 and the stored invitation code is
        // non-empty. In that case both inputs are cleared and the activity stays open; otherwise
        // it routes on, reports RESULT_OK and finishes.
        if(tasks!=null&&tasks.contains(6)&&invitationCode!=null&& !TextUtils.isEmpty(invitationCode)){
            mName.setText("");
            mPassWord.setText("");
            InviteDialog dialog = new InviteDialog(this);
            dialog.setData(this,invitationCode,null);
            dialog.show();
        }else {
            //如果配置了关注就进入到推荐关注页面
            ConcernUtil.judgeSubPanelOrFollowActivity(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one in setSurprisedCard, refreshes login state before the
        // activity closes.
        LoginStateReresh.refresh(this);
        super.finish();
    }
}
