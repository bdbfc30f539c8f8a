/*
 * A LinearLayoutManager with no changes: its one constructor passes context, orientation and
 * reverse flag to the superclass.
 */
package com.teltelin.sadvideostatus.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of the paged video lists.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
