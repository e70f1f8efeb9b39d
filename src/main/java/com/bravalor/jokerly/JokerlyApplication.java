/*
 * Holds process-wide state as plain fields on the Android Application object, which lives as long
 * as the app process. Activities and other components share listeners, flags, a timer and cached
 * data by fetching the application and calling its getters and setters. No method here does more
 * than read or assign one field, so nothing checks order or values. Every reference starts null,
 * and each flag keeps its declared default until some caller sets it.
 */
package com.bravalor.jokerly;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;

import com.bravalor.jokerly.bean.JokerlyBean;
import com.bravalor.jokerly.bean.JokerlyCallBackClickVideo;
import com.bravalor.jokerly.bean.JokerlyCallBackEndCount;
import com.bravalor.jokerly.bean.JokerlyCallBackStartCount;
import com.bravalor.jokerly.bean.JokerlyCheckVideoJSON;
import com.bravalor.jokerly.isonline.OnlineActivityInterface;
import com.bravalor.jokerly.isonline.OnlineGeneral;

import java.io.File;

/**
 * Application class to share Data between activities
 */
public class JokerlyApplication extends Application {

	//LISTENERS
	private OnlineActivityInterface activity;
	
	/**
	 * Callback references are only stored and returned here; invoking them is left to whoever
	 * fetches them.
	 */
	private JokerlyCallBackClickVideo callBackClickVideo;
	
	private JokerlyCallBackStartCount callBackStartCount;
	
	private JokerlyCallBackEndCount callBackEndCount;
	
	//GENERAL CLASSES
	private OnlineGeneral general;
	
	/**
	 * Package-private and never assigned in this class, so it stays null unless code in the same
	 * package sets it.
	 */
	Context context;
	
	private JokerlyBean jokerlyBean;
	private JokerlyCheckVideoJSON jokerlyCheckVideoJSON;
		
	//BOOLEAN
	private boolean onlineService=false;
	
	/** application had just launched*/
	private boolean firstLaunch=true;
	
	/** video had played before*/
	private boolean videoDone=false;
	
	/**
	 * Type d'onclick
	 */
	private Integer clickType=null;
	
	/**
	 * Indique si le compte à rebours est terminé
	 */
	private boolean countDownDone=false;
	
	/**
	 * Sert à savoir si la vidéo a été play à partir du background
	 */
	private boolean jokerlyFromMediaPlayer=false;
	
	/**
	 * Starts true like firstLaunch; the remaining boolean flags start false.
	 */
	private boolean jokerlyHomeVisible = true;
	private boolean jokerlyItemUnlocked = false;
	private boolean jokerlyCountDownClicked = false;
	
	/**
	 * Kept here so the timer instance outlives any single activity and can be fetched later
	 * through getCountDownTimer; it is null until a caller stores one.
	 */
	private CountDownTimer countDownTimer=null;
	
	/** null while unknown */
	private Boolean existVideo=null;
	
	/** directory that contains the cached video*/
	private File cacheDirectory=null;
	
	private boolean jokerlyRemerciement=false;
	
	//GETTERS
	public OnlineActivityInterface getOnlineActivityInterface()
	{
		return activity;
	}
	
	//SETTERS
	public void setOnlineActivityInterface(OnlineActivityInterface _activity)
	{
		activity=_activity;
	}
	
	//GETTERS
	public OnlineGeneral getGeneral()
	{
		return general;
	}
	
	//SETTERS
	public void setGeneral(OnlineGeneral _general)
	{
		general=_general;
	}
	
	//GETTERS
	public boolean isOnlineService()
	{
		return onlineService;
	}
	
	//SETTERS
	public void setOnlineService(boolean onlineServiceIn)
	{
		onlineService=onlineServiceIn;
	}
	
	//SETTER
	public void setClickType(Integer clickTypeIn)
	{
		// Stores the boxed Integer as given, so null is accepted and matches the field's initial
		// state.
		this.clickType=clickTypeIn;
	}
	
	//GETTER
	public Integer getClickType()
	{
		return this.clickType;
	}
	
	/**
	 * Returns the JokerlyBean field, the same object that setAdSelectorBean stores.
	 */
	public JokerlyBean getAdSelectorBean()
	{
		return jokerlyBean;
	}
	
