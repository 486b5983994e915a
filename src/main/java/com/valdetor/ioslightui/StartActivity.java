/*
 * Splash screen that fades the start layout in from 30% to full opacity over one second, with a
 * SplashAnimationListener holding this activity. openMainActivity starts MainActivity and finishes
 * the splash so Back does not return to it.
 */
package com.valdetor.ioslightui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;

public class StartActivity extends Activity
{
    final void openMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater=getLayoutInflater();
		View splash=inflater.inflate(R.layout.activity_start, null);
		AlphaAnimation animation=new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1000);
		animation.setAnimationListener(new SplashAnimationListener(this));
		splash.setAnimation(animation);
		setContentView(splash);
	}
}
