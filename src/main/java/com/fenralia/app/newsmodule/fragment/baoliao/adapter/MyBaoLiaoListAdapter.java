/*
 * Lists the user's own submissions (PageRecordsBean) in rows holding an optional thumbnail, a
 * title, a time and either a hit count or a review badge. getItemViewType maps materialType "0",
 * "1" and "2" to types 0 to 2 and anything else to 3; onBindViewHolder drops the image area for
 * type 3 or status 5. Status 2 rows show publish time and hit count, while other rows show add
 * time and, for checkStatus 1 or 3, a badge tinted with the server main color. Every row shares
 * the adapter as its click listener, which reads the bound position from the view tag and passes
 * it to OnItemClickListener. setImageDirection can move the image to the start side, depending on
 * server config.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.DrawableUtils;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.news.NewBaoLiaoListModel;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnItemClickListener;
import com.fenralia.app.newsmodule.model.baoliao.list.list.TipVideoBean;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class MyBaoLiaoListAdapter extends RecyclerView.Adapter<MyBaoLiaoListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * getList returns this same instance, so callers who change it must notify the adapter
     * themselves.
     */
    private List<NewBaoLiaoListModel.DataBean.PageRecordsBean> list;
    private OnItemClickListener listener;

    public MyBaoLiaoListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.list = new ArrayList<>();
    }

    /**
     * Clears, then goes through addList so the rows are redrawn in one pass.
     */
    public void setList(List<NewBaoLiaoListModel.DataBean.PageRecordsBean> list) {
        this.list.clear();
        addList(list);
    }

    public List<NewBaoLiaoListModel.DataBean.PageRecordsBean> getList() {
        return this.list;
    }

    public void addList(List<NewBaoLiaoListModel.DataBean.PageRecordsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0..size-1 throw IndexOutOfBoundsException from the list.
     */
    public NewBaoLiaoListModel.DataBean.PageRecordsBean getData(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_baoliao_item, parent, false));
    }

    /**
     * Wraps text in an HTML font tag carrying the server-configured color, e.g. "abc" becomes
     * <font color="…" font-size="16px">abc</font>.
     */
    private String replaceString(String text) {
        String color = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getColor();
        text = "<font color=\"" + color + "\" font-size=\"16px\">" + text + "</font>";//设置字体颜色，大小
        return text;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0–2 follow materialType directly; any other value gives 3, which onBindViewHolder
        // treats as "no image".
        if (list.get(position).getMaterialType().equals("0")) {
            return 0;
        } else if (list.get(position).getMaterialType().equals("1")) {
            return 1;
        } else if (list.get(position).getMaterialType().equals("2")) {
            return 2;
        }

        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewBaoLiaoListModel.DataBean.PageRecordsBean dataBean = list.get(position);
        // Status 2 shows publish time and hit count and hides the badge; every other status shows
        // add time and hides the count.
        if (dataBean.getStatus() == 2) {
            holder.addTime.setText(dataBean.getPublishTime());
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentCount.setText(dataBean.getHitcount() + "");
            holder.tvSHNpass.setVisibility(View.GONE);
        } else {
            holder.addTime.setText(dataBean.getAddTime());
            holder.commentLayout.setVisibility(View.GONE);

            // Uses the badge view's own context for building the drawable and reading resources;
            // it shadows the adapter's field.
            Context context = holder.tvSHNpass.getContext();

            GradientDrawable gradientDrawable = new DrawableUtils.GradientDrawableBuilder(context, R.drawable.common_gradient_drawable)
                    .setRadius((int) context.getResources().getDimension(R.dimen.dimen2))
                    .setColor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor())
                    .create();
            holder.tvSHNpass.setBackground(gradientDrawable);

            // Reset to GONE first so a recycled holder does not keep a badge; checkStatus 3 shows
            // "未通过" (not passed), 1 shows "待审核" (pending review), any other value leaves it
            // hidden.
            holder.tvSHNpass.setVisibility(View.GONE);
            if (dataBean.getCheckStatus() == 3) {
                holder.tvSHNpass.setVisibility(View.VISIBLE);
                holder.tvSHNpass.setText("未通过");
            } else if (dataBean.getCheckStatus() == 1) {
                holder.tvSHNpass.setVisibility(View.VISIBLE);
                holder.tvSHNpass.setText("待审核");
            }
        }

        boolean round = AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound();
        //无图
        if ((getItemViewType(position) == 3) || dataBean.getStatus() == 5) {
            holder.imageLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
            infoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.infoLayout.setLayoutParams(infoLp);
        } else {
            holder.imageLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
            // With an image, the info block gets the fixed dimen90 height.
            infoLp.height = context.getResources().getDimensionPixelOffset(R.dimen.dimen90);
            holder.infoLayout.setLayoutParams(infoLp);
            // The placeholder background and drawable are set before any load, so rows with no
            // usable image still show a default.
            holder.image.defaultBackGroundResId = DefaultBgUtil.getDefaultImageBg(context);
            holder.image.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
            holder.image.setDefaultRes();
            List<NewBaoLiaoListModel.DataBean.PageRecordsBean.ShortTitleStyleBean> shortTitleStyleBeans = dataBean.getShortTitleStyle();

            if (shortTitleStyleBeans != null && shortTitleStyleBeans.size() > 0) {
                // An "image" first style supplies the thumbnail path; otherwise the image of
                // format 0 under the first live address of the first tipoff entry is used, guarded
                // by null and size checks on each level.
                if (shortTitleStyleBeans.get(0).getType().equals("image")) {
                    holder.image.load(shortTitleStyleBeans.get(0).getImgpath(), round);
                } else {
                    if (list.get(position).getTipoffinfoList() != null && list.get(position).getTipoffinfoList().size() > 0 &&
                            list.get(position).getTipoffinfoList().get(0) != null &&
                            list.get(position).getTipoffinfoList().get(0).getLiveAddress() != null &&
                            list.get(position).getTipoffinfoList().get(0).getLiveAddress().size() > 0 &&
                            list.get(position).getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null
                            && list.get(position).getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0) {

                        for (int i = 0; i < list.get(position).getTipoffinfoList().get(0).
                                getLiveAddress().get(0).getFormats().size(); i++) {

                            holder.image.load(list.get(position).getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getImage(), round);

                        }
                    }

                }

            }

            // The video badge shows only when a first style exists and its type is not "image".
            if (list.get(position).getShortTitleStyle() != null && list.get(position).getShortTitleStyle().size() > 0) {

                if (list.get(position).getShortTitleStyle().get(0).getType().equals("image")) {
                    holder.videoLogo.setVisibility(View.GONE);
                } else {
                    holder.videoLogo.setVisibility(View.VISIBLE);

                }
            } else {
                holder.videoLogo.setVisibility(View.GONE);

            }
        }

        // Runs on every bind, after the image branch, so the layout rules follow the server
        // config.
        setImageDirection(holder);
        holder.title.setText(dataBean.getContent());
        // The bind-time position is stored as a tag for onClick, so one listener (the adapter)
        // serves every row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in onBindViewHolder and passes it straight to the listener.
        int pos = (int) v.getTag();
        listener.onClick(pos);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout imageLayout;
        RelativeLayout infoLayout;
        LinearLayout commentLayout;
        NetImageViewX image;
        ImageView videoLogo;
        TextView title;
        TextView addTime;
        TextView commentCount;
        TextView tvSHNpass;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            infoLayout = itemView.findViewById(R.id.infoLayout);
            commentLayout = itemView.findViewById(R.id.commentLayout);
            image = itemView.findViewById(R.id.image);
            videoLogo = itemView.findViewById(R.id.videoLogo);
            title = itemView.findViewById(R.id.title);
            addTime = itemView.findViewById(R.id.addTime);
            commentCount = itemView.findViewById(R.id.commentCount);
            tvSHNpass = itemView.findViewById(R.id.tv_sheng_he_no_pass);
        }
    }

    /**
     * Only when content_list is "1": the image is pinned to the parent start, and the info block
     * is placed after it with a dimen10 start margin. For any other value the layout params are
     * left as they are.
     */
    private void setImageDirection(ViewHolder holder) {

        if ("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list())) {
            RelativeLayout.LayoutParams imageLayoutLP = (RelativeLayout.LayoutParams) (holder.imageLayout.getLayoutParams());
            imageLayoutLP.removeRule(RelativeLayout.ALIGN_PARENT_END);
            imageLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_START);
            imageLayoutLP.setMarginStart(0);
            holder.imageLayout.setLayoutParams(imageLayoutLP);
            RelativeLayout.LayoutParams infoLayoutLP = (RelativeLayout.LayoutParams) (holder.infoLayout.getLayoutParams());
            infoLayoutLP.removeRule(RelativeLayout.START_OF);
            infoLayoutLP.addRule(RelativeLayout.END_OF, holder.imageLayout.getId());
            infoLayoutLP.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.dimen10));
            holder.infoLayout.setLayoutParams(infoLayoutLP);
        }

    }
}
