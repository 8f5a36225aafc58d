/*
 * Receives a long press on a list row, with its view and position.
 */
package com.evnerex.footprint.adapter;

import android.view.View;

public interface MyItemLongClickListener {
    /**
     * item长按时实现该方法
     *
     * @param position 表示被点击的项
     */
    void onItemLongClick(View itemView, int position);
}
