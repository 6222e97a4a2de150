package com.ixrilor.dynamicpassword.activity;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity guide;

    GuidePageChangeListener(GuideActivity guide) {
        this.guide = guide;
    }

    /**
     * Stores the value as GuideActivity.currentPage, which onClick compares with the last page
     * index.
     */
    @Override
    public void onPageSelected(int state) {
        guide.currentPage = state;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
