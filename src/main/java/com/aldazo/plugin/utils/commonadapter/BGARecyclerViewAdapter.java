/*
 * A generic RecyclerView adapter over a list of models, all shown with one item layout.
 * onCreateViewHolder inflates the layout and wraps it in a ViewHolder whose helper looks up child
 * views. onBindViewHolder hands that helper, the position and the model to the subclass's
 * fillData. Clicks go to an optional listener with the clicked view and the holder's current
 * adapter position.
 */
package com.aldazo.plugin.utils.commonadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that inflates one item layout per model and lets the subclass fill it.
 * A tap on an item is reported with the item's view and position.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewAdapter.ViewHolder> {
    protected final Context mContext;
    protected final int mItemLayoutId;
    protected List<M> mDatas = new ArrayList<>();
    protected BGAOnRVItemClickListener mOnRVItemClickListener;

    public BGARecyclerViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final BGAViewHolderHelper helper;

        ViewHolder(View itemView) {
            super(itemView);
            helper = new BGAViewHolderHelper(itemView);
        }
    }

    public void setDatas(List<M> datas) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null. A
        // given list is kept by reference, not copied, and the whole list is redrawn.
        mDatas = datas == null ? new ArrayList<M>() : datas;
        notifyDataSetChanged();
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        mOnRVItemClickListener = onRVItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout's params are resolved.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRVItemClickListener != null) {
                    // The position is read at click time, not captured at creation, because a
                    // recycled holder is rebound to other positions; it can be
                    // RecyclerView.NO_POSITION while a layout is pending.
                    mOnRVItemClickListener.onRVItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        fillData(holder.helper, position, mDatas.get(position));
    }

    /**
     * Called on every bind with a reused holder, so each view must be set for every model, not
     * only for some.
     */
    protected abstract void fillData(BGAViewHolderHelper viewHolderHelper, int position, M model);
}
