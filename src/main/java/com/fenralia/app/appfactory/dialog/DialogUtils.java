/*
 * Static entry points that build and show the app's account and notice dialogs: a login sheet, a
 * logout confirmation, a full-screen red-envelope dialog, and the non-cancelable user agreement
 * and privacy dialogs. Most of the logic is in the logout path. Confirming clears the third-party,
 * cached, stored and cookie login data, switches the toolbar to the logged-out state and notifies
 * EventBus, the SDK and broadcast listeners. It then dismisses the sheet and calls back the
 * caller.
 */
package com.fenralia.app.appfactory.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.model.RedEnvelopeListData;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.sb.live.sdk.AppFacLiveModule;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class DialogUtils {
    private static final String TAG="DialogUtils";
    public static void showLoginDialog(Context context){
        View view  = initLoginDialogView(context);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.bottom_sheet_fully_transparent);
        alertDialog.setView(view);
        alertDialog.show();
    }

    private static View initLoginDialogView(Context context) {
        // Inflated without a parent, so the AlertDialog that hosts it decides the root layout.
        View showView = View.inflate(context, R.layout.dialog_login,null);
        LinearLayout linearLayout = showView.findViewById(R.id.linear_login_content);
        return showView;
    }
    public  static  void showExitDialog(Context context,IOnLoginOutCallback loginOutCallback){
        // Subclassed so that onCreate sizes the window to fill the screen in both directions and
        // makes the status bar transparent.
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.ProgressDialogStyle){
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (getWindow() != null && getWindow().getAttributes()!=null) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    getWindow().setAttributes(lp);
                    setTranslucentStatus();
                }
            }
            protected void setTranslucentStatus() {
                // From Lollipop on, the window draws the status bar background itself and sets it
                // transparent. Older systems only get a translucent status bar flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 5.0以上系统状态栏透明
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    // 4.4系统状态栏半透明
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        };
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit,null,false);

        view.findViewById(R.id.tv_sure_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除三方存储登录信息
                AppFacLiveModule.loginOutReLogin(context, UserInfo.getUserInfo(context), false);
                //清楚app缓存信息
                UserAdditional.loginOut(context);
                //清除登录信息(UserInfo数据)
                UserInfo.loginOut(context);
                //清除cookie和缓存信息
                WebBrowserCookie.clearCookie(v.getContext());

                // Notification starts only once all login data is cleared. The broadcast carries a
                // fresh, empty UserInfo.
                ToolBarIconUtilsKt.noLoginUI();
                EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginOut));
                SDKUserTransfer.mofunLoginOut();
                LoginBroadcast.sendLoginStatusBorad(
                        new UserInfo(), context,true);
                dialog.dismiss();
                // The callback is optional and runs only after the sheet is dismissed.
                if(loginOutCallback!=null){
                    loginOutCallback.onLoginOut();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    public interface IOnLoginOutCallback{
        void onLoginOut();
    }

    public static void showRedEnvelopeDialog(Context context, RedEnvelopeListData redEnvelopeListData)
    {
        RedEnvelopeDialog redEnvelopeDialog=new RedEnvelopeDialog(context);
        redEnvelopeDialog.setRedEnvelopeListData(redEnvelopeListData);
        // The window is configured before show so the first layout already uses the full size.
        Window mWindow = redEnvelopeDialog.getWindow();
        //窗口铺满整个屏幕
        if (mWindow != null)
        {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            if (lp != null)
            {
                WindowManager wm = mWindow.getWindowManager();
                Point outPoint = new Point();
                // getRealSize includes the system bar areas, so the dialog covers the whole
                // physical screen.
                wm.getDefaultDisplay().getRealSize(outPoint);
                Log.w(TAG, "showRedEnvelope  " + outPoint.x + "  "+ outPoint.y);
                lp.height = outPoint.y;
                lp.width = outPoint.x;
                lp.gravity = Gravity.CENTER;
            }
            mWindow.setAttributes(lp);
        }
        redEnvelopeDialog.show();

    }

    public static void showUserAgreementDialog(FragmentActivity fragmentActivity,String str){
        UserAgreementDialog dialog = new UserAgreementDialog(fragmentActivity);
        dialog.setOwnerActivity(fragmentActivity);
        // The back key cannot close this dialog.
        dialog.setCancelable(false);
        dialog.setContentData(str);
        dialog.show();
    }
    public static void showUserAgreeAndPrivacyDialog(FragmentActivity fragmentActivity, UserPrivacyDialog.ClickListener clickListener){
        UserPrivacyDialog dialog = new UserPrivacyDialog(fragmentActivity);
        // The listener is put directly on the dialog's field before it is shown, so it is in place
        // for the first click.
        dialog.clickListener = clickListener;
        dialog.setOwnerActivity(fragmentActivity);
        dialog.setCancelable(false);
        dialog.show();
    }

}
