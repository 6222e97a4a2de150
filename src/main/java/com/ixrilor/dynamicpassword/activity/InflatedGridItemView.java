/*
 * Builds a GridItemView from the item_grid_item layout in code and fills its four child view
 * fields. The constructor registers this view with its own OnViewChangedNotifier. onFinishInflate
 * inflates the layout once and notifies that notifier, which runs onViewChanged to look the
 * children up by id.
 */
package com.ixrilor.dynamicpassword.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilor.dynamicpassword.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedGridItemView extends GridItemView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;

    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();


    public InflatedGridItemView(Context context) {
        super(context);
        // The current global notifier is swapped out and then restored, so the registration goes
        // only to this view's viewFinder.
        OnViewChangedNotifier previousFinder = OnViewChangedNotifier.replaceNotifier(viewFinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousFinder);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // Each child is looked up by id in the inflated layout; a missing id leaves its field
        // null, and bind would then fail when it uses it.
        this.titleText = finder.internalFindViewById(R.id.textView);
        this.icon = finder.internalFindViewById(R.id.igIcon);
        this.progressBar = finder.internalFindViewById(R.id.progress);
        this.container = finder.internalFindViewById(R.id.rlZZC);
    }

    @Override
    public final void onFinishInflate() {
        // The inflated flag keeps a second call from adding the layout twice.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_grid_item, this);
            viewFinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
