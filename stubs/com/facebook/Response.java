// Stand-in for the Facebook SDK's Graph response: there is no connection to Facebook here, so it
// carries only an error.
package com.facebook;

import com.facebook.model.GraphObject;

import java.net.HttpURLConnection;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return null;
	}

	public HttpURLConnection getConnection() {
		return null;
	}

	public String toString() {
		return "Response error: " + error;
	}
}
