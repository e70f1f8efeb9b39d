/*
 * Holds a status, session id, message, video number, selector id and error code, each set through
 * a plain accessor. It renders them as a JSON object with six keys in a fixed order.
 */
package com.bravalor.jokerly.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JokerlyCallBackClickVideo {

	/** Writes each string value quoted and escaped, as JSON asks. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private String status, jsessionId,message;
	/**
	 * Stays null until set. toJson writes it bare, so 3 becomes 3 and null becomes null.
	 */
	private Integer numVideo=null;
	private String adSelectorId;
	private String errorCode;

	// Parsing is not implemented: always returns null.
	public static JokerlyCallBackClickVideo fromJson(String string) {
		return null;
	}



	/**
	 * String fields go through Gson, so a null status yields "status":null rather than an empty
	 * string. Each comma is appended in the same term as the value before it, so reordering keys
	 * means moving those separators too, or the last key gains a trailing comma.
	 */
	public String toJson() {
		return "{"
				+ "\"status\":"+GSON.toJson(this.status)+","
				+ "\"jsessionId\":"+GSON.toJson(this.jsessionId)+","
				+ "\"message\":"+GSON.toJson(this.message)+","
				+ "\"numVideo\":"+this.numVideo+","
				+ "\"adSelectorId\":"+GSON.toJson(this.adSelectorId)+","
				+ "\"errorCode\":"+GSON.toJson(this.errorCode)
				+ "}";
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getJsessionId() {
		return jsessionId;
	}
	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Integer getNumVideo() {
		return numVideo;
	}
	public void setNumVideo(Integer numVideo) {
		this.numVideo = numVideo;
	}
	public String getAdSelectorId() {
		return adSelectorId;
	}
	public void setAdSelectorId(String adSelectorId) {
		this.adSelectorId = adSelectorId;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
