/*
 * Holds the data for one ad campaign: logo, image, name and link URLs, a video stream and
 * thumbnail URL, a click pixel URL and a numeric id. It renders that data as a JSON object string.
 * Setters fill the fields in any order. toJson reads them when it is called, so it reflects
 * whatever was last set and writes unset fields as JSON null.
 */
package com.bravalor.jokerly.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.Serializable;

public class CampaignBean implements Serializable {

	/** Writes each string value quoted and escaped, as JSON asks. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static final long serialVersionUID = 1L;
	/**
	 * All seven strings start null. toJson writes them under keys that match these field names,
	 * not the longer accessor names, so adproLogoUrl is the key for getCampaignBeanAdproLogoUrl.
	 */
	private String adproLogoUrl,adproImageUrl, adproName, adproUrl,videoStreamUrl,videoThumbnailUrl, clickPixelUrl;
	/**
	 * Stays null until set. toJson writes it unquoted, so 42 becomes 42 and null becomes the JSON
	 * literal null.
	 */
	private Integer campaignId=null;


	/**
	 * Builds the object by string concatenation, with the keys in a fixed order and no field
	 * skipped, so the output always has eight keys. Each string goes through Gson: quotes and
	 * backslashes are escaped and null becomes null, while characters such as < and & stay
	 * literal. Example: adproName set to He said "hi" yields "adproName":"He said \"hi\"".
	 */
	public String toJson(){
		return "{"
				+ "\"adproLogoUrl\":"+GSON.toJson(this.adproLogoUrl)
				+ ",\"adproImageUrl\":"+GSON.toJson(this.adproImageUrl)
				+ ",\"adproName\":"+GSON.toJson(this.adproName)
				+ ",\"adproUrl\":"+GSON.toJson(this.adproUrl)
				+ ",\"campaignId\":"+this.campaignId
				+ ",\"videoStreamUrl\":"+GSON.toJson(this.videoStreamUrl)
				+ ",\"videoThumbnailUrl\":"+GSON.toJson(this.videoThumbnailUrl)
				+ ",\"clickPixelUrl\":"+GSON.toJson(this.clickPixelUrl)

				+ "}";
	}

	public String getCampaignBeanAdproLogoUrl() {
		return adproLogoUrl;
	}
	public void setCampaignBeanAdproLogoUrl(String firstCampaignBeanAdproLogoUrl) {
		this.adproLogoUrl = firstCampaignBeanAdproLogoUrl;
	}
	public String getCampaignBeanAdproImageUrl() {
		return adproImageUrl;
	}
	public void setCampaignBeanAdproImageUrl(String firstCampaignBeanAdproImageUrl) {
		this.adproImageUrl = firstCampaignBeanAdproImageUrl;
	}
	public String getCampaignBeanAdproName() {
		return adproName;
	}
	public void setCampaignBeanAdproName(String firstCampaignBeanAdproName) {
		this.adproName = firstCampaignBeanAdproName;
	}
	public String getCampaignBeanAdproUrl() {
		return adproUrl;
	}
	public void setCampaignBeanAdproUrl(String firstCampaignBeanAdproUrl) {
		this.adproUrl = firstCampaignBeanAdproUrl;
	}
	public Integer getCampaignBeanCampaignId() {
		return campaignId;
	}
	public void setCampaignBeanCampaignId(Integer firstCampaignBeanCampaignId) {
		this.campaignId = firstCampaignBeanCampaignId;
	}
	public String getCampaignBeanVideoStreamUrl() {
		return videoStreamUrl;
	}
	public void setCampaignBeanVideoStreamUrl(String firstCampaignBeanVideoStreamUrl) {
		this.videoStreamUrl = firstCampaignBeanVideoStreamUrl;
	}
	public String getCampaignBeanVideoThumbnailUrl() {
		return videoThumbnailUrl;
	}
	public void setCampaignBeanVideoThumbnailUrl(String firstCampaignBeanVideoThumbnailUrl) {
		this.videoThumbnailUrl = firstCampaignBeanVideoThumbnailUrl;
	}

	public String getClickPixelUrl() {
		return clickPixelUrl;
	}

	public void setClickPixelUrl(String clickPixelUrl) {
		this.clickPixelUrl = clickPixelUrl;
	}
}
