/*
 * Builder-style dialog. create() inflates the layout and hides every part, the setters fill in
 * text and record which parts were given, and show() decides what becomes visible before showing
 * the dialog. create() must come before any setter or show(), since they use the views it looks
 * up. Parts given as empty strings fall back to resource texts.
 */
package com.valdetor.ioslightui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomAlertDialog {
	private Context context;
	private Display display;
	Dialog dialog;

	private LinearLayout contentLayout;

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private ImageView dividerImage;

	/**
	 * Set by the setters and read only in applyVisibility.
	 */
	private boolean hasTitle = false;
	private boolean hasMessage = false;
	private boolean hasPositive = false;
	private boolean hasNegative = false;

	public CustomAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * With no title and no message, the title line shows the hint text instead. With no buttons,
	 * the positive button becomes a single OK button whose click goes to a
	 * CustomAlertDismissClickListener for this dialog. The left and right backgrounds and the
	 * divider are used only when both buttons are set.
	 */
	private void applyVisibility() {
		if (!hasTitle && !hasMessage) {
			titleView.setText(context.getString(R.string.hint_text));
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasTitle)
			titleView.setVisibility(View.VISIBLE);
		if (hasMessage)
			messageView.setVisibility(View.VISIBLE);

		if (!hasPositive && !hasNegative)
		{
			positiveButton.setText(context.getString(R.string.ok_text));
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
			positiveButton.setOnClickListener(new CustomAlertDismissClickListener(this));
		}

		if (hasPositive && hasNegative) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton
					.setBackgroundResource(R.drawable.alertdialog_left_selector);
			dividerImage.setVisibility(View.VISIBLE);

		}

		if (hasPositive && !hasNegative) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		if (!hasPositive && hasNegative) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public CustomAlertDialog create() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);

		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);

		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);

		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);

		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);

		dividerImage = (ImageView) view.findViewById(R.id.img_line);
		dividerImage.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// The content is 85% of the display width, for example 918 px on a 1080 px screen.
		contentLayout
				.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.85),
						LinearLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}



	public CustomAlertDialog setTitle(String title) {
		hasTitle = true;
		// An empty string selects the default title text from resources.
		if ("".equals(title))
			titleView.setText(context.getString(R.string.title_text));		
		else
			titleView.setText(title);
		return this;
	}


	public CustomAlertDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		hasNegative = true;
		// Empty text falls back to the cancel string. The caller's listener is wrapped together
		// with this dialog in a ChainedDismissClickListener.
		if ("".equals(text))
			negativeButton.setText(context.getString(R.string.cancel_text));
		else
			negativeButton.setText(text);
		negativeButton.setOnClickListener(new ChainedDismissClickListener(this, listener));
		

		return this;
	}



	public CustomAlertDialog setMessage(String message) {
		hasMessage = true;
		// An empty string selects the default content text.
		if ("".equals(message))
			messageView.setText(context.getString(R.string.content_text));
		else
			messageView.setText(message);
		return this;
	}
	

	/**
	 * Visibility is settled here rather than in the setters, so the setters may be called in any
	 * order after create().
	 */
	public void show() {
		applyVisibility();		
		dialog.show();

	}
}
