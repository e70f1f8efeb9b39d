/*
 * Carries one response payload: selector id, challenge, delay, item name, price and reference,
 * three texts, a login flag and a version message. It also holds up to three CampaignBean slots
 * and a WebEditorParam. toJson renders only the scalar fields; the nested beans are reached
 * through their getters and have their own toJson. getNbCampaigns and getUniqCampaignBean read the
 * first two campaign slots to find the single campaign, so those slots must be filled before
 * either is called.
 */
package com.bravalor.jokerly.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.Serializable;

public class JokerlyBean implements Serializable {

	/** Writes each string value quoted and escaped, as JSON asks. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static final long serialVersionUID = 1L;
	private String adSelectorId;
	private String challenge;
	private String ctxOkidak;

	/**
	 * Stays null until set. toJson writes it bare, as a number or the literal null.
	 */
	private Integer delay=null;

	private String errorCode;

	private String itemName;
	/**
	 * Written bare through Double's string form, so 9.5 becomes 9.5 and null becomes null.
	 */
	private Double itemPrice=null;
	private String itemReference;
	private String jokerlyLogoUrl;

	private String text1, text2,text3;

	private String txtJokerlyEditorAds;

	/**
	 * Starts false rather than null, so toJson writes false unless it is changed. Setting it to
	 * null makes toJson write null.
	 */
	private Boolean withLogin=false;
	private String versionMessage;

	/**
	 * Each campaign slot is null when empty. toJson writes none of the three.
	 */
	private CampaignBean firstCampaign,secondCampaign;
	private CampaignBean thirdCampaign;

	private WebEditorParam webEditorParam;

	// Parsing is not implemented: always returns null.
	public static JokerlyBean fromJson(String string) {
		return null;
	}

	/**
	 * Writes fifteen keys in a fixed order. String fields pass through Gson for escaping, while
	 * delay, itemPrice and withLogin are appended raw. The campaign slots and webEditorParam are
	 * left out, so callers must serialize them separately with their own toJson.
	 */
	public String toJson(){
		return "{"
				+ "\"adSelectorId\":"+GSON.toJson(this.adSelectorId)
				+ ",\"challenge\":"+GSON.toJson(this.challenge)
				+ ",\"ctxOkidak\":"+GSON.toJson(this.ctxOkidak)
				+ ",\"delay\":"+this.delay
				+ ",\"errorCode\":"+GSON.toJson(this.errorCode)
				+ ",\"itemName\":"+GSON.toJson(this.itemName)
				+ ",\"itemPrice\":"+this.itemPrice
				+ ",\"itemReference\":"+GSON.toJson(this.itemReference)
				+ ",\"jokerlyLogoUrl\":"+GSON.toJson(this.jokerlyLogoUrl)
				+ ",\"text1\":"+GSON.toJson(this.text1)
				+ ",\"text2\":"+GSON.toJson(this.text2)
				+ ",\"text3\":"+GSON.toJson(this.text3)
				+ ",\"txtJokerlyEditorAds\":"+GSON.toJson(this.txtJokerlyEditorAds)
				+ ",\"withLogin\":"+this.withLogin
				+ ",\"versionMessage\":"+GSON.toJson(this.versionMessage)
				+ "}";
	}

	public String getAdSelectorId() {
		return adSelectorId;
	}
	public void setAdSelectorId(String adSelectorId) {
		this.adSelectorId = adSelectorId;
	}
	public String getChallenge() {
		return challenge;
	}
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}
	public String getCtxOkidak() {
		return ctxOkidak;
	}
	public void setCtxOkidak(String ctxOkidak) {
		this.ctxOkidak = ctxOkidak;
	}
	public Integer getDelay() {
		return delay;
	}
	public void setDelay(Integer delay) {
		this.delay = delay;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public Double getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(Double itemPrice) {
		this.itemPrice = itemPrice;
	}
	public String getItemReference() {
		return itemReference;
	}
	public void setItemReference(String itemReference) {
		this.itemReference = itemReference;
	}
	public String getJokerlyLogoUrl() {
		return jokerlyLogoUrl;
	}
	public void setJokerlyLogoUrl(String jokerlyLogoUrl) {
		this.jokerlyLogoUrl = jokerlyLogoUrl;
	}
	public String getText1() {
		return text1;
	}
	public void setText1(String text1) {
		this.text1 = text1;
	}
	public String getText2() {
		return text2;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
	public String getText3() {
		return text3;
	}
	public void setText3(String text3) {
		this.text3 = text3;
	}
	public String getTxtJokerlyEditorAds() {
		return txtJokerlyEditorAds;
	}
	public void setTxtJokerlyEditorAds(String txtJokerlyEditorAds) {
		this.txtJokerlyEditorAds = txtJokerlyEditorAds;
	}
	public Boolean getWithLogin() {
		return withLogin;
	}
	public void setWithLogin(Boolean withLogin) {
		this.withLogin = withLogin;
	}
	public String getVersionMessage() {
		return versionMessage;
	}
	public void setVersionMessage(String versionMessage) {
		this.versionMessage = versionMessage;
	}

	public CampaignBean getFirstCampaignBean() {
		return firstCampaign;
	}
	public void setFirstCampaignBean(CampaignBean firstCampaignBean) {
		this.firstCampaign = firstCampaignBean;
	}
	public CampaignBean getSecondCampaignBean() {
		return secondCampaign;
	}
	public void setSecondCampaignBean(CampaignBean secondCampaignBean) {
		this.secondCampaign = secondCampaignBean;
	}





	public CampaignBean getThirdCampaignBean() {
		return thirdCampaign;
	}

	public void setThirdCampaignBean(CampaignBean thirdCampaign) {
		this.thirdCampaign = thirdCampaign;
	}

	public WebEditorParam getWebEditorParam() {
		return webEditorParam;
	}

	public void setWebEditorParam(WebEditorParam webEditorParam) {
		this.webEditorParam = webEditorParam;
	}

	/**
	 * Counts the filled slots among the first two only, giving 0, 1 or 2. thirdCampaign never
	 * changes the result.
	 */
	public int getNbCampaigns(){
		int ret = 0;
		if(this.getFirstCampaignBean()!=null){
			ret = ret + 1;
		}
		if(this.getSecondCampaignBean()!=null){
			ret = ret + 1;
		}

		return ret;
	}

	/**
	 * Returns the one campaign when exactly one of the first two slots is set. Otherwise it throws
	 * a RuntimeException whose message carries the count. Example: first null and second set gives
	 * a count of 1, so the first lookup yields null and the second slot is returned. Both set
	 * gives a count of 2, which throws.
	 */
	public CampaignBean getUniqCampaignBean(){
		if(this.getNbCampaigns()!=1){
			throw new RuntimeException("Le nb de campaign est : " + this.getNbCampaigns());
		}
		// Once the count is 1, exactly one of the two lookups is non-null, so the fallback below
		// cannot return null.
		CampaignBean ret =this.getFirstCampaignBean();
		if(ret==null){
			ret =this.getSecondCampaignBean();
		}
		return ret;
	}
}
