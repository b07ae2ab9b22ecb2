/*
 * Adds no behaviour to GridLayoutManager; the constructor only passes the context and column count
 * through.
 */
package com.velradex.photog.frames.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The picker's photo grid layout. */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }
}
