/*
 * Holds nine editor settings: description, head and screen colours, logo URL, rate, site type, two
 * boolean switches and an editor id string. It renders them as a JSON object. Either constructor
 * leaves the fields at their defaults, so values arrive only through the setters. JokerlyBean
 * keeps one instance as a field but does not include it in its own JSON.
 */
package com.bravalor.jokerly.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.Serializable;

public class WebEditorParam  implements Serializable {

	/** Writes each string value quoted and escaped, as JSON asks. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static final long serialVersionUID = 1L;
	private String description;
	private String headColor;
	private String logoUrl;
	/**
	 * Stays null until set. toJson writes it bare, as a number or null.
	 */
	private Integer rate=null;
	private String screenColor;
	/**
	 * siteFlex and zapper start false, so toJson writes false for them until they are set. Setting
	 * either to null makes toJson write null for it.
	 */
	private Boolean siteFlex=false;
	private String typeSite;
	private Boolean zapper=false;
	private String cryptedWebEditorId;





	// The JSON value is ignored; fields keep their defaults.
	public WebEditorParam(String jsonValue) {

	}

	/**
	 * Leaves every field at its declared default: strings and rate null, siteFlex and zapper
	 * false.
	 */
	public WebEditorParam() {
		super();
	}

	/**
	 * Writes nine keys in a fixed order. Strings go through Gson, which escapes them and turns
	 * null into null. rate, siteFlex and zapper are appended raw through their string form, giving
	 * true, false, a number or null.
	 */
	public String toJson(){
		return "{"
				+ "\"description\":"+GSON.toJson(this.description)
				+ ",\"headColor\":"+GSON.toJson(this.headColor)
				+ ",\"logoUrl\":"+GSON.toJson(this.logoUrl)
				+ ",\"rate\":"+this.rate
				+ ",\"screenColor\":"+GSON.toJson(this.screenColor)

				+ ",\"siteFlex\":"+this.siteFlex

				+ ",\"typeSite\":"+GSON.toJson(this.typeSite)
				+ ",\"zapper\":"+this.zapper
				+ ",\"cryptedWebEditorId\":"+GSON.toJson(this.cryptedWebEditorId)
				+ "}";
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getHeadColor() {
		return headColor;
	}
	public void setHeadColor(String headColor) {
		this.headColor = headColor;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public Integer getRate() {
		return rate;
	}
	public void setRate(Integer rate) {
		this.rate = rate;
	}
	public String getScreenColor() {
		return screenColor;
	}
	public void setScreenColor(String screenColor) {
		this.screenColor = screenColor;
	}
	public Boolean getSiteFlex() {
		return siteFlex;
	}
	public void setSiteFlex(Boolean siteFlex) {
		this.siteFlex = siteFlex;
	}
	public String getTypeSite() {
		return typeSite;
	}
	public void setTypeSite(String typeSite) {
		this.typeSite = typeSite;
	}
	public Boolean getZapper() {
		return zapper;
	}
	public void setZapper(Boolean zapper) {
		this.zapper = zapper;
	}

	public String getCryptedWebEditorId() {
		return cryptedWebEditorId;
	}

	public void setCryptedWebEditorId(String cryptedWebEditorId) {
		this.cryptedWebEditorId = cryptedWebEditorId;
	}

	
}
