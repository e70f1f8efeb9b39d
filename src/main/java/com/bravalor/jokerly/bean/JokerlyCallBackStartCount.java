package com.bravalor.jokerly.bean;

import com.google.gson.Gson;

/**
 * Answer of the countdown start call, filled by Gson from its JSON.
 */
public class JokerlyCallBackStartCount {

	private String status;
	private String countDownId;
	private Integer numVideo = null;

	public static JokerlyCallBackStartCount fromJson(String string) {
		return new Gson().fromJson(string, JokerlyCallBackStartCount.class);
	}

	public String toJson() {
		String result = "{"
				+ "\"status\":"+this.status+","
				+ "\"countDownId\":"+this.countDownId+","
				+ "\"numVideo\":"+this.numVideo
				+ "}";
		return result;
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
