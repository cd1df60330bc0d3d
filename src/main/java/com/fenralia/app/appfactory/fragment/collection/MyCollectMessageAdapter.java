/*
 * Binds a list of saved collection entries to rows and opens the matching screen when a row is
 * tapped. Callers fill the shared metas list through setMetas or addMetas, which also notify the
 * list view. getView reads one entry per row, fills its title and logo, and attaches a click
 * listener that passes the same entry to onItemClick. onItemClick picks a destination by the
 * entry's source code. It either asks the server for a web address, starts a web page or detail
 * screen, or pairs an ArticleItem with a CatalogItem from convertToCatalogItem and hands both to
 * NewsItemClickUtils.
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

public class MyCollectMessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Created empty in the constructor and never replaced, so getMetas returns the live list;
     * edits made through it appear only after notifyDataSetChanged.
     */
    private List<CollectionMeta> metas;
    private List<CollectionMeta> selectMetas;
    private final LayoutInflater inflater;
    final int TYPE_ALL = 0;
    final int TYPE_ONLY_TITLE = 1;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    public MyCollectMessageAdapter(Context context) {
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
     * Clears and then appends, so the list view is notified once with the new contents; the
     * argument must be non-null because ArrayList.addAll throws on null.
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
     * Bounds-checked read: with three entries, position 3 returns null instead of throwing;
     * negative positions are not guarded.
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
        // An entry whose logo is null or empty counts as title-only, so a logo of "" yields 1; an
        // out-of-range position falls back to 0.
        if ( metas !=null && metas.size() > position && TextUtils.isEmpty(metas.get(position).getLogo())) {
            return TYPE_ONLY_TITLE;
        }
        return TYPE_ALL;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        CollectionMeta meta = metas.get(i);
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.fragment_message_collect_item, null);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Child views are looked up on every bind, so the holder works the same for new and
        // recycled rows.
        holder.itemView = view.findViewById(R.id.rl_item);
        holder.title = view.findViewById(R.id.title);
        holder.logo = view.findViewById(R.id.logo);
        holder.content = view.findViewById(R.id.content);


        holder.title.setText(meta.getTitle());
        // The image size from the other block is passed only when that block exists, otherwise
        // null; the fixed arguments 4 and 3 are used either way.
        if ( meta.getOther() !=null ) {
            FunKt.load(holder.logo, ImageKitKt.getLogoUrl(4,3, meta.getLogo(), meta.getOther().getLogoImgSize()));
        } else {
            FunKt.load(holder.logo, ImageKitKt.getLogoUrl(4,3, meta.getLogo(), null));
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Joins the author name and the day-formatted publish time with two spaces, adding the
        // separator only when a name is already present.
        if ( meta.getSource_detail() !=null && meta.getSource_detail().getSpider_user() !=null && !TextUtils.isEmpty(meta.getSource_detail().getSpider_user().getUserName())) {
            stringBuilder.append(meta.getSource_detail().getSpider_user().getUserName());
        }
        if ( meta.getOther() !=null  ) {
            String formatTime =  meta.getOther().getPublishdate_format();
            if ( stringBuilder.length() >0) {
                stringBuilder.append("  ");
            }
            stringBuilder.append(TimeUtils.formatTimeToDay(formatTime));
        }

        // The listener is replaced on every bind and captures this row's entry, so a recycled row
        // opens what it now shows.
        holder.itemView.setOnClickListener(v->{
            onItemClick(meta);
        });

        return view;
    }

    /**
     * Routes by source code: 18 fetches an address from the server, 19 opens a web page, 4 opens
     * the detail screen with a numeric id, and any other code builds an article. Sources 18 and 19
     * cast the context to Activity, so the adapter must be built with one.
     */
    private void onItemClick(CollectionMeta meta) {
        if (meta.getSource() == 18) {//自媒体
            UserInfo userInfo = UserInfo.getUserInfo(context);
            // The request runs on the computation scheduler and delivers its result on the main
            // thread, where starting a page or showing a toast is allowed.
            DataInvokeUtil.getLanmeLorApi().getActivityAddress( userInfo.getUserid(), userInfo.getToken(), meta.getSource_id())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            try {
                                // A true state carries the page address in data; otherwise the
                                // server's message text is shown as a centered toast.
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
                            // Any request failure ends with a fixed centered toast; no retry is
                            // made.
                            ToastUtil.showToastCenter(context, "请求错误");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }else if(meta.getSource() ==19){
            // Ids that fail to parse, null included, leave the id at 0, so a source id of abc
            // opens the page with id 0.
            Long id=0L;
            try {
                id=Long.parseLong(meta.getSource_id());
            } catch (Exception e) {

            }
            //地图
            if(!TextUtils.isEmpty(meta.getUrl())&&meta.getUrl().contains("linkType=earthMap")){
                WebViewPageActivity.start(meta.getTitle(), meta.getUrl(), (Activity) context, false, true);
            }else {
                WebViewPageActivity.start(meta.getTitle(), meta.getUrl(), id, (Activity) context, false, true);
            }

        }else if(meta.getSource() ==4){
            //爆料
            Intent intent=new Intent(context, BaoLiaoDetailActivity.class);
            Long id;
            try {
                id = Long.parseLong(meta.getSource_id());
            } catch (Exception e) {
                id = 0L;
            }
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else {
            // Copies the entry into a new ArticleItem; a non-numeric source id becomes 0, and
            // isEPaper is set only when the other block exists, true only for the text 1.
            Parcelable obj = new ArticleItem();
            try {
                ((ArticleItem) obj).setId(Long.parseLong(meta.getSource_id()));
            } catch (Exception exception){
                ((ArticleItem) obj).setId(0L);
            }
            if ( meta.getOther() !=null) {
                ((ArticleItem) obj).isEPaper = "1".equals(meta.getOther().getIsFromEpaper());
            }
            ((ArticleItem) obj).setLogo(meta.getLogo());
            ((ArticleItem) obj).setTitle(meta.getTitle());
            ((ArticleItem) obj).setSummary(meta.getSummary());
            ((ArticleItem) obj).setUrl(meta.getUrl());
            ((ArticleItem) obj).setHtmlUrl(meta.getUrl());
            ((ArticleItem) obj).setLogoImgSize(meta.getLogoImgSize());
            // Custom parameters are stored as Gson JSON text, and only when both source detail and
            // the parameters are present.
            if (meta.getSource_detail() != null && meta.getSource_detail().getAppCustomParams() != null) {
                ((ArticleItem) obj).setAppCustomParams(new Gson().toJson(meta.getSource_detail().getAppCustomParams()));
            }
            Pair<Integer, CatalogItem> catalogPair = convertToCatalogItem(meta.getSource(), meta.getType());

            ((ArticleItem) obj).setType(catalogPair.first);

            CatalogItem catalogItem = catalogPair.second;

            // For source 6 the catalog takes the source id and title as its id and name; appending
            // an empty string turns null into the text null. Type 10 still opens the article,
            // while any other type passes the catalog in both places.
            if (meta.getSource() ==  6) {// 栏目
                catalogItem.setCatid(meta.getSource_id() + "");
                catalogItem.setCatname(meta.getTitle() + "");
                if (((ArticleItem) obj).getType() == 10)
                    NewsItemClickUtils.OpenItemNewsHandle(context, 201, obj, catalogItem);
                else
                    NewsItemClickUtils.OpenItemNewsHandle(context, 201, catalogItem, catalogItem);
            } else {
                NewsItemClickUtils.OpenItemNewsHandle(context, 201, obj, catalogItem);
            }



        }

    }


    /**
     * Starts from the given type and overrides it per source. For example, source 5 with type 2
     * returns 8 with catalog type 4. Source 6 keeps 2 with catalog type 16. Source 3 keeps the
     * type and leaves the catalog type unset, and unlisted codes get catalog type 1.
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
        ImageView logo;
        TextView content;
    }

}
