/*
 * Adds no behaviour to LinearLayoutManager: the constructor passes the context, orientation and
 * reverse-layout flag straight through, so items lay out as in the base class.
 */
package com.velradex.photog.frames.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The picker's album and selected-photo strips. */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