	//SETTERS
	public void setAdSelectorBean(JokerlyBean jokerlyBeanIn)
	{
		jokerlyBean=jokerlyBeanIn;
	}

	/**
	 * firstLaunch starts true and this class never resets it, so it stays true until a caller
	 * passes false to setFirstLaunch.
	 */
	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public boolean isVideoDone() {
		return videoDone;
	}

	public void setVideoDone(boolean videoDone) {
		this.videoDone = videoDone;
	}
	
	public boolean isCountDownDone() {
		return countDownDone;
	}

	public void setCountDownDone(boolean countDownDone) {
		this.countDownDone = countDownDone;
	}

	public boolean isJokerlyFromMediaPlayer() {
		return jokerlyFromMediaPlayer;
	}

	public void setJokerlyFromMediaPlayer(boolean jokerlyFromMediaPlayer) {
		this.jokerlyFromMediaPlayer = jokerlyFromMediaPlayer;
	}

	/**
	 * Null until setCacheDirectory is called, so callers that build file paths from it must handle
	 * that case.
	 */
	public File getCacheDirectory() {
		return cacheDirectory;
	}

	public void setCacheDirectory(File cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
	}

	public boolean isJokerlyHomeVisible() {
		return jokerlyHomeVisible;
	}

	public void setJokerlyHomeVisible(boolean jokerlyHomeVisible) {
		this.jokerlyHomeVisible = jokerlyHomeVisible;
	}

	public boolean isJokerlyItemUnlocked() {
		return jokerlyItemUnlocked;
	}

	public void setJokerlyItemUnlocked(boolean jokerlyItemUnlocked) {
		this.jokerlyItemUnlocked = jokerlyItemUnlocked;
	}

	public boolean isJokerlyCountDownClicked() {
		return jokerlyCountDownClicked;
	}

	public void setJokerlyCountDownClicked(boolean jokerlyCountDownClicked) {
		this.jokerlyCountDownClicked = jokerlyCountDownClicked;
	}

	/**
	 * Returns a Boolean object rather than a primitive. Null means the video's existence is still
	 * unknown, so callers must check for null before unboxing to avoid a NullPointerException.
	 */
	public Boolean getExistVideo() {
		return existVideo;
	}

	public void setExistVideo(Boolean existVideo) {
		this.existVideo = existVideo;
	}
	
	public CountDownTimer getCountDownTimer() {
		return countDownTimer;
	}

	public void setCountDownTimer(CountDownTimer countDownTimer) {
		this.countDownTimer = countDownTimer;
	}

	public JokerlyCheckVideoJSON getJokerlyCheckVideoJSON() {
		return jokerlyCheckVideoJSON;
	}

	/**
	 * Replaces the stored JokerlyCheckVideoJSON reference; the previous one is simply dropped
	 * here.
	 */
	public void setJokerlyCheckVideoJSON(
			JokerlyCheckVideoJSON jokerlyCheckVideoJSON) {
		this.jokerlyCheckVideoJSON = jokerlyCheckVideoJSON;
	}
	
	public JokerlyCallBackClickVideo getCallBackClickVideo() {
		return callBackClickVideo;
	}

	public void setCallBackClickVideo(JokerlyCallBackClickVideo callBackClickVideo) {
		this.callBackClickVideo = callBackClickVideo;
	}
	
	public JokerlyCallBackStartCount getCallBackStartCount() {
		return callBackStartCount;
	}

	public void setCallBackStartCount(JokerlyCallBackStartCount callBackStartCount) {
		this.callBackStartCount = callBackStartCount;
	}
	
	public JokerlyCallBackEndCount getCallBackEndCount() {
		return callBackEndCount;
	}

	public void setCallBackEndCount(JokerlyCallBackEndCount callBackEndCount) {
		this.callBackEndCount = callBackEndCount;
	}

	public boolean isJokerlyRemerciement() {
		return jokerlyRemerciement;
	}

	/**
	 * Like every other setter here, this assigns without side effects, so changing a flag notifies
	 * no listener.
	 */
	public void setJokerlyRemerciement(boolean jokerlyRemerciement) {
		this.jokerlyRemerciement = jokerlyRemerciement;
	}
}
