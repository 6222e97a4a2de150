package com.ixrilor.dynamicpassword.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilor.dynamicpassword.R;

/**
 * Inflates item_grid_item into itself and binds its four child views by id.
 */
public final class InflatedGridItemView extends GridItemView implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private boolean inflated = false;

    private final org.a.a.c.c_2 viewFinder = new org.a.a.c.c_2();


    public InflatedGridItemView(Context context) {
        super(context);
        // The value returned by the first static call is put back by the last, so the swap only
        // spans registering this view.
        org.a.a.c.c_2 previousFinder = org.a.a.c.c_2.a(viewFinder);
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        org.a.a.c.c_2.a(previousFinder);
    }

    @Override
    public final <T extends View> T a(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void a(org.a.a.c.a_2 finder) {
        // Each id must exist in item_grid_item. findViewById returns null for a missing id, and
        // that field stays null.
        this.titleText = (TextView) finder.a(R.id.textView);
        this.icon = (ImageView) finder.a(R.id.igIcon);
        this.progressBar = (ProgressBar) finder.a(R.id.progress);
        this.container = (RelativeLayout) finder.a(R.id.rlZZC);
    }

    @Override
    public final void onFinishInflate() {
        // GridItemView.bind calls this directly, and it may run again later. The flag inflates the
        // layout only once, so the children are not added twice.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_grid_item, this);
            viewFinder.a((org.a.a.c.a_2) this);
        }
        super.onFinishInflate();
    }
}
