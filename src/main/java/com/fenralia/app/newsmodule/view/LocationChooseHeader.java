/*
 * Builds, in code, a horizontal row that shows the catalog's current region and a tappable label;
 * a tap anywhere on the row lists the catalog's regions in a dialog. Picking a region clones the
 * catalog and swaps in that region as its LBS item, id and name. The clone goes in an Intent to
 * the LBSChooseListener singleton, together with the fragment whose FGTag.TagID equals tag.
 * catalogItem and tag are public fields that the caller sets before the header is attached and
 * tapped.
 */
package com.fenralia.app.newsmodule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.LBSChooseListener;
import com.fenralia.app.reslib.model.LBSItem;

import java.util.List;

/**
 * 定位城市栏目的列表头：显示当前地区，点“切换”从栏目的地区表里选一个；选中后以该地区为栏目
 * （id、名称换成地区的）交给 LBSChooseListener，tag 是加这个头的页面（BaseFragment.FGTag.TagID）。
 */
public class LocationChooseHeader extends LinearLayout {
    public CatalogItem catalogItem;
    public String tag;
    private final TextView cityView;

    public LocationChooseHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15 dp of side padding converted to pixels with the screen density, so density 3 gives 45
        // px.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // Uses RecyclerView layout params so the header can sit directly in a RecyclerView as a
        // row; setVisiableHeight edits these params.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cityView = new TextView(context);
        cityView.setTextColor(Color.parseColor("#333333"));
        addView(cityView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView change = new TextView(context);
        change.setText("切换");
        change.setTextColor(Color.parseColor("#4CA9F7"));
        addView(change, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> choose());
    }

    /**
     * Changes only the height in the existing layout params and reapplies them, so the new height
     * takes effect on the next layout.
     */
    public void setVisiableHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The text is refreshed on every attach, so a catalogItem set before attaching shows up.
        // Without a catalog or a region the text is empty.
        LBSItem current = catalogItem == null ? null : catalogItem.getLbsItem();
        cityView.setText(current == null ? "" : "当前地区：" + current.getName());
    }

    private void choose() {
        if (catalogItem == null) return;
        final List<LBSItem> items = catalogItem.getLbsItemList();
        // With no catalog, or an empty region list, a tap does nothing.
        if (items == null || items.isEmpty()) return;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items.get(i).getName();
        new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> {
            LBSItem chosen = items.get(which);
            // The setters below act on the clone, not on catalogItem itself.
            CatalogItem next = (CatalogItem) catalogItem.clone();
            next.setLbsItem(chosen);
            next.setCatid(chosen.getId());
            next.setCatname(chosen.getName());
            Intent data = new Intent();
            data.putExtra(LBSChooseListener.EXTRA_CATALOG, next);
            LBSChooseListener.getInstance().onActivityResult(data, findOwner());
        }).show();
    }

    /** 加这个头的页面；找不到时为 null */
    private Fragment findOwner() {
        if (!(getContext() instanceof FragmentActivity)) return null;
        return find(((FragmentActivity) getContext()).getSupportFragmentManager());
    }

    private Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Searches depth-first: each fragment is checked, then its child fragments if it is
            // added. The first match wins, and null is returned, and passed to the listener, when
            // nothing matches.
            if (f instanceof BaseFragment && ((BaseFragment) f).FGTag.TagID.equals(tag)) return f;
            Fragment child = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }
}
