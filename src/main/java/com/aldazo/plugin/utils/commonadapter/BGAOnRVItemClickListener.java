package com.aldazo.plugin.utils.commonadapter;

import android.view.View;

/**
 * Callback for a tap on a whole RecyclerView item, with its adapter position.
 */
public interface BGAOnRVItemClickListener {
    /**
     * 当RecyclerView中的item被点击时回调
     *
     * @param v        RecyclerView中的item对应的View
     * @param position item的位置索引
     */
    void onRVItemClick(View v, int position);
}
