package com.talvotia.student.base;

import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over a list of items.
 */
public abstract class BaseGridLayoutAdapter<T, VH extends UltimateRecyclerviewViewHolder> extends UltimateGridLayoutAdapter<T, VH> {

    public BaseGridLayoutAdapter() {
        super(new ArrayList<T>());
    }

    public BaseGridLayoutAdapter(List<T> list) {
        super(list);
    }

    /**
     * Shows the given list. The adapter keeps that list itself, so later changes to it show after
     * a notify call, and reloading the list it already has works.
     */
    public void reload(List<T> list) {
        source = list;
        notifyDataSetChanged();
    }
}
