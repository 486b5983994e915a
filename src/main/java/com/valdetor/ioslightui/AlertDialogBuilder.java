/*
 * Builds and shows a custom alert dialog with a title, message, text input and up to two buttons.
 * Callers must construct it, call create() to inflate the layout and bind the views, then call the
 * setters, then show(); the setters and getInputText use views that only exist after create().
 * Each setter records a flag, and show() passes those flags through updateButtons to decide which
 * parts become visible and which button backgrounds to use. Button clicks go through wrapper
 * listeners that call the caller's listener and then dismiss the shared dialog.
 */
package com.valdetor.ioslightui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialogBuilder {

	/**
	 * Only stores the context and the default display, whose width create() uses; no views exist
	 * until create() runs.
	 */
	public AlertDialogBuilder(Context context) {
		titleSet = false;
		messageSet = false;
		positiveSet = false;
		negativeSet = false;
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Called from show(). With neither title nor message set, the title shows hint_text. With no
	 * button set, the positive button becomes a single OK button that only dismisses. Two buttons
	 * get the left and right backgrounds plus the divider, and a single button gets the single
	 * background.
	 */
	private void updateButtons() {
		if (!titleSet && !messageSet) {
			titleView.setText(context.getString(R.string.hint_text));
			titleView.setVisibility(View.VISIBLE);
		}
		if (titleSet)
			titleView.setVisibility(View.VISIBLE);
		if (messageSet)
			messageView.setVisibility(View.VISIBLE);
		if (!positiveSet && !negativeSet) {
			positiveButton.setText(context.getString(R.string.ok_text));
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			positiveButton.setOnClickListener(new DefaultDismissClickListener(this));
		}
		if (positiveSet && negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			dividerView.setVisibility(View.VISIBLE);
		}
		if (positiveSet && !negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!positiveSet && negativeSet) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public AlertDialogBuilder create() {
		View dlgView = LayoutInflater.from(context).inflate(R.layout.input_view_alertdialog, null);
		bgLayout = (LinearLayout) dlgView.findViewById(R.id.edit_lLayout_bg);
		titleView = (TextView) dlgView.findViewById(R.id.edit_txt_title);
		// Every part starts hidden until updateButtons shows it.
		titleView.setVisibility(View.GONE);
		messageView = (TextView) dlgView.findViewById(R.id.edit_txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) dlgView.findViewById(R.id.edit_btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = (Button) dlgView.findViewById(R.id.edit_btn_pos);
		positiveButton.setVisibility(View.GONE);
		dividerView = (ImageView) dlgView.findViewById(R.id.edit_img_line);
		dividerView.setVisibility(View.GONE);
		inputView = (EditText) dlgView.findViewById(R.id.edit_input_msg);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(dlgView);
		// Dialog width is 85% of the screen, so 1080 px gives 918; the height wraps.
		android.widget.FrameLayout.LayoutParams bgParams = new android.widget.FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(bgParams);
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {
		titleSet = true;
		// An empty title falls back to a fixed placeholder string rather than a blank title.
		if ("".equals(title)) {
			titleView.setText("\u6807\u9898");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text,
			android.view.View.OnClickListener listener) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton.setText(context.getString(R.string.ok_text));
		} else {
			positiveButton.setText(text);
		}
		// The caller's listener must not be null, since the wrapper calls it before dismissing.
		positiveButton.setOnClickListener(new PositiveChainedClickListener(this, listener));
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {
		messageSet = true;
		// An empty message also falls back to a fixed placeholder string.
		if ("".equals(message)) {
			messageView.setText("\u5185\u5bb9");
		} else {
			messageView.setText(message);
		}
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text,
			android.view.View.OnClickListener listener) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton.setText(context.getString(R.string.cancel_text));
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(new NegativeChainedClickListener(this, listener));
		return this;
	}

	/**
	 * Reads the input field as a string, for example from a button listener such as
	 * RenameClickListener.
	 */
	public String getInputText() {
		return inputView.getText().toString();
	}

	public void show() {
		updateButtons();
		dialog.show();
	}

	/**
	 * Package-private so the dismiss listeners can reach and close it.
	 */
	Dialog dialog;
	private Context context;
	private Display display;
	private boolean titleSet;
	private boolean messageSet;
	private boolean positiveSet;
	private boolean negativeSet;
	private LinearLayout bgLayout;
	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private ImageView dividerView;
	private EditText inputView;
}
