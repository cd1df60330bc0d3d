/*
 * Backs a list of saved entries (CollectionMeta) and binds each one to a row that shows its image,
 * title, media badge, source name and formatted time. The rows support a checkbox edit mode. While
 * it is on, tapping a row toggles the entry in the shared selectMetas list, and that list is
 * handed to the SelectedListener after every toggle. While it is off, a tap is routed by the
 * entry's source: a network lookup, a web page, a detail screen, or an ArticleItem built from the
 * entry and passed to NewsItemClickUtils with the type and catalog from convertToCatalogItem.
 * setMetas and addMetas replace or append the data and refresh the list.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.fenralia.app.util.TimeUtils;
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends BaseAdapter {
    Context context;

    /**
     * These mirror the literals 0 and 1 that getItemViewType returns for image rows and title-only
     * rows.
     */
    final int TYPE_ALL = 0;
    final int TYPE_ONLY_TITLE = 1;

    private LayoutInflater inflater;
    //数据
    private List<CollectionMeta> metas;
    //选择的数据集
    private List<CollectionMeta> selectMetas;
    /**
     * When true, every row shows its checkbox, and a tap toggles selection instead of opening the
     * entry.
     */
    private boolean showCheckBox;
    /**
     * Set through setSelectCallBack and invoked on every toggle with the adapter's own selectMetas
     * list.
     */
    private SelectedListener callBack;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    /**
     * Both lists start empty. The context is later cast to Activity when a row opens a web page,
     * so rows that open pages need an Activity context here.
     */
    public CollectionListAdapter(Context context) {
        this.context = context;
        this.metas = new ArrayList<>();
        this.selectMetas = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }

    public List<CollectionMeta> getMetas() {
        return metas;
    }

    /**
     * Clears, then delegates to addMetas, so only one refresh is triggered. selectMetas is not
     * cleared, so entries selected earlier stay in the selection.
     */
    public void setMetas(List<CollectionMeta> list) {
        metas.clear();
        addMetas(list);
    }

    /**
     * Appends in the given order and rebinds all visible rows. A null list makes ArrayList.addAll
     * throw.
     */
    public void addMetas(List<CollectionMeta> list) {
        metas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Used by the row click handler to fetch the entry at the position captured when the row was
     * bound.
     */
    public CollectionMeta getMeta(int position) {
        if (position <= metas.size()) {
            return metas.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return metas.size();
    }

    @Override
    public Object getItem(int position) {
        return metas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are replaced or inserted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 设置当前数据的类型
     * 0 有图
     * 1 只有标题
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        // An empty or null logo selects the title-only type 1. For example, logo "" gives 1 and
        // logo "a.jpg" gives 0. A null list or an out-of-range position falls back to 0.
        if (metas != null && metas.size() > position) {
            if (TextUtils.isEmpty(metas.get(position).getLogo())) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final Holder holder;
        final View view;
        CollectionMeta meta = metas.get(position);
        // Title-only rows use the short layout, except entries titled "环球24h", which use the full
        // image layout because they show a bundled picture.
        if (type == 1) {
            if (!"环球24h".equals(meta.getTitle())) {
                if (convertView == null) {
                    holder = new Holder();

                    view = inflater.inflate(R.layout.my_collection_item_only_title, null);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (Holder) view.getTag();
                }
            } else {
                if (convertView == null) {
                    holder = new Holder();

                    view = inflater.inflate(R.layout.my_collection_item, null);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (Holder) view.getTag();
                }
            }
        } else {
            if (convertView == null) {
                holder = new Holder();

                view = inflater.inflate(R.layout.my_collection_item, null);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
        }
        // Views are looked up again on every bind, so the Holder always points at the views of the
        // row being bound.
        holder.imageLayout = view.findViewById(R.id.imageLayout);
        holder.itemView = view.findViewById(R.id.rl_item);
        holder.image = view.findViewById(R.id.image);
        holder.videoLogo = view.findViewById(R.id.videoLogo);
        holder.tvNewsTip = view.findViewById(R.id.tvNewsTip);
        holder.title = view.findViewById(R.id.title);
        holder.addTime = view.findViewById(R.id.addTime);
        holder.lin_xz = view.findViewById(R.id.lin_xz);
        holder.info = view.findViewById(R.id.info);
        holder.rl_item = view.findViewById(R.id.rl_item);
        holder.cb = view.findViewById(R.id.cb);
        holder.tvSource = view.findViewById(R.id.tvSource);
        // These keep the views of whichever row was bound last.
        titleView = holder.title;
        addTimeView = holder.addTime;
        //加载图片
        if ("环球24h".equals(meta.getTitle())) {
            if (holder.image instanceof SimpleDraweeView) {
                holder.image.setImageURI(Uri.parse("res://drawable/" + R.drawable.bg_world24));
            } else {
                holder.image.setImageResource(R.drawable.bg_world24);
            }
        } else {
            // Other entries load a 4:3 logo URL. The logo size is passed from getOther() when
            // present and null otherwise.
            if (meta.getOther() != null) {
                FunKt.load(holder.image, ImageKitKt.getLogoUrl(4, 3, meta.getLogo(), meta.getOther().getLogoImgSize()));
            } else {
                FunKt.load(holder.image, ImageKitKt.getLogoUrl(4, 3, meta.getLogo(), null));
            }
        }

        //判断是不是视频
        if (meta.getType() == 5 || meta.getType() == 3 || meta.getType() == 10
                || meta.getType() == 36) {
            holder.videoLogo.setVisibility(View.VISIBLE);
            //视频文章
            if (meta.getSource_detail() != null) {
                if (!TextUtils.isEmpty(meta.getSource_detail().getProp4())) {
                    holder.tvNewsTip.setVisibility(View.VISIBLE);
                    holder.tvNewsTip.setText(meta.getSource_detail().getProp4());
                    holder.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    holder.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                holder.tvNewsTip.setVisibility(View.GONE);
            }
        } else if (meta.getType() == 2) {
            holder.videoLogo.setVisibility(View.GONE);
            //图集
            //获取图片数
            if (meta.getSource_detail() != null) {
                //有图数就显示
                if (!TextUtils.isEmpty(meta.getSource_detail().getImage_counts())) {
                    holder.tvNewsTip.setVisibility(View.VISIBLE);
                    holder.tvNewsTip.setText(meta.getSource_detail().getImage_counts() + "图");
                    holder.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(holder.tvNewsTip.getContext(), R.drawable.icon_image_model_img), null, null, null);
                } else {
                    holder.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                holder.tvNewsTip.setVisibility(View.GONE);
            }
            //音频
        } else if (meta.getType() == 35 || meta.getType() == 11) {
            holder.videoLogo.setVisibility(View.GONE);
            //音频文章
            if (meta.getSource_detail() != null) {
                if (!TextUtils.isEmpty(meta.getSource_detail().getProp4())) {
                    holder.tvNewsTip.setVisibility(View.VISIBLE);
                    holder.tvNewsTip.setText(meta.getSource_detail().getProp4());
                    holder.tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(holder.tvNewsTip.getContext(), R.drawable.icon_image_model_audio), null, null, null);
                } else {
                    holder.tvNewsTip.setVisibility(View.GONE);
                }
            } else {
                holder.tvNewsTip.setVisibility(View.GONE);
            }
        } else {
            holder.videoLogo.setVisibility(View.GONE);
            holder.tvNewsTip.setVisibility(View.GONE);
        }
        //设置标题
        if ("环球24h".equals(meta.getTitle())) {
            // The special entry is shown with an "APP " prefix instead of its raw title.
            holder.title.setText("APP 环球24h");
        } else {
            holder.title.setText(meta.getTitle());
        }
        //来源 首先判断这篇新文章的 source_detail转的spider
        if (meta.getSource_detail() != null && meta.getSource_detail().getSpider_user() != null) {
            if (!TextUtils.isEmpty(meta.getSource_detail().getSpider_user().getUserName())) {
                holder.tvSource.setText(meta.getSource_detail().getSpider_user().getUserName());
                holder.tvSource.setVisibility(View.VISIBLE);
            } else {
                holder.tvSource.setVisibility(View.GONE);
            }
        } else {
            holder.tvSource.setVisibility(View.GONE);
        }
        //时间设置转换规则
        if (meta.getOther() != null) {
            String time = meta.getOther().getPublishdate_format();
            String isFromCz = meta.getOther().getIsFromEpaper();
            try {

                holder.addTime.setText(TimeUtils.formatTimeToDay(time));
            } catch (Exception ex) {
                holder.addTime.setText(time);
            }
        }
        // The cast requires rl_item to sit inside a LinearLayout. In edit mode a -45dp end margin
        // shifts the row; otherwise the margin is 0.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_item.getLayoutParams();
        //非环球24h 或者 有无图布局
        if (TextUtils.isEmpty(meta.getLogo()) && !"环球24h".equals(meta.getTitle())) {
            if (showCheckBox) {
                holder.cb.setVisibility(View.VISIBLE);
                layoutParams.setMarginEnd(Utils.dip2px(context, -45));
            } else {
                holder.cb.setVisibility(View.GONE);
                layoutParams.setMarginEnd(0);
            }
        } else {//环球24h 或者 有图布局
            if (showCheckBox) {
                holder.cb.setVisibility(View.VISIBLE);
                layoutParams.setMarginEnd(Utils.dip2px(context, -45));
            } else {
                holder.cb.setVisibility(View.GONE);
                layoutParams.setMarginEnd(0);
            }
        }
        holder.rl_item.setLayoutParams(layoutParams);
        // The checked state is rebuilt from selectMetas on each bind, so a recycled row never
        // keeps another entry's check. Membership uses CollectionMeta equality through contains.
        holder.cb.setTag(position + "");
        CheckBox cb = holder.cb;
        holder.cb.setChecked(selectMetas.contains(meta));
        // The listener captures this bind's meta and position. delayClickable throttles repeated
        // taps on the same view.
        holder.lin_xz.setOnClickListener(v -> {
            ClickUtils.delayClickable(v);//防止快速点击
            //当前是否为选择状态
            if (cb.getVisibility() == View.VISIBLE) {
                //选择
                if (!selectMetas.contains(meta)) {
                    selectMetas.add(meta);
                    //不选择
                } else {
                    selectMetas.remove(meta);
                }
                cb.setChecked(selectMetas.contains(meta));

                callBack.haveSelected(selectMetas);
            } else {
                CollectionMeta item = getMeta(position);
                //打开新闻
                //活动
                if (item.getSource() == 18) {
                    UserInfo user = UserInfo.getUserInfo(context);
                    DataInvokeUtil.getLanmeLorApi().getActivityAddress(user.getUserid(), user.getToken(), item.getSource_id())
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<JSONObject>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    try {
                                        if (jsonObject.optBoolean("state")) {
                                            WebViewPageActivity.start("", jsonObject.optString("data"), (Activity) context, true, true);
                                        } else {
                                            String msg = jsonObject.optString("message");
                                            ToastUtil.showToastCenter(context, msg);
                                        }
                                    } catch (Exception ex) {
                                        // Any exception while handling the response is rethrown
                                        // unchecked.
                                        throw new RuntimeException(ex);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToastCenter(context, "请求错误");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    //专题
                } else if (item.getSource() == 19) {
                    // An unparseable source id becomes 0. URLs containing "linkType=earthMap" open
                    // without the id; all others pass it along.
                    long source_id = 0;
                    try {
                        source_id = Long.parseLong(item.getSource_id());
                    } catch (Exception ex) {
                        // 解析失败时使用 0
                    }
                    if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().contains("linkType=earthMap")) {
                        WebViewPageActivity.start(item.getTitle(), item.getUrl(), (Activity) context, false, true);
                    } else {
                        WebViewPageActivity.start(item.getTitle(), item.getUrl(), source_id, (Activity) context, false, true);
                    }
                    //爆料文章
                } else if (item.getSource() == 4) {

                    // Opens the detail screen with the parsed id as the "id" extra, or 0 when the
                    // id cannot be parsed.
                    Intent intent = new Intent(context, BaoLiaoDetailActivity.class);
                    Long id;
                    try {
                        id = Long.parseLong(item.getSource_id());
                    } catch (Exception e) {
                        id = 0L;
                    }
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                } else {
                    // When source_detail carries none of spider_user, prop4, image_counts, prop1
                    // or resourceType, the entry is treated as missing: a toast is shown and
                    // nothing opens.
                    if (meta.getSource_detail().getSpider_user() == null && meta.getSource_detail().getProp4() == null
                            && meta.getSource_detail().getImage_counts() == null && meta.getSource_detail().getProp1() == null && meta.getSource_detail().getResourceType() == null) {
                        ToastUtil.showToastCenter(context, "稿件不存在");
                        return;
                    }
                    // The id falls back to 0 when the source id is not numeric. isEPaper is true
                    // only when isFromEpaper is exactly "1", and the entry URL fills both url and
                    // htmlUrl.
                    ArticleItem articleItem = new ArticleItem();
                    try {

                        articleItem.setId(Long.parseLong(item.getSource_id()));
                    } catch (Exception ex) {

                        articleItem.setId(0);
                    }
                    if (item.getOther() != null) {
                        articleItem.isEPaper = "1".equals(item.getOther().getIsFromEpaper());
                    }
                    articleItem.setLogo(item.getLogo());
                    articleItem.setTitle(item.getTitle());
                    articleItem.setSummary(item.getSummary());
                    articleItem.setUrl(item.getUrl());
                    articleItem.setHtmlUrl(item.getUrl());
                    articleItem.setLogoImgSize(item.getLogoImgSize());
                    if (item.getSource_detail().getAppCustomParams() != null) {
                        articleItem.setAppCustomParams(new Gson().toJson(item.getSource_detail().getAppCustomParams()));
                    }
                    // For example, source 5 yields type 8 with catalog type "4". Whatever type
                    // comes out here is also stored on the article.
                    Pair<Integer, CatalogItem> pair = convertToCatalogItem(item.getSource(), item.getType());
                    articleItem.setType(pair.first);
                    // Type 1 entries whose resourceType is "40" are opened with the fixed type
                    // 100864 instead of the converted type.
                    if (item.getType() == 1 && item.getSource_detail() != null && "40".equals(item.getSource_detail().getResourceType())) {
                        NewsItemClickUtils.OpenItemNewsHandle(context, 100864, articleItem, pair.second);
                    } else {
                        // For source 6 the catalog takes the source id and title as its id and
                        // name. The catalog itself is passed as the item unless the converted type
                        // is 10, in which case the article is passed.
                        if (item.getSource() == 6) {
                            pair.second.setCatid(item.getSource_id() + "");
                            pair.second.setCatname(item.getTitle() + "");
                            NewsItemClickUtils.OpenItemNewsHandle(context, pair.first, (articleItem.getType() ==10)?articleItem:pair.second, pair.second);
                        }else {
                            NewsItemClickUtils.OpenItemNewsHandle(context, pair.first, articleItem, pair.second);
                        }
                    }
                }

            }
        });
        //辅助判断 要设置的图片的布局
        LinearLayout bottom_view = holder.info;
        //辅助设置 文字边线
        TextView user_comment_url = holder.title;
        // Only rows that show an image reposition the info bar. This must wait for layout, because
        // the title's line count is unknown until the text has been measured.
        if (!TextUtils.isEmpty(metas.get(position).getLogo()) || "环球24h".equals(metas.get(position).getTitle())) {
            ViewTreeObserver vto = user_comment_url.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The cast requires info to be a ConstraintLayout child. Fewer than 3 title
                    // lines align its bottom with the image, exactly 3 place it below the image,
                    // and more place it below the user_comment_url view.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottom_view.getLayoutParams();
                    if (user_comment_url.getLineCount() < 3) {
                        params.bottomToBottom = R.id.imageLayout;
                        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    } else if (user_comment_url.getLineCount() == 3) {
                        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        params.topToBottom = R.id.imageLayout;
                    } else {
                        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        params.topToBottom = R.id.user_comment_url;
                    }
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToStart = R.id.imageLayout;
                    bottom_view.setLayoutParams(params);
                    // The listener removes itself after its first run, so it adjusts the row once
                    // per bind.
                    user_comment_url.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        return view;
    }

    /**
     * 是否显示选择框
     */
    public void showCheckBox(boolean show) {
        this.showCheckBox = show;
        notifyDataSetChanged();
    }

    //获得选择的数据
    public List<CollectionMeta> getSelectMetas() {
        return selectMetas;
    }

    //图片居左时调整图片与标题的位置
    private void setImageDirection(Holder holder) {
        if ("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list())) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
            imageParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            imageParams.setMarginStart(0);
            holder.imageLayout.setLayoutParams(imageParams);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            titleParams.removeRule(RelativeLayout.START_OF);
            titleParams.addRule(RelativeLayout.END_OF, holder.imageLayout.getId());
            titleParams.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.dimen10));
            holder.title.setLayoutParams(titleParams);
        }
    }

    /**
     * Returns the same list object as getSelectMetas.
     */
    public List<CollectionMeta> getSelectData() {
        return selectMetas;
    }

    //设置选择回调
    public void setSelectCallBack(SelectedListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Overwritten by every getView call.
     */
    TextView titleView, addTimeView;

    /**
     * Stored as each row's tag and reused when the row view is recycled.
     */
    class Holder {

        View itemView;
        ImageView image, videoLogo;
        RelativeLayout imageLayout;
        TextView title, addTime, tvNewsTip, tvSource;
        LinearLayout lin_xz, info;
        CheckBox cb;
        ConstraintLayout rl_item;
    }

    //回调
    interface SelectedListener {
        void haveSelected(List<CollectionMeta> list);
    }

    /**
     * 将收藏来源转换为新闻类型与栏目
     *
     * @param source
     * @return
     */
    private Pair<Integer, CatalogItem> convertToCatalogItem(int source, int type) {
        CatalogItem catalogItem = new CatalogItem();
        //图集
        if (source == 3) {
            // 不设置栏目类型
            //爆料
        } else if (source == 4) {
            catalogItem.setCatalog_type("36");
            type = 19;
            //链接
        } else if (source == 5) {
            catalogItem.setCatalog_type("4");
            type = 8;
        } else if (source == 6) {
            catalogItem.setCatalog_type("16");
        } else {
            catalogItem.setCatalog_type("1");
        }
        return new Pair<>(type, catalogItem);
    }
}
