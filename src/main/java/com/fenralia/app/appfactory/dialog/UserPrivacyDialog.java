/*
 * Shows a full-screen consent dialog made of a fixed notice with two clickable document links, an
 * agree button and a disagree text. Tapping a link records which document was opened in
 * hasClickText and starts the detail activity with the matching type. The agree button dismisses
 * the dialog and hands the flags to clickListener, while disagree only notifies the listener. The
 * disagree color comes from a JSON config file in assets. Text given through setContentData is
 * kept in data so it can be applied whether it arrives before or after the views exist.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.StartUserAgreementDetailActivity;
import com.fenralia.app.appfactory.view.SpanTextView;
import com.fenralia.app.assembly.util.AssetsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserPrivacyDialog extends Dialog {

    private TextView tvIKnow;

    /**
     * Index 0 becomes true once the user service agreement link is tapped, index 1 once the
     * privacy policy link is tapped.
     */
    public boolean[] hasClickText = new boolean[2];

    private SpanTextView textView;

    public ClickListener clickListener;

    /**
     * Holds text passed to setContentData before onCreate, so initView can apply it once textView
     * exists.
     */
    private String data;

    private TextView disagreeTv;

    public UserPrivacyDialog(Context context) {
        this(context, R.style.Dialog_style);
    }

    public UserPrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The dialog fills the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(R.layout.dialog_agree_and_privace);
        initView();
    }

    private void initView() {
        tvIKnow = findViewById(R.id.tv_i_known);
        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and the listener receives this same
                // array rather than a copy.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(hasClickText);
                }
            }
        });

        String configString = AssetsManager.getTextFromAssetsFile(tvIKnow.getContext(), tvIKnow.getContext().getString(R.string.app_global_configpath));

        disagreeTv = findViewById(R.id.text_not_agree);

        // A missing "data" or "content_style" object, invalid JSON or an unparsable color all end
        // in the empty catch, leaving the layout's own color.
        try {

            JSONObject configJson = new JSONObject(configString);

            String content_style_color = configJson.optJSONObject("data").optJSONObject("content_style").optString("color");

            disagreeTv.setTextColor(Color.parseColor(content_style_color));
        } catch (Exception e) {
        }


        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the agree button, this does not dismiss; closing is left to the listener.
                if (clickListener != null) {
                    clickListener.onDisagreeClick();
                }
            }
        });


        textView = findViewById(R.id.text_privacy);
        textView.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                // position indexes a freshly built list, so it only lines up because
                // createSpanTexts returns the same order every time; e.g. position 1 gives
                // "《用户服务协议》", position 3 gives "《用户隐私政策》".
                String text = createSpanTexts().get(position).getContent();

                // Matching is by span text, so editing a clickable span's content in
                // createSpanTexts requires the same change to these case labels.
                switch (text) {
                    case "《用户服务协议》":
                        hasClickText[0] = true;
                        // 跳转用户服务协议
                        StartUserAgreementDetailActivity.startActivity(getOwnerActivity(), StartUserAgreementDetailActivity.TYPE_USER_AGREEMENT, StartUserAgreementDetailActivity.class);

                        break;
                    case "《用户隐私政策》":
                        hasClickText[1] = true;
                        // 跳转用户隐私政策
                        StartUserAgreementDetailActivity.startActivity(getOwnerActivity(), StartUserAgreementDetailActivity.TYPE_PRIVACY_POLICY, StartUserAgreementDetailActivity.class);
                        break;
                }
            }
        });
        // Applied after the span text has been set.
        if (data != null) {
            textView.setText(data);
        }


    }

    public boolean[] getHasClickText() {
        return hasClickText;
    }

    /**
     * Builds five spans alternating plain and clickable, so the clickable ones sit at indexes 1
     * and 3.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> spanTextViewList = new ArrayList<>();
        SpanTextView.TextSpanModel span0 = new SpanTextView.TextSpanModel();
        span0.setContent("感谢您的信任和使用。 \n\n" +
                "我们将依据《用户协议》及《隐私政策》来帮助您了解我们在收集、使用、存储和共享个人信息的情况以及您享有的相关权利。\n\n" +
                "GPS、摄像头、麦克风、相册等权限均不会默认开启，只有经过您明示授权才会在为实现功能或服务时使用。\n\n" +
                "您可通过阅读完整的");
        spanTextViewList.add(span0);


        SpanTextView.ClickSpanModel span1 = new SpanTextView.ClickSpanModel();
        span1.setContent("《用户服务协议》");
        spanTextViewList.add(span1);

        SpanTextView.TextSpanModel span2 = new SpanTextView.TextSpanModel();
        span2.setContent("和");
        spanTextViewList.add(span2);

        SpanTextView.ClickSpanModel span3 = new SpanTextView.ClickSpanModel();
        span3.setContent("《用户隐私政策》");
        spanTextViewList.add(span3);

        SpanTextView.TextSpanModel span4 = new SpanTextView.TextSpanModel();
        span4.setContent("来了解详细信息。 ");
        spanTextViewList.add(span4);
        return spanTextViewList;
    }

    /**
     * Before onCreate textView is null, so the text is only stored here and initView applies it
     * later.
     */
    public void setContentData(String data) {
        if (textView != null) {
            textView.setText(data);
        }
        this.data = data;
    }

    public interface ClickListener {
        void onClick(boolean[] hasClickText);

        void onDisagreeClick();
    }
}
