package com.bravalor.jokerly.utils;

import java.util.UUID;

/**
 * Use this class to store commons data and global settings of the application
 */
public class Config {

	/** Variable global contenant l'identifiant de l'appareil */
	public static UUID uuid;

	/** Time out value in case of no response from the server */
	public static final int TIMEOUT = 10000;

	/** Version sur le serveur */
	public static String server_version = "0.18.15";

	/** Error logging flag */
	public static final Boolean DEBUG_LOG_ERROR = true;

	/** Used for debugging */
	public static boolean DEBUG_MODE = false;

	/** Used to save locally data from server in text file if TRUE */
	public static boolean DEBUG_MODE_SAVE_DATA = false;

	/** Used to loads data from saved local savd text file if TRUE */
	public static boolean DEBUG_MODE_LOCAL_DATA = false;

	/** Used for debugging */
	public static final Boolean SIMULATOR_MODE = false;

	/** Identifiant du webeditor */
	public static String webeditorid;

	/** ID de la première vidéo */
	public static final int VIDEO1 = 0;

	/** ID de la deuxième vidéo */
	public static final int VIDEO2 = 0;

	/** ID de la vidéo visionnée */
	public static int watchedVideoID;

	/** Premier click pour la première vidéo */
	public static final int CLICK_FIRSTVIDEO = 1;

	/** Second click pour la deuxième vidéo */
	public static final int CLICK_SECONDVIDEO = 2;

	/** Screen size labels */
	public static final String JOKERLY_SCREEN_1024_600 = "1024x600";
	/**
	 * Screens other than 1024x600 get the same label as this one, so the two constants cannot be
	 * told apart by value.
	 */
	public static final String JOKERLY_SCREEN_1280X800 = "1280x800";
	public static final String JOKERLY_SCREEN_ELSE = "1280x800";

	/** Duration of the view animation in ms */
	public static final int JOKERLY_VIEW_ANIMATION_DURATION = 500;

	/** Name of saved local data taken from the server */
	public static String LOCAL_DATA_FILE = "dataoffline.txt";

	/* Server requests */
	public static String jokerlyhttp = "https://";
	/**
	 * Host, port and the path below are separate fields. Changing the server here does not move
	 * drawableurl or close_image_url, which carry their own host and port.
	 */
	public static String jokerlyserver = "test.adserver.example";
	public static String jokerlyport = "8081";
	/**
	 * Ends with "hostId=", so the host id value must be appended directly after it.
	 */
	public static String jokerlymidle = "/Okidak/adSelectorJSON.htm?hostId=";

	/**
	 * Values are percent-encoded twice: "%2520" decodes once to "%20" and a second time to a
	 * space.
	 */
	public static String jokerlyendurl = "&text1=obtenir%2520une%2520partie%2520de%2520pendu&text2=Votre%2520partie%2520de%2520pendu&text3=une%2520partie%2520de%2520pendu&challenge=challengeDebutant&itemName=itemNameDebutant&itemRef=itemRefDebutant&price=0.5";

	/**
	 * Each query fragment below starts with "&" and ends with "=", so each is followed directly by
	 * its own value.
	 */
	public static String jokerlycallbackclickmidle = "/Okidak/adSelectorSaveIncrement.htm?campaignId=";
	public static String jokerlycallbackclickadsid = "&adSelectorId=";
	public static String jokerlycallbackvideonum = "&numVideo=";

	public static String jokerlycallbackstartcountmidle = "/Okidak/adSelectorCountDown.htm?jsessionId=";
	public static String jokerlycallbackstartcountadsid = "&adSelectorId=";

	public static String jokerlycallbackendcountmidle = "/Okidak/adSelectorSaveTransaction.htm?m&id=";
	public static String jokerlycallbackendcountcampaignid = "&campaignId=";
	public static String jokerlycallbackendcountcampaignitemref = "&itemRef=";
	public static String jokerlycallbackendcountcampaignchallenge = "&challenge=";
	public static String jokerlycallbackendcountcampaignmemberid = "&memberId=";
	public static String jokerlycallbackendcountcampaigncountid = "&countDownId=";
	public static String jokerlycallbackendcountcampaignadselectorid = "&adSelectorId=";
	public static String jokerlycallbackendcountcampaignnumvideo = "&numVideo=";

	public static String drawableurl = "https://adserver.example:8081/html5/img/android/";
	/**
	 * The bracketed tokens are literal text in this string and stay in the URL unless replaced
	 * before the request.
	 */
	public static String jokerlycallbackcheckvideo = "/Okidak/mobileCheckVideo.htm?hostId="
			+ "[HOST_ID]" + "&id=" + "[WEBEDITOR_ID]" + "&typeDevice=" + "[DEVICE_TYPE]"
			+ "&mobileOs=" + "[OPERATING_SYSTEM]" + "&country=" + "[COUNTRY_CODE]" + "&language="
			+ "[LANGUAGE_CODE]";

	public static String close_image_url = "https://adserver.example:8081/Okidak"
			+ "/images/adSelector/cross2.png";

	public static String JokerlyPackageName = "com.example.test";

	public static String JokerlyAppVersion = "0.1.6";

	public static String facebook_id = "YOUR_FACEBOOK_APP_ID";
}
