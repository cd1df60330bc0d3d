/*
 * A ListView adapter that turns each ComponentItem into a row whose layout and holder come from
 * ComponentManager by widget id. getView first checks the trigger in other_field. Trigger-2
 * components are replaced by a blank placeholder row unless isTodayFirst is set. Other rows are
 * inflated or recycled, then passed to decideShowComponentItem. That method reuses the holder
 * cached on the view or creates one, copies the adapter's fragment name, catalog and play listener
 * into it, and binds the item. Holders implementing IEvent are collected in events until
 * clearEvent destroys them.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.newsmodule.adaptor.NewsListItemBaseAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.interfaces.OnSmallVideoPlayListner;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.InflateTimeLogTools;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ComponentListItemStyleAdaptor extends NewsListItemBaseAdaptor<ComponentItem> {
    /**
     * Holders registered for lifecycle calls as rows bind. The list grows until clearEvent runs.
     */
    public List<IEvent> events = new ArrayList<>();
    /**
     * Static, so all instances share it. Only the Context constructor sets it; the other
     * constructors leave whatever value an earlier instance stored.
     */
    public static AdapterPreInflateHelper adapterPreInflateHelper;
    /**
     * Marks blank placeholder rows so they are reused only as placeholders and are never bound as
     * components.
     */
    private static final Object HIDDEN_ROW_TAG = new Object();
    private PlayClickListener playClickListener;
    OnSmallVideoPlayListner mOnSmallVideoPlayListner;
    public PlayClickListener getPlayClickListener() {
        return playClickListener;
    }

    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    public ComponentListItemStyleAdaptor() {

    }

    public ComponentListItemStyleAdaptor(Context context) {
        super(context);
        this.adapterPreInflateHelper = AdapterPreInflateHelper.getInstance(mContext);
    }

    /**
     * Sets catalogItem, which decideShowComponentItem copies into each holder it binds.
     */
    public ComponentListItemStyleAdaptor(Context context,CatalogItem mCatalogItem) {
        super(context);
        this.catalogItem = mCatalogItem;
    }

    /**
     * When set, this value is copied into each bound holder's otherData.
     */
    public String fragmentName;

    public void setOnSmallVideoPlayListner(OnSmallVideoPlayListner mOnSmallVideoPlayListner){
        this.mOnSmallVideoPlayListner=mOnSmallVideoPlayListner;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComponentItem componentItem = getItem(position);
        try {
            if (componentItem.orginDataObject != null) {
                JSONObject otherJson = componentItem.orginDataObject.optJSONObject("other_field");
                // Without other_field or trigger, the component always shows. Trigger 2 shows it
                // only when isTodayFirst is set, and otherwise an empty row is returned.
                int trigger = 1;
                if (otherJson != null) {
                    trigger = otherJson.optInt("trigger", 1);
                }

                // isTodayFirst is read from global config at bind time, so a change affects a row
                // only when it is bound again.
                if (trigger == 2) {
                    if (!AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst) {
                        if (convertView == null || convertView.getTag() != HIDDEN_ROW_TAG) {
                            convertView = new View(mContext);
                            convertView.setTag(HIDDEN_ROW_TAG);
                        }
                        return convertView;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A recycled placeholder has no component layout, so a real row is inflated in its place.
        // A null item returns null instead of a row.
        if (convertView == null || convertView.getTag() == HIDDEN_ROW_TAG) {
            if (getItem(position) != null) {
                convertView = LayoutInflater.from(mContext).inflate(getLayoutResID(getItem(position).getWidget()), null);

            } else {
                return null;
            }

        }
        decideShowComponentItem(parent, convertView, getItem(position));
        return convertView;
    }

    /**
     * Any exception is printed and saved through FileUtil. The row is then left unbound, and the
     * list keeps drawing.
     */
    public void decideShowComponentItem(ViewGroup parent, View convertView, ComponentItem componentItem) {
        Log.i(this.getClass().getSimpleName(), "XYACCC  Widget=>" + componentItem.getWidget() + " Title" + componentItem.title);
        try {
            RecyclerView.ViewHolder holder;
            // Widget 99993 holders are cached under their own tag keys, along with the width and
            // height they were built for, so a size change discards the cached holder. Other
            // widgets keep their holder in the view's plain tag.
            if (componentItem.getWidget() == 99993) {
                holder = (RecyclerView.ViewHolder) convertView.getTag(R.id.component3_viewholder);
                if (holder != null) {
                    int width = (int) convertView.getTag(R.id.component3_width);
                    int height = (int) convertView.getTag(R.id.component3_height);
                    if (width != componentItem.getWidth() || height != componentItem.getHeight()) {
                        holder = null;
                    }
                }

            } else {
                holder = (RecyclerView.ViewHolder) convertView.getTag();
            }
            if (holder == null) {
                // ComponentManager picks the holder class from the widget id. The holder is stored
                // back on the view, so the next bind of this view skips creation.
                holder = ComponentManager.INSTANCE.getComponentHolder(componentItem.getWidget(), convertView);
                if (componentItem.getWidget() == 99993) {
                    convertView.setTag(R.id.component3_viewholder, holder);
                    convertView.setTag(R.id.component3_width, componentItem.getWidth());
                    convertView.setTag(R.id.component3_height, componentItem.getHeight());
                } else {
                    convertView.setTag(holder);
                }

            }
            if (holder instanceof ComponentHolder) {
                // otherData and catalogItem are written only when the adapter has a value.
                // Otherwise the holder keeps what it already had.
                if (fragmentName != null)
                    ((ComponentHolder) holder).otherData = fragmentName;
                if (catalogItem != null){
                    ((ComponentHolder) holder).catalogItem = catalogItem;
                }

                // Times the bind and logs it with the widget id and the holder class name.
                long start = System.currentTimeMillis();
                ((ComponentHolder) holder).setPlayClickListener(playClickListener);
                ((ComponentHolder) holder).setViewHolderData(componentItem);
                InflateTimeLogTools.fragmentTimeLogTools("decideShowComponentItem--" + ((ComponentHolder) holder).componentItem.getWidget() + "-" + holder.getClass().getSimpleName(), start, this.getClass());
            }
            // Each holder is added once, even when the same holder is bound again. clearEvent destroys
            // each entry.
            if (holder instanceof IEvent && !events.contains(holder)) {
                events.add((IEvent) holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.saveCrashInfo2FileDaemon(e);
        }


    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Skips null entries and destroys the rest in insertion order. The list is then emptied, so
     * each registration is destroyed once.
     */
    public void clearEvent() {
        for (IEvent iEvent : events
        ) {
            if (iEvent == null) {
                continue;
            }
            iEvent.destroy();
        }
        events.clear();
    }

    /**
     * ListView keeps one recycle pool per type, so every value from getItemViewType must lie
     * between 0 and this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return TypeX.INSTANCE.getComponentSize();
    }

    /**
     * Hidden trigger-2 rows share their widget's type, so a recycled view may be a placeholder,
     * and getView checks its tag for that reason.
     */
    @Override
    public int getItemViewType(int position) {
        return TypeX.INSTANCE.getListItemViewType(getItem(position).getWidget());

    }

    public int getLayoutResID(int itemType) {
        return ComponentManager.INSTANCE.getLayout(itemType);
    }

}
