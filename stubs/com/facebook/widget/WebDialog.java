// Stand-in for the Facebook SDK's web dialog: it can't reach Facebook, so showing it completes,
// on the main thread, with a FacebookException.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final String action;
	private final OnCompleteListener listener;

	private WebDialog(String action, OnCompleteListener listener) {
		this.action = action;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(null, new FacebookException(action + ": no connection to Facebook"));
			}
		});
	}

	public static class Builder {
		private final String action;
		private OnCompleteListener listener;

		/**
		 * Context, session and parameters are ignored in this stub, while the Facebook SDK's
		 * builder uses them to build the dialog's request.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.action = action;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(action, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}
	}
}
