/*
 * Binds one item to a row of a ranked list: avatar, name, formatted time, collapsible body, a rank
 * badge for the first ten positions, title, and counters. isRegular picks between two badge styles
 * and decides whether the body's tips are clickable. Taps on the row and on the body both go
 * through setClick, which opens the detail page unless the item is marked not displayed. The item
 * rides in the view tag so appfacShowHide can save the expanded state onto it, and the next bind
 * restores it.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Reflect;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoRankListAdapter;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.view.CollapsedTextViewAppfac;

public class BaoLiaoRankListPureTxtHolder extends RecyclerView.ViewHolder implements BaoLiaoRankListAdapter.BaoliaoInterface, CollapsedTextViewAppfac.ShowHideAllListener {
    private Drawable defaultLoading = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
    public TextView rankTv;
    ImageView baoniaoRenNaoKe;
    private TextView baoniaoTitle;
    private TextView baoniaoCategroy;
    TextView baoniaoren;
    TextView baoniaoshijian;
    public CollapsedTextViewAppfac baoniaobiaoti;
    public CardView cardView;
    Reflect reflect;
    TextView baoniaodianzanshu;
    TextView baoniaodianpinglunshu;
    TextView baoLiaoCommentNum;
    public View moreIcon;

    public BaoLiaoRankListPureTxtHolder(View itemView) {
        super(itemView);

        rankTv = itemView.findViewById(R.id.text_rank);
        baoniaoRenNaoKe = itemView.findViewById(R.id.baoniaoRenNaoKe);
        baoniaoTitle = itemView.findViewById(R.id.baoniaoTitle);
        baoniaoCategroy = itemView.findViewById(R.id.tv_bao_liao_lan_mu);
        baoniaoren = itemView.findViewById(R.id.baoniaoren);
        // The nickname colour is set once here, not on each bind: the dark title colour, which reads on the light card.
        baoniaoren.setTextColor(DefaultBgUtil.TITLE_COLOR_DARK);
        baoniaoshijian = itemView.findViewById(R.id.baoniaoshijian);
        baoniaobiaoti = itemView.findViewById(R.id.baoniaobiaoti);
        cardView = itemView.findViewById(R.id.card_view);
        reflect = Reflect.on(baoniaobiaoti);

        baoniaodianzanshu = itemView.findViewById(R.id.baoniaodianzanshu);
        baoniaodianpinglunshu = itemView.findViewById(R.id.baoniaodianpinglunshu);
        baoLiaoCommentNum = itemView.findViewById(R.id.baoLiaoCommentNum);

        moreIcon = itemView.findViewById(R.id.moreIcon);

    }

    /**
     * Sets listeners and the tag on every bind, since the holder is reused; the image/video
     * subclass calls this first and then fills its grid.
     */
    @Override
    public void updateData(final BaoNiaoListItem item, final int position, final Context context, boolean isRegular) {
        FunKt.loadRound(baoniaoRenNaoKe, item.getAvatar(), defaultLoading, null);
        baoniaoren.setText(item.getNickName());
        // The time comes preformatted from the add time; there is no publish-time fallback here.
        baoniaoshijian.setText(item.getAddTime_format());
        baoniaobiaoti.showHideAllListener = this;
        itemView.setTag(R.id.tagSaveId, item);

        baoniaobiaoti.mShowWidth = 0;
        baoniaobiaoti.mIsExpanded = item.showAll;
        // The body gets the same click handler as the row, so a tap on the text also opens the
        // detail page.
        baoniaobiaoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClick(item, context);
            }
        });
        if (!isRegular) {
            baoniaobiaoti.setTipsClickable(true);
        } else {
            baoniaobiaoti.setTipsClickable(false);
        }

        // Empty content clears the text as well as hiding it, so no stale body is left in a
        // recycled view.
        if (TextUtils.isEmpty(item.getContent())) {
            baoniaobiaoti.setText("");
            baoniaobiaoti.setVisibility(View.GONE);
        } else {
            baoniaobiaoti.setVisibility(View.VISIBLE);
            baoniaobiaoti.setText(item.getContent());
        }
        // The tint and both badge drawables are fetched on every bind; ranks past the top three
        // use the tint.
        int tintColor = DefaultBgUtil.getTintColor(context);

        Drawable icon_baoliao_rank = ContextCompat.getDrawable(context, R.drawable.icon_baoliao_rank);
        Drawable bg_baoliao_label = ContextCompat.getDrawable(context, R.drawable.bg_baoliao_label);
        // Positions 0 to 9 show a badge; from 10 on the badge is hidden. Regular mode draws white
        // numbers on the rank icon, with fixed colours for the top three and the tint for the
        // rest. Otherwise the top three get white text on coloured labels, and the rest get tinted
        // text on a pale label.
        if (position <= 9) {
            rankTv.setVisibility(View.VISIBLE);
            // Evaluated left to right, so the int sum comes first: position 0 shows 1 and position
            // 9 shows 10.
            rankTv.setText(position + 1 + "");
            if (isRegular) {
                rankTv.setTextColor(Color.WHITE);
                if (position == 0) {
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFFF4141"), icon_baoliao_rank));
                } else if (position == 1) {
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFFFA245"), icon_baoliao_rank));
                } else if (position == 2) {
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFFFCF4F"), icon_baoliao_rank));
                } else {
                    rankTv.setBackground(Utility.tintDrawable(tintColor, icon_baoliao_rank));
                }

            } else {
                if (position == 0) {
                    rankTv.setTextColor(Color.WHITE);
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFFF4141"), bg_baoliao_label));
                } else if (position == 1) {
                    rankTv.setTextColor(Color.WHITE);
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFFFA245"), bg_baoliao_label));
                } else if (position == 2) {
                    rankTv.setTextColor(Color.WHITE);
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFFFCF4F"), bg_baoliao_label));

                } else {
                    rankTv.setTextColor(tintColor);
                    rankTv.setBackground(Utility.tintDrawable(Color.parseColor("#FFEBEBEB"), bg_baoliao_label));

                }

            }
        } else {
            rankTv.setVisibility(View.GONE);
        }
        // The more icon is hidden on every bind of this row.
        moreIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getTitle())) {
            baoniaoTitle.setText("");
        } else {
            // A title is wrapped in # marks, so Topic shows as #Topic#.
            baoniaoTitle.setText("#" + item.getTitle() + "#");
        }

        if (TextUtils.isEmpty(item.getCatalogName())) {
            baoniaoCategroy.setVisibility(View.GONE);
        } else {
            // Text and main colour are set, but the view stays GONE in this branch too, so the
            // category is not shown in this row.
            baoniaoCategroy.setText(item.getCatalogName() + "|");
            baoniaoCategroy.setTextColor(AppFactoryGlobalConfig.getAppServerConfigInfo(baoniaoTitle.getContext()).getMainColor());
            baoniaoCategroy.setVisibility(View.GONE);
        }

        // A layout with a comment counter gets a text suffix on each of the three counters;
        // without one, the other two counters show bare numbers. The hit count is a string, and a
        // null or empty one is shown as 0.
        if (baoLiaoCommentNum != null) {
            baoniaodianzanshu.setText(StringUtils.toTenThousand(Long.valueOf(item.getFavorCount())) + "赞");
            baoniaodianpinglunshu.setText(StringUtils.toTenThousand(!TextUtils.isEmpty(item.getHitCount()) ? item.getHitCount() : "0") + "浏览");
            baoLiaoCommentNum.setText(StringUtils.toTenThousand(Long.valueOf(item.getCommentCount())) + "评");
        } else {
            baoniaodianzanshu.setText("" + StringUtils.toTenThousand(Long.valueOf(item.getFavorCount())));
            baoniaodianpinglunshu.setText("" + StringUtils.toTenThousand(!TextUtils.isEmpty(item.getHitCount()) ? item.getHitCount() : "0") + "");
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClick(item, context);

            }
        });


    }

    /**
     * Items with is_display 0 only log and do not open; others open the detail activity with the
     * id, status and share URL as extras.
     */
    public void setClick(BaoNiaoListItem item, Context context) {
        if (item.getIs_display() == 0) {
            Log.w("APPTAG", "审核没过的  不能点");
        } else {
            Intent intent = new Intent(context, BaoLiaoDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("status", item.getStatus());
            intent.putExtra("url", item.getShareHtml());
            NewsItemClickUtils.startActivity(context, intent);
        }


    }

    /**
     * Called by the body on expand or collapse; before any bind the tag is empty and the call is
     * ignored.
     */
    @Override
    public void appfacShowHide(boolean showAll) {
        BaoNiaoListItem item = null;
        if (itemView.getTag(R.id.tagSaveId) != null) {
            item = (BaoNiaoListItem) itemView.getTag(R.id.tagSaveId);
        }
        if (item != null) {
            item.showAll = showAll;
        }
    }
}
