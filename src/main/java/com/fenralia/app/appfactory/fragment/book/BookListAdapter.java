/*
 * Binds collected e-book entries to list rows showing logo, title, summary, author and a
 * horizontal strip of type tags. showCheckBox switches the rows into selection mode. In that mode,
 * tapping a row's lin_xz area toggles the entry in selectMetas and passes the selection to the
 * registered listener. Outside selection mode, the same tap fetches the e-book detail from
 * SpiderCmsApi. If the detail exists, an ArticleItem is built from the collected entry, and
 * convertToCatalogItem picks the type and CatalogItem passed to NewsItemClickUtils.
 */
package com.fenralia.app.appfactory.fragment.book;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.utils.ClickUtils;
import com.model.EbookMode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookListAdapter extends BaseAdapter {
    Context context;
    /**
     * getMetas returns this live list. Callers that change it must call notifyDataSetChanged
     * themselves.
     */
    private List<CollectionMeta> metas;
    private LayoutInflater inflater;
    private boolean showCheckBox;
    private SelectedListener callBack;
    /**
     * Selected entries, matched by equals. Neither setMetas nor showCheckBox clears it, so a
     * selection survives reloads and leaving selection mode.
     */
    private List<CollectionMeta> selectMetas;

    /**
     * Receives the live selection list after every toggle, not a copy.
     */
    interface SelectedListener {
        public void haveSelected(List<CollectionMeta> selectMetas);
    }

    public BookListAdapter(Context context) {
        this.context = context;
        metas = new ArrayList<CollectionMeta>();
        selectMetas = new ArrayList<CollectionMeta>();
        inflater = LayoutInflater.from(context);
    }

    public List<CollectionMeta> getMetas() {
        return metas;
    }

    /**
     * Clears, then delegates to addMetas, so the list is notified once.
     */
    public void setMetas(List<CollectionMeta> metas) {
        this.metas.clear();
        addMetas(metas);
    }

    public void addMetas(List<CollectionMeta> metas) {
        this.metas.addAll(metas);
        notifyDataSetChanged();
    }

    /**
     * Returns null for a position past the end, whereas getItem would throw.
     */
    public CollectionMeta getMeta(int position) {
        return position < metas.size() ? metas.get(position) : null;
    }

    @Override
    public int getCount() {
        return this.metas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.metas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView call, so it holds the title view of the most recently bound
     * row.
     */
    TextView titleView;
    TextView addTimeView;

    class Holder {
        RelativeLayout imageLayout;
        ImageView image;
        TextView title;
        TextView tvAuthor;
        TextView text_desc;
        LinearLayout lin_xz;
        CheckBox cb;
        View itemView;
        RecyclerView typeList;
    }

      /**
       * Shows each tag string from the entry's types in an item_type cell.
       */
      class TypeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

          public TypeItemAdapter(int layoutResId) {
              super(layoutResId);

          }

          @Override
          protected void convert(BaseViewHolder helper, String item) {
              helper.setText(R.id.tvType,item);
          }
      }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // Only the holder object is reused; its view references are looked up again on every bind.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.my_collection_book_item, null);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
        holder.itemView = convertView.findViewById(R.id.rl_item);
        holder.image = (ImageView) convertView.findViewById(R.id.logo);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
        holder.text_desc = (TextView) convertView.findViewById(R.id.text_desc);
        holder.lin_xz = (LinearLayout) convertView.findViewById(R.id.lin_xz);
        holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
        holder.typeList = convertView.findViewById(R.id.typeList);

        titleView = holder.title;

        CollectionMeta meta = this.metas.get(position);
        holder.text_desc.setText(meta.getSummary());
        // The logo URL is built with 4 and 3, plus the image size from other when other is
        // present, otherwise null.
        if (meta.getOther() != null) {
            FunKt.load(holder.image, ImageKitKt.getLogoUrl(4, 3, meta.getLogo(), meta.getOther().getLogoImgSize()));
        } else {
            FunKt.load(holder.image, ImageKitKt.getLogoUrl(4, 3, meta.getLogo(), null));
        }

        CollectionMeta.OtherBean otherBean = meta.getOther();
        holder.title.setText(meta.getTitle());
        // A new layout manager and tag adapter are created on every bind. The else branch clears
        // the adapter so a recycled row does not keep a previous entry's tags.
        if(otherBean  != null){
            holder.tvAuthor.setText(MessageFormat.format("作者：{0}",otherBean.getAuthor()));
            holder.typeList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            BookListAdapter.TypeItemAdapter itemAdapter = new BookListAdapter.TypeItemAdapter(R.layout.item_type);
            holder.typeList.setAdapter(itemAdapter);
            itemAdapter.setNewData(otherBean.getTypes());
        } else {
            holder.tvAuthor.setText("");
            holder.typeList.setAdapter(null);
        }


        // Both branches behave the same: checkbox visibility depends only on showCheckBox.
        if (!TextUtils.isEmpty(meta.getLogo())) {
            if (showCheckBox) {
                holder.cb.setVisibility(View.VISIBLE);
            } else {
                holder.cb.setVisibility(View.GONE);
            }
        } else {
            if (showCheckBox) {
                holder.cb.setVisibility(View.VISIBLE);
            } else {
                holder.cb.setVisibility(View.GONE);
            }
        }
        holder.cb.setTag("" + position);
        CheckBox cb = holder.cb;
        // The checked state comes from selectMetas rather than the recycled view, so reused rows
        // show the right state.
        holder.cb.setChecked(selectMetas.contains(meta));

        holder.lin_xz.setOnClickListener(v -> {
            ClickUtils.delayClickable(v);
            // A visible checkbox means selection mode, where a tap toggles membership. Otherwise
            // the tap opens the entry.
            if (cb.getVisibility() == View.VISIBLE) {
                if (!selectMetas.contains(meta)) {
                    selectMetas.add(meta);
                } else {
                    selectMetas.remove(meta);
                }

                cb.setChecked(selectMetas.contains(meta));

                // callBack is called without a null check, so setSelectCallBack must be called
                // before any selection tap.
                callBack.haveSelected(selectMetas);
            } else {

                // The position is the one captured when this row was bound.
                CollectionMeta collectionMeta = getMeta(position);

                SpiderCmsApi.getSpiderCmsApi(context).getEbookDetail(collectionMeta.getSource_id(), StringUtils.getString(R.string.tenantid))
                        .enqueue(new Callback<BaseDataBean<EbookMode>>() {
                            @Override
                            public void onResponse(Call<BaseDataBean<EbookMode>> call, Response<BaseDataBean<EbookMode>> response) {

                                // A missing body or data shows the same toast as a network
                                // failure. Beyond this check, the detail itself is not used to
                                // build the item.
                                if(response.body() == null || response.body().getData() == null){
                                    ToastUtil.showToastCenter(context,"稿件不存在");
                                }else {
                                    ArticleItem item = new ArticleItem();

                                    try {
                                        // A source_id that does not parse as a long gives id 0.
                                        item.setId(Long.parseLong(collectionMeta.getSource_id()));
                                    }catch (Exception e){
                                        item.setId(0);
                                    }
                                    if(collectionMeta.getOther()!=null){
                                        item.isEPaper  = "1".equals(collectionMeta.getOther().getIsFromEpaper());
                                    }


                                    item.setLogo(collectionMeta.getLogo());
                                    item.setTitle(collectionMeta.getTitle());
                                    item.setSummary(collectionMeta.getSummary());
                                    item.setUrl(collectionMeta.getUrl());
                                    item.setHtmlUrl(collectionMeta.getUrl());
                                    item.setLogoImgSize(collectionMeta.getLogoImgSize());

                                    Pair<Integer, CatalogItem> data = convertToCatalogItem(collectionMeta.getSource(), collectionMeta.getType());
                                    item.setType(data.first);
                                    // For source 6, the catalog takes the entry's source_id and
                                    // title. The item is opened as the ArticleItem when its type
                                    // is 10, and as the catalog otherwise.
                                    if (collectionMeta.getSource() == 6) {
                                        data.second.setCatid(collectionMeta.getSource_id() + "");
                                        data.second.setCatname(collectionMeta.getTitle() + "");
                                        NewsItemClickUtils.OpenItemNewsHandle(context, data.first, item.getType() == 10 ? item : data.second, data.second);
                                    } else {
                                        NewsItemClickUtils.OpenItemNewsHandle(context, data.first, item, data.second);
                                    }


                                }


                            }
                            @Override
                            public void onFailure(Call<BaseDataBean<EbookMode>> call, Throwable throwable) {
                                ToastUtil.showToastCenter(context,"稿件不存在");
                            }
                        });




            }
        });
        return convertView;
    }

    /**
     * Rebinds all rows so each checkbox picks up the new visibility.
     */
    public void showCheckBox(boolean show) {
        showCheckBox = show;
        notifyDataSetChanged();
    }



    public List<CollectionMeta> getSelectMetas() {
        return selectMetas;
    }

    /**
     * The switch maps source to a catalog type and sometimes a new type. Example: source 5 with
     * type 3 returns (8, catalog "4"), and source 4 returns (19, catalog "36"). Sources 2, 6 and
     * unknown values keep the given type; source 3 also leaves the catalog type unset.
     */
    final Pair<Integer, CatalogItem> convertToCatalogItem(int source, int type) {

        CatalogItem catalogItem = new CatalogItem();


        switch (source) {

            case 2:
                catalogItem.setCatalog_type("1");
                break;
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
    /**
     * Returns the same live list as getSelectMetas.
     */
    public List<CollectionMeta> getSelectData(){
        return selectMetas;
    }

    public void setSelectCallBack(SelectedListener callBack){
        this.callBack= callBack;
    }
}
