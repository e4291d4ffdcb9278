/*
 * Dialog with an image, title, message, up to two text buttons and an optional close icon,
 * configured through chained setters before it is shown. The setters only store values; onCreate,
 * which runs on first show, inflates the layout and copies them into the views. Changes made after
 * that point do not reach the screen, except through setCloseVisible. Each click is forwarded to
 * the DialogClickListener if one is set, and the dialog does not dismiss itself.
 */
package com.callevex.base.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.app.meta.sdk.ViewIds;
import com.callevex.base.sdk.AccountStringResources;
import com.callevex.base.sdk.ColorResources;
import com.callevex.base.sdk.LayoutResources;
import com.callevex.base.sdk.dialog.listener.DialogClickListener;
import com.callevex.base.sdk.util.DensityUtil;

public class ImageTextDialog extends SafeDialog {
	public int imageResId;
	/**
	 * Height in dp; 0 or less keeps the height given by the layout.
	 */
	public int imageHeight;
	public String title;
	public String message;
	/**
	 * Indent in dp for the message's wrapped lines; 0 or less shows the message as plain text.
	 */
	public int messageIndent;
	public String leftText;
	public boolean leftHighlighted;
	public String rightText;
	/**
	 * Optional; every click handler checks it for null before calling it.
	 */
	public DialogClickListener listener;
	public boolean closeVisible;

	public ImageView image;
	public TextView titleView;
	public TextView messageView;
	public TextView leftButton;
	public TextView rightButton;
	public ImageView closeButton;

	public ImageTextDialog(@NonNull Context context) {
		super(context);
	}

	@LayoutRes
	public int getLayoutRes() {
		return LayoutResources.playbase_dialog_image;
	}

	public ImageTextDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public ImageTextDialog setImageRes(int imageResId) {
		this.imageResId = imageResId;
		return this;
	}

	public ImageTextDialog setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
		return this;
	}

	public ImageTextDialog setListener(DialogClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Resolves the string immediately; an invalid id is logged and keeps the previous text, so the
	 * right button stays hidden if no text was ever set.
	 */
	public ImageTextDialog setRightText(@StringRes int rightText) {
		try {
			this.rightText = getContext().getString(rightText);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return this;
	}

	public ImageTextDialog setTitleRes(@StringRes int title) {
		try {
			this.title = getContext().getString(title);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Applies the change at once when the views exist; otherwise it only records the flag for
	 * onCreate.
	 */
	public ImageTextDialog setCloseVisible(boolean visible) {
		closeVisible = visible;
		if (closeButton != null) {
			closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutRes());

		image = findViewById(ViewIds.imageView);
		image.setImageResource(imageResId);
		// Only a positive height overrides the layout, converted from dp to pixels by
		// DensityUtil.dp2px.
		if (imageHeight > 0) {
			ViewGroup.LayoutParams params = image.getLayoutParams();
			params.height = DensityUtil.dp2px(getContext(), imageHeight);
			image.setLayoutParams(params);
		}

		titleView = findViewById(ViewIds.textView_title);
		titleView.setText(title);

		messageView = findViewById(ViewIds.textView_desc);
		if (messageIndent > 0) {
			SpannableString spannableString = new SpannableString(message);
			// The first-line margin is 0 and the rest-line margin is messageIndent dp across the
			// whole text, so the first line starts flush and the wrapped lines are indented.
			spannableString.setSpan(new LeadingMarginSpan.Standard(0, DensityUtil.dp2px(getContext(), messageIndent)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			messageView.setText(spannableString);
		} else {
			messageView.setText(message);
		}

		leftButton = findViewById(ViewIds.textView_left);
		// An empty or null label hides the button instead of showing a blank one.
		if (!TextUtils.isEmpty(leftText)) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(leftText);
			if (leftHighlighted) {
				leftButton.setBackgroundResource(AccountStringResources.playbase_dialog_button_enable);
				leftButton.setTextColor(this.getContext().getColor(ColorResources.playbase_text_dialog_right));
			}
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onLeftClick();
					}
				}
			});
		} else {
			leftButton.setVisibility(View.GONE);
		}

		rightButton = findViewById(ViewIds.textView_right);
		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(rightText);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRightClick();
					}
				}
			});
		} else {
			rightButton.setVisibility(View.GONE);
		}

		// Null-checked here and in setCloseVisible, so a layout without the close icon still
		// works.
		closeButton = this.findViewById(ViewIds.imageView_close);
		if (closeButton != null) {
			// This only turns the icon on; when closeVisible is false, the visibility set in the
			// layout is kept.
			if (closeVisible) {
				closeButton.setVisibility(View.VISIBLE);
			}
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCloseClick();
					}
				}
			});
		}
	}
}
