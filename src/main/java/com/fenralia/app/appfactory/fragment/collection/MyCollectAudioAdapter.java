/*
 * Shows a list of CollectionMeta entries as rows with a logo, a title and a source line, and opens
 * a screen for an entry when its row is tapped. setMetas replaces the held list and addMetas
 * appends to it, and both end in notifyDataSetChanged so the list redraws from getCount and
 * getView. getView binds a row and sets a click listener that passes the row's entry to
 * onItemClick, which picks the target from the entry's source number. Entries that reach the last
 * branch go to NewsItemClickUtils with the code 11, together with an ArticleItem and a CatalogItem
 * built from convertToCatalogItem.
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

public class MyCollectAudioAdapter extends BaseAdapter{
    private Context context;
    /**
     * The one backing list read by every position-based method. It is never reassigned, so
     * getMetas hands out the live list, and edits made through that list do not notify the list
     * view.
     */
    private List<CollectionMeta> metas;
    private List<CollectionMeta> selectMetas;
    private LayoutInflater inflater;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
    final int TYPE_ALL=0; // 图片+标题
    final int TYPE_ONLY_TITLE=1;    // 只有标题
    public MyCollectAudioAdapter(Context context) {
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
     * Clearing first and then calling addMetas lets one notifyDataSetChanged cover the swap. A
     * null argument would make addAll throw after the old entries were already gone.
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
     * Returns null for a position at or past the end, where getItem would throw. A negative
     * position still throws from List.get.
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
     * An entry whose logo is null or empty gets TYPE_ONLY_TITLE, and any other entry or an
     * out-of-range position gets TYPE_ALL. The value must stay below the 2 returned by
     * getViewTypeCount.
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
        TextView source;
    }
    /**
     * A new row stores its Holder as the view tag, and a recycled convertView hands that Holder
     * back. The child views are still looked up again on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionMeta meta = metas.get(position);
        View view = convertView;
        Holder holder;
        if(view==null){
            holder = new Holder();
            view = inflater.inflate(R.layout.fragment_audio_collect_item,null);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }

        holder.itemView = view.findViewById(R.id.rl);

        holder.title =view.findViewById(R.id.title);
        holder.source =view.findViewById(R.id.source);
        holder.logo =view.findViewById(R.id.logo);

        holder.title.setText(meta.getTitle());
        // A non-empty prop1 in source_detail is loaded in place of the entry's own logo.
        if(meta.getSource_detail()!=null && !TextUtils.isEmpty(meta.getSource_detail().getProp1())){
            FunKt.load(holder.logo,meta.getSource_detail().getProp1());

        }else {
            FunKt.load(holder.logo,meta.getLogo());
        }
        // The source line is the spider user's name, two spaces, then the publish date formatted
        // to a day. With no name it is only the date, and with no other block it is only the name
        // or an empty string.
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

        holder.source.setText(stringBuilder.toString());


        // The listener is replaced on every bind, so a recycled row always acts on the entry it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(meta);
        });
        return view;

    }

    /**
     * Source 18 asks the server for a page address, 19 opens the entry's URL in a web page, 4
     * starts BaoLiaoDetailActivity with the parsed id, and any other source is opened as an
     * article or catalog. The 18 and 19 paths cast the context to Activity, so the adapter must
     * have been built with one.
     */
    private void onItemClick(CollectionMeta meta) {
        if (meta.getSource() == 18) {
            UserInfo userInfo = UserInfo.getUserInfo(this.context);
            // The request carries the logged-in user's id and token and runs on the computation
            // scheduler. Results come back on the main thread, where the toast and the activity
            // start must run.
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

                                // A true state opens the returned data string in a web page with
                                // an empty title. A false or missing state shows the server's
                                // message as a centered toast.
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
                            ToastUtil.showToastCenter(context, "请求错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (meta.getSource() == 19) {
            // A null or non-numeric source id becomes 0 instead of stopping the tap.
            Long id;
            try {
                id = Long.parseLong(meta.getSource_id());
            } catch (Exception e) {
                id = 0L;
            }
            // URLs containing linkType=earthMap open without the id, and every other URL opens
            // with it.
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
            ArticleItem articleItem = new ArticleItem();
            try {
                articleItem.setId(Long.parseLong(meta.getSource_id()));
            } catch (Exception e) {
                articleItem.setId(0L);
            }
            if (meta.getOther() != null) {
                // isEPaper keeps its default when the other block is absent. Otherwise it is true
                // only for the exact string 1.
                articleItem.isEPaper = "1".equals(meta.getOther().getIsFromEpaper());
            }
            articleItem.setLogo(meta.getLogo());
            articleItem.setTitle(meta.getTitle());
            articleItem.setSummary(meta.getSummary());
            articleItem.setUrl(meta.getUrl());
            // The same URL is stored as both url and htmlUrl.
            articleItem.setHtmlUrl(meta.getUrl());
            articleItem.setLogoImgSize(meta.getLogoImgSize());

            // Gson writes the custom params object out as a JSON string because the item's setter
            // takes a string.
            if (meta.getSource_detail() != null && meta.getSource_detail().getAppCustomParams() != null) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(meta.getSource_detail().getAppCustomParams());
                articleItem.setAppCustomParams(jsonString);
            }

            // The entry's own type is kept as the item type, and only the catalog type depends on
            // the source.
            Pair<Integer, CatalogItem> pair = convertToCatalogItem(meta.getSource(), meta.getType());

            articleItem.setType(pair.first);
            // For source 6 the catalog takes the source id as its id and the title as its name.
            // String concatenation turns a null title into the text null.
            if (meta.getSource() == 6) {
                pair.second.setCatid("" + meta.getSource_id());
                pair.second.setCatname("" + meta.getTitle());

                // type 10 opens the article itself, other types open the catalog
                Parcelable itemObj = articleItem.getType() != 10 ? pair.second : articleItem;
                NewsItemClickUtils.OpenItemNewsHandle(context, 11, itemObj, pair.second);
            } else {
                NewsItemClickUtils.OpenItemNewsHandle(context, 11, articleItem, pair.second);
            }
        }
    }

    /**
     * Source 6 gives catalog type 16, source 3 leaves it unset, and any other source gives 1. The
     * type argument comes back untouched as the pair's first value, so source 2 with type 5 gives
     * (5, catalog type 1).
     */
    private Pair<Integer, CatalogItem> convertToCatalogItem(int textType, int type) {
        CatalogItem catalogItem = new CatalogItem();
        switch (textType) {
            case 3:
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
