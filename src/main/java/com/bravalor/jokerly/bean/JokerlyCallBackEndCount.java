/*
 * Holds eight strings (reference, editor id, secret, challenge, status, video number, message,
 * logo URL), six boolean options and five URL fields, all filled through plain accessors. toJson
 * writes only the five URL fields. Everything else, including secret and the flags, is reachable
 * only through getters. No method here ties a flag to a URL, so a URL is written even when a flag
 * with a similar name is false.
 */
package com.bravalor.jokerly.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JokerlyCallBackEndCount {

	/** Writes each string value quoted and escaped, as JSON asks. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private String ref;
	private String editor_id;
	private String secret;
	private String challenge;
	/**
	 * numVideo is a String here, not an Integer, so any text can be stored and no numeric check is
	 * made.
	 */
	private String status,numVideo,message,urlAdproLogo;
	/**
	 * Primitive flags default to false and can never be null. None of them appears in toJson
	 * output.
	 */
	private boolean download=false, promotion=false ,redirection=false, geolocalisation=false ,facebookLike=false,facebookShare=false;
	/**
	 * Each stays null until set. These five are the only fields toJson writes.
	 */
	private String urlDownload,urlPromotion,urlRedirection,urlGeolocalisation, urlFacebook;

	// Parsing is not implemented: always returns null.
	public static JokerlyCallBackEndCount fromJson(String string) {
		return null;
	}

	/**
	 * Concatenates five keys in a fixed order, passing each value through Gson. Null URLs become
	 * null and quotes or backslashes are escaped. Slashes and characters such as & stay literal
	 * because HTML escaping is off. Example: only urlDownload set to a/b&c gives
	 * {"urlDownload":"a/b&c","urlPromotion":null,...} with the remaining three keys also null.
	 */
	public String toJson(){
		return "{"
				+ "\"urlDownload\":"+GSON.toJson(this.urlDownload)
				+ ",\"urlPromotion\":"+GSON.toJson(this.urlPromotion)
				+ ",\"urlRedirection\":"+GSON.toJson(this.urlRedirection)
				+ ",\"urlGeolocalisation\":"+GSON.toJson(this.urlGeolocalisation)
				+ ",\"urlFacebook\":"+GSON.toJson(this.urlFacebook)
				+ "}";
	}

	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getEditor_id() {
		return editor_id;
	}
	public void setEditor_id(String editor_id) {
		this.editor_id = editor_id;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getChallenge() {
		return challenge;
	}
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNumVideo() {
		return numVideo;
	}

	public void setNumVideo(String numVideo) {
		this.numVideo = numVideo;
	}


	public String getUrlAdproLogo() {
		return urlAdproLogo;
	}
	public void setUrlAdproLogo(String urlAdproLogo) {
		this.urlAdproLogo = urlAdproLogo;
	}
	public boolean isDownload() {
		return download;
	}
	public void setDownload(boolean download) {
		this.download = download;
	}
	public boolean isPromotion() {
		return promotion;
	}
	public void setPromotion(boolean promotion) {
		this.promotion = promotion;
	}
	public boolean isRedirection() {
		return redirection;
	}
	public void setRedirection(boolean redirection) {
		this.redirection = redirection;
	}
	public boolean isGeolocalisation() {
		return geolocalisation;
	}
	public void setGeolocalisation(boolean geolocalisation) {
		this.geolocalisation = geolocalisation;
	}
	public String getUrlDownload() {
		return urlDownload;
	}
	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}
	public String getUrlPromotion() {
		return urlPromotion;
	}
	public void setUrlPromotion(String urlPromotion) {
		this.urlPromotion = urlPromotion;
	}
	public String getUrlRedirection() {
		return urlRedirection;
	}
	public void setUrlRedirection(String urlRedirection) {
		this.urlRedirection = urlRedirection;
	}
	public String getUrlGeolocalisation() {
		return urlGeolocalisation;
	}
	public void setUrlGeolocalisation(String urlGeolocalisation) {
		this.urlGeolocalisation = urlGeolocalisation;
	}

	public boolean isFacebookLike() {
		return facebookLike;
	}
	public void setFacebookLike(boolean facebookLike) {
		this.facebookLike = facebookLike;
	}
	public boolean isFacebookShare() {
		return facebookShare;
	}
	public void setFacebookShare(boolean facebookShare) {
		this.facebookShare = facebookShare;
	}
	public String getUrlFacebook() {
		return urlFacebook;
	}
	public void setUrlFacebook(String urlFacebook) {
		this.urlFacebook = urlFacebook;
	}

}
