package com.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the tip popup library that TipDialog calls, which no registry here serves: a tip
 * view laid over the activity's content. A timed tip goes after its style's duration; a sticky
 * one (-1) stays until it is cancelled.
 */
public class a {
	public static final b a = new b(3000, android.R.color.holo_red_dark);
	public static final b b_3 = new b(3000, android.R.color.holo_orange_dark);
	public static final b c_3 = new b(3000, android.R.color.holo_green_dark);

	private final Activity activity;
	private final View view;
	private final b style;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int gravity = Gravity.TOP;
	private int inAnimation, outAnimation;

	private a(Activity activity, View view, b style) {
		this.activity = activity;
		this.view = view;
		this.style = style;
		view.setBackgroundResource(style.color);
	}

	/** A tip showing the text in the style. */
	public static a a(Activity activity, CharSequence text, b style) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 24, 16, 24);
		return new a(activity, view, style);
	}

	/** A tip made from a layout; the text goes into its android:id/message view, if it has one. */
	public static a a(Activity activity, CharSequence text, b style, int layout) {
		View view = LayoutInflater.from(activity).inflate(layout, null);
		TextView message = (TextView) view.findViewById(android.R.id.message);
		if (message != null)
			message.setText(text);
		return new a(activity, view, style);
	}

	/** Where it shows, as a Gravity within the content. */
	public void a(int gravity) {
		this.gravity = gravity;
	}

	/** Its in and out animations. */
	public void a(int inAnimation, int outAnimation) {
		this.inAnimation = inAnimation;
		this.outAnimation = outAnimation;
	}

	/** Shows it. */
	public void a() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		if (inAnimation != 0)
			view.startAnimation(AnimationUtils.loadAnimation(activity, inAnimation));
		if (style.duration >= 0)
			handler.postDelayed(new Runnable() {
				public void run() {
					c();
				}
			}, style.duration);
	}

	/** Cancels it: it leaves the screen, after its out animation if it has one. */
	public void c() {
		long delay = 0;
		if (outAnimation != 0 && view.getParent() != null) {
			android.view.animation.Animation out = AnimationUtils.loadAnimation(activity, outAnimation);
			view.startAnimation(out);
			delay = out.getDuration();
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null)
					parent.removeView(view);
			}
		}, delay);
	}

	/** Its view. */
	public View e() {
		return view;
	}
}
