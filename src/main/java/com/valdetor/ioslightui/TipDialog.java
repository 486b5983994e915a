package com.valdetor.ioslightui;

import android.app.Activity;

import com.devspark.appmsg.AppMsg;

/**
 * Wraps a toast-like tip; type selects the style: 3 animates, 4 and 5 use sticky layouts.
 */
public class TipDialog {
	public static int instanceCount = 0;
	private Activity activity;
	private int type;
	private CharSequence message;
	private AppMsg.Style style;
	boolean persistent;
	private int position;
	AppMsg dialog;

	/**
	 * persistent and dialog are reset every call so only type 3 slides in and out, and only types 4
	 * and 5 make their own dialog.
	 */
	private void configure() {
		persistent = false;
		dialog = null;
		switch (type) {
		case 0:
			style = AppMsg.STYLE_ALERT;
			break;

		case 1:
			style = AppMsg.STYLE_CONFIRM;
			break;

		case 2:
			style = AppMsg.STYLE_INFO;
			break;

		case 3:
			style = new AppMsg.Style(AppMsg.LENGTH_SHORT, R.color.custom);
			persistent = true;
			break;

		case 4:
			style = new AppMsg.Style(AppMsg.LENGTH_STICKY, R.color.sticky);
			dialog = AppMsg.makeText(activity, message, style, R.layout.sticky);
			dialog.getView().findViewById(R.id.remove_btn).setOnClickListener(new StickyCloseClickListener(dialog));
			break;

		case 5:
			style = new AppMsg.Style(AppMsg.LENGTH_STICKY, R.color.sticky);
			dialog = AppMsg.makeText(activity, "正在加载新内容", style, R.layout.grid_loading);
			// no break: falls through to the default style

		default:
			style = AppMsg.STYLE_INFO;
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
			dialog = AppMsg.makeText(activity, message, style);
		dialog.setLayoutGravity(position);
		if (persistent)
			dialog.setAnimation(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		dialog.show();
	}

	public TipDialog(Activity activity, String message, int type) {
		position = 1;
		dialog = null;
		this.activity = activity;
		this.type = type;
		this.message = message;
	}
}
