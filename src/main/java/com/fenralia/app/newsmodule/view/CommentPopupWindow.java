/*
 * Shows a full-screen popup in which the user writes a comment or reply by keyboard, by a tabbed
 * emoji panel or by voice recognition, and then submits it. The constructor reads the server
 * config's voice_comment flag to choose between the voice controls and the emoji panel, and wires
 * every listener. show(View) requires login, resets the panels and opens the window at the bottom.
 * A tap on writeComment enters publishContent, which routes by isIm, isReply and isSpider to the
 * reply invoker, the community publish call or the normal publish call. The two inner callback
 * classes report the result, and voice results come back through the AsrEventListener methods.
 */
package com.fenralia.app.newsmodule.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvarex.asr.AsrEventListener;
import com.torvarex.asr.IAsrCommentProvider;
import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenralia.app.asr.BsgDownload;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.ICommentObj;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;
import com.fenralia.app.newsmodule.model.ReplyListHelper;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.AppPermissionUtils;
import com.fenralia.app.newsmodule.utils.CommentPublishInvoker;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ReplyCommentInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.spider.IAccessToken;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.newsmodule.view.adapter.EmojiAdapter;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.utils.EmotionsUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论控件.
 */
public class CommentPopupWindow extends PopupWindow implements AsrEventListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Item being commented on: its id, title, url and catalog id feed every submit route, so the
     * caller must set it before the send button is tapped, except in isIm mode.
     */
    public ICommentObj articleItem;
    protected Context mContext;
    private SimpleDialog simpleDialog;
    private String VIEW_LOG_TAG = "test";
    private ClipboardManager mClipboard = null;
    /**
     * Set by the caller. When true, publishContent and toCommentNext take the reply routes, which
     * use comment_id and the reply_* fields filled by setReplyData.
     */
    public boolean isReply = false;

    /**
     * Selects the community routes, which need access_token. setAnonymousView reads this flag in
     * the constructor, while it is still false, so its hide only applies if setAnonymousView is
     * called again after the flag is set.
     */
    public boolean isSpider = false;
    /**
     * Cached token for the community routes; when empty, publishContent fetches one through
     * SpiderKit, stores it here and runs again.
     */
    public String access_token;
    /**
     * Target of a reply, filled by setReplyData and also passed to onCommentListener with the
     * typed text.
     */
    private String reply_nickname = "";
    private String reply_uid = "";
    private String reply_avatar;
    /**
     * Id sent as the replied-to comment; for a ReplyCommentItem it holds the parent cid, so a
     * reply to a reply is attached to the parent comment.
     */
    private long comment_id;
    /**
     * Mirrors anonymousCheckBox as 1 or 0 and is sent with normal comments and original-site
     * replies; iniAnonymousStatus resets it.
     */
    private int anonymous = 0;
    /**
     * Passed through unchanged to publishComment and submitReplayComment.
     */
    public int type = 1;
    private boolean isShowEmoji = false;
    private ImageView ivEmoji;
    private RecyclerView rcyEmoji;
    public EditText commentInputText;
    /**
     * When true, publishContent hands the text to onCommentListener and sends nothing to the
     * server.
     */
    public boolean isIm = false;
    View voiceInputLayout;
    /**
     * inputModeImg's tag records the mode: null means keyboard input and 1 means voice input, as
     * set by keyInputMode and voiceInputMode.
     */
    ImageView voiceInputBtn, inputModeImg;
    private EmojiAdapter emojiAdapter;
    TextView statusText;
    int lastPosition = 0;
    /**
     * PROCESSING from a granted recording start until onAsrExit; the voice button starts or stops
     * recording based on this value.
     */
    Status status = Status.IDLE;
    private RelativeLayout topContent;
    private InputMethodManager imm;
    private CheckBox mChange;
    private TabLayout mTl;
    private ViewPager2 mVp;
    private LinearLayout mMemes;
    /**
     * Latest best_result text from onAsrPartial; start clears it and onAsrExit appends it to the
     * input.
     */
    String recognResult = "";

    enum Status {IDLE, PROCESSING}

    /**
     * Looked up through ARouter; the code treats null as no voice support, which hides the mode
     * button and skips all ASR calls.
     */
    private IAsrCommentProvider asrCommentProvider;

    SpannableString ss;

    /**
     * Takes a FragmentActivity because the emoji ViewPager2 adapter needs its fragment manager and
     * lifecycle. The ASR provider is initialised with this window as its listener before the
     * layout is built.
     */
    public CommentPopupWindow(FragmentActivity mContext) {
        // Both sizes match the parent so the translucent background covers the screen and a tap on
        // view_bg, outside the input area, dismisses the popup.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        asrCommentProvider = ARouter.getInstance().navigation(IAsrCommentProvider.class);
        if (asrCommentProvider != null)
            asrCommentProvider.init(mContext, this);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.trans_black));
        // Keeps the keyboard's current state when the window opens; show() then toggles the
        // keyboard itself.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        this.mContext = mContext;
        setOutsideTouchable(true);
        // The window must be focusable for the EditText inside it to take focus and receive
        // keyboard input.
        setFocusable(true);
        mView = LayoutInflater.from(this.mContext).inflate(R.layout.aappfactory_layout_comment_input_x, null);

        voiceInputBtn = mView.findViewById(R.id.voiceInputBtn);
        inputModeImg = mView.findViewById(R.id.inputModeImg);
        ivEmoji = mView.findViewById(R.id.ivEmoji);
        rcyEmoji = mView.findViewById(R.id.rcyEmoji);
        commentInputText = mView.findViewById(R.id.commentInputText);
        topContent = mView.findViewById(R.id.topContent);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mView.findViewById(R.id.view_bg).setOnClickListener(v -> CommentPopupWindow.this.dismiss());
        // voice_comment equal to 1 shows the voice button; any other value, or a null
        // other-function block, takes the else branch and builds the emoji panel instead.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction() != null && AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().voice_comment == 1) {
            inputModeImg.setVisibility(View.VISIBLE);
            // Even with voice enabled by config, the button is hidden when no ASR provider was
            // found.
            if (asrCommentProvider == null) {
                inputModeImg.setVisibility(View.GONE);
            }
        } else {
            //根据配置去隐藏语音输入
            mChange = mView.findViewById(R.id.comment_memes_keyboard);
            mMemes = mView.findViewById(R.id.comment_memes);
            mTl = mView.findViewById(R.id.comment_memes_tl);
            mVp = mView.findViewById(R.id.comment_memes_vp);
            mMemes.setVisibility(View.GONE);
            inputModeImg.setVisibility(View.GONE);
            ivEmoji.setVisibility(View.GONE);
            // Adds one page per tab title; page i and tab i read the same index of the title list,
            // so labels and content stay paired.
            mVp.setAdapter(new FragmentStateAdapter(mContext.getSupportFragmentManager(), mContext.getLifecycle()) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    List<String> idList = new ArrayList<>();
                    List<String> urlList = new ArrayList<>();
                    // Each entry is split on its first comma into id and url, so "a,b" gives id
                    // "a" and url "b"; an entry without a comma throws when split[1] is read.
                    List<String> strList = EmotionsUtilsKt.getMEmojiMap().get(EmotionsUtilsKt.getMTabTitleList().get(position));
                    for (int i = 0; i < strList.size(); i++) {
                        String[] split = strList.get(i).split(",");
                        idList.add(split[0]);
                        urlList.add(split[1]);
                    }
                    // The fragment gets the live EditText so emoji taps and its delete key edit
                    // the comment directly.
                    return new MemesFragment(position, commentInputText, idList, urlList);
                }

                @Override
                public int getItemCount() {
                    return EmotionsUtilsKt.getMTabTitleList().size();
                }
            });
            new TabLayoutMediator(mTl, mVp, (tab, position) -> tab.setText(EmotionsUtilsKt.getMTabTitleList().get(position))).attach();
            // A touch on the input restores focus, which the emoji panel turns off, then closes
            // the panel and unchecks the toggle. Returning false lets the EditText still handle
            // the touch itself.
            commentInputText.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        commentInputText.setFocusable(true);
                        commentInputText.setFocusableInTouchMode(true);
                        commentInputText.requestFocus();
                        commentInputText.findFocus();
                        mMemes.setVisibility(View.GONE);
                        mChange.setChecked(false);
                        break;
                }
                return false;
            });
            // Checked switches from keyboard to emoji panel; unchecked switches back. The delays
            // order the steps: keyboard hidden at once, panel shown at 120 ms, slide-in at 250 ms.
            mChange.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.isChecked()) {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInputText.getWindowToken(), 0);
                    mMemes.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMemes.setVisibility(View.VISIBLE);
                            // Dropping focus keeps the keyboard from coming back while the panel
                            // is shown; the touch listener above restores focus.
                            commentInputText.setFocusable(false);
                        }
                    }, 120);
                    topContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Slides the input block up from 600 px below over 300 ms; fillAfter
                            // keeps it at its end position.
                            TranslateAnimation transAnim = new TranslateAnimation(0, 0, 600, 0);
                            transAnim.setFillAfter(true);
                            transAnim.setDuration(300);
                            topContent.startAnimation(transAnim);
                            topContent.setVisibility(View.VISIBLE);
                        }
                    }, 250);
                } else {
                    // Focus is restored before showSoftInput, because the keyboard is only shown
                    // for a view that holds focus.
                    commentInputText.setFocusable(true);
                    commentInputText.setFocusableInTouchMode(true);
                    commentInputText.requestFocus();
                    commentInputText.findFocus();
                    InputMethodManager imm1 = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.showSoftInput(commentInputText, 0);
                    mMemes.setVisibility(View.GONE);
                }
            });
        }


        voiceInputLayout = mView.findViewById(R.id.voiceInputLayout);
        statusText = mView.findViewById(R.id.statusText);
        // initChild and initDataInvoker must run before any submit: they create simpleDialog and
        // both invokers, which every publish route uses.
        setContentView(mView);
        setAnonymousView();
        initChild(this.mContext);
        initDataInvoker();
        // A long press shows the paste button; onLongClick returns false, so the EditText's own
        // long-press handling still runs.
        commentInputText.setOnLongClickListener(this);
        mClipboard = (ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);


        inputModeImg.setOnClickListener(v -> {
            if (inputModeImg.getTag() == null) {
                //切换到语音输入模式
                voiceInputMode();
            } else {
                //切换到键盘输入模式
                keyInputMode();
            }
        });

        // From IDLE, recording starts only after RECORD_AUDIO is granted; from PROCESSING, stop is
        // requested but status stays PROCESSING until onAsrExit resets it.
        voiceInputBtn.setOnClickListener(v -> {
            //切换
            if (status != Status.PROCESSING) {
                String[] permission = new String[]{Manifest.permission.RECORD_AUDIO};
                // The permission request goes to the host activity found from this window's
                // context, which may be a wrapped context.
                AppPermissionUtils.doAuthPermissionCall(ViewUtils.searchTintContextHostActivity(CommentPopupWindow.this.mContext), granted -> {
                    if (granted) {
                        start();
                        voiceInputBtn.setImageResource(R.drawable.vocie_input_complete);
                        status = Status.PROCESSING;
                    }
                }, permission, true);

            } else {
                stop();
                voiceInputBtn.setImageResource(R.drawable.voice_helper_microphone);
            }
        });
    }

    public void setOnCommentListener(OnCommentListener listener) {
        onCommentListener = listener;
    }

    /**
     * Hides the keyboard, marks voice mode with tag 1 and shows the voice panel 300 ms later,
     * after the keyboard has started to close.
     */
    public void voiceInputMode() {
        InputMethodManager imm1 = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(commentInputText.getWindowToken(), 0);
        inputModeImg.setImageResource(R.drawable.input_mode_keyborad);
        inputModeImg.setTag(1);
        voiceInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceInputLayout.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * Reverse of voiceInputMode: the voice panel and the emoji grid are hidden at once and the
     * keyboard is requested 300 ms later. Every tap on the input also runs this.
     */
    public void keyInputMode() {
        hideEmoji();
        inputModeImg.setTag(null);
        inputModeImg.setImageResource(R.drawable.icon_voice_input);
        voiceInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInputText, 0);
            }
        }, 300);
        voiceInputLayout.setVisibility(View.GONE);
    }

    /**
     * Built in initChild with callBack, so its results arrive in SubmitCommentCallBack; destory
     * releases it and sets it to null.
     */
    private CommentPublishInvoker commentPublishInvoker;//提交请求执行
    private ReplyCommentInvoker mReplyCommentInvoker;

    private SubmitCommentCallBack callBack;

    /**
     * 回复评论接口实现
     */
    class ReplyCommentCallBack implements DataInvokeCallBack<ReplyListHelper> {

        @Override
        public void success(ReplyListHelper replyListHelper) {
            try {
                simpleDialog.dismiss();
                if (replyListHelper.state) {
                    commentInputText.getText().clear();
                    ToastUtil.showCustomView(mContext, R.string.comment_success);
                    // isStudyContent becomes "1" only for an ArticleItem whose movie flag equals
                    // "1"; in every other case it stays "0".
                    String isStudyContent = "0";
                    if (articleItem instanceof ArticleItem) {
                        if (((ArticleItem) articleItem).getMovie() != null) {
                            if ("1".equals(((ArticleItem) articleItem).getMovie().getIsStudyContent())) {
                                isStudyContent = "1";
                            } else {
                                isStudyContent = "0";
                            }
                        }
                    }
                    // With no article the overload without an id is used; only ArticleItem
                    // instances are passed on as the item.
                    if (articleItem != null) {
                        if (articleItem instanceof ArticleItem) {
                            Addintegral.addintegral(mContext, articleItem.getId(), 3, isStudyContent, (ArticleItem) articleItem);
                        } else {
                            Addintegral.addintegral(mContext, articleItem.getId(), 3, isStudyContent, null);
                        }
                    } else {
                        Addintegral.addintegral(mContext, 3, isStudyContent, null);
                    }
                    if (commentListener != null) {
                        commentListener.success();
                    }
                } else {
                    fault(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fault(Object reason) {
            try {
                ToastUtil.show(mContext, R.string.comment_failed);
                if (commentListener != null) {
                    commentListener.failed();
                }
                simpleDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发表评论回调接口实现
     */
    class SubmitCommentCallBack implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver t) {
            try {
                simpleDialog.dismiss();
                if (t.state) {
                    UserInfo userInfo = UserInfo.getUserInfo(mContext);
                    // The text is read before the input is cleared below, so acquisition and
                    // onCommentPublishListener get what was sent.
                    String comment = commentInputText.getText().toString();
                    AcquisitionManager acquisitionManager = AcquisitionManager.getInstance();
                    if (articleItem != null) {//评论：评论人、评论文章id、评论域名、评论url、评论title、评论内容
                        // The domain is derived from the article url by DomainUtil and sent with
                        // the url, title, content and comment.
                        acquisitionManager.comment(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent(), comment);
                    }
                    if (onCommentPublishListener != null)
                        onCommentPublishListener.onComment(comment);
                    commentInputText.getText().clear();
                    ToastUtil.showCustomView(mContext, R.string.comment_success);
                    if (articleItem != null) {
                        if (articleItem instanceof ArticleItem) {
                            TXReportManager.getInstance().app_jhapp_content_detail_interact("评论", "", "", (ArticleItem) articleItem);
                        } else {
                            TXReportManager.getInstance().app_jhapp_content_detail_interact("评论", "", "", null);
                        }
                    }
                    // Same rule as in the reply callback: "1" only when the movie flag equals "1".
                    String isStudyContent = "0";
                    if (articleItem instanceof ArticleItem) {
                        if (((ArticleItem) articleItem).getMovie() != null) {
                            if (((ArticleItem) articleItem).getMovie().getIsStudyContent() != null) {
                                if ("1".equals(((ArticleItem) articleItem).getMovie().getIsStudyContent())) {
                                    isStudyContent = "1";
                                } else {
                                    isStudyContent = "0";
                                }
                            }
                        }
                    }
                    if (articleItem != null) {
                        if (articleItem instanceof ArticleItem) {
                            Addintegral.addintegral(mContext, articleItem.getId(), 3, isStudyContent, (ArticleItem) articleItem);
                        } else {
                            Addintegral.addintegral(mContext, articleItem.getId(), 3, isStudyContent, null);
                        }
                    } else {
                        Addintegral.addintegral(mContext, 3, isStudyContent, null);
                    }
                    if (commentListener != null) {
                        commentListener.success();
                    }
                } else {
                    fault(null);
                }
                // Closes the popup after both a true and a false state, but not when an exception
                // is thrown before this point.
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fault(Object reason) {
            try {
                ToastUtil.show(mContext, R.string.comment_failed);
                if (commentListener != null) {
                    commentListener.failed();
                }
                simpleDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply results go to a ReplyCommentCallBack, kept separate from the publish callback.
     */
    private void initDataInvoker() {
        ReplyCommentCallBack listener = new ReplyCommentCallBack();
        mReplyCommentInvoker = new ReplyCommentInvoker(listener);
    }

    //粘贴获取结果
    private void pasteToResult() {
        // 判断剪贴板是否有内容
        String resultString = "";
        if (mClipboard.hasPrimaryClip()) {
            // 获取剪贴板的剪贴数据集
            ClipData clipData = mClipboard.getPrimaryClip();
            // 获取数据集中的Item数
            int count = clipData.getItemCount();
            // 遍历每个Item
            for (int i = 0; i < count; i++) {
                // 获取Item的内容
                ClipData.Item item = clipData.getItemAt(i);
                CharSequence str = item.coerceToText(mContext);
                resultString += str;
            }
        }
        commentInputText.append(EmotionsUtilsKt.decodeFaceFormStr(resultString, commentInputText.getContext()));
        commentInputText.setSelection(commentInputText.getText().length());
    }

    private View copyandpaste;
    public TextView writeComment;
    private View mView;
    public SubmitCommentListener commentListener; //评论接口返回回调
    public OnCommentPublishListener onCommentPublishListener;
    private OnCommentListener onCommentListener;

    /**
     * Creates the progress dialog and publish invoker that every submit route uses, and wires the
     * paste button, text watcher and send button.
     */
    protected void initChild(final Context mContext) {
        simpleDialog = new SimpleDialog(mContext);
        //评论接口回调初始化
        callBack = new SubmitCommentCallBack();
        commentPublishInvoker = new CommentPublishInvoker(callBack);
        copyandpaste = mView.findViewById(R.id.copyandpaste);
        copyandpaste.setOnClickListener(this);
        writeComment = mView.findViewById(R.id.write_comment);
        // getDimensionPixelSize already returns pixels, so the size is applied as PX so it is not
        // scaled a second time.
        float contentTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16sp);
        commentInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        commentInputText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit hides the paste button that a long press showed.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                copyandpaste.setVisibility(View.GONE);
            }

            public void afterTextChanged(Editable s) {
                copyandpaste.setVisibility(View.GONE);
                // The send button is enabled whenever there is text; whitespace-only text passes
                // here but publishContent trims it and rejects it.
                if (TextUtils.isEmpty(s.toString())) {
                    writeComment.setEnabled(false);
                } else {
                    writeComment.setEnabled(true);
                }

            }
        });
        commentInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // A tap on the input always returns to keyboard mode, hiding the voice panel and emoji
        // grid.
        commentInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyInputMode();
            }
        });
        // 提交评论事件
        writeComment.setOnClickListener(this);
    }

    private CheckBox anonymousCheckBox;

    /**
     * Hides the anonymous checkbox when the server's anonymous_comment value is 0 or less, or when
     * isSpider is set; with no other-function config it stays visible.
     */
    public void setAnonymousView() {
        anonymousCheckBox = mView.findViewById(R.id.anonymousCheckBox);
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction() != null
                && AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().getAnonymous_comment() <= 0) {
            anonymousCheckBox.setVisibility(View.GONE);
        }
        if (isSpider) {
            anonymousCheckBox.setVisibility(View.GONE);
        }
        anonymousCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking sets anonymous to 1 with blue text; unchecking sets 0 with the default
            // color.
            if (buttonView.isChecked()) {
                anonymousCheckBox.setTextColor(mContext.getResources().getColor(R.color.style_blue));
                anonymous = 1;
            } else {
                anonymous = 0;
                anonymousCheckBox.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        });
    }

    /**
     * @param data 设置回复的数据
     */
    public void setReplyData(NewsCommentItem data) {
        comment_id = data.getCommentid();
        reply_avatar = data.getAvatar();
        reply_nickname = data.getNickname();
        reply_uid = data.getUid();
    }

    /**
     * @param data 设置回复的数据
     */
    public void setReplyData(ReplyCommentItem data) {
        comment_id = data.getParentCid();
        reply_avatar = data.getAvatar();
        reply_nickname = data.getNickName();
        reply_uid = data.getUid();
    }

    /***
     * 社区回复评论
     * **/
    private void submitCommunityReplay() {
        UserInfo userInfo = UserInfo.getUserInfo(mContext);
        if (userInfo.isLogin()) {
            if (!simpleDialog.isShowing()) {
                simpleDialog.show();
                simpleDialog.updateText(R.string.comment_submit);
            }
            verifyTokenToLogin(String.valueOf(comment_id), commentInputText.getText().toString(), userInfo);
        } else {
            intoLogin(mContext);
        }
    }

    /**
     * Original-site reply path: empty text shows a toast and stops. The anonymous flag is reset
     * after the call is dispatched, and also after a login redirect.
     */
    private void submitCommentReplay() {
        if (commentInputText.getText().length() == 0) {
            ToastUtil.show(mContext, R.string.comment_cantnull);
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(mContext);
        if (userInfo.isLogin()) {
            simpleDialog.show();
            simpleDialog.updateText(R.string.comment_submit);
            verifyTokenToLogin(String.valueOf(comment_id), commentInputText.getText().toString(), userInfo);
        } else {
            intoLogin(mContext);
        }
        iniAnonymousStatus();
    }

    /**
     * @param commentId 回复评论id
     * @param contents  评论内容
     * @param userInfo  用户信息
     */
    private void verifyTokenToLogin(String commentId, final String contents, final UserInfo userInfo) {
        if (mContext == null) {
            return;
        }
        toCommentNext(contents, userInfo);
    }

    /**
     * @param contents 评论内容
     * @param userInfo 用户信息
     */
    private void toCommentNext(String contents, final UserInfo userInfo) {
        if (isReply && isSpider) {
            if (!TextUtils.isEmpty(access_token)) {
                // A community reply sends the article id, token, text, replied comment id and
                // replied user id.
                commentPublishInvoker.publishCommunityComment("" + articleItem.getId(), access_token, contents, comment_id + "", reply_uid);
            } else {
                // When there is no token, one is fetched, kept, and the whole publishContent flow
                // runs again on success. On failure the submit is reported failed.
                SpiderKit.INSTANCE.getAccessToken(mContext, userInfo, new IAccessToken() {
                    @Override
                    public void success(UserInfo t) {
                        access_token = t.getAccess_token();
                        publishContent();
                    }

                    @Override
                    public void fail() {
                        callBack.fault(null);
                    }
                });
            }
        } else if (isReply) {
            // Sends the reply with the replied comment id, the article's title, catalog and id,
            // the current user's name and avatar, the replied user's avatar and anonymous as a
            // string.
            mReplyCommentInvoker.submitReplayComment(mContext, type, articleItem.getTitle(), articleItem.getCatalogId() + "", userInfo.getAvatar(), "" + comment_id + "", contents, userInfo.getNickname(), "" + articleItem.getId(), reply_avatar, userInfo.getUserid(), "" + anonymous);
        } else if (isSpider) {
            if (!TextUtils.isEmpty(access_token)) {
                commentPublishInvoker.publishCommunityComment("" + articleItem.getId(), access_token, contents);
            } else {
                // After a token is obtained, publishContent runs again and now takes the token
                // path; exceptions from that second pass are printed and swallowed.
                SpiderKit.INSTANCE.getAccessToken(mContext, userInfo, new IAccessToken() {
                    @Override
                    public void success(UserInfo t) {
                        access_token = t.getAccess_token();
                        try {
                            publishContent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        } else {
            String uid = userInfo.getUserid();
            // Normal comment: the whole article item goes to the invoker with the user's avatar,
            // name and id, then the anonymous flag is reset.
            commentPublishInvoker.publishComment(type, userInfo.getAvatar(), userInfo.getNickname(), articleItem, uid, contents, anonymous, mContext);
            iniAnonymousStatus();
        }
    }

    /**
     * setChecked(false) also fires the checkbox listener, which sets anonymous to 0 again and
     * restores the default text color.
     */
    protected void iniAnonymousStatus() {
        anonymous = 0;
        anonymousCheckBox.setChecked(false);
    }


    @Override
    public void onClick(View v) {
        if (v == copyandpaste) {
            copyandpaste.setVisibility(View.GONE);
            pasteToResult();
        } else if (v == writeComment) {
            // publishContent runs only when FunKt.isFastClick() returns true.
            if (FunKt.isFastClick()) {
                publishContent();
            }
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press to the EditText's default handling.
        copyandpaste.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Records the login source in LoginUtils' static field before starting login.
     */
    protected void intoLogin(Context mContext) {
        LoginUtils.request_source = "发表评论";
        LoginUtils.invokeLogin(mContext);
    }

    /**
     * A user who is not logged in is sent to login and the popup is not shown. Otherwise the
     * keyboard is toggled, the popup is reset to keyboard mode and the input block slides in after
     * 250 ms.
     */
    public void show(View v) {
        if (!UserInfo.isLogin(v.getContext())) {
            LoginUtils.request_source = "发表评论";
            LoginUtils.invokeLogin(v.getContext());
            return;
        }
        topContent.setVisibility(View.GONE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS); // 切换虚拟键盘
        topContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides the input block up from 150 px below over 150 ms and keeps it at its end
                // position.
                TranslateAnimation transAnim = new TranslateAnimation(0, 0, 150, 0);
                transAnim.setFillAfter(true);
                transAnim.setDuration(150);
                topContent.startAnimation(transAnim);
                topContent.setVisibility(View.VISIBLE);
            }
        }, 250);
        hideEmoji();
        inputModeImg.setImageResource(R.drawable.icon_voice_input);
        inputModeImg.setTag(null);
        voiceInputLayout.setVisibility(View.GONE);
        copyandpaste.setVisibility(View.GONE);
        // The window is shown before focus is requested, so focus lands on the EditText inside the
        // popup.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        commentInputText.setFocusable(true);
        commentInputText.setFocusableInTouchMode(true);
        commentInputText.requestFocus();
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInputText.getWindowToken(), 0);
        if (asrCommentProvider != null)
            asrCommentProvider.sendCancel();
        super.dismiss();
        // 语音评论模式下表情面板未初始化
        if (mMemes != null)
            mMemes.setVisibility(View.GONE);
        if (mChange != null)
            mChange.setChecked(false);
    }

    /**
     * Closes the dialog and releases the invoker and ASR provider. Submit routes need simpleDialog
     * and commentPublishInvoker, so submitting after this throws or fails silently in the
     * callbacks.
     */
    public void destory() {
        if (this.simpleDialog != null) {
            this.simpleDialog.dismiss();
        }
        this.simpleDialog = null;
        this.commentListener = null;
        if (commentPublishInvoker != null) {
            commentPublishInvoker.destory();
        }
        commentPublishInvoker = null;
        if (asrCommentProvider != null) asrCommentProvider.release();
    }

    /***
     * 发表评论
     * ***/
    private void publishContent() {
        String contents = commentInputText.getText().toString();
        if (TextUtils.isEmpty(contents.trim())) {
            ToastUtil.show(mContext, "请输入评论内容");
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(mContext);
        if (!userInfo.isLogin()) {
            intoLogin(mContext);
            return;
        }
        if (isIm) {
            //点击的IM消息列表的编辑框,通知IM聊天消息,有用户正在编辑 评论
            if (onCommentListener != null) {
                onCommentListener.onComment(contents, reply_nickname, reply_uid);
            }
            return;
        }
        if (isReply) {//回复模式
            if (isSpider) {//社区
                submitCommunityReplay();
            } else {//原站
                submitCommentReplay();
            }
        } else {//普通模式，发表评论
            // Reply routes show the dialog in their own methods, so only the normal route shows it
            // here.
            if (!simpleDialog.isShowing()) {
                simpleDialog.show();
                simpleDialog.updateText(R.string.comment_submit);
            }
            if (isSpider) {
                if (!TextUtils.isEmpty(access_token)) {
                    commentPublishInvoker.publishCommunityComment("" + articleItem.getId(), access_token, contents);
                } else {
                    SpiderKit.INSTANCE.getAccessToken(mContext, userInfo, new IAccessToken() {
                        @Override
                        public void success(UserInfo t) {
                            access_token = t.getAccess_token();
                            publishContent();
                        }

                        @Override
                        public void fail() {
                            callBack.fault(null);
                        }
                    });
                }
            } else {
                String uid = userInfo.getUserid();
                commentPublishInvoker.publishComment(type, userInfo.getAvatar(), userInfo.getNickname(), articleItem, uid, contents, anonymous, mContext);
                iniAnonymousStatus();
            }
        }
        // Called as soon as a send is dispatched, before any result. When a token fetch reruns
        // this method, the listener is called again on the rerun.
        if (onCommentListener != null) {
            onCommentListener.onComment(contents, reply_nickname, reply_uid);
        }
    }

    @Override
    public void onAsrPartial(String json, byte[] data, int offset, int length) {
        try {
            // A missing key gives "", while invalid JSON keeps the previous result.
            recognResult = new JSONObject(json).optString("best_result", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!(json == null || !json.contains("\"nlu_result\"") || length <= 0 || data.length <= 0)) {
            String result = new String(data, offset, length);
            commentInputText.append(result);
        }
    }

    @Override
    public void onAsrExit(String json, byte[] data, int offset, int length) {
        voiceInputBtn.setImageResource(R.drawable.voice_input_center);
        status = Status.IDLE;
        status = Status.IDLE;
        lastPosition = 0;
        if (!TextUtils.isEmpty(recognResult)) {
            commentInputText.append(recognResult);
        }
        statusText.setText(R.string.comment_voiceparse);
    }

    /**
     * Clears the last result before starting, so each session appends only its own text; the
     * provider is started with BsgDownload's save path.
     */
    private synchronized void start() {
        recognResult = "";
        statusText.setText(R.string.is_listen_pleasesay);
        if (asrCommentProvider != null)
            asrCommentProvider.start(BsgDownload.getSavePath());
    }

    /**
     * Only asks the provider to stop; status and result handling wait for onAsrExit.
     */
    private void stop() {
        statusText.setText(R.string.comment_voiceparse);
        if (asrCommentProvider != null)
            asrCommentProvider.sendStop();
    }

    /**
     * Hides the emoji RecyclerView when it was found in the layout.
     */
    public void hideEmoji() {
        if (rcyEmoji != null) {
            isShowEmoji = false;
            rcyEmoji.setVisibility(View.GONE);
        }
    }

    /**
     * 评论提交结果回调
     */
    public interface SubmitCommentListener {
        public void success();

        public void failed();
    }

    /**
     * Receives the sent text only after a successful SubmitCommentCallBack, before the input is
     * cleared.
     */
    public interface OnCommentPublishListener {
        public void onComment(String content);
    }

    /**
     * Receives the text at send time, or in place of sending in isIm mode; a_id receives
     * reply_uid.
     */
    public interface OnCommentListener {
        public void onComment(String content, String nickName, String a_id);
    }

    /**
     * One page of the emoji panel: a five-column grid of one category plus a delete key, both
     * editing the EditText it was given.
     */
    public static class MemesFragment extends BaseFragment {

        private EditText editText;
        private int position;

        /**
         * Used when the framework recreates the fragment: it has no EditText and an empty list, so
         * the grid shows no emoji.
         */
        public MemesFragment() {
            this(0, null, new ArrayList<>(), new ArrayList<>());
        }

        public MemesFragment(int position, EditText editText, List<String> idList, List<String> urlList) {
            this.position = position;
            this.editText = editText;
            this.urlList = urlList;
            this.idList = idList;
        }

        private RecyclerView mMemes;
        private final List<String> urlList;

        private final List<String> idList;

        @Override
        public int getLayoutResID() {
            return R.layout.fragment_memes;
        }

        @Override
        public void initView() {
            mMemes = getView().findViewById(R.id.rv_memes);
            // Delete sends a synthetic DEL down and up pair, so the EditText removes one character
            // or emoji span as a hardware backspace would.
            getView().findViewById(R.id.v_memes_delete).setOnClickListener(v -> {
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                editText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            });
            initEmoji();
        }

        private void initEmoji() {
            EmojiAdapter emojiAdapter = new EmojiAdapter(getContext());
            View footer = new View(getContext());
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.dimen34)));
            footer.setBackgroundColor(Color.WHITE);
            // A white footer of dimen34 height is added under the grid.
            emojiAdapter.addFooterView(footer);
            mMemes.setLayoutManager(new GridLayoutManager(getContext(), 5));
            mMemes.setAdapter(emojiAdapter);
            int height = emojiAdapter.getHeight();
            // The grid is three item rows high: an item height of 100 px gives 300 px, and further
            // rows scroll.
            mMemes.getLayoutParams().height = height * 3;
            emojiAdapter.setNewData(urlList);
            // The clicked position indexes idList, which was built in the same loop as urlList, so
            // the inserted face matches the tapped image.
            emojiAdapter.setOnItemClickListener((adapter, view, itemPosition) -> {
                EmotionsUtilsKt.setFace(getContext(), editText, idList.get(itemPosition));
            });
        }

    }
}
