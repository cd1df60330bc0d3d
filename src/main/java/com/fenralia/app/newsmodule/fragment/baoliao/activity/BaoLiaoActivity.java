/*
 * Hosts BaoLiaoFragment. The static starters require login, then launch this activity with title
 * and catalogId extras, which onCreate passes unchanged as the fragment's arguments. The title
 * bar's more action submits through the fragment. The title bar back action and the hardware back
 * key both go through tipDialog, which either drops the stored draft and closes, or asks whether
 * to keep the current edit. tipDialog dereferences fragment, so the fragment must exist before any
 * back handling.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoFragment;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import java.util.LinkedHashSet;

public class BaoLiaoActivity extends BaseBackActivity {


	BaoLiaoFragment fragment;
	/**
	 * Same as startActivityV2 with request code -1; startActivityForResult with a negative code
	 * starts the activity without delivering a result.
	 */
	public  static  void startActivity(Context context, String title , String columId){

		startActivityV2(context,-1,title,columId);
	}


	public  static  void startActivityV2(Context context,int code, String title , String columId){

		// Without a login, only the login flow is started with this request code, and this screen
		// is not opened by this call.
		if (!UserInfo.isLogin(context)) {

			LoginUtils.invokeLogin(context ,"爆料", null, true,code);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(context, BaoLiaoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("catalogId", columId);
		// An Activity context can receive the result under code, while any other context starts
		// the screen without a result.
		if (context instanceof  Activity){
			((Activity)context).startActivityForResult(intent,code);
		}else{
			context.startActivity(intent);
		}

	}
	@Override
	public int getLayoutResID() {
		return R.layout.activity_bao_liao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinkedHashSet<String> linkedHashSet = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
		// The more container is hidden when either collection_button or share_button appears in
		// the news detail config, and shown otherwise.
		if (linkedHashSet.contains("collection_button")||linkedHashSet.contains("share_button")){

			mTitlebar_MoreContainer.setVisibility(View.GONE);

		}else{

			mTitlebar_MoreContainer.setVisibility(View.VISIBLE);

		}
		String title = getIntent().getStringExtra("title");
		// An empty or missing title extra falls back to the baoliao_i_want string.
		setTitle(TextUtils.isEmpty(title)?getResources().getString(R.string.baoliao_i_want):title);

		if (mTitlebar_name!=null){
			mTitlebar_name.getPaint().setFakeBoldText(false);
			mTitlebar_name.setIncludeFontPadding(false);
			mTitlebar_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.dimen20sp));

		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = new BaoLiaoFragment();
		// All launch extras, including title and catalogId, become the fragment's arguments.
		fragment.setArguments(getIntent().getExtras());

		transaction.add(R.id.baoliao_container,fragment);
		// Committed synchronously so fragment is attached before back or more actions can reach
		// it, and state loss is tolerated.
		transaction.commitNowAllowingStateLoss();

	}

	@Override
	protected void moreClicked() {
		if (fragment!=null){
			if (FunKt.isFastClick()){
				fragment.onSubmit();
			}
		}
	}

	@Override
	protected String getContent_show_top_color() {
		// Has a side effect: it also paints the title bar white each time the base class asks for
		// this color string.
		mTitileBar.setBackgroundColor(Color.WHITE);
		return "#333333";
	}

	@Override
	protected void backHandle() {

		tipDialog();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super, so the base class's own key handling,
		// back included, never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {         //判断是否按下返回键

			tipDialog();

		}
		return false;
	}

	private void tipDialog(){
		// When isBaoLiu is false, the draft stored under baoliao_draft is removed and the screen
		// closes without asking.
		if (!fragment.isBaoLiu()){
			MMKV.defaultMMKV().remove("baoliao_draft");
			finish();
		}else {
			// Otherwise a full-screen transparent dialog offers keep (seveDraft) or discard
			// (deleteDraft). Both choices close the dialog and finish the activity, while
			// cancelling the dialog another way leaves the screen open.
			final Dialog dialog = new Dialog(BaoLiaoActivity.this, R.style.CustomDatePickerDialog);
			View view = View.inflate(BaoLiaoActivity.this, R.layout.popup_window_view_exit, null);
			TextView Te_pop_name = view.findViewById(R.id.Te_pop_name);
			TextView Te_yes = view.findViewById(R.id.Te_yes);
			TextView Te_no = view.findViewById(R.id.Te_no);

			Te_pop_name.setText("将保留此次编辑");
			Te_yes.setText("保留");
			Te_no.setText("不保留");
			dialog.setContentView(view);
			Te_yes.setOnClickListener(v -> {
				fragment.seveDraft();
				dialog.cancel();
				finish();
			});
			Te_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.deleteDraft();
					dialog.cancel();
					finish();
				}
			});

			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			// The transparent dialog window fills the screen.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.show();
		}

	}

	@Override
	public int getStatusBarColor() {
		return Color.WHITE;
	}
}
