package com.bravalor.jokerly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.bravalor.jokerly.bean.JokerlyCheckVideoJSON;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.DeviceUuidFactory;
import com.bravalor.jokerly.utils.Utils;
import com.bravalor.jokerly.ws.JokerlyRestService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Service de lancement du checkVideo
 */
public class JokerlyService extends IntentService implements LogInterface {
	/*
	 * statut du checkVideo
	 */
	public static final int CHECK_VIDEO_TIMEOUT = -1; //timeout 
	public static final int CHECK_VIDEO_NOVIDEO = 0;//le checkVideo s'est déroulé normalement mais il n'y a pas de vidéo
	public static final int CHECK_VIDEO_OK = 1;// le checkVideo s'est déroulé normalement et renvoie une liste de video
	public static final int CHECK_VIDEO_GENERALERROR = -2; //general error
	
	/**
	 * Nom du service à appeler 
	 */
	public static final String SERVICE_NAME = "com.bravalor.jokerly.JokerlyService";
	/**
	 * Identifiant du service à appeler pour le checkVideo
	 */
	public static final int SERVICE_CHECKVIDEO = 1;
	/**
	 * Identifiant du service à appeler pour récupérer le DeviceUUID
	 */
	public static final int SERVICE_DEVICEUUID = 2;
	/*
	 * Tag pour les log
	 */
	private static final String TAG = "CheckVideoService";
	/*
	 * Statut du checkVideo (-6 en cas d'erreur générale)
	 * @see JokerlyService#CHECK_VIDEO_TIMEOUT
	 * @see JokerlyService#CHECK_VIDEO_NOVIDEO
	 * @see JokerlyService#CHECK_VIDEO_OK
	 */
	private int result = CHECK_VIDEO_OK;
	/*
	 * Nombre de vidéo associé au SDK. Seulement si result = 1
	 */
	private int nbVideo = -1;
	/*
	 * Paramètres de l'url du checkVideo
	 */
	private String jokerlyhttp,jokerlyserver,jokerlyport,jokerlycallbackcheckvideo,webeditorid;

	/*
	 * Rest Template
	 */
	private RestTemplate restTemplate;
	
	JokerlyRestService restService;
	private JokerlyCheckVideoJSON jokerlyCheckVideoJSON;
	
	private Log log = null;
	
	private DeviceUuidFactory deviceUuidFactory = null;

	/**
	 * Constructeur
	 */
	public JokerlyService() {
		super("Jokerly Check Video Service");
	}
	
	/**
	 * Chargements des paramètres généraux
	 *
	 * @see Config
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		loadProperties();
	}

	/**
	 * Load properties
	 * @see #onCreate()
	 */
	public void loadProperties() {
		// Runs from onCreate, so log, restTemplate and the URL parts exist before any
		// onHandleIntent call uses them.
		log = new Log(this);
		log.logE(TAG, "Jokerly Check Video onStart");
		restTemplate = new RestTemplate();
		// Gson is registered for text/html so a JSON body served with that content type can still
		// be read. It is appended after the converters the template already holds.
		GsonHttpMessageConverter converter = new GsonHttpMessageConverter();
		List<MediaType> mediaTypeList = new ArrayList<MediaType>();
		mediaTypeList.add(MediaType.TEXT_HTML);
		converter.setSupportedMediaTypes(mediaTypeList);
		restTemplate.getMessageConverters().add(converter);
		jokerlyhttp = Config.jokerlyhttp;
		jokerlyserver = Config.jokerlyserver;
		jokerlyport = Config.jokerlyport;
		jokerlycallbackcheckvideo = Config.jokerlycallbackcheckvideo;
		webeditorid = Config.webeditorid;
		log.logE(TAG, "Jokerly Check Video http : " + jokerlyhttp + ", server : " + jokerlyserver + " port : " + jokerlyport+" , callback : " + jokerlycallbackcheckvideo);
	}
	
