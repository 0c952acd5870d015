/*
 * Callback for taps on an adapter row, receiving the view and row's item.
 */
package com.velleren.threedtext.live.foldergallery.adapter;

import android.view.View;

public interface ItemClickListener<T> {

  void onItemClick(View v, T item);
}
