/*
 * Builds two full-width dialogs anchored to the bottom of the screen. bottomTextDialog shows one
 * action row labelled with the given tip plus a cancel row. creationDialog offers article, picture
 * and video options; each one dismisses the dialog and then opens the write provider with mode 0,
 * 1 or 2, the user's token and app config values. Both methods show the dialog before setting its
 * content and window layout. Both return null instead of throwing when any step fails, so callers
 * have to null-check the result.
 */
package com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvarex.write.IWriteProvider;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

public class DialogUtil {
    /**
     * Tapping outside the dialog cancels it.
     */
    public static Dialog bottomTextDialog(final Activity activity, String tip, final RxUtils.OnClickInterf onClickInterf) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setContentView(R.layout.dialog_bottomtext);

            // Window sizing and gravity are set after show() and setContentView.
            Window window = dialog.getWindow();
            // Full width, height of the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            TextView tv_del = dialog.findViewById(R.id.tv_del);
            tv_del.setText(tip);

            // The action tap dismisses and forwards only when a callback was given; with a null
            // callback the tap does nothing and the dialog stays open.
            RxUtils.rxClick(dialog.findViewById(R.id.tv_del), new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View view) {
                    if (onClickInterf != null) {
                        dialog.dismiss();
                        onClickInterf.onViewClick(view);
                    }
                }
            });
            // Cancel only dismisses the dialog.
            RxUtils.rxClick(dialog.findViewById(R.id.tv_cancel), new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                }
            });
            return dialog;
        } catch (Exception e) {

        }
        // Reached when any step above throws, for example when a view id is missing from the
        // layout.
        return null;
    }

    /**
     * A null activity returns null at once. info and userInfo are read only when an option is
     * tapped.
     */
    public static Dialog creationDialog(final Activity activity, final AppFactoryGlobalConfig.ServerAppConfigInfo info, final UserInfo userInfo, final String color, final IWriteProvider provider) {
        if (activity == null) return null;
        try {
            final Dialog dialog = new Dialog(activity, R.style.CustomDatePickerDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            Window window = dialog.getWindow();
            // Width, height and gravity go through the window's LayoutParams, and the content is
            // then set on the window itself.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_creation);
            RxUtils.rxClick(window.findViewById(R.id.tv_cancel), new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                }
            });
            // The three options differ only in the mode passed to openWrite: article 0, picture 1,
            // video 2.
            RxUtils.rxClick(window.findViewById(R.id.tv_article), new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                    // The dialog is dismissed first; with a null provider the tap only closes it.
                    if (provider != null)
                        provider.openWrite(activity, 0, userInfo.getAccess_token(), userInfo.getSpider_userid(), info.convergent, info.spider, info.vms, info.getContent_show_top_color(), color);
                }
            });
            RxUtils.rxClick(window.findViewById(R.id.tv_picture), new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                    if (provider != null)
                        provider.openWrite(activity, 1, userInfo.getAccess_token(), userInfo.getSpider_userid(), info.convergent, info.spider, info.vms, info.getContent_show_top_color(), color);
                }
            });
            RxUtils.rxClick(window.findViewById(R.id.tv_video), new RxUtils.OnClickInterf() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                    if (provider != null)
                        provider.openWrite(activity, 2, userInfo.getAccess_token(), userInfo.getSpider_userid(), info.convergent, info.spider, info.vms, info.getContent_show_top_color(), color);
                }
            });
            return dialog;
        } catch (Exception e) {
        }
        return null;
    }
}
