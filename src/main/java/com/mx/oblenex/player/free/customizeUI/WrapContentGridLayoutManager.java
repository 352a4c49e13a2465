package com.mx.oblenex.player.free.customizeUI;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The RecyclerView's GridLayoutManager under the name the screens use.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
