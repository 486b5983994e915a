package com.valdetor.ioslightui;

import android.app.Activity;

/**
 * Wraps a toast-like tip; type selects the style: 3 animates, 4 and 5 use sticky layouts.
 */
public class TipDialog {
	public static int instanceCount = 0;
	private Activity activity;
	private int type;
	private CharSequence message;
	private com.a.a.b style;
	boolean persistent;
	private int position;
	com.a.a.a dialog;

	/**
	 * persistent and dialog are reset every call so only type 3 slides in and out, and only types 4
	 * and 5 make their own dialog.
	 */
	private void configure() {
		persistent = false;
		dialog = null;
		switch (type) {
		case 0:
			style = com.a.a.a.a;
			break;

		case 1:
			style = com.a.a.a.b_3;
			break;

		case 2:
			style = com.a.a.a.c_3;
			break;

		case 3:
			style = new com.a.a.b(3000, R.color.custom);
			persistent = true;
			break;

		case 4:
			style = new com.a.a.b(-1, R.color.sticky);
			dialog = com.a.a.a.a(activity, message, style, R.layout.sticky);
			dialog.e().findViewById(R.id.remove_btn).setOnClickListener(new StickyCloseClickListener(dialog));
			break;

		case 5:
			style = new com.a.a.b(-1, R.color.sticky);
			dialog = com.a.a.a.a(activity, "正在加载新内容", style, R.layout.grid_loading);
			// no break: falls through to the default style

		default:
			style = com.a.a.a.c_3;
			break;
		}
	}

	/**
	 * configure runs first because it sets style and persistent; a dialog made in cases 4 and 5
	 * is kept.
	 */
	public void show() {
		configure();
		if (dialog == null)
			dialog = com.a.a.a.a(activity, message, style);
		dialog.a(position);
		if (persistent)
			dialog.a(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		dialog.a();
	}

	public TipDialog(Activity activity, String message, int type) {
		position = 1;
		dialog = null;
		this.activity = activity;
		this.type = type;
		this.message = message;
	}
}
