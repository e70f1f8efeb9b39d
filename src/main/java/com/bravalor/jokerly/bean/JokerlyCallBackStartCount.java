/*
 * Holds the three fields of the start-count answer and writes them back as JSON for the log.
 */
package com.bravalor.jokerly.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Answer of the countdown start call, filled by Gson from its JSON.
 */
public class JokerlyCallBackStartCount {

	/** Writes each string value quoted and escaped, as JSON asks. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private String status;
	private String countDownId;
	private Integer numVideo = null;

	public static JokerlyCallBackStartCount fromJson(String string) {
		return new Gson().fromJson(string, JokerlyCallBackStartCount.class);
	}

	/**
	 * Field order is fixed. Example: status "ok", no countDownId and numVideo 2 give
	 * {"status":"ok","countDownId":null,"numVideo":2}. numVideo is written bare, so a null prints
	 * as null.
	 */
	public String toJson() {
		return "{"
				+ "\"status\":"+GSON.toJson(this.status)+","
				+ "\"countDownId\":"+GSON.toJson(this.countDownId)+","
				+ "\"numVideo\":"+this.numVideo
				+ "}";
	}

	public String getStatus() {
		return status;
	}

	public String getCountDownId() {
		return countDownId;
	}

	public Integer getNumVideo() {
		return numVideo;
	}
}
