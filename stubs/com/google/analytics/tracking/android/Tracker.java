// Stand-in for Google Analytics v2's tracker: keeps and logs each hit with its values (custom
// dimensions and metrics go with every later hit). Nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final String trackingId;
	private final Map<String, String> custom = new TreeMap<String, String>();
	private final List<String> hits = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	synchronized void send(String hit) {
		hit = hit + (custom.isEmpty() ? "" : " " + custom);
		hits.add(hit);
		Log.i("GoogleAnalytics", trackingId + " " + hit);
	}

	public void sendView(String screen) {
		send("view " + screen);
	}

	public void sendEvent(String category, String action, String label, long value) {
		send("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendTransaction(Transaction transaction) {
		send("transaction " + transaction);
	}

	public synchronized void setCustomDimension(int index, String value) {
		custom.put("cd" + index, value);
	}

	public synchronized void setCustomMetric(int index, long value) {
		custom.put("cm" + index, String.valueOf(value));
	}
}
