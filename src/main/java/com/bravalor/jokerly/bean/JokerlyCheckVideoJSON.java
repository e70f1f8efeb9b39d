/*
 * Pairs an int status with a video count and writes them as a two-key JSON object of bare numbers.
 */
package com.bravalor.jokerly.bean;

public class JokerlyCheckVideoJSON {

	private int status;
	/**
	 * Starts at -1, so an unset count is written as -1 rather than 0.
	 */
	private int nbVideo=-1;
	// Parsing is not implemented: always returns null.
	public static JokerlyCheckVideoJSON fromJson(String s) {return null;};

	public String toJson(){
		return "{\"status\":"+this.status+","
				+ "\"nbVideo\":"+this.nbVideo
				+ "}";
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getNbVideo() {
		return nbVideo;
	}
	public void setNbVideo(int nbVideo) {
		this.nbVideo = nbVideo;
	}
}
