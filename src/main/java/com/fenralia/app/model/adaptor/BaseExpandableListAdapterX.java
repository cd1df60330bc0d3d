/*
 * Adapts a list of group keys and a map from each key to that group's children for an
 * ExpandableListView. setData replaces both and tells the view. Every count and lookup goes
 * through the key at a group position.
 */
package com.fenralia.app.model.adaptor;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 分组列表的适配器基类：分组是键的列表（Parent），每组的子项按键放在 Map 里（Child）。
 * 子类只需给出分组行和子项行的视图。
 */
public abstract class BaseExpandableListAdapterX<Parent extends List<K>, Child extends Map<K, List<E>>, K, E> extends BaseExpandableListAdapter {

    protected Context mContext;
    protected Parent baseExpandableLisParents;
    protected Child baseExpandableLisChilds;

    public BaseExpandableListAdapterX(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given objects themselves, so later edits to them reach the view only after another
     * notifyDataSetChanged.
     */
    public void setData(Parent parents, Child childs) {
        this.baseExpandableLisParents = parents;
        this.baseExpandableLisChilds = childs;
        notifyDataSetChanged();
    }

    public Parent getBaseExpandableLisParents() {
        return baseExpandableLisParents;
    }

    public Child getBaseExpandableLisChilds() {
        return baseExpandableLisChilds;
    }

    @Override
    public int getGroupCount() {
        // Before setData is called, or when the groups are null, the list shows no groups.
        return baseExpandableLisParents == null ? 0 : baseExpandableLisParents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key with no entry in the map counts as an empty group, so it gives zero children
        // rather than an exception.
        List<E> children = baseExpandableLisChilds == null ? null : baseExpandableLisChilds.get(getGroup(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public K getGroup(int groupPosition) {
        return baseExpandableLisParents.get(groupPosition);
    }

    @Override
    public E getChild(int groupPosition, int childPosition) {
        return baseExpandableLisChilds.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, so child ids repeat across groups; hasStableIds returning false
        // keeps the view from relying on them after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
