// Stand-in for the Facebook SDK's Graph request: every request answers a Response whose error
// names the Graph path and says there is no connection to Facebook. Async callbacks run on the
// main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public void setParameters(Bundle parameters) {}

	public Response executeAndWait() {
		return new Response(new FacebookRequestError(graphPath + ": no connection to Facebook"));
	}

	public static void executeBatchAsync(Request... requests) {
		Handler main = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			// Runs on the calling thread before executeBatchAsync returns; the Facebook SDK runs
			// the batch in the background.
			final Response response = request.executeAndWait();
			if (request.callback != null) {
				main.post(new Runnable() {
					public void run() {
						request.callback.onCompleted(response);
					}
				});
			}
		}
	}
}
