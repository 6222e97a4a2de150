/*
 * Tracks the selected guide page by writing its position into GuideActivity.currentPage and
 * ignores scroll events.
 */
package com.ixrilor.dynamicpassword.activity;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity guide;

    GuidePageChangeListener(GuideActivity guide) {
        this.guide = guide;
    }

    @Override
    public void onPageSelected(int position) {
        // onClick relies on this value to know when the last page is on screen.
        guide.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
