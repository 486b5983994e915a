/*
 * View click handler whose onClick does nothing, so clicks on a view carrying it produce no
 * action.
 */
package com.valdetor.ioslightui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MainActivity activity;

    EmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
