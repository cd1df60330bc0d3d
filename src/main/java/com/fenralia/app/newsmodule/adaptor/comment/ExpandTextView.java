/*
 * Shows a comment body that can collapse to four lines, with a toggle below it that expands and
 * collapses the text, plus a time label and a reply tag. Clicks on the body go to the
 * OnCommentClick callback. Clicks on the reply tag go there too, but only when the server's
 * news-detail config lists comment_button. setContent() resets the view to collapsed and applies a
 * line limit through setMaxLines(), which waits for layout if the text has not been measured yet.
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class ExpandTextView extends LinearLayout {
    public static final String TAG = ExpandTextView.class.getSimpleName();
    private Context mContext;
    private TextView mContentView;
    private TextView mShowMore;
    public TextView replyTag;
    private TextView commentTime;
    private  SpannableString  content;
    /**
     * True while the text is expanded; setContent() resets it to false.
     */
    private boolean flag;
    private OnCommentClick mOnCommentClick;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        setOrientation(VERTICAL);

        init();
    }

    private void init() {
        inflate(mContext,R.layout.expand_text_view,this);
        mContentView = (TextView)findViewById(R.id.tv_content);
        mShowMore = (TextView)findViewById(R.id.rl_show_more);
        commentTime = (TextView)findViewById(R.id.commentTime);
        replyTag = (TextView)findViewById(R.id.replyTag);


        mShowMore.setOnClickListener((v)-> {
            // Taps that NoDoubleClickUtils reports as double clicks are dropped.
            if(NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
           expand();
        });
        // The config is read once, at construction. Any exception while reading it leaves the
        // reply tag without a listener.
        try {
            if(AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getNewsDetailConfig().getLinkedHashSet().contains("comment_button")) {
                replyTag.setOnClickListener((v)->{
                    if(mOnCommentClick != null) {
                        mOnCommentClick.onClick();
                    }
                }) ;
            }else {
                 replyTag.setOnClickListener(null);
            }
        }catch (Exception e) {
            replyTag.setOnClickListener(null);
        }

        mContentView.setOnClickListener((v)->{
           if(mOnCommentClick != null) {
               mOnCommentClick.onContentClick();
           }
        });

    }

    public SpannableString getContent() {
        return this.content;
    }
    /**
     * shouldShowAllLines is unboxed, so it must not be null. The new text is set before max lines
     * are applied.
     */
    public void setContent(SpannableString content,Boolean shouldShowAllLines) {
        this.content = content;
        // Starting collapsed with the 展开 label keeps the toggle in step with flag when the view is
        // given new content.
        flag = false;
        mShowMore.setText("展开");
        mContentView.setText(content);
        // The GONE below takes effect at once. If the text is not measured yet, the deferred check
        // in setMaxLines() sets the toggle's visibility again on the next layout.
        if(shouldShowAllLines) {
            setMaxLines(Integer.MAX_VALUE);
            mShowMore.setVisibility(View.GONE);

        }else {
            setMaxLines(4);
        }
    }
    /**
     * The line count is known only after layout. If it is known, the limit and the toggle
     * visibility apply at once; otherwise a one-shot global-layout listener does the same work
     * after measurement. Either way the toggle shows exactly when the count is 4 or more: 3 lines
     * hide it, while 4 or 6 show it.
     */
    public void setMaxLines(int maxLines) {

        if (mContentView.getLineCount() > 0) {
            mContentView.setMaxLines(maxLines);
            if(mContentView.getLineCount() < 5) {
               if(mContentView.getLineCount() == 4) {
                   mShowMore.setVisibility(View.VISIBLE);
               }else {
                   mShowMore.setVisibility(View.GONE);
               }
            }else {
                mShowMore.setVisibility(View.VISIBLE);
            }
        } else {

            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mContentView.setMaxLines(maxLines);
                    if(mContentView.getLineCount() < 5) {
                        if(mContentView.getLineCount() == 4) {
                            mShowMore.setVisibility(View.VISIBLE);
                        }else {
                            mShowMore.setVisibility(View.GONE);
                        }
                    }else {
                        mShowMore.setVisibility(View.VISIBLE);
                    }

                    // removeOnGlobalLayoutListener exists from API 16 on, and older releases have
                    // only the deprecated removeGlobalOnLayoutListener. Removing the listener
                    // makes it run only once per setMaxLines call.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                       mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }



    public void setCommentTime(String text) {
        commentTime.setText(text);
    }

    private void expand() {
        // Toggles between showing all lines with the label 收起 and four lines with the label 展开.
        if(!flag) {
            flag = true;
            setMaxLines(Integer.MAX_VALUE);
            mShowMore.setText("收起");
        }else {
            flag = false;
            setMaxLines(4);
            mShowMore.setText("展开");
        }
    }

    public interface OnCommentClick {
        void onClick();

        void onContentClick();
    }

    public void setmOnCommentClick(OnCommentClick onCommentClick) {
        mOnCommentClick = onCommentClick;
    }

}
