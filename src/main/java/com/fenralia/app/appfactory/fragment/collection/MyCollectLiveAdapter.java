/*
 * Lists CollectionMeta entries as rows with a logo, a title, a hit count and a like count, and
 * opens a screen for the entry whose row is tapped. The held list changes only through setMetas,
 * which replaces it, and addMetas, which appends to it; both end in notifyDataSetChanged. getView
 * binds each row and attaches a listener that sends the row's entry to onItemClick, which branches
 * on the entry's source number. Entries that reach the last branch are turned by
 * convertToCatalogItem into an item type and a CatalogItem, then handed to NewsItemClickUtils with
 * the code 15.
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

public class MyCollectLiveAdapter extends BaseAdapter{
    private Context context;
    /**
     * Backing list for getCount, getItem, getMeta and getView. It is only cleared or appended and
     * never reassigned, so getMetas returns the live list, and changing it through that reference
     * skips the redraw notice.
     */
    private List<CollectionMeta> metas;
    private List<CollectionMeta> selectMetas;
    private LayoutInflater inflater;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
    final int TYPE_ALL=0; // 图片+标题
    final int TYPE_ONLY_TITLE=1;    // 只有标题
    public MyCollectLiveAdapter(Context context) {
        this.context = context;
        this.metas = new ArrayList<>();
        this.selectMetas = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }

    public List<CollectionMeta> getMetas() {
        return metas;
    }

    /**
     * Clears and then refills through addMetas, so a single notifyDataSetChanged follows the swap.
     * A null list throws in addAll after the old entries are gone.
     */
    public void setMetas(List<CollectionMeta> metas){
        this.metas.clear();;
        addMetas(metas);
    }
    public void addMetas(List<CollectionMeta> metas) {
        this.metas.addAll(metas);
        notifyDataSetChanged();
    }
    /**
     * Positions at or past the size give null, while a negative position still throws.
     */
    public CollectionMeta getMeta(int position){
        return position<this.metas.size() ? metas.get(position):null;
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
        return position;
    }


    /**
     * Picks TYPE_ONLY_TITLE when the logo is null or empty, and TYPE_ALL otherwise and for
     * positions beyond the list. Results have to stay under the count of 2 from getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        int itemVType=TYPE_ALL;
        if(metas!=null && metas.size()>position) {
            if (TextUtils.isEmpty(metas.get(position).getLogo())) itemVType = TYPE_ONLY_TITLE;
        }
        return itemVType;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class Holder{
        View itemView;
        ImageView logo;
        TextView title;
        TextView  tvHit;
        TextView  tvLike;
        TextView content;
    }
    /**
     * The Holder travels with the row through its tag, so a recycled convertView reuses it. Each
     * bind still looks up all child views again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionMeta meta = metas.get(position);
        View view = convertView;
        Holder holder;
        if(view==null){
            holder = new Holder();
            view = inflater.inflate(com.fenralia.app.appfactory.R.layout.fragment_livecollect_item,null);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }

        holder.itemView = view.findViewById(com.fenralia.app.appfactory.R.id.itemView);

        holder.title =view.findViewById(com.fenralia.app.appfactory.R.id.title);
        holder.logo =view.findViewById(com.fenralia.app.appfactory.R.id.logo);

        holder.content =view.findViewById(com.fenralia.app.appfactory.R.id.content);
        holder.tvLike =view.findViewById(com.fenralia.app.appfactory.R.id.tvLike);
        holder.tvHit =view.findViewById(com.fenralia.app.appfactory.R.id.tvHit);

        holder.title.setText(meta.getTitle());
        // The image URL comes from ImageKitKt.getLogoUrl with the fixed arguments 4 and 3, the
        // logo, and the other block's image size. When that block is missing, null is passed for
        // the size.
        if(meta.getOther()!= null){
            FunKt.load(holder.logo,ImageKitKt.getLogoUrl(4, 3,meta.getLogo(),meta.getOther().getLogoImgSize()));
        } else {
            FunKt.load(holder.logo,ImageKitKt.getLogoUrl(4, 3,meta.getLogo(),null));
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (meta.getSource_detail() != null) {
            if (meta.getSource_detail().getSpider_user() != null) {
                if (!TextUtils.isEmpty(meta.getSource_detail().getSpider_user().getUserName())){
                    stringBuilder.append(meta.getSource_detail().getSpider_user().getUserName());
                }
            }
        }

        if (meta.getOther() != null) {
            String s = meta.getOther().getPublishdate_format();
            if (stringBuilder.length() > 0) {
                stringBuilder.append("  ");
            }
            stringBuilder.append(TimeUtils.formatTimeToDay(s));
        }

        // These lines read source_detail only when it is present; otherwise the counts are cleared.
        if (meta.getSource_detail() != null) {
            holder.tvHit.setText(meta.getSource_detail().getHitCount_format());
            // Concatenating with an empty string gives the text form of the support count.
            holder.tvLike.setText(""+meta.getSource_detail().getSupportCount());
        } else {
            holder.tvHit.setText("");
            holder.tvLike.setText("");
        }


        // Setting the listener on every bind keeps a recycled row tied to the entry it shows now.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(meta);
        });
        return view;

    }

    /**
     * Source 18 requests a page address and opens it, 19 opens the entry's URL in a web page, 4
     * starts BaoLiaoDetailActivity with the parsed id, and all other sources go to
     * NewsItemClickUtils. The 18 and 19 paths cast the context to Activity, so the adapter needs
     * to be built with one.
     */
    private void onItemClick(CollectionMeta meta) {
        if (meta.getSource() == 18) {
            UserInfo userInfo = UserInfo.getUserInfo(this.context);
            // The logged-in user's id and token go with the source id. The work runs on the
            // computation scheduler and results are observed on the main thread, where toasts and
            // activity starts must happen.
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

                                // When state is true, the data string is opened as a web page with
                                // an empty title. When it is false or absent, the message field is
                                // toasted at the center.
                                if (jsonObject.optBoolean("state")) {
                                    String data = jsonObject.optString("data");
                                    WebViewPageActivity.start("", data, (Activity) context, true, true);
                                } else {
                                    String message = jsonObject.optString("message");
                                    ToastUtil.showToastCenter(context, message);
                                }
                            } catch (Exception exception) {
                                throw new RuntimeException(exception);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only shows the fixed error toast.
                            ToastUtil.showToastCenter(context, "请求错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (meta.getSource() == 19) {
            // Falls back to 0 when the source id is null or not a decimal long.
            Long id;
            try {
                id = Long.parseLong(meta.getSource_id());
            } catch (Exception e) {
                id = 0L;
            }
            // A URL with linkType=earthMap opens the page without the id, and every other URL is
            // opened with it.
            if (!TextUtils.isEmpty(meta.getUrl()) && meta.getUrl().contains("linkType=earthMap")) {
                WebViewPageActivity.start(meta.getTitle(), meta.getUrl(), (Activity) context, false, true);
            } else {
                WebViewPageActivity.start(meta.getTitle(), meta.getUrl(), id, (Activity) context, false, true);
            }
        } else if (meta.getSource() == 4) {
            Intent intent = new Intent(context, BaoLiaoDetailActivity.class);
            Long id;
            try {
                id = Long.parseLong(meta.getSource_id());
            } catch (Exception e) {
                id = 0L;
            }
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else {
            // Fields are copied from the entry, and a source id that cannot be parsed gives the
            // article id 0.
            ArticleItem articleItem = new ArticleItem();
            try {
                articleItem.setId(Long.parseLong(meta.getSource_id()));
            } catch (Exception e) {
                articleItem.setId(0L);
            }
            if (meta.getOther() != null) {
                // isEPaper is left at its default without the other block. Otherwise it is true
                // only for the exact string 1.
                articleItem.isEPaper = "1".equals(meta.getOther().getIsFromEpaper());
            }
            articleItem.setLogo(meta.getLogo());
            articleItem.setTitle(meta.getTitle());
            articleItem.setSummary(meta.getSummary());
            articleItem.setUrl(meta.getUrl());
            articleItem.setHtmlUrl(meta.getUrl());
            articleItem.setLogoImgSize(meta.getLogoImgSize());

            // Gson writes the custom params object out as JSON because the item's setter takes a
            // string.
            if (meta.getSource_detail() != null && meta.getSource_detail().getAppCustomParams() != null) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(meta.getSource_detail().getAppCustomParams());
                articleItem.setAppCustomParams(jsonString);
            }

            // For sources 4 and 5 the conversion also replaces the entry's type, so the item type
            // must be taken from pair.first, not from meta.getType().
            Pair<Integer, CatalogItem> pair = convertToCatalogItem(meta.getSource(), meta.getType());

            articleItem.setType(pair.first);
            // For source 6 the catalog takes the source id as its id and the title as its name.
            // Concatenation turns a null title into the text null.
            if (meta.getSource() == 6) {
                pair.second.setCatid("" + meta.getSource_id());
                pair.second.setCatname("" + meta.getTitle());

                // type 10 opens the article itself, other types open the catalog
                Parcelable itemObj = articleItem.getType() != 10 ? pair.second : articleItem;
                NewsItemClickUtils.OpenItemNewsHandle(context, 15, itemObj, pair.second);
            } else {
                NewsItemClickUtils.OpenItemNewsHandle(context, 15, articleItem, pair.second);
            }
        }
    }

    /**
     * Sets the catalog type from the source and may override the item type: 4 gives catalog 36 and
     * type 19, 5 gives catalog 4 and type 8, 6 gives catalog 16 with the type kept, 3 leaves the
     * catalog type unset, and anything else gives 1. For example, source 5 with type 2 returns (8,
     * catalog type 4).
     */
    private Pair<Integer, CatalogItem> convertToCatalogItem(int textType, int type) {
        CatalogItem catalogItem = new CatalogItem();
        switch (textType) {
            case 3:
                break;

            case 4:
                catalogItem.setCatalog_type("36");
                type = 19;

                break;
            case 5:
                catalogItem.setCatalog_type("4");
                type = 8;

                break;
            case 6:
                catalogItem.setCatalog_type("16");
                break;
            default:
                catalogItem.setCatalog_type("1");
                break;
        }

        return new Pair<Integer, CatalogItem>(type, catalogItem);
    }

}
