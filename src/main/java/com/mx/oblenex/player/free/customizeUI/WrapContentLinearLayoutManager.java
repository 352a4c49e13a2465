package com.mx.oblenex.player.free.customizeUI;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The RecyclerView's LinearLayoutManager under the name the screens use.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
