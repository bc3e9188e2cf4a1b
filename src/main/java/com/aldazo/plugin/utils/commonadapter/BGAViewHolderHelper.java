package com.aldazo.plugin.utils.commonadapter;

import android.view.View;

/**
 * Finds the views of one list item for BGARecyclerViewAdapter.fillData.
 */
public class BGAViewHolderHelper {
    private final View mConvertView;

    public BGAViewHolderHelper(View convertView) {
        mConvertView = convertView;
    }

    /**
     * The caller's type decides the cast, and a mismatch throws ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T getView(int viewId) {
        return mConvertView.findViewById(viewId);
    }
}
