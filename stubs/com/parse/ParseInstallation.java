// Stand-in for the Parse push backend: the device's installation, whose fields are kept as JSON in
// the app's preferences.
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseInstallation {
	private static ParseInstallation current;
	private final SharedPreferences prefs;
	private final JSONObject fields;

	private ParseInstallation(SharedPreferences prefs, JSONObject fields) {
		this.prefs = prefs;
		this.fields = fields;
	}

	static synchronized void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("parse_installation", Context.MODE_PRIVATE);
		try {
			current = new ParseInstallation(prefs, new JSONObject(prefs.getString("fields", "{}")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		return current;
	}

	public synchronized JSONArray getJSONArray(String key) {
		return fields.optJSONArray(key);
	}

	public synchronized void put(String key, Object value) {
		try {
			fields.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Writes the fields only to the local preferences and always reports success with done(null),
	 * whereas the Parse SDK saves to the Parse server and can report a ParseException.
	 */
	public synchronized void saveInBackground(final SaveCallback callback) {
		prefs.edit().putString("fields", fields.toString()).apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.done(null);
			}
		});
	}
}
