/*
 * Shows a full-screen sign-in result dialog whose message is built from the streak length and the
 * points for today and tomorrow. The dialog closes when the jf_finsh view is tapped. Both
 * showSignSuccessDialog overloads inflate the same layout and apply the same window setup; the
 * longer one can leave the growth-value parts out of the text.
 */
package com.fenralia.app.appfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;

//签到提示框工具类
public class SignDialogUtil {
    public static void showSignFaultDialog(Context context) {
    }


    /**
     * Builds a two-line message in which day and nextDay each appear twice, once as points and
     * once as growth value. For example, count 3, day "10" and nextDay "15" give
     * 连续签到3天，获取10积分，10成长值, a newline, then 明日签到可获取15积分，15成长值.
     */
    public static void showSignSuccessDialog(Context context,boolean flg,int count,String day,String nextDay) {

        Dialog dialog = new Dialog(context, R.style.CustomDatePickerDialog);
        final View view = View.inflate(context, R.layout.jclq_prompt_dialog, null);
        TextView jf_finsh = (TextView) view.findViewById(R.id.jf_finsh);
        TextView jf_title = (TextView) view.findViewById(R.id.jf_title);
        dialog.setContentView(view);



        StringBuffer signTxt = new StringBuffer() ;
        signTxt.append("连续签到").append(count).append("天，获取")
                .append(day).append("积分，").append(day).append("成长值")
                .append("\n明日签到可获取").append(nextDay).append("积分，")
                .append(nextDay).append("成长值");

        jf_title.setText(signTxt.toString());
        jf_finsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // Window settings are applied after setContentView and before show. The transparent
        // background replaces the theme's window background behind the layout.
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        // The window fills the screen. The transparent window background
        // leaves only the layout's own drawing visible.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * If growthValues or nextMonday is null or empty, the message lists points only. Otherwise the
     * text matches the shorter overload, with day and nextDay also used as the growth values.
     * Those two arguments only choose the variant, and neither appears in the text.
     */
    public static void showSignSuccessDialog(Context context, boolean flg, int count, String day, String nextDay,String growthValues,String nextMonday) {

        Dialog dialog = new Dialog(context, R.style.CustomDatePickerDialog);
        final View view = View.inflate(context, R.layout.jclq_prompt_dialog, null);
        TextView jf_finsh = (TextView) view.findViewById(R.id.jf_finsh);
        TextView jf_title = (TextView) view.findViewById(R.id.jf_title);
        dialog.setContentView(view);

        StringBuffer signTxt = new StringBuffer();

        if(TextUtils.isEmpty(growthValues) || TextUtils.isEmpty(nextMonday)) {
            signTxt.append("连续签到").append(count).append("天，获取")
                    .append(day).append("积分，")
                    .append("\n明日签到可获取").append(nextDay).append("积分");
        } else {
            signTxt.append("连续签到").append(count).append("天，获取")
                    .append(day).append("积分，").append(day).append("成长值")
                    .append("\n明日签到可获取").append(nextDay).append("积分，")
                    .append(nextDay).append("成长值");
        }
        jf_title.setText(signTxt.toString());
        jf_finsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

}
