/*
 * Fixes only the theme; the content and the showing are left to the caller.
 */
package com.bravalor.jokerly.views;

import android.app.Dialog;
import android.content.Context;

import com.bravalor.jokerly.R;

/**
 * The SDK's popups: a Dialog in the jokerlyPopupStyle style.
 */
public class JokerlyDialog extends Dialog {

	public JokerlyDialog(Context context) {
		super(context, R.style.jokerlyPopupStyle);
	}
}
