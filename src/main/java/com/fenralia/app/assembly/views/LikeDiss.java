/*
 * Image view that switches between an unliked and a liked drawable and shows the like count in a
 * separate BadgeView it creates for itself. Each constructor runs init before setResDiss, because
 * the setRes methods read mContext. setLikeNum passes the count to the badge. When a like request
 * finishes, updateLikesSuccess shifts the badge text by one and calls setSelected, which sets the
 * badge visibility from that text and swaps the icon.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public  class LikeDiss extends AppCompatImageView implements View.OnClickListener, ILikesNumUpdate {

    public int DISS = R.drawable.common_like_no;
    public int LIKE = R.drawable.common_like_yes;

    public ArticleItem articleItem;

    public com.fenralia.app.newsmodule.view.BadgeView badgeView;
    /**
     * Tint for the liked icon; -1 leaves the drawable untinted.
     */
    public int selectedColor = -1;


    public LikeDiss(Context context) {
        super(context);
        init(context);
        setResDiss();

    }

    public LikeDiss(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setResDiss();

    }
    public LikeDiss(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        setResDiss();

    }

    /**
     * Assigned in init; every setRes call depends on it being set first.
     */
    Context mContext;

    public void setResDiss() {
        Drawable drawable = ContextCompat.getDrawable(mContext, DISS);
        setImageDrawable(drawable);
    }


    public void setResLike() {
        Drawable drawable = ContextCompat.getDrawable(mContext, LIKE);
        // Only the liked icon is tinted; setResDiss always shows DISS as is.
        if (selectedColor != -1) {
            drawable = Utility.tintDrawable(selectedColor, drawable);
        }
        setImageDrawable(drawable);
    }

    protected void init(Context context) {
        mContext = context;
        badgeView = new com.fenralia.app.newsmodule.view.BadgeView(context);
    }
    public void setLikeNum(ArticleItem item) {
        articleItem = item;
        // The item is stored even when nothing reaches the badge because this view is not VISIBLE
        // or the item is null.
        if (getVisibility() == View.VISIBLE && item != null) {
            badgeView.setTargetView(this);
            badgeView.setBadgeCount(item.getSupportCount());
        }
    }

    public void setLikeNum(int num) {
        // Skipped entirely while this view is not VISIBLE, so the badge keeps its previous count.
        if (getVisibility() == View.VISIBLE) {
            badgeView.setTargetView(this);
            badgeView.setBadgeCount(num);
        }
    }

    @Override
    public void updateLikesNum(int num) {
    

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Not selected means the finished request was a like, so the count goes up by one. Selected
     * means an unlike, so it goes down by one. Text that isn't a plain integer falls back to the
     * item's stored count. A null articleItem at the end throws and is swallowed by the outer catch.
     */
    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver reciver) {
        try {
            int nums;
            try {
                nums = Integer.parseInt(badgeView.getText().toString());
            } catch (NumberFormatException e) {
                nums = articleItem != null ? (int) articleItem.getSupportCount() : 0;
            }
            if (!isSelected()) {
                if (!reciver.state) {
                    updateLikesFault(null);
                    return;
                } else {
                    nums += 1;
                    badgeView.setText(StringUtils.toTenThousand(nums + ""));
                    // cancelSupport 0 returns the icon to unliked after a successful like; any
                    // other value keeps it selected. Example: text "4", unselected, success gives
                    // 5 and the badge shows toTenThousand of 5.
                    if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).cancelSupport == 0) {
                        setSelected(false);
                    } else {
                        setSelected(true);
                    }
                }
            } else {
                if (!reciver.state) {
                    updateLikesFault(null);
                    return;
                } else {
                    nums -= 1;
                    badgeView.setText(StringUtils.toTenThousand(nums + ""));
                    setSelected(false);
                }
            }
            try {
                // Visibility is derived again from the new text after setSelected; text that no
                // longer parses leaves it as setSelected left it.
                if (Integer.valueOf(badgeView.getText().toString()) <= 0) {
                    badgeView.setVisibility(View.INVISIBLE);
                } else {
                    badgeView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored count comes from the server response rather than the local nums.
            articleItem.setSupportCount(reciver.supportCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLikesFault(Object reciver) {

    }


    @Override
    public void setSelected(boolean isSelect) {
        super.setSelected(isSelect);
        try {
            // badgeView is null only before init has run; non-integer text throws and skips the
            // visibility change, but the icon below is still updated.
            if (badgeView != null && Integer.valueOf(badgeView.getText().toString()) <= 0) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSelect) {
            setResLike();
        } else {
            setResDiss();
        }
    }
}
