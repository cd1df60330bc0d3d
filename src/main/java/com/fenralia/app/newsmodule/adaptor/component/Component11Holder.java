/*
 * Shows a component's elements as a horizontal strip of cells, driven by TableComponentAdapter and
 * sized to a quarter of its width. setData sets the height, hides the title views, parses the
 * element array, and installs a new adapter with the first cell selected. The adapter reports taps
 * back through onPosition, which moves the selection and forwards the tapped element to
 * ComponentClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Component11Holder extends ComponentHolder implements PositionListener {

    private RecyclerView tableRecyclerView;
    private TableComponentAdapter mAdapter;
    private TextView GongGeTitle;
    private View title_view_down;

    public Component11Holder(@NonNull View itemView) {
        super(itemView);
        GongGeTitle = (TextView) Utility.findViewById(itemView, R.id.gongge_title);
        title_view_down = Utility.findViewById(itemView, R.id.title_view_down);
        tableRecyclerView = (RecyclerView) Utility.findViewById(itemView, R.id.table1List);
    }

    @Override
    public void setData(final ComponentItem componentItem) {
        // Before the first measure the width is 0, so sizing waits for the pre-draw pass. Title
        // type 1 also goes there but keeps its height and only requests a layout. A width of 1080
        // px gives a height of 270.
        if (tableRecyclerView.getMeasuredWidth() <= 0 || componentItem.getTitle_type() == 1) {
            tableRecyclerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if(componentItem.getTitle_type() != 1){
                                tableRecyclerView.getLayoutParams().height = tableRecyclerView.getMeasuredWidth() / 4;
                            }
                            tableRecyclerView.requestLayout();
                            // Removed inside the callback so it runs only once per setData call.
                            tableRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
        } else {
            tableRecyclerView.getLayoutParams().height = tableRecyclerView.getMeasuredWidth() / 4;
            tableRecyclerView.requestLayout();
        }

        title_view_down.setVisibility(View.GONE);
        GongGeTitle.setVisibility(View.GONE);

        List<ArticleItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = componentItem.orginDataObject.optJSONArray("element");
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                JSONObject arrays = jsonArray.optJSONObject(i);
                if(arrays != null){
                    ArticleItem item = ArticleItem.parse(arrays);
                    list.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh adapter is made on every bind, in table mode and in plain text for title type 1,
        // with cell 0 selected.
        mAdapter = new TableComponentAdapter(getContext(), this);
        mAdapter.setPlainText(componentItem.getTitle_type()==1);
        mAdapter.setTable(true);
        mAdapter.setSelectIndex(0);
        mAdapter.setListContentData(list);
        tableRecyclerView.setAdapter(mAdapter);
        tableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


    }

    @Override
    public void onPosition(int position) {
        mAdapter.setSelectIndex(position);
        mAdapter.notifyDataSetChanged();
        // The element is read back from the raw JSON string of the holder's componentItem. A
        // JSONException leaves it null, and the click is forwarded anyway.
        JSONObject element = null;
        try {
            JSONObject orginData = new JSONObject(componentItem.getOrginData());
            JSONArray elements = orginData.optJSONArray("element");
            element = elements.optJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String concatenation turns a null otherData into the text "null".
        ComponentClickUtils.handleTableComponentClick(getContext(),componentItem,element,otherData+"", true);
    }
}
