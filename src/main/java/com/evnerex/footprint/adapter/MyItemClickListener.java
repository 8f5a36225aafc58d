package com.evnerex.footprint.adapter;

import android.view.View;

/**
 * RecyclerView item点击监听器
 */
public interface MyItemClickListener {
    /**
     * item单击实现该方法
     *
     * @param position 表示被点击的项
     */
    void onItemClick(View itemView, int position);
}
