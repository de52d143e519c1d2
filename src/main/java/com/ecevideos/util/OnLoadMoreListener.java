/*
 * One callback, onLoadMore, with no arguments and no result.
 */
package com.ecevideos.util;

public interface OnLoadMoreListener {
    void onLoadMore();
}
