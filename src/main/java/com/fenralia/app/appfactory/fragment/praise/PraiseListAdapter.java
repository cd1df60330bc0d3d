/*
 * Binds praise records into list rows, choosing a title-only row or a row with an image depending
 * on whether the record has a logo. Records live in metas, filled by setMetas or addMetas. When
 * showCheckBox turns the check boxes on, a row click adds or removes the record in selectMetas and
 * reports the selection to the SelectedListener; otherwise the click opens the item through
 * NewsItemClickUtils. Row views are recycled through the Holder kept in each view's tag. For rows
 * with a logo, a one-shot layout listener moves the info block once the title's line count is
 * known.
 */
package com.fenralia.app.appfactory.fragment.praise;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.model.PraiseBean;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.ClickUtils;
import com.fenralia.app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list for the rows. It is cleared and refilled in place, so the reference returned by
     * getMetas stays the same object across setMetas calls.
     */
    private List<PraiseBean.ResultBean.DataBean.PageRecordsBean> metas;
    /**
     * Records ticked while the check boxes are visible. Membership is tested with contains and
     * remove, so it depends on the bean's equals. It is not cleared when metas is replaced.
     */
    private List<PraiseBean.ResultBean.DataBean.PageRecordsBean> selectMetas;
    private LayoutInflater inflater;
    private boolean showCheckBox;
    /**
     * View type ids returned by getItemViewType. They must stay in the range 0 to
     * getViewTypeCount() minus one, which here means 0 and 1.
     */
    final int TYPE_ALL = 0;
    final int TYPE_ONLY_TITLE = 1;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    public List<PraiseBean.ResultBean.DataBean.PageRecordsBean> getMetas() {
        return metas;
    }

    public PraiseListAdapter(Context context) {
        this.context = context;
        metas = new ArrayList<>();
        selectMetas = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }

    /**
     * Clears the list, then lets addMetas append and notify, so a single notifyDataSetChanged
     * covers both steps. Passing a null list throws in addAll after the clear has already
     * happened.
     */
    public void setMetas(List<PraiseBean.ResultBean.DataBean.PageRecordsBean> metas) {
        this.metas.clear();
        addMetas(metas);
    }

    public void addMetas(List<PraiseBean.ResultBean.DataBean.PageRecordsBean> metas) {
        this.metas.addAll(metas);
        notifyDataSetChanged();
    }

    /**
     * Only the upper bound is checked: with three records, getMeta(5) returns null instead of
     * throwing.
     */
    public PraiseBean.ResultBean.DataBean.PageRecordsBean getMeta(int index) {
        return (index < metas.size()) ? metas.get(index) : null;
    }


    @Override
    public int getCount() {
        return metas.size();
    }

    @Override
    public Object getItem(int i) {
        return metas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, not record ids, so the same record can have a different id after
        // setMetas.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A record with a null or empty logo gets TYPE_ONLY_TITLE (1). Anything else, including a
     * position past the end, gets TYPE_ALL (0). getView uses the same value, so the framework only
     * passes back a recycled view of the matching layout.
     */
    @Override
    public int getItemViewType(int position) {
        //仅显示标题
        if (metas != null) {
            if (metas.size() > position && TextUtils.isEmpty(metas.get(position).getLogo())) {
                return TYPE_ONLY_TITLE;
            } else {
                /*全显示*/
                return TYPE_ALL;
            }
        }
        /*全显示*/
        return TYPE_ALL;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View localVersionLayout;
        // For a recycled view, the Holder comes from its tag. That tag was set when this method
        // inflated the view.
        Holder holder = null;
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_ONLY_TITLE) {
            if (view == null) {
                holder = new Holder();
                localVersionLayout = inflater.inflate(R.layout.my_collection_item_only_title, null);
                localVersionLayout.setTag(holder);
            } else {
                localVersionLayout = view;
                holder = (Holder) localVersionLayout.getTag();
            }
        } else {
            if (view == null) {
                holder = new Holder();
                localVersionLayout = inflater.inflate(R.layout.my_collection_item, null);
                localVersionLayout.setTag(holder);
            } else {
                localVersionLayout = view;
                holder = (Holder) localVersionLayout.getTag();
            }
        }
        // Views are looked up again on every bind, recycled or not. Both layouts therefore need
        // each id that is dereferenced below, including imageLayout, rl_item, title, addTime, info
        // and cb.
        holder.imageLayout = (RelativeLayout) localVersionLayout.findViewById(R.id.imageLayout);
        holder.itemView = localVersionLayout.findViewById(R.id.rl_item);
        holder.image = (ImageView) localVersionLayout.findViewById(R.id.image);
        holder.videoLogo = localVersionLayout.findViewById(R.id.videoLogo);
        holder.tvNewsTip = localVersionLayout.findViewById(R.id.tvNewsTip);
        holder.title = (TextView) localVersionLayout.findViewById(R.id.title);
        holder.addTime = (TextView) localVersionLayout.findViewById(R.id.addTime);
        holder.info = localVersionLayout.findViewById(R.id.info);
        holder.cb = (CheckBox) localVersionLayout.findViewById(R.id.cb);
        PraiseBean.ResultBean.DataBean.PageRecordsBean articleItem = metas.get(position);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        String small_pic = articleItem.getLogo();
        // The image URL comes from ImageKitKt.getLogoUrl with 4, 3, the logo and its stored size.
        // It is also requested for title-only rows, where the logo is empty.
        FunKt.load(holder.image, ImageKitKt.getLogoUrl(4, 3, small_pic, articleItem.getLogoImgSize()));

        // A non-empty type must be numeric text, since parseInt throws NumberFormatException
        // otherwise. Types 5, 3, 10 and 36 show videoLogo and use prop4 as badge text with no
        // icon. The drawables are cleared because a recycled badge may still carry the image or
        // audio icon set by another branch.
        if (!TextUtils.isEmpty(articleItem.getType()) && (Integer.parseInt(articleItem.getType()) == 5 || Integer.parseInt(articleItem.getType()) == 3 || Integer.parseInt(articleItem.getType()) == 10 || Integer.parseInt(articleItem.getType()) == 36)) {
            holder.videoLogo.setVisibility(View.VISIBLE);
            holder.tvNewsTip.setVisibility(View.VISIBLE);
            if (articleItem.getSource_detail() != null) {
                if (!TextUtils.isEmpty(articleItem.getSource_detail().getProp4())) {
                    holder.tvNewsTip.setVisibility(View.VISIBLE);
                    holder.tvNewsTip.setText(articleItem.getSource_detail().getProp4());
                    holder.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


                } else {
                    holder.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                holder.tvNewsTip.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(articleItem.getType()) && Integer.parseInt(articleItem.getType()) == 2) {
            holder.videoLogo.setVisibility(View.GONE);
            if (articleItem.getSource_detail() != null) {
                if (!TextUtils.isEmpty(articleItem.getSource_detail().getImage_counts())) {
                    holder.tvNewsTip.setVisibility(View.VISIBLE);
                    holder.tvNewsTip.setText(articleItem.getSource_detail().getImage_counts() + "图");
                    holder.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(holder.tvNewsTip.getContext(), R.drawable.icon_image_model_img), null, null, null);

                } else {
                    holder.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                holder.tvNewsTip.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(articleItem.getType()) && (Integer.parseInt(articleItem.getType()) == 11 || Integer.parseInt(articleItem.getType()) == 35)) {
            holder.videoLogo.setVisibility(View.GONE);
            if (articleItem.getSource_detail() != null) {
                if (!TextUtils.isEmpty(articleItem.getSource_detail().getProp4())) {
                    holder.tvNewsTip.setVisibility(View.VISIBLE);
                    holder.tvNewsTip.setText(articleItem.getSource_detail().getProp4());
                    holder.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(holder.tvNewsTip.getContext(), R.drawable.icon_image_model_audio), null, null, null);

                } else {
                    holder.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                holder.tvNewsTip.setVisibility(View.GONE);
            }

        } else {
            // An empty type, or any other type, hides both the videoLogo and the badge.
            holder.videoLogo.setVisibility(View.GONE);
            holder.tvNewsTip.setVisibility(View.GONE);
        }
        holder.title.setText(articleItem.getTitle());
        try {
            // Formats addTime with TimeUtils.originalTimeToEndDay. If that throws, the raw addTime
            // string is shown instead.
            holder.addTime.setText(TimeUtils.originalTimeToEndDay(articleItem.getAddTime()));
        } catch (Exception e) {
            holder.addTime.setText(articleItem.getAddTime());
        }
        // Visibility follows the adapter-wide flag. The click handler reads this visibility to
        // choose between selecting the row and opening it.
        if (showCheckBox) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        holder.cb.setTag(position + "");
        CheckBox cb = holder.cb;

        // The checked state is re-derived from selectMetas on every bind. A recycled check box
        // would otherwise keep the previous row's state.
        cb.setChecked(selectMetas.contains(articleItem));
        // Each bind installs a new listener, replacing the one on a recycled row. The listener
        // captures this row's record and check box.
        holder.itemView.setOnClickListener(view1 -> {
            ClickUtils.delayClickable(view1);
            if (cb.getVisibility() == View.VISIBLE) {
                // Adds or removes the record, syncs the box, then passes the whole live selection
                // list to callBack.
                if (!selectMetas.contains(articleItem)) {
                    selectMetas.add(articleItem);
                } else {
                    selectMetas.remove(articleItem);
                }
                cb.setChecked(selectMetas.contains(articleItem));
                callBack.haveSelected(selectMetas);
            } else {
                // Copies id, logo, title, type and logo size into a new ArticleItem and opens it
                // with an empty CatalogItem. An empty type shows a toast instead.
                if (!TextUtils.isEmpty(articleItem.getType())) {
                    ArticleItem articleItem1 = new ArticleItem();
                    articleItem1.setId(articleItem.getId());
                    articleItem1.setLogo(articleItem.getLogo());
                    articleItem1.setTitle(articleItem.getTitle());
                    articleItem1.setType(Integer.parseInt(articleItem.getType()));
                    articleItem1.setLogoImgSize(articleItem.getLogoImgSize());
                    CatalogItem catalogItem = new CatalogItem();
                    NewsItemClickUtils.OpenItemNewsHandle(context, Integer.parseInt(articleItem.getType()), articleItem1,  catalogItem);
                } else {
                    ToastUtil.show(context, "类型为空");
                }
            }
        });


        LinearLayout bottom_view = holder.info;
        TextView user_comment_url = holder.title;
        // Only rows with a logo move the info block. The listener waits for layout so that
        // getLineCount reflects the wrapped title.
        if (!TextUtils.isEmpty(metas.get(position).getLogo())) {
            user_comment_url.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        ConstraintLayout.LayoutParams layoutParamsds = (ConstraintLayout.LayoutParams) bottom_view.getLayoutParams();
                        // A title of 2 lines aligns the info block's bottom with imageLayout.
                        // Exactly 3 lines places it below imageLayout. 4 or more lines places it
                        // below the view with id user_comment_url. Each branch unsets the other
                        // vertical constraint, so no leftover constraint from a recycled row
                        // conflicts.
                        if (user_comment_url.getLineCount() < 3) {
                            layoutParamsds.bottomToBottom = R.id.imageLayout;
                            layoutParamsds.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                        } else if (user_comment_url.getLineCount() == 3) {

                            layoutParamsds.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                            layoutParamsds.topToBottom = R.id.imageLayout;
                        } else {

                            layoutParamsds.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                            layoutParamsds.topToBottom = R.id.user_comment_url;
                        }

                        // Horizontally, the info block spans from the parent's start to the
                        // image's start.
                        layoutParamsds.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParamsds.endToStart = R.id.imageLayout;
                        bottom_view.setLayoutParams(layoutParamsds);

                        // The listener removes itself after the first pass so later layouts do not
                        // reapply the constraints. An exception thrown before this line leaves it
                        // registered.
                        user_comment_url.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        return localVersionLayout;
    }


    /**
     * Redraws all rows with the new visibility. selectMetas is not cleared, so ticks survive
     * hiding and showing the boxes.
     */
    public void showCheckBox(boolean show) {
        this.showCheckBox = show;
        notifyDataSetChanged();

    }

    /**
     * Receives the live selection list after each toggle.
     */
    interface SelectedListener {
        void haveSelected(List<PraiseBean.ResultBean.DataBean.PageRecordsBean> metas);
    }

    private SelectedListener callBack;

    /**
     * Returns the same live list as getSelectData, not a copy.
     */
    public List<PraiseBean.ResultBean.DataBean.PageRecordsBean> getSelectMetas() {
        return selectMetas;
    }

    private void setImageDirection(Holder view) {

        if ("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list())) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) view.imageLayout.getLayoutParams();
            imageParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            imageParams.setMarginStart(0);
            view.imageLayout.setLayoutParams(imageParams);


            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) view.title.getLayoutParams();
            titleParams.removeRule(RelativeLayout.START_OF);
            titleParams.addRule(RelativeLayout.END_OF, view.imageLayout.getId());
            titleParams.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.dimen10));
            view.title.setLayoutParams(titleParams);

        }


    }


    private Pair<Integer, CatalogItem> convertToCatalogItem(int type, int id) {
        CatalogItem item = new CatalogItem();
        if (type == 3) {
            item.setCatalog_type("7");
            id = 100862;

        } else if (type == 4) {
            item.setCatalog_type("36");
            id = 19;
        } else if (type == 5) {
            item.setCatalog_type("4");
            id = 8;
        } else if (type == 6) {
            item.setCatalog_type("16");
        } else {
            item.setCatalog_type("1");
        }
        return new Pair<>(id, item);
    }

    public List<PraiseBean.ResultBean.DataBean.PageRecordsBean> getSelectData() {
        return selectMetas;
    }


    /**
     * Must be set before rows are clicked in check box mode, because the click handler calls it
     * directly.
     */
    public void setSelectCallBack(SelectedListener callBack) {
        this.callBack = callBack;
    }


    /**
     * Holds the views looked up during one bind. An instance is stored as the tag of the row view
     * it was created with.
     */
    class Holder {
        RelativeLayout imageLayout;
        ImageView image;
        ImageView videoLogo;
        TextView tvNewsTip;
        TextView title;
        TextView addTime;
        LinearLayout info;
        View itemView;
        CheckBox cb;
    }

}
