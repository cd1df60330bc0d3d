/*
 * Binds saved video entries to rows of a list and opens the matching screen when a row is tapped.
 * setMetas and addMetas fill the shared metas list and notify the view. getView fills each row's
 * title, logo and a line combining author and publish day, then attaches a click listener that
 * hands the row's entry to onItemClick. onItemClick branches on the entry's source code,
 * requesting a web address from the server, starting a web page or detail screen, or turning the
 * entry into an ArticleItem and CatalogItem via convertToCatalogItem for NewsItemClickUtils.
 * Entries lacking every listed source detail field stop with a toast instead of opening.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.fenralia.app.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectVideoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The one list behind counts, rows and clicks; getMetas exposes it directly, so outside
     * changes need notifyDataSetChanged to show.
     */
    private List<CollectionMeta> metas;
    private List<CollectionMeta> selectMetas;
    private final LayoutInflater inflater;
    final int TYPE_ALL = 0;
    final int TYPE_ONLY_TITLE = 1;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    public MyCollectVideoAdapter(Context context) {
        this.context = context;
        metas = new ArrayList<>();
        selectMetas = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }


    public List<CollectionMeta> getMetas() {
        return metas;
    }

    /**
     * Clear and append together notify the view once; a null argument makes ArrayList.addAll
     * throw.
     */
    public void setMetas(List<CollectionMeta> metas) {
        this.metas.clear();
        addMetas(metas);
    }

    public void addMetas(List<CollectionMeta> metas){
        this.metas.addAll(metas);
        notifyDataSetChanged();
    }

    /**
     * Returns null at or past the end, e.g. position 5 of five entries, rather than throwing.
     */
    public CollectionMeta getMeta(int position) {
        return position < metas.size() ? metas.get(position) : null;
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
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty logo marks the row as title-only (1); positions past the end return 0.
        if ( metas !=null && metas.size() > position && TextUtils.isEmpty(metas.get(position).getLogo())) {
            return TYPE_ONLY_TITLE;
        }
        return TYPE_ALL;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        CollectionMeta meta = metas.get(i);
        // A new row stores its holder as the tag so a recycled row can fetch it back.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.fragment_video_collect_item, null);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Views are looked up on each bind, so the holder is valid whichever branch created it.
        holder.itemView = view.findViewById(R.id.outer_view);
        holder.title = view.findViewById(R.id.titleTv);
        holder.sourceTime = view.findViewById(R.id.source_time);
        holder.logo = view.findViewById(R.id.logo);

        holder.title.setText(meta.getTitle());

        if (meta.getOther() != null) {
            // The image size comes from the other block only when it exists; null is passed
            // otherwise.
            FunKt.load(holder.logo, ImageKitKt.getLogoUrl(4, 3, meta.getLogo(), meta.getOther().getLogoImgSize()));
        } else {
            FunKt.load(holder.logo, ImageKitKt.getLogoUrl(4, 3, meta.getLogo(), null));
        }


        StringBuilder stringBuilder = new StringBuilder();
        // Builds the source and time line: the author name if non-empty, then two spaces only if a
        // name was added, then the publish time formatted to the day.
        if ( meta.getSource_detail() !=null && meta.getSource_detail().getSpider_user() !=null && !TextUtils.isEmpty(meta.getSource_detail().getSpider_user().getUserName())) {
            stringBuilder.append(meta.getSource_detail().getSpider_user().getUserName());
        }
        if (meta.getOther() != null) {
            String formatTime = meta.getOther().getPublishdate_format();
            if (stringBuilder.length() > 0) {
                stringBuilder.append("  ");
            }
            stringBuilder.append(TimeUtils.formatTimeToDay(formatTime));
        }
        holder.sourceTime.setText(stringBuilder.toString());
        // Rebinding replaces the listener with one that captures the current entry, so recycled
        // rows never open a stale item.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(meta);
        });
        return view;
    }

    /**
     * Dispatches on source code: 18 asks the server for an address, 19 opens a web page, 4 opens
     * the detail screen, and the rest become an article. Codes 18 and 19 cast the context to
     * Activity, which must hold for those taps.
     */
    private void onItemClick(CollectionMeta meta) {
        if (meta.getSource() == 18) {//自媒体
            UserInfo userInfo = UserInfo.getUserInfo(context);
            // Subscribes on the computation scheduler and observes on the main thread so the
            // callbacks may start activities and show toasts.
            DataInvokeUtil.getLanmeLorApi().getActivityAddress(userInfo.getUserid(), userInfo.getToken(), meta.getSource_id())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            try {
                                // When state is true the data field holds the page address;
                                // otherwise the message field is shown as a toast.
                                if (jsonObject.optBoolean("state")) {
                                    String url = jsonObject.optString("data");
                                    WebViewPageActivity.start("", url, (Activity) context, true, true);
                                } else {
                                    String message = jsonObject.optString("message");
                                    ToastUtil.showToastCenter(context, message);
                                }
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request shows a fixed toast and nothing more.
                            ToastUtil.showToastCenter(context, "请求错误");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else if (meta.getSource() == 19) {
            // Stays 0 when the source id is null or not numeric.
            Long id = 0L;
            try {
                id = Long.parseLong(meta.getSource_id());
            } catch (Exception e) {

            }
            //地图
            if (!TextUtils.isEmpty(meta.getUrl()) && meta.getUrl().contains("linkType=earthMap")) {
                WebViewPageActivity.start(meta.getTitle(), meta.getUrl(), (Activity) context, false, true);
            } else {
                WebViewPageActivity.start(meta.getTitle(), meta.getUrl(), id, (Activity) context, false, true);
            }

        } else if (meta.getSource() == 4) {
            //爆料
            Intent intent = new Intent(context, BaoLiaoDetailActivity.class);
            // A source id that cannot be parsed is sent as 0 in the id extra.
            Long id;
            try {
                id = Long.parseLong(meta.getSource_id());
            } catch (Exception e) {
                id = 0L;
            }
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else {

            // When none of the five source detail fields is set, the entry is treated as gone: a
            // fixed toast shows and nothing opens. Source detail itself must be non-null to reach
            // this check.
            if ( meta.getSource_detail().getSpider_user() ==null && meta.getSource_detail().getProp4() ==null && meta.getSource_detail().getImage_counts() ==null && meta.getSource_detail().getProp1() ==null && meta.getSource_detail().getResourceType() ==null) {
                ToastUtil.showToastCenter(context,"稿件不存在");
                return;
            }
            // Copies title, summary, logo, address and image size into a new ArticleItem; the
            // address fills both url fields and a bad id becomes 0.
            Parcelable obj = new ArticleItem();
            try {
                ((ArticleItem) obj).setId(Long.parseLong(meta.getSource_id()));
            } catch (Exception exception) {
                ((ArticleItem) obj).setId(0L);
            }
            // isEPaper changes only when the other block exists and is true only for the text 1.
            if (meta.getOther() != null) {
                ((ArticleItem) obj).isEPaper = "1".equals(meta.getOther().getIsFromEpaper());
            }
            ((ArticleItem) obj).setLogo(meta.getLogo());
            ((ArticleItem) obj).setTitle(meta.getTitle());
            ((ArticleItem) obj).setSummary(meta.getSummary());
            ((ArticleItem) obj).setUrl(meta.getUrl());
            ((ArticleItem) obj).setHtmlUrl(meta.getUrl());
            ((ArticleItem) obj).setLogoImgSize(meta.getLogoImgSize());
            if (meta.getSource_detail().getAppCustomParams() != null) {
                ((ArticleItem) obj).setAppCustomParams(new Gson().toJson(meta.getSource_detail().getAppCustomParams()));
            }
            // Supplies both the article's display type and the catalog passed with it.
            Pair<Integer, CatalogItem> catalogPair = convertToCatalogItem(meta.getSource(), meta.getType());

            ((ArticleItem) obj).setType(catalogPair.first);

            CatalogItem catalogItem = catalogPair.second;

            // Source 6 fills the catalog id and name, where a null becomes the text null. Type 10
            // opens the article; any other type sends the catalog in both places.
            if (meta.getSource() == 6) {// 栏目
                catalogItem.setCatid(meta.getSource_id() + "");
                catalogItem.setCatname(meta.getTitle() + "");
                if (((ArticleItem) obj).getType() == 10)
                    NewsItemClickUtils.OpenItemNewsHandle(context, 5, obj, catalogItem);
                else
                    NewsItemClickUtils.OpenItemNewsHandle(context, 5, catalogItem, catalogItem);
            } else {
                NewsItemClickUtils.OpenItemNewsHandle(context, 5, obj, catalogItem);
            }


        }

    }


    /**
     * Maps source to catalog type and display type. For example, source 5 with type 7 gives 8 and
     * catalog type 4. Source 6 keeps 7 with catalog type 16, source 3 keeps 7 with no catalog
     * type, and other codes get catalog type 1.
     */
    private Pair<Integer, CatalogItem> convertToCatalogItem(int source, int type) {
        CatalogItem catalogItem = new CatalogItem();
        int displayType = type;

        switch (source) {
            case 3: // 不设置栏目类型

                break;
            case 4: // 爆料
                catalogItem.setCatalog_type("36");
                displayType = 19;
                break;
            case 5:
                catalogItem.setCatalog_type("4");
                displayType = 8;
                break;
            case 6: // 栏目
                catalogItem.setCatalog_type("16");
                break;
            default:
                catalogItem.setCatalog_type("1");

                break;
        }
        return new Pair<>(displayType, catalogItem);
    }

    class Holder {
        View itemView;
        TextView title;
        TextView sourceTime;
        ImageView logo;
    }

}
