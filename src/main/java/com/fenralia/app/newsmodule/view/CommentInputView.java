/*
 * Lays out cancel, text field and send in code, and serves as the callback of its own publish
 * invoker. Send runs submit, which either fails at once or starts the request. The answer comes
 * back to success or fault, which clear the field and tell commentListener. The page must set the
 * public fields articleItem and commentListener before a send, and show and hide only move focus
 * and the soft keyboard.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.CommentPublishInvoker;
import com.fenralia.app.user.model.UserInfo;

/**
 * The comment bar a page shows in place of its bottom bar: a text field, cancel and send. Send
 * publishes the text as the logged-in user's comment on articleItem (as CommentPopupWindow does) and
 * tells commentListener whether it went through; cancelComment is left to the page to handle.
 */
public class CommentInputView extends LinearLayout implements DataInvokeCallBack<BaseMessageReciver> {

    public interface SubmitCommentListener {
        void success();

        void failed();
    }

    public SubmitCommentListener commentListener;
    public ArticleItem articleItem;
    public TextView cancelComment;
    private final EditText input;
    /**
     * Created with this view as its callback, so publish answers arrive at success and fault
     * below.
     */
    private final CommentPublishInvoker invoker = new CommentPublishInvoker(this);

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // This is 10 dp in pixels, used for the outer padding and the gaps beside the field; at
        // density 3 it is 30 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        cancelComment = new TextView(context);
        cancelComment.setText("取消");
        cancelComment.setTextColor(Color.parseColor("#FF999999"));
        cancelComment.setPadding(0, 0, pad, 0);
        input = new EditText(context);
        input.setHint("我来说几句");
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        TextView send = new TextView(context);
        send.setText("发送");
        send.setTextColor(Color.parseColor("#FFE52E2E"));
        send.setPadding(pad, 0, 0, 0);
        addView(cancelComment);
        // Width 0 with weight 1 gives the field all the width left after cancel and send.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
        send.setOnClickListener(v -> submit());
    }

    private void submit() {
        String contents = input.getText().toString().trim();
        UserInfo userInfo = UserInfo.getUserInfo(getContext());
        // Text that is blank after trimming, a missing article or no logged-in user fails at once
        // through fault. The listener hears failed and no request is sent.
        if (TextUtils.isEmpty(contents) || articleItem == null || !userInfo.isLogin()) {
            fault(null);
            return;
        }
        invoker.publishComment(articleItem.getType(), userInfo.getAvatar(), userInfo.getNickname(), articleItem,
                userInfo.getUserid(), contents, 0, getContext());
    }

    public void show() {
        // The field takes focus before the soft keyboard is requested, because showSoftInput acts
        // on the view that has focus.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    public void success(BaseMessageReciver data) {
        // A reply with state false is handled like a failed request, so the listener hears success
        // only once the server has accepted the comment.
        if (data == null || !data.state) {
            fault(data);
            return;
        }
        // Only an accepted comment clears the field; after any failure the text stays for another
        // try.
        input.setText("");
        if (commentListener != null) {
            commentListener.success();
        }
    }

    @Override
    public void fault(Object data) {
        // data may be null (from submit), a reply whose state is false, or whatever the invoker
        // passes on failure. It is not read here.
        if (commentListener != null) {
            commentListener.failed();
        }
    }
}
