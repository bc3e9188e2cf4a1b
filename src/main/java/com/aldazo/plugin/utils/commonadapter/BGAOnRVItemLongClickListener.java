package com.aldazo.plugin.utils.commonadapter;

import android.view.View;

/**
 * Return true to consume the long press on a whole RecyclerView item.
 */
public interface BGAOnRVItemLongClickListener {
    /**
     * 当RecyclerView中的item被长按时回调
     *
     * @param v        item对应的内容区域
     * @param position item的位置索引
     */
    boolean onRVItemLongClick(View v, int position);
}
