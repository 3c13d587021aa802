package com.fentalor.stock.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 吸顶头部的数据源接口
 */

public interface StickyHeaderProvider {
    /**
     * @param rv
     * @return 头部 id
     */
    int getHeaderId(RecyclerView rv);

    /**
     * @param rv
     * @return 是否吸顶
     */
    boolean isStickyHeader(RecyclerView rv);
}
