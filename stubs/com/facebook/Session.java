// Stand-in for the Facebook SDK's session, a sign-in service: nobody is signed in here. Opening
// fails, and the request's callback hears the session closed on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private final String applicationId;
	private SessionState state = SessionState.CREATED;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return false;
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	public void openForRead(final OpenRequest openRequest) {
		state = SessionState.CLOSED_LOGIN_FAILED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				openRequest.callback.call(Session.this, state,
						new FacebookException("Login failed: no Facebook here for " + applicationId));
			}
		});
	}

	/**
	 * Does nothing here, while the Facebook SDK throws UnsupportedOperationException for a session
	 * that is not open, and no session here opens.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String toString() {
		return "Session " + applicationId + " " + state;
	}

	public static class Builder {
		private String applicationId;

		public Builder(Context context) {}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {}
	}
}
