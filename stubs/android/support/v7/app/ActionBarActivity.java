package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActionBarActivity, which no registry here serves: a plain
 * Activity, so that MainActivity runs under Robolectric.
 */
public class ActionBarActivity extends Activity {
}
