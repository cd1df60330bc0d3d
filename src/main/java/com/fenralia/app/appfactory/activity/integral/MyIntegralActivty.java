/*
 * Shows the user's points total and a list of daily tasks, and performs the daily sign-in. On
 * creation it binds the views and listeners, asks the server whether the user has signed in today,
 * and loads the task list. If the status check says not signed, or the check fails, it signs in
 * automatically. The flag isSign is shared by the status check, the sign-in call, the list adapter
 * and the task click handler, so a second sign-in tap only shows a toast. Every request's
 * Disposable is collected in one CancelUtils, which finish() cancels. A task tap shows a bottom
 * sheet of detail lines; a tap on its jump button either posts an IntentAppHomeEvent for a home
 * tab and closes, or opens another screen.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.bean.SignBean;
import com.fenralia.app.appfactory.activity.invite.InviteMyCodeActivity;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity;
import com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity;
import com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity;
import com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity;
import com.fenralia.app.appfactory.adaptor.IntehrallistAdapter;
import com.fenralia.app.appfactory.fragment.home.XHomeToolsKt;
import com.fenralia.app.appfactory.model.UserGradeTaskData;
import com.fenralia.app.appfactory.view.SignDialogUtil;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.H5LinkItem;
import com.fenralia.app.model.NotifyHomeSwitchTab;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.eventbus.event.IntentAppHomeEvent;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.CancelUtils;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.quanzi.view.QuanZiNetImageBanner;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.nortanix.mod.ScoreMod;
import com.lanmelor.activity.XSubscribeMoreActivity;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivty extends BaseBackActivity implements View.OnClickListener {

    /**
     * Passed as the result code, not a request code, to setResult after a successful sign-in,
     * together with an isSign=true extra.
     */
    public static final int REQUEST_CODE = 12315;

    private RecyclerView intagral_list;
    private TextView tv_record;
    private TextView integral_text;
    private View mLoadingView;
    /**
     * Backing list shared by reference with IntehrallistAdapter. requestData clears and refills
     * this same instance so the adapter keeps seeing it, and the click handlers index into it by
     * adapter position.
     */
    private List<ScoreMod> bannerData;
    private IntehrallistAdapter intehrallistAdapter;
    /**
     * Only ever assigned true in this class: by a nonzero status from getSignStatus or by is_sign
     * == 1 from sign(). It is pushed to the adapter after each change.
     */
    private boolean isSign = false;
    /**
     * Bottom-sheet dialog built lazily on the first showBottomDialog call and reused for later
     * taps.
     */
    private Dialog dialog;
    private String jfscUrl;
    private TextView textMyTask;
    /**
     * Created lazily by addDisposable, so it stays null until the first request subscribes.
     * finish() checks for that null.
     */
    private CancelUtils cancelUtils;
    /**
     * Filled, together with shareQrcode, from the share object in requestData, then handed to the
     * invite screen. Both are still null if the task list has not loaded yet.
     */
    private String shareUrl;
    private String shareQrcode;
    private ImageView jinrujifenshangcheng;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_integral;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the two requests, because their callbacks use
        // intehrallistAdapter, integral_text, mLoadingView and textMyTask. The status check and
        // the task list run at the same time, and nothing fixes which response arrives first.
        super.onCreate(savedInstanceState);
        setTitle();
        initView();
        initListener();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        getSignStatus(userInfo);
        requestData();
    }

    private void setTitle() {
        try {
            // A missing "title" extra yields null. Any exception while setting the title is
            // printed and ignored, so the screen still opens.
            String title = getIntent().getStringExtra("title");
            setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        intagral_list = (RecyclerView) Utility.findViewById(mRootView,R.id.intagral_list);
        integral_text = (TextView) Utility.findViewById(mRootView,R.id.integral_text);
        tv_record = (TextView) Utility.findViewById(mRootView,R.id.tv_record);
        mLoadingView = Utility.findViewById(mRootView,R.id.mLoadingView);
        jinrujifenshangcheng = (ImageView) Utility.findViewById(mRootView,R.id.jinrujifenshangcheng);
        textMyTask = (TextView) Utility.findViewById(mRootView,R.id.text_my_task);
        intagral_list.setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(this,true));
        bannerData = new ArrayList();
        // The adapter is given the same bannerData instance that requestData later refills in
        // place.
        intehrallistAdapter = new IntehrallistAdapter(this, bannerData);
        intagral_list.setAdapter(intehrallistAdapter);

    }

    private void initListener() {
        Utility.findViewById(mRootView,R.id.iv_back).setOnClickListener(this);
        tv_record.setOnClickListener(this);
        jinrujifenshangcheng.setOnClickListener(this);
        intehrallistAdapter.setOnRecyclerViewItemClickListener(new IntehrallistAdapter.OnViewItemAndChildClickListener() {
            @Override
            public void onItemClick(int position) {
                // A plain row tap opens the bottom sheet listing that task's detail strings.
                showBottomDialog(bannerData.get(position));
            }

            @Override
            public void onItemChildClick(View view, int position) {
                ScoreMod data = bannerData.get(position);
                try {
                    // Only the jump button inside a row reacts here; other child views do nothing.
                    if (view.getId() == R.id.layout_jump) {
                        // The action code from the task data picks the target. Codes not listed
                        // fall to the default branch.
                        int action = data.getAction();
                        switch (action) {
                            // Codes 5 and 40 do not navigate; they reuse onItemClick to show the
                            // same detail sheet as a row tap.
                            case 5:
                            case 40:
                                onItemClick(position);
                                break;
                            case 42://直播
                                // Each tab-switch case posts a "tab|subtab" string on the default
                                // EventBus, then closes this screen.
                                EventBus.getDefault().post(new IntentAppHomeEvent("首页|直播"));
                                finish();
                                break;
                            case 52:
                            case 54:
                            case 55:
                                EventBus.getDefault().post(new IntentAppHomeEvent("发现|服务"));
                                finish();
                                break;
                            case 50:
                            case 51:
                                EventBus.getDefault().post(new IntentAppHomeEvent("发现|活动精选"));
                                finish();
                                break;
                            case 53://我的
                                EventBus.getDefault().post(new IntentAppHomeEvent("我的|"));
                                finish();
                                break;
                            case 44://活动
                                EventBus.getDefault().post(new IntentAppHomeEvent("发现|活动精选"));
                                finish();
                                break;
                            case 45://杂志
                                EventBus.getDefault().post(new IntentAppHomeEvent("军媒|杂志"));
                                finish();
                                break;
                            case 46:
                                // Opens the profile screen. jumpToUserProFileNewActivity closes
                                // this screen itself.
                                jumpToUserProFileNewActivity();
                                break;
                            case 47:
                            case 49:
                                EventBus.getDefault().post(new IntentAppHomeEvent("军媒|电台"));
                                finish();
                                break;
                            case 48://军报
                                EventBus.getDefault().post(new IntentAppHomeEvent("军媒|军报"));
                                finish();
                                break;
                            case 8:
                                EventBus.getDefault().post(new IntentAppHomeEvent("视听|视点"));
                                finish();
                                break;
                            case 6://推荐别人注册
                                // jumpToInvitationRegistered already calls finish(), so the
                                // finish() that follows runs a second time.
                                jumpToInvitationRegistered();
                                finish();
                                break;
                            case 1: // 签到
                                // Sign-in is attempted only while isSign is false. This prevents a
                                // second request after the automatic sign-in in getSignStatus
                                // succeeded.
                                if (!isSign) {
                                    UserInfo userInfo = UserInfo.getUserInfo(MyIntegralActivty.this);
                                    sign(userInfo);
                                }else{
                                    ToastUtil.show(MyIntegralActivty.this, "今日已签到");
                                }
                                break;
                            case 26://意见反馈
                                jumpToSuggestion();
                                break;
                            case 27: // 开启推送开关
                                // If notifications are off, a dialog offers the settings screen.
                                // If they are already on, the task is credited at once through
                                // Addintegral with code 27.
                                boolean areNotificationsEnabled = NotificationManagerCompat.from(MyIntegralActivty.this).areNotificationsEnabled();
                                if (!areNotificationsEnabled) {
                                    showOpenPushDialog();
                                }else {
                                    Addintegral.addintegral(MyIntegralActivty.this,27,null);
                                }
                                break;
                            case 15://关注媒体号
                                jumpToFollowHome();
                                break;
                            case 43://认证媒体号
                                jumpToMediaAuthor();
                                break;
                            default:
                                // Any unrecognised action code posts a NotifyHomeSwitchTab event
                                // and closes this screen.
                                EventBus.getDefault().post(new NotifyHomeSwitchTab());
                                finish();
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown while dispatching on the action are printed and swallowed.
                    // The bannerData.get above sits outside this try.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转到用户资料页
     */
    private void jumpToUserProFileNewActivity() {
        Intent intent = new Intent(this, UserProfileNewActivity.class);
        // Like the other jump helpers, this starts the target screen and then closes this one, so
        // going back does not return here.
        startActivity(intent);
        finish();
    }

    /**
     * 邀请注册
     */
    private void jumpToInvitationRegistered() {
        Intent intent = new Intent(this, InviteMyCodeActivity.class);
        // Passes the share values cached by requestData. They are null if the task list has not
        // loaded yet.
        intent.putExtra("share_qrcode", shareQrcode);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("share_title", "");
        startActivity(intent);
        finish();
    }

    /**
     * 认证媒体号
     */
    private void jumpToMediaAuthor() {
        startActivity(new Intent(this, NewUserProfileActivity.class));
        finish();
    }

    @Override
    public void finish() {
        // Cancels every in-flight request registered through addDisposable, so their callbacks
        // stop once the page is closing. It is skipped when no request ever subscribed.
        if (cancelUtils != null) {
            cancelUtils.cancelDisposable();
        }
        super.finish();
    }


    /**
     * 跳转到意见反馈
     */
    private void jumpToSuggestion() {
        SuggestionHelpActivity.startSuggestionHelpActivity(this, "意见反馈");
        finish();
    }

    public AlertDialog alertDialog;
    /**
     * 提示框 是否开启推送
     */
    protected void showOpenPushDialog() {
        String msg= getResources().getString(R.string.close_push_permission_msg_two);
        String ok= getResources().getString(R.string.open_push_ok);
        String no= getResources().getString(R.string.open_push_no);
        // A new dialog is built on every call. This local shadows the dialog field used for the
        // task bottom sheet.
        final Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View inflate = View.inflate(this, R.layout.popup_window_view, null);
        TextView text = inflate.findViewById(R.id.Te_pop_Title);
        TextView textRight = inflate.findViewById(R.id.Te_pop_yes);
        TextView textLeft = inflate.findViewById(R.id.Te_pop_no);
        text.setText(msg);
        textRight.setText(ok);
        textLeft.setText(no);

        dialog.setContentView(inflate);
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpToSettingHome also finishes this activity, so choosing OK both dismisses the
                // dialog and leaves this screen.
                jumpToSettingHome();
                dialog.dismiss();
            }
        });
        textLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Transparent, centred, full-screen window; popup_window_view supplies the visible box and
        // its dimmed surround.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * 去关注页面
     */
    private void jumpToFollowHome() {
        Intent it = new Intent(this, XSubscribeMoreActivity.class);
        // mTitlebar_name comes from the base class. The entrance_name extra is built from the
        // title text plus a suffix, and only when that view exists.
        if (mTitlebar_name != null) {
            it.putExtra("entrance_name", mTitlebar_name.getText().toString() + "-关注媒体号");
        }
        startActivity(it);
        finish();
    }

    /**
     * 跳转到设置页
     */
    private void jumpToSettingHome() {
        Intent intent = new Intent(this, SettingHomeNewActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_record) {
            // The record screen opens only when FunKt.isFastClick() returns true; otherwise the
            // tap is dropped.
            if(!FunKt.isFastClick()){
                return;
            }
            startActivity(new Intent(MyIntegralActivty.this, ScoreRecordActivity.class));
        } else if (id == R.id.jinrujifenshangcheng) {
            // Hands a new H5LinkItem, with no fields set here, to XHomeToolsKt.xloginRedirectUrl.
            H5LinkItem h5LinkItem = new H5LinkItem();
            XHomeToolsKt.xloginRedirectUrl(this, h5LinkItem);
        }
    }

    private void addDisposable(Disposable disposable) {
        // Lazily creates the shared CancelUtils. Each request callback's onSubscribe routes its
        // Disposable here so finish() can cancel it.
        if (cancelUtils == null) {
            cancelUtils = new CancelUtils();
        }
        cancelUtils.addDisposable(disposable);
    }

    /**
     * 先获取签到的状态
     */
    private void getSignStatus(final UserInfo userInfo) {
        // Today's date is formatted as yyyy-MM-dd using the device clock and default time zone,
        // and sent as the day to check.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        DataInvokeUtil.integralSignStatus(sdf.format(new Date(System.currentTimeMillis())), userInfo.getUserid(), "1", new LoadNetworkBack<BaseMessageReciver>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                //data -> status
                int signState2 = 0;
                try {
                    // Reads data.status from the raw response. If orginData or "data" is missing,
                    // the resulting exception is caught and status stays 0. So
                    // {"data":{"status":1}} marks the user signed, while {"data":{}} or a
                    // malformed body triggers sign().
                    signState2 = baseMessageReciver.orginData.optJSONObject("data").optInt("status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (signState2 == 0) {
                    sign(userInfo);
                } else {
                    isSign = true;
                }
                // When sign() was just started, isSign is still false at this point. sign()
                // updates the adapter again when it succeeds.
                intehrallistAdapter.setSign(isSign);
            }

            @Override
            public void Failure(final Object o) {
                // A failed status check is treated the same as "not signed", so a sign-in is
                // attempted anyway.
                sign(userInfo);
            }

            @Override
            public void otherData(String type) {

            }
        }, new BaseMessageReciver());
    }

    private void sign(final UserInfo userInfo) {
        // Sends action 1, the same code the task list uses for sign-in. The Disposable joins the
        // shared CancelUtils like the other requests.
        DataInvokeUtil.integral(1, userInfo.getToken(), userInfo.getUserid(), "1", new LoadNetworkBack<BaseMessageReciver>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                // An empty response is ignored without any dialog, and so is a parsed response
                // whose state is false.
                if (baseMessageReciver.orginData == null ||
                        TextUtils.isEmpty(baseMessageReciver.orginData.toString())) return;
                SignBean signBean = JSON.parseObject(baseMessageReciver.orginData.toString(), SignBean.class);
                if(signBean.state){
                    //签到返回类型
                    //is_sign
                    //0：失败，1：已签到
                    //day：签到的第几天
                    //integral：签到获得的积分
                    //to_integral：签到后累计的积分
                    String integral = "";
                    String total = "";
                    String member_integral = "";
                    int is_sign = 0;
                    int day = 0;
                    List<SignBean.DataDTO> data = signBean.data;
                    // Sign-in values are taken from the entry with integral_type 1; if several
                    // exist, the last one wins. For example,
                    // [{integral_type:1,is_sign:1,day:3,integral:5,to_integral:120}] leads to a
                    // success dialog showing day 3, "5" and "120". With no type-1 entry, is_sign
                    // stays 0 and the failure dialog appears.
                    for (int i = 0; i < data.size() ; i++) {
                        SignBean.DataDTO dataDTO = data.get(i);
                        if (dataDTO.integral_type == 1){
                            is_sign = dataDTO.is_sign;
                            day = dataDTO.day;
                            integral = dataDTO.integral+"";
                            total = dataDTO.to_integral+"";
                            member_integral = dataDTO.member_integral+"";
                        } else if (dataDTO.integral_type == 4){
                            String member_integral2 = dataDTO.integral;
                            int to_integral2 = dataDTO.to_integral;
                        }
                    }
                    // An is_sign value other than 0 or 1 shows nothing and leaves isSign
                    // unchanged.
                    if (is_sign == 0) {
                        // 0失败
                        MyIntegralActivty.this.showFailDialog();
                    } else if (is_sign == 1) {
                        // 已签到
                        isSign = true;
                        Intent intent = new Intent();
                        intent.putExtra("isSign", true);
                        // Lets the screen that started this one learn that sign-in happened.
                        MyIntegralActivty.this.setResult(REQUEST_CODE, intent);

                        // setIntegral only raises the displayed total, so this cannot undo a
                        // higher value already shown by requestData.
                        setIntegral(member_integral);
                        intehrallistAdapter.setSign(isSign);

                        MyIntegralActivty.this.showSignSuccessDialog(day, integral, total);
                        // Reloads the task list so the completed sign-in task is refreshed from
                        // the server.
                        requestData();
                    }
                }
            }

            @Override
            public void Failure(final Object o) {
                MyIntegralActivty.this.showFailDialog();
            }

            @Override
            public void otherData(String type) {
                // Non-success responses get the same failure dialog as network failures.
                MyIntegralActivty.this.showFailDialog();
            }
        }, new BaseMessageReciver(), null);
    }


    private void showSignSuccessDialog(int day, String integral, String total) {
        SignDialogUtil.showSignSuccessDialog(this, false, day, integral, total);
    }

    private void showFailDialog() {
        SignDialogUtil.showSignFaultDialog(this);
    }

    /**
     * 获取任务
     */
    public void requestData() {

        UserInfo userInfo = UserInfo.getUserInfo(this);
        DataInvokeUtil.integraltask(userInfo.getToken(), userInfo.getUserid(), userInfo.getUsername(), "1", new LoadNetworkBack<BaseMessageReciver>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                // isFinish comes from the base class. It stops view updates after the page has
                // started closing, in case the response arrives before cancellation.
                if (isFinish) return;
                mLoadingView.setVisibility(View.GONE);
                // When state is false, the spinner is hidden but nothing else changes and no toast
                // appears.
                if (baseMessageReciver.state) {
                    JSONObject orginData = baseMessageReciver.orginData;
                    JSONObject data = orginData.optJSONObject("data");
                    JSONObject share = orginData.optJSONObject("share");
                    JSONArray daily= data.optJSONArray("daily");
                    String integral = orginData.optString("integral");
                    String jifenUrl = orginData.optString("jifen_url");
                    // Cached here for jumpToInvitationRegistered, which reads them when action 6
                    // is tapped.
                    shareQrcode = share.optString("share_qrcode");
                    shareUrl = share.optString("share_url");
                    setIntegral(integral);
                    if (daily != null) {
                        try {
                            // A JSONException ends this loop early, but the list is still refilled
                            // below from the whole daily array.
                            for (int i = 0; i < daily.length(); i++) {
                                JSONObject jsonObject = daily.getJSONObject(i);
                                String s = jsonObject.toString();
                                UserGradeTaskData userGradeTaskData = new Gson().fromJson(s, UserGradeTaskData.class);
                                String name = userGradeTaskData.getName();
                                switch (name) {
                                    case "意见反馈":
                                        break;

                                    case "每日签到":
                                        break;

                                    case "点赞":
                                        break;

                                    case "注册账号":
                                        break;

                                    case "关注":
                                        break;

                                    case "评论新闻":
                                        break;

                                    case "打开推送开关":
                                        break;

                                    case "每日首次启动App":
                                        break;

                                    case "阅读新闻":
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is replaced in place rather than reassigned, so the adapter's
                        // reference stays valid. If daily is absent, the old entries and count are
                        // kept.
                        bannerData.clear();
                        ArrayList<ScoreMod> mList = FunKt.jsonToArrayList(daily.toString(), ScoreMod.class);
                        bannerData.addAll(mList);
                    }
                    // The counter shows bannerData.size(), the number of entries received, with no
                    // filtering by completion.
                    textMyTask.setText("今日待完成任务:  " + bannerData.size());
                    intehrallistAdapter.notifyDataSetChanged();
                    // An empty jifen_url hides the entry image. Nothing in this class makes it
                    // visible again.
                    if (!TextUtils.isEmpty(jifenUrl)) {
                        jfscUrl = jifenUrl;
                    } else {
                        jinrujifenshangcheng.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Failure(final Object o) {
                // Failure delegates to otherData, so both cases hide the spinner and show the same
                // error toast.
                otherData("");
            }

            @Override
            public void otherData(String type) {
                if (isFinish) return;
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.show(MyIntegralActivty.this, R.string.getscore_error);
            }
        }, new BaseMessageReciver());
    }

    private void setIntegral(String integral) {
        // Keeps whichever total is larger, because the sign-in and task-list responses can arrive
        // in either order. With an empty label, the value is shown directly. With "120" shown,
        // "95" is ignored and "130" replaces it. If either string fails Float.parseFloat, the
        // label is left as it is.
        String s = integral_text.getText().toString();
        if (TextUtils.isEmpty(s)) {
            integral_text.setText(integral);
        } else {
            try {
                float textNumber = Float.parseFloat(s);
                float integralNumber = Float.parseFloat(integral);
                if (integralNumber > textNumber) {
                    integral_text.setText(integral);
                }
            } catch (Exception ignored) {

            }

        }
    }

    private void showBottomDialog(ScoreMod produceMod) {
        // The window is configured once: transparent background, bottom gravity, slide animation,
        // full width and 310dp height converted to pixels.
        if (dialog == null) {
            dialog = new Dialog(MyIntegralActivty.this, R.style.CustomDatePickerDialog);
            View inflate = View.inflate(this, R.layout.integral_dialog, null);
            dialog.setContentView(inflate);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            int h = QuanZiNetImageBanner.dip2px(MyIntegralActivty.this, 310f);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogstyle);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, h);

        }
        // Each call shows the shared dialog and then rebinds its close button, title and list. The
        // sheet therefore always reflects the last tapped task.
        dialog.show();
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        TextView tv_title = (TextView) (dialog.findViewById(R.id.tv_title));
        RecyclerView rv_produce = dialog.findViewById(R.id.rv_produce);
        tv_title.setText(String.format("%s", produceMod.getName()));
        rv_produce.setLayoutManager(new LinearLayoutManager(this));
        // A fresh ProduceAdapter is built for every call, fed with the tapped task's getDetail()
        // list.
        rv_produce.setAdapter(new ProduceAdapter(R.layout.item_produce, produceMod.getDetail()));
    }

    @Override
    protected boolean getFitSystemWindow() {
        // Disables fitting to system windows so the layout can draw under the transparent status
        // bar returned below.
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        // Returns true to the base-class hook that decides whether to close this page when
        // offline.
        return true;
    }

    /**
     * Binds each task detail string into the tv_content view of an item_produce row in the bottom
     * sheet.
     */
    private static class ProduceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ProduceAdapter(int layoutResId, @NonNull List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
            baseViewHolder.setText(R.id.tv_content, s);
        }

    }

}
