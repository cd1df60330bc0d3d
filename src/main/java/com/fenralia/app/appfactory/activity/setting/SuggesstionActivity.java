/*
 * Shows a feedback form: on create it looks up the views, asks the server for the feedback types
 * and attaches a spinner adapter. The type list fills the shared bannerData list, which backs both
 * a three-column selectable grid (SuggesstionAdapter) and a bottom wheel picker whose chosen index
 * is kept in selectedIndex. Submitting checks the grid's chosen type and the text, may send the
 * user to login when the server config demands it, then sends the feedback through
 * DataInvokeUtil.addfeedbackl and closes the page. The submit button's colour comes from
 * resetButtonState, which starts grey and turns blue after an edit made while a type is selected.
 */
package com.fenralia.app.appfactory.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.view.WheelView;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.activity.microlive.XdNineGridDivider;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggesstionActivity extends BaseBackActivity {
    EditText suggesstion_edt;
    EditText contactNumber;

    Button submitbtn;
    Spinner sugges_spinner;
    MySpinnerAdapter spinnerAdapter;

    Animation hideAnimation,showAnimation;

    View wheelContent,mLoadingView,suggestionBottomView;
    WheelView wheelView;
    TextView suggestion;

    RecyclerView rv_type;
    private SuggesstionAdapter suggesstionAdapter;

    /**
     * Type name from the "FeedBackItemName" intent extra; the grid adapter preselects the item
     * whose name equals it.
     */
    private String name;
    /**
     * Feedback types parsed in requestdata; the same list object is handed to SuggesstionAdapter
     * and read by the wheel's confirm button, so its order matches the grid and the wheel strings.
     */
    final List<FeedBackItem> bannerData = new ArrayList<>();
    /**
     * selectedIndex is an index into bannerData, -1 until the type list loads, and both the wheel
     * listener and the spinner listener write it; offset is passed to wheelView.setOffset and
     * subtracted from each index the wheel reports, so a reported index of 3 becomes bannerData
     * index 1.
     */
    int selectedIndex = -1;int offset = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intview must run before requestdata, because the request's success callback uses
        // mLoadingView, wheelView, suggestion and rv_type, which intview looks up.
        intview();
        requestdata();
        setspinner();

    }

    public void intview(){

         name = getIntent().getStringExtra("FeedBackItemName");
         submitbtn = (Button) Utility.findViewById(mRootView, R.id.submitbtn);
         suggesstion_edt = (EditText) Utility.findViewById(mRootView, R.id.suggesstion_edt);
         contactNumber = (EditText) Utility.findViewById(mRootView, R.id.contactNumber);
         rv_type = (RecyclerView) Utility.findViewById(mRootView, R.id.rv_question_type);
        // Three columns per row, with a dimen5 gap drawn by the divider decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SuggesstionActivity.this,3);
        rv_type.setLayoutManager(gridLayoutManager);
        rv_type.addItemDecoration(new XdNineGridDivider(getResources().getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen5)));
        sugges_spinner = (Spinner) Utility.findViewById(mRootView, R.id.sugges_spinner);
        suggestion = findViewById(R.id.suggestion);
        wheelContent =findViewById(R.id.wheelContent);
        hideAnimation = AnimationUtils.loadAnimation(SuggesstionActivity.this, R.anim.bottom_share_hide);
        // When the hide animation ends, the whole bottom panel is set GONE, not just the animated
        // wheelContent.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                suggestionBottomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
        showAnimation = AnimationUtils.loadAnimation(SuggesstionActivity.this, R.anim.bottom_share_show);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        suggestionBottomView  = findViewById(R.id.suggestionBottomView);
        wheelView = findViewById(R.id.wheelView);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                Log.w(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                // Turns the wheel's index back into a bannerData index by removing the offset;
                // with offset 2 a reported 2 maps to index 0.
                SuggesstionActivity.this.selectedIndex = selectedIndex - offset;
            }
        });

        suggestionBottomView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Cancelling and resetting first makes a repeated tap restart the hide animation
                // from its beginning.
                hideAnimation.cancel();
                hideAnimation.reset();
                wheelContent.startAnimation(hideAnimation);
            }
        });
        suggestionBottomView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                hideAnimation.cancel();
                hideAnimation.reset();
                wheelContent.startAnimation(hideAnimation);

                // selectedIndex can be -1 before the list loads or otherwise outside bannerData;
                // the IndexOutOfBoundsException is caught and only printed, and the label keeps
                // its old text.
                try {
                    suggestion.setText(bannerData.get(selectedIndex).toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // A non-empty "title" extra replaces the default title string.
        String notice = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(notice)){
            setTitle(notice);
        }else{
            setTitle(R.string.suggesstion);
        }

        getResources().getDrawable(R.drawable.submit_text_rectbg_enable);
        getResources().getDrawable(R.drawable.submit_text_rectbg_unenable);
        submitbtn.getPaint().setFakeBoldText(true);
        // When the server's feedbackLogin flag is set the contact field is hidden, but its text is
        // still read and sent on submit.
        if(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin){
            contactNumber.setVisibility(View.GONE);
        }

        // info is kept here and later read by the submit lambda for the app version.
        DeviceInfo info =DeviceInfo.getDeviceInfo(this);
        //默认显示不可用样式
        resetButtonState(false);
        suggesstion_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; the button turns blue only if the grid adapter exists and
                // has a selected type, and this watcher never sets it back to grey.
                if(suggesstionAdapter!=null &&suggesstionAdapter.getSelectItem()!=null){
                    resetButtonState(true);
                }
            }
        });
        submitbtn.setOnClickListener(v -> {
            String guestionstr = suggesstion_edt.getText().toString().trim();
            FeedBackItem selectItem= null;
            // The type check only runs once the list has loaded and the adapter exists; without
            // it the feedback is sent with type 0.
            if(suggesstionAdapter!=null){
                selectItem = suggesstionAdapter.getSelectItem();
                //为单选类型
                if(selectItem==null){
                    Utility.showToast(SuggesstionActivity.this,getString(R.string.suggestion_type));
                    return ;
                }
            }
            // The text was trimmed above, so input of only spaces counts as empty.
            if (TextUtils.isEmpty(guestionstr)) {
                Utility.showToast(SuggesstionActivity.this,getString(R.string.suggestion_notice));
                return;
            }

            UserInfo info1 =  UserInfo.getUserInfo(SuggesstionActivity.this);
            // When the server feedback config has login == 1 and the user is not logged in, the
            // title bar text is stored as the login request source and login is opened instead of
            // submitting.
            if(AppFactoryGlobalConfig.getAppServerConfigInfo(SuggesstionActivity.this).getOtherFunction().getFeedback().login==1&&!info1.isLogin()) {
                LoginUtils.request_source = mTitlebar_name.getText().toString();
                LoginUtils.invokeLogin(SuggesstionActivity.this);
                return;
            }
            // uid and mobile stay null for guests, so their feedback carries only the optional
            // contact number.
            String uid = null;
            String mobile = null;
            if(info1.isLogin()){
                uid = info1.getUserid();
                mobile = info1.getMobile();
            }

            // Sends the app version, type id (0 when the adapter was never built), trimmed text,
            // the constant 2, OS version, contact text, mobile and uid; the result only decides
            // which toast is shown.
            DataInvokeUtil.addfeedbackl(info.getDeviceInfo4Server().app_version, selectItem != null ? selectItem.getId() : 0, guestionstr, 2,
                    DeviceInfo.getDeviceInfo(v.getContext()).getOsVersion(), contactNumber.getText().toString().trim(),
                    mobile, uid, new LoadNetworkBack<BaseMessageReciver>() {

                        @Override
                        public void Success(BaseMessageReciver object) {
                            if (object.state) {
                                ToastUtil.showToastCenter(SuggesstionActivity.this,R.string.tijiaochenggong);
                            } else {
                                ToastUtil.showToastCenter(SuggesstionActivity.this,R.string.tijiaoshibai);
                            }
                        }

                        @Override
                        public void Failure(Object msg) {
                            ToastUtil.showToastCenter(SuggesstionActivity.this,R.string.tijiaoshibai);
                        }

                        @Override
                        public void otherData(String message) {
                            ToastUtil.showToastCenter(SuggesstionActivity.this,R.string.tijiaoshibai);
                        }
                    }, new BaseMessageReciver());
            // finish() runs as soon as addfeedbackl returns, so the page closes whatever the
            // outcome, and the success or failure toast comes from the callbacks.
            finish();
        });
    }
    //重置按钮背景色
    private void resetButtonState(boolean b) {
        // Both states reuse the submit_text_rectbg_enable shape, tinted in code: #BFC6D8 when
        // false, #7095F7 when true; the shape must be a GradientDrawable for the cast to succeed.
        GradientDrawable enableDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.submit_text_rectbg_enable);
        if (!b){
            enableDrawable.setColor(Color.parseColor("#BFC6D8"));
        }  else {
            enableDrawable.setColor(Color.parseColor("#7095F7"));
        }
        submitbtn.setBackground(enableDrawable);
    }

    public void setspinner(){
             spinnerAdapter = new MySpinnerAdapter(this);
             sugges_spinner.setAdapter(spinnerAdapter);
             // The spinner shares selectedIndex with the wheel, so whichever reported last decides
             // the index the confirm button uses.
             sugges_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                     selectedIndex = position;
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> parent) {

                 }

             });
    }

    class MySpinnerAdapter extends BaseAdaptor<ArticleItem> implements SpinnerAdapter{

        public MySpinnerAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses the recycled row when given, otherwise inflates item_suggestion_text with no
         * parent, then shows the title of item i from BaseAdaptor's mContentListData.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_text,null);
            }
            TextView item_ev_question = view.findViewById(R.id.suggesstion_text);
            item_ev_question.setText(mContentListData.get(i).getTitle());
            return view;
        }

        public void setDropDownViewResource(int i) {

        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_suggesstion;
    }

    /**
     * Only a reply with state true hides the loading view; on Failure, otherData or a false state
     * it stays visible and bannerData, the grid and the wheel stay empty.
     */
    public void requestdata(){

        DataInvokeUtil.feedback(new LoadNetworkBack<BaseMessageReciver>() {

            @Override
            public void Success(BaseMessageReciver bmr) {

                if(bmr.state){
                    mLoadingView.setVisibility(View.GONE);
                    // Each object in the "data" array becomes a FeedBackItem from its "name" and
                    // "id" (missing fields fall back to the optString and optInt defaults); null
                    // entries are skipped, and a missing array yields no items.
                    JSONArray jsonArray = bmr.orginData.optJSONArray("data");
                    List<String> strings = new ArrayList<>();
                    for(int i = 0;jsonArray!=null&&i<jsonArray.length();i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        if(null!=object){
                            String star_url  =object.optString("name");
                            int type = object.optInt("id");
                            FeedBackItem ai = new FeedBackItem();
                            ai.setId(type);
                            ai.setName(star_url);
                            bannerData.add(ai);
                            // strings holds the same names in the same order as bannerData, so a
                            // wheel index minus offset points at the matching item.
                            strings.add(star_url);

                        }

                    }

                    // With at least one type, the grid, wheel and label are filled and index 0 is
                    // chosen for the wheel; the grid's preselection comes from the name extra
                    // instead, so the two can differ.
                    if(bannerData.size()>0){
                        suggesstionAdapter = new SuggesstionAdapter(SuggesstionActivity.this,bannerData,name);
                        rv_type.setAdapter(suggesstionAdapter);
                        wheelView.setOffset(offset);
                        suggestion.setText( bannerData.get(0).toString());
                        selectedIndex  = 0 ;
                        wheelView.setItems(strings);
                        wheelView.setSeletion(0);
                    }
                }
            }

            @Override
            public void Failure(Object msg) {

            }

            @Override
            public void otherData(String message) {

            }
        }, new BaseMessageReciver());
   }

    /**
     * Besides returning the top text colour, this sets the title bar background to white.
     */
    @Override
    protected String getContent_show_top_color() {
        mTitileBar.setBackgroundColor(Color.WHITE);
        return "#333333";
    }
    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }
}
