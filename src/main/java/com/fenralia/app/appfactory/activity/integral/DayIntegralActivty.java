/*
 * Shows one points task handed over in the "task" intent extra and lets the user submit it.
 * onCreate reads the task, intview looks up the views and wires the submit listener, and bindData
 * fills title, score and header text and picks the explanatory rows from the task's Integer tag.
 * Clicking submit sends the current user's token and id through DataInvokeUtil.integral. Each
 * outcome is shown in an AlertDialog built from the one shared mDialog builder, and only a reply
 * with state true and is_sign 1 offers a button that finishes the activity.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;

public class DayIntegralActivty extends BaseBackActivity4NoDetail {



    TextView mDayIntegralTitle;
    TextView mDayIntegralTitle2;
    TextView mDayIntegralScore;
    TextView mDayIntegralText1;
    TextView mDayIntegralText2;
    TextView mDayIntegralText3;
    TextView mDayIntegralText4;
    TextView mSubmitButton;
    TextView mTitleBarName;
    ImageButtonX mDayIntegralImage;
    ImageButtonX mDayIntegral;
    View mLoadingView;
    // 相关信息的初始化
    AlertDialog.Builder mDialog;
    // 提交按钮的监听
    AddIntegralListener mIntegralListener;
    /**
     * Parcel from the launching intent; its title, content, type and tag drive everything bindData
     * shows.
     */
    ArticleItem task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // One builder serves every dialog; each callback sets title, message, negative button and
        // cancelable again before create(), so an earlier reply's settings are overwritten.
        mDialog = new AlertDialog.Builder(this);
        // bindData reads title and content from task directly, so the "task" extra has to be set
        // when this activity is started.
        task  = intent.getParcelableExtra("task");
        // intview has to run before bindData, which writes into the views it looks up.
        intview();
        bindData();
        // 获取界面数据，绑定相关控件
    }

    public void  intview(){
        mDayIntegralTitle = (TextView) findViewById(R.id.dayintagral_title_text);
        mDayIntegralTitle2 = (TextView) findViewById(R.id.dayintagral_title_text2);
        mDayIntegralText1 = (TextView) findViewById(R.id.dayintagral_text1);
        mDayIntegralText2 = (TextView) findViewById(R.id.dayintagral_text2);
        mDayIntegralText3 = (TextView) findViewById(R.id.dayintagral_text3);
        mDayIntegralText4 = (TextView) findViewById(R.id.dayintagral_text4);
        mDayIntegralImage = (ImageButtonX)Utility.findViewById(mRootView, R.id.dayintagral_image);
        mDayIntegral = (ImageButtonX)Utility.findViewById(mRootView, R.id.dayintagral);
        mSubmitButton = (TextView) Utility.findViewById(mRootView, R.id.inyergal_submitbtn);
        mTitleBarName = (TextView) Utility.findViewById(mRootView, R.id.mTitlebar_name);
        mDayIntegralScore = (TextView) Utility.findViewById(mRootView, R.id.dayintagral_so);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        // An inner class, so its network callbacks can reach mDialog, isFinish and finish() of
        // this activity.
        mIntegralListener = new AddIntegralListener();
        mSubmitButton.setOnClickListener(mIntegralListener);

        // The submit button starts an opaque grey; bindData can recolor it only in the tag 1
        // branch.
        mSubmitButton.setBackgroundColor(0xff999999);

    }

    @Override
    public int getLayoutResID() {
        return R.layout.day_intaral_activity;
    }

    // 相关的一些绑定数值
    public void bindData(){

        int tintColor = DefaultBgUtil.getTintColor(this);
        // Defaults to 0 when there is no task or its tag is not an Integer; 0 matches no case of
        // the switch below.
        int type = 0;
        if (this.task != null && this.task.getTag() instanceof Integer){
                type = (Integer) this.task.getTag();
        }
        mTitleBarName.setText(this.task.getTitle());
        String num = this.task.getContent();
        // The task content is shown as the score with a plus sign, so content "10" reads "+10".
        mDayIntegralScore.setText("+"+num);


        // A getType() of 1 builds the header around the score number and tints the score and both
        // image buttons; any other value uses fixed strings and leaves the colors as laid out.
        if (this.task.getType() == 1){
            // Header is first string, score, second string and a comma; with num "10" it reads
            // first string, "10", second string, ",".
            mDayIntegralTitle.setText(getResources().getString(R.string.daylntegtal_tishirenwu)+num+getResources().getString(R.string.daylntegtal_jifen) + ",");
            mDayIntegralTitle2.setText(getResources().getString(R.string.daylntegtal_jixujiayou)+"~");
            mDayIntegralScore.setTextColor(tintColor);
            mDayIntegralImage.setTint(tintColor,tintColor);
            mDayIntegral.setTint(tintColor,tintColor);
        }else {
            mDayIntegralTitle.setText(getResources().getString(R.string.daylntegtal_jinrimeinajifen));
            mDayIntegralTitle2.setText(getResources().getString(R.string.daylntegtal_jifeno)+"~·");
        }



        // The tag decides how many explanatory rows become visible and what they say: one row for
        // 2, 5 and 6, two for 1, three for 3, four for 4. Any other value leaves all four rows as
        // they are.
        switch (type){
            case 1:   // 签到

                mDayIntegralText1.setVisibility(View.VISIBLE);
                mDayIntegralText2.setVisibility(View.VISIBLE);
                mDayIntegralText1.setText(getResources().getString(R.string.daylntegtal_qiandao_1));
                mDayIntegralText2.setText(getResources().getString(R.string.daylntegtal_qiandao_2));

                // Tag 1 hides the submit button; the color and text set just below are still
                // applied while it stays hidden.
                mSubmitButton.setVisibility(View.GONE);

                mDayIntegralScore.setText("+"+num+"");
                // A task of type 1 keeps the button grey and gets its own label; any other type
                // gives it the tint color.
                if (this.task.getType() == 1){
                    mSubmitButton.setBackgroundColor(0xff999999);
                    mSubmitButton.setText(getResources().getString(R.string.daylntegtal_yiqiandao));
                }else {
                    mSubmitButton.setBackgroundColor(tintColor);
                }

                break;
            case 2:   // 阅读文章
                mDayIntegralText1.setVisibility(View.VISIBLE);
                mDayIntegralText1.setText(getResources().getString(R.string.daylntegtal_yueduxinwen_1));
                break;
            case 3:   // 评论
                mDayIntegralText1.setVisibility(View.VISIBLE);
                mDayIntegralText2.setVisibility(View.VISIBLE);
                mDayIntegralText3.setVisibility(View.VISIBLE);
                mDayIntegralText1.setText(getResources().getString(R.string.daylntegtal_pinglun_1));
                mDayIntegralText2.setText(getResources().getString(R.string.daylntegtal_pinglun_2));
                mDayIntegralText3.setText(getResources().getString(R.string.daylntegtal_pinglun_3));
                break;
            case 4:   // 社交分享
                mDayIntegralText1.setVisibility(View.VISIBLE);
                mDayIntegralText2.setVisibility(View.VISIBLE);
                mDayIntegralText3.setVisibility(View.VISIBLE);
                mDayIntegralText4.setVisibility(View.VISIBLE);
                mDayIntegralText1.setText(getResources().getString(R.string.daylntegtal_shejiaofenxiang_1));
                mDayIntegralText2.setText(getResources().getString(R.string.daylntegtal_shejiaofenxiang_2));
                mDayIntegralText3.setText(getResources().getString(R.string.daylntegtal_shejiaofenxiang_3));
                mDayIntegralText4.setText(getResources().getString(R.string.daylntegtal_shejiaofenxiang_4));
                break;
            case 5:   // 注册
                mDayIntegralText1.setVisibility(View.VISIBLE);
                mDayIntegralText1.setText(getResources().getString(R.string.daylntegtal_register));
                break;
            case 6:   // 邀请
                mDayIntegralText1.setVisibility(View.VISIBLE);
                mDayIntegralText1.setText(getResources().getString(R.string.daylntegtal_invite));
                break;
        }

    }

    // 提交按钮的点击事件
    class AddIntegralListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {

            // The stored user is read through the clicked view's context to supply the token and
            // user id for the request.
            UserInfo userInfo = UserInfo.getUserInfo(view.getContext());
            // Results come back through Success, Failure or otherData; all three report only
            // through mDialog.
            DataInvokeUtil.integral(1,userInfo.getToken(),userInfo.getUserid(),"1",new LoadNetworkBack<BaseMessageReciver>() {
                @Override
                public void Success(BaseMessageReciver reciver) {

                    // Each callback returns before touching mDialog when isFinish is set, so a
                    // reply arriving then shows no dialog.
                    if (isFinish)return;

                    // 获取提交签到的返回消息
                    JSONObject data = reciver.orginData.optJSONObject("data");
                    // is_sign and day come from the top level of the raw JSON, with 0 for a
                    // missing key. When a "data" object exists its "day" wins, so
                    // {"day":3,"data":{"day":5}} reports 5 days.
                    int is_sign = reciver.orginData.optInt("is_sign");
                    int sign_days = reciver.orginData.optInt("day");
                    if (data != null){
                        // 当前签到天数
                          sign_days = data.optInt("day");
                    }
                    // 当前获取到的积分
                    String integral = reciver.orginData.optString("integral");
                    // 当前一共积分
                    String alltegral = reciver.orginData.optString("to_integral");

                    // state false goes straight to the failure dialog whatever is_sign says; with
                    // state true only is_sign 0 or 1 opens a dialog, and any other value shows
                    // nothing.
                    if (reciver.state){

                        switch (is_sign){

                            case 0: // 失败
                                mDialog.setTitle(view.getContext().getResources().getString(R.string.qiandao_shibai));
                                mDialog.setMessage(view.getContext().getResources().getString(R.string.qiandao_shibai_1));
                                // A null listener on the negative button just dismisses the
                                // dialog; setCancelable(false) keeps back presses and outside taps
                                // from closing it, so the button is the only way out.
                                mDialog.setNegativeButton(view.getContext().getResources().getString(R.string.qiandao_dianjifanhui),null);
                                mDialog.setCancelable(false);
                                mDialog.create().show();
                                break;

                            case 1: // 成功



                                mDialog.setTitle(view.getContext().getResources().getString(R.string.qiandao_chenggong));
                                // The message interleaves four strings with the day count, points
                                // earned and total: day 5, integral "10" and to_integral "120"
                                // give string one, 5, string two, 10, string three, 120, string
                                // four.
                                mDialog.setMessage(view.getContext().getResources().getString(R.string.qiandao_chenggong_1)+sign_days
                                        +view.getContext().getResources().getString(R.string.qiandao_chenggong_2)+integral+
                                        view.getContext().getResources().getString(R.string.qiandao_chenggong_3)+alltegral
                                        +view.getContext().getResources().getString(R.string.qiandao_chenggong_4));
                                mDialog.setNegativeButton(view.getContext().getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Pressing this button closes the activity; the failure
                                        // dialogs leave the user on this screen.
                                        finish();
                                    }
                                });
                                mDialog.setCancelable(false);
                                mDialog.create().show();
                                break;
                        }

                    }else {
                        mDialog.setTitle(view.getContext().getResources().getString(R.string.qiandao_shibai));
                        mDialog.setMessage(view.getContext().getResources().getString(R.string.qiandao_shibai_1));
                        mDialog.setNegativeButton(view.getContext().getResources().getString(R.string.qiandao_dianjifanhui),null);
                        mDialog.setCancelable(false);
                        mDialog.create().show();
                    }
                }

                @Override
                public void Failure(Object error) {


                    if (isFinish)return;

                    // Shows the same failure dialog as a reply with state false, so the user sees
                    // no difference between the two cases.
                    mDialog.setTitle(view.getContext().getResources().getString(R.string.qiandao_shibai));
                    mDialog.setMessage(view.getContext().getResources().getString(R.string.qiandao_shibai_1));
                    mDialog.setNegativeButton(view.getContext().getResources().getString(R.string.qiandao_dianjifanhui),null);
                    mDialog.setCancelable(false);
                    mDialog.create().show();

                }

                @Override
                public void otherData(String otherData) {
                    if (isFinish)return;

                        // Unexpected data gets that same failure dialog as well.
                        mDialog.setTitle(view.getContext().getResources().getString(R.string.qiandao_shibai));
                        mDialog.setMessage(view.getContext().getResources().getString(R.string.qiandao_shibai_1));
                        mDialog.setNegativeButton(view.getContext().getResources().getString(R.string.qiandao_dianjifanhui),null);
                        mDialog.setCancelable(false);
                        mDialog.create().show();
                }
            },new BaseMessageReciver(),null);
        }
    }



}