	/**
	 * Retourne l'uuid generé pour ce terminal. 
	 * @return
	 */
	public UUID getDeviceUuid() {

		UUID deviceUuid = null;
		
		// The factory is built once and kept for later calls on this instance.
		if(deviceUuidFactory==null)
			deviceUuidFactory = new DeviceUuidFactory(getApplicationContext());
			
		try{
			deviceUuid = deviceUuidFactory.getDeviceUuid();
		}
		catch(Exception e){
			// Fallback when the factory throws: a device id becomes a name-based UUID, so the same
			// id always gives the same UUID. A random UUID is used when there is no id; it is not
			// stored, so another call may return a different one.
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId;
            try {
                deviceId = tm.getDeviceId();
                if(deviceId!=null)
                	deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));	
                else 
                    deviceUuid = UUID.randomUUID();
            } catch (UnsupportedEncodingException ue) {
               ue.printStackTrace();
               log.logE(TAG,"getDeviceUuid() : " + ue.getMessage());
            }
		}
		return deviceUuid;
	}
	
	private void sendDeviceUuidResult(Intent intent, UUID deviceUuid) {
		// Retrieve our Messenger to send back the UUID
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
			Messenger messenger = (Messenger) extras.get("MESSENGER");
			Message msg = Message.obtain();
			msg.obj = deviceUuid;
			try { 
				messenger.send(msg);
			} catch (RemoteException e1) {
				log.logE(TAG, getClass().getName() + " getting DeviceUUID Exception sending message : " + e1.getMessage());
			}
		}
	}
	
	/**
	 * On gère le service demandé
	 * @param intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// The request type travels under the class name as extra key; a missing extra means check
		// video, and any other value sends no reply at all.
		int service = intent.getIntExtra(JokerlyService.class.getName(), SERVICE_CHECKVIDEO);
		UUID deviceUuid;
		log.logE(TAG," onHandleIntent : service called : "+service);
		switch(service){
		case SERVICE_CHECKVIDEO :
			checkVideo(intent);
			sendCheckVideoResult(intent);
			break;
		case SERVICE_DEVICEUUID: 
			deviceUuid = getDeviceUuid();
			sendDeviceUuidResult(intent, deviceUuid);
			break;
		}
	}

	private void checkVideo(Intent intent) {
		// The template is http + server + ":" + port + callback path. Each [..] placeholder in the
		// callback is then replaced.
		StringBuffer urlCheckVideo = new StringBuffer(jokerlyhttp).append(jokerlyserver).append(":").append(jokerlyport);
		urlCheckVideo.append(jokerlycallbackcheckvideo);
		String deviceUuid = getDeviceUuid().toString();
		String url = urlCheckVideo.toString().replace("[HOST_ID]", deviceUuid);
		url = url.replace("[WEBEDITOR_ID]", webeditorid);
		url = url.replace("[DEVICE_TYPE]",Utils.isTablet(getApplicationContext()));
		// The operating system code sent here is always "2".
		url = url.replace("[OPERATING_SYSTEM]","2");
		String country = getApplicationContext().getResources().getConfiguration().locale.getCountry();
		url = url.replace("[COUNTRY_CODE]",country);
		// Three-letter ISO language code, such as "fra" for French, while the country comes from
		// the resource locale, such as "FR".
		String language =  Locale.getDefault().getISO3Language();
		url = url.replace("[LANGUAGE_CODE]",language);
		log.logE(TAG, "Jokerly Check Video Service url : " + url);

		try {
			jokerlyCheckVideoJSON	= restTemplate.getForObject(url, JokerlyCheckVideoJSON.class);

			// A server TIMEOUT status is reported as -6, not as CHECK_VIDEO_TIMEOUT, and so is any
			// other status, as a general error. A null body lands in the general catch.
			switch (jokerlyCheckVideoJSON.getStatus()) {
			case CHECK_VIDEO_TIMEOUT:
				// erreur renvoyée par le serveur
				result = JokerlyApplicationI.sfTRANSACTION_ERROR_CHECK_VIDEO_ERROR;
				nbVideo = -1;
				break;
			case CHECK_VIDEO_NOVIDEO:
				result = CHECK_VIDEO_NOVIDEO;
				nbVideo = 0;
				break;
			case CHECK_VIDEO_OK:
				result = CHECK_VIDEO_OK;
				nbVideo = jokerlyCheckVideoJSON.getNbVideo();
				break;
			default:
				result = JokerlyApplicationI.sfTRANSACTION_ERROR_CHECK_VIDEO_ERROR;
				nbVideo = -1;
				break;
			}
		}catch (ResourceAccessException e) {
			//#####################################
			// timeout
			//#####################################
			result = CHECK_VIDEO_TIMEOUT;
			nbVideo = -1;
		}
		catch (Exception e) {
			// general error
			result = JokerlyApplicationI.sfTRANSACTION_ERROR_CHECK_VIDEO_ERROR;
			nbVideo = -1;
		}
	}

	private void sendCheckVideoResult(Intent intent) {
		// Retrieve our Messenger to send back the check video status and the number of videos
			Bundle extras = intent.getExtras();
				
			// The caller must put a Messenger under "MESSENGER". arg1 carries the status and arg2
			// the video count, which is -1 on error and 0 when there is no video.
			if (extras != null) {
				log.logE(TAG," sendCheckVideoResult : {status = "+result+" , nbVideo = "+nbVideo+"}");
				Messenger messenger = (Messenger) extras.get("MESSENGER");
				Message msg = Message.obtain();
				msg.arg1 = result;
				msg.arg2 = nbVideo;
				try { 
					messenger.send(msg);
				} catch (RemoteException e1) {
					log.logE(TAG, getClass().getName() + " checkVideo Exception sending message : " + e1.getMessage());
				}
			}else{
				log.logE(TAG," sendCheckVideoResult : can't send message because extras is null.");
			}
		
	}

	@Override
	public Activity getActivity() {
		// A service has no activity to give to the logger.
		return null;
	}

	@Override
	public boolean logIsDebug() {
		return true;
	}
	
	@Override
	public boolean logIsPeriodic() {
		return true;
	}
	
	// This is the static method that can be used to start the service to handle some service
	//
	public static void checkVideo(Activity activity,final JokerlyApplicationI jokerlyApplication) {
		try{
			android.util.Log.d(TAG,"Calling checkVideo : creating Intent");
			Intent intent = new Intent(activity, JokerlyService.class);
			android.util.Log.d(TAG,"Calling checkVideo : creating Messenger for the response");
			// The Handler binds to the calling thread's Looper, so replies run on the thread that
			// called this, normally the UI thread.
			Messenger messenger = new Messenger(new Handler() {
				@SuppressLint("ShowToast")
				@Override
				public void handleMessage(Message message) {
					android.util.Log.d(TAG,"Calling checkVideo : getting response");
					if(message.arg1==CHECK_VIDEO_OK){
						android.util.Log.d(TAG,"Calling checkVideo : there are video");
						jokerlyApplication.videoExists(message.arg1,message.arg2);
					}
					else if(message.arg1==CHECK_VIDEO_NOVIDEO){
						android.util.Log.d(TAG,"Calling checkVideo : No video ");
						jokerlyApplication.noVideo(message.arg1);
					}
					else if(message.arg1==CHECK_VIDEO_TIMEOUT){
						android.util.Log.d(TAG,"Calling checkVideo : Timeout");
						jokerlyApplication.noVideo(message.arg1);
					}else{
						android.util.Log.d(TAG,"Calling checkVideo : General error");
						// Any other status, including the -6 the service sends, is reported as
						// error -6 and then as noVideo(CHECK_VIDEO_GENERALERROR).
						jokerlyApplication.transactionError(JokerlyApplicationI.sfTRANSACTION_ERROR_CHECK_VIDEO_ERROR,"Erreur lors du checkVideo");
						jokerlyApplication.noVideo(CHECK_VIDEO_GENERALERROR);
					}
				}
		    });
			intent.putExtra("MESSENGER", messenger);
			intent.putExtra(JokerlyService.class.getName(), JokerlyService.SERVICE_CHECKVIDEO);
			android.util.Log.d(TAG,"Calling checkVideo : Starting Intent");
			activity.startService(intent);
		} catch(Exception e) {
			e.printStackTrace();
	    	// Any failure while building or starting the intent is rethrown unchecked to the
	    	// caller.
	    	throw new RuntimeException(e);
	    }
	}
}
