package com.aldazo.plugin.utils.commonadapter;

import android.view.View;

/**
 * Return true to consume the long press on a child view of an item.
 */
public interface BGAOnItemChildLongClickListener {
    /**
     * 当item中的控件被长按时回调
     *
     * @param childView item中的控件
     * @param position  item的位置索引
     */
    boolean onItemChildLongClick(View childView, int position);
}
