package com.aldazo.plugin.utils.commonadapter;

import android.view.View;

/**
 * Callback for clicks on a child view inside a list item, as opposed to the whole item.
 */
public interface BGAOnItemChildClickListener {
    /**
     * 当item中的控件被点击时回调
     *
     * @param childView item中的控件
     * @param position  item的位置索引
     */
    void onItemChildClick(View childView, int position);
}
