/*
 * Generic row-click callback: the clicked view, the item bound to that row and its adapter
 * position.
 */
package com.lanrato.riversdk.global.floatview.listener;

import android.view.View;

/**
 * Click on a row of a list.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
