package com.ixrilor.dynamicpassword.activity;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container that a grid cell's layout is inflated into.
 */
public class ItemView extends FrameLayout {

    public ItemView(Context context) {
        super(context);
    }
}
