/*
 * Keeps the title bar and the tab selection in step with the pager. Each newly selected page sets
 * its title text and then selects the matching tab.
 */
package com.valdetor.ioslightui;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PagerPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 to 4 have titles. Any other position leaves the title unchanged but still
        // reaches selectTab.
        if (position == 0) {
            activity.titleText.setText(R.string.link_text);
        } else if (position == 1) {
            activity.titleText.setText(R.string.music_text);
        } else if (position == 2) {
            activity.titleText.setText(R.string.lamp_text);
        } else if (position == 3) {
            activity.titleText.setText(R.string.open_text);
        } else if (position == 4) {
            activity.titleText.setText(R.string.setting_text);
        }
        activity.selectTab(position);
    }
}
