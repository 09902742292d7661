/*
 * Subclasses give a layout for each view type and fill each row in convert(). onBindViewHolder
 * calls convert with the row's item, type and position. The constructor keeps the caller's list
 * itself, while setDataList copies its argument. BaseVH caches each view it finds by id, so later
 * binds of the same holder skip findViewById.
 */
package com.nordeza.gkwrongsdk.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：子类给出条目布局并绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseVH> {
    /** 选中的条目，-1 为未选 */
    public int defItem = -1;
    private List<T> dataList;

    public BaseRecyclerAdapter(List<T> dataList) {
        // A null list becomes an empty one, so getItemCount and remove never see null.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void convert(BaseVH viewHolder, int viewType, T data, int position);

    public void setDataList(List<T> dataList) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.dataList = dataList == null ? new ArrayList<>() : new ArrayList<>(dataList);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseVH(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, int position) {
        convert(holder, getItemViewType(position), dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class BaseVH extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BaseVH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // SparseArray.get returns null both for a missing id and for a cached null. So an id
            // that is not in this row is looked up again on each call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong view type fails with a ClassCastException where
            // the caller uses the result.
            return (V) view;
        }
    }
}
