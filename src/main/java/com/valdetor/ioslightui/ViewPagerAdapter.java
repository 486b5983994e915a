/*
 * Pager adapter over a fixed list of page Views. Each page object is the View itself: it is added
 * to the container on instantiate and removed on destroy, and isViewFromObject decides by
 * identity.
 */
package com.valdetor.ioslightui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ViewPagerAdapter extends PagerAdapter {
    final MainActivity activity;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Entries must be Views, or the cast throws ClassCastException.
        container.addView((View) pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    private List pages;

    public ViewPagerAdapter(MainActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }
}
