/*
 * Static helpers shared by the app: date parsing and formatting, stream copying, process exit,
 * bitmap decoding, bordering and recycling, lookup of resource ids by reflection, screen size
 * checks and view sizing, the app's standard dialogs and the tracking URL. Two instance methods
 * fetch bitmaps: getBitmap stores downloads under mCacheDir named by the URL's hash code, while
 * downloadBitmap uses an HTTP client passed in. Most I/O failures are wrapped with
 * JokerlyException.getException and rethrown, while getBitmap and getResourseIdByName swallow them
 * and return null or 0.
 */
package com.bravalor.jokerly.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.layout.Jokerly_message;
import com.bravalor.jokerly.layout.Jokerly_notconnected;
import com.bravalor.jokerly.views.JokerlyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utils {
	
	/**
	 * Cache directory read only by the instance method getBitmap.
	 */
	private File mCacheDir;
	
	public Utils(final File cacheDir) {
		mCacheDir = cacheDir;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static Date parseDate(final String date, final String format) throws ParseException{
		
		// A new SimpleDateFormat per call, so callers on different threads never share one; it
		// uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		return sdf.parse(date);
		
	}
	 
	/**
	 * Keeps only the time of day from the parsed string and moves it onto today's date, e.g.
	 * "14:30" with format "HH:mm" becomes today at 14:30; any date fields in the string are
	 * overwritten.
	 */
	public static Date parseHourFromNow(final String date, final String format) throws ParseException{
		
		Date result = parseDate(date, format);
		
		GregorianCalendar currentDate = new GregorianCalendar();
		
		// Date.setYear takes years since 1900, hence the subtraction; the month is zero-based in
		// both Calendar and Date, so it passes through unchanged.
		result.setYear(currentDate.get(GregorianCalendar.YEAR) - 1900);
		result.setMonth(currentDate.get(GregorianCalendar.MONTH));
		result.setDate(currentDate.get(GregorianCalendar.DATE));
		
		return result;
		
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(final Date date, final String format) throws ParseException{
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		return sdf.format(date);
		
	}
	 
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed here,
	 * and an IOException from either side is rethrown inside JokerlyException, possibly after part
	 * of the data was written.
	 */
	public static void CopyStream(final InputStream is, final OutputStream os) throws JokerlyException {
    	byte bytes[] = new byte[1024];
    	while(true) {
    		int count;
			try {
				count = is.read(bytes, 0, 1024);
			}
			catch (IOException e) {
				throw JokerlyException.getException(e);
			}
    		if(count == -1)
    			break;
    		try {
				os.write(bytes, 0, count);
			} catch (IOException e) {
				throw JokerlyException.getException(e);
			}
    	}
    }
	
	/**
	 * true exits with status 0; false kills the own process at once.
	 */
	public static void killApp(boolean killSafely){
		if(killSafely) {
			System.exit(0);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Extra pixels added to each dimension by createAntiAliasBitmap, split evenly so that 2 go on
	 * each side.
	 */
	private static int MARGIN_IMAGE = 4;
	
	/**
	 * Draws the bitmap into a width x height area centred on a blank ARGB_8888 bitmap MARGIN_IMAGE
	 * pixels larger, then outlines it with faint white lines; a 100x50 input gives 104x54 with the
	 * image at (2,2)-(102,52). An IllegalArgumentException from createBitmap, such as for a
	 * non-positive size, is rethrown as JokerlyException.
	 */
	public static Bitmap createAntiAliasBitmap(final Activity myContext, final Bitmap originalBitmap,
			int width, int height) throws JokerlyException {
		int containerWidth = width + MARGIN_IMAGE;
		int containerHeight = height + MARGIN_IMAGE;
		Bitmap bitmapWithBorder;
		try {
			bitmapWithBorder = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
		} catch (IllegalArgumentException iaee) {
			throw JokerlyException.getException(iaee);
		}
		Canvas canvas = new Canvas(bitmapWithBorder);
 


		Rect originalRect = new Rect((containerWidth -width)/2, (containerHeight -height)/2,
				(containerWidth -width)/2 +width, (containerHeight -height)/2 +height); //Rect(left, top, right, bottom)
		canvas.drawBitmap(originalBitmap, null, originalRect, null);
		
		
		// White at alpha 32 of 255, about 12% opaque, so the border only lightens the edge. The
		// four lines trace top, right, bottom and left, each starting one pixel past where the
		// previous one ended.
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAlpha(32);
		p.setAntiAlias(true);
		p.setStrokeWidth(2);		
		canvas.drawLine((containerWidth-width)/2, (containerHeight-height)/2,
				(containerWidth-width)/2 +width, (containerHeight-height)/2	,p);
		canvas.drawLine((containerWidth-width)/2 +width, (containerHeight-height)/2 +1,
				(containerWidth-width)/2 +width, (containerHeight-height)/2 +height			,p);
		canvas.drawLine((containerWidth-width)/2 +width -1, (containerHeight-height)/2 +height,
				(containerWidth-width)/2,(containerHeight-height)/2 +height				,p);
		canvas.drawLine((containerWidth-width)/2, (containerHeight-height)/2 +height -1,
				(containerWidth-width)/2,(containerHeight-height)/2 + 1				,p);
		
		return bitmapWithBorder;
	}
	
	
	
	
	/**
	 * Null is ignored. After recycle the bitmap must not be drawn or read again; System.gc is only
	 * a request to the runtime.
	 */
	public static void recycleBitmap(final Bitmap bm) {
		if (bm!=null) {
			bm.recycle();
			
			try { Thread.sleep(1); } catch (Exception e) {}
			System.gc();
			try { Thread.sleep(1); } catch (Exception e) {}
		}
	}
	
	
	/**
	 * Looks up the cache file named by url.hashCode(), e.g. a hash of -12345 maps to file
	 * "-12345". A missing or undecodable file falls through to downloading the URL into that file
	 * and decoding it again. Any download or decode error yields null rather than an exception.
	 */
	public Bitmap getBitmap(String url) throws JokerlyException {
        String filename=String.valueOf(url.hashCode());
        File f = new File(mCacheDir, filename);
        
        // Is the bitmap in our cache?
        Bitmap bitmap = null;
        try {
        	// A missing file throws and is ignored here, and data that is not an image decodes to
        	// null, so both lead to a download.
        	bitmap = decodeFile(f);
        }
        catch (JokerlyException je) {}
        
        if(bitmap != null)
            return bitmap;

        // Nope, not in the cache, download from the Web
        try {
            bitmap = null;
            InputStream is = new URL(url).openStream();
            OutputStream os = new FileOutputStream(f);
            // Both streams are closed even when copying fails, before the file is decoded.
            try {
                CopyStream(is, os);
            } finally {
                os.close();
                is.close();
            }
            bitmap = decodeFile(f);
        } catch (Exception ex){
            ex.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
	
	/**
	 * Runs a blocking GET on the caller's client, so it must not run on the UI thread. Any status
	 * other than 200 drains the body and throws; otherwise the whole body is read into memory and
	 * decoded, giving null when the bytes are not an image.
	 */
	public Bitmap downloadBitmap(final String urlGet, final DefaultHttpClient client) throws JokerlyException {
		final HttpUriRequest request = new HttpGet(urlGet);

		HttpResponse response;
		try {
			response = client.execute(request);
		}
		catch (ClientProtocolException e) {
			throw JokerlyException.getException(e);
		}
		catch (IOException e) {
			throw JokerlyException.getException(e);
		}

		final StatusLine statusLine = response.getStatusLine();
		final int statusCode = statusLine.getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			try { EntityUtils.consume(response.getEntity()); } catch (IOException e) {}
			throw JokerlyException.getException(new IOException("erreur reponse " + statusCode
					+" - "+ statusLine.getReasonPhrase()));
		}

		HttpEntity entity = response.getEntity();
		byte[] bytes = null;
		try {
			bytes = EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			throw JokerlyException.getException(e);
		}

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	/**
	 * Used as inSampleSize: 1 decodes at full resolution, while 2 would halve each dimension.
	 */
	private static int IMAGE_QUALITY = 1;
   /**
    * A missing file throws JokerlyException carrying the file, and data that is not an image
    * returns null. The stream is closed after decoding, and a failure to close is ignored.
    */
   public static Bitmap decodeFile(final File f) throws JokerlyException
   {
   	FileInputStream fiImage;
   	try {
   		fiImage = new FileInputStream(f);
   	}
   	catch (FileNotFoundException e) {
   		throw JokerlyException.getException(e,f);
   	}
   	
      BitmapFactory.Options dbo = new BitmapFactory.Options();
      dbo.inSampleSize = IMAGE_QUALITY;
      // inPurgeable and inInputShareable let older Android versions drop the pixels and decode
      // them again later; inTempStorage gives the decoder a 32 KB scratch buffer.
      dbo.inPurgeable = true;
      dbo.inDither = false;
      dbo.inInputShareable = true;
      dbo.inTempStorage = new byte[32 * 1024];
      
   	Bitmap result = BitmapFactory.decodeStream(fiImage,null,dbo);
   	
   	try { fiImage.close(); } catch (IOException e) {}
   	return result;
   }

	
	
	
	/**
	 * hh is the 12-hour clock, and aaa adds the AM/PM marker in the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String printCalendar(Calendar calendar){
		
		SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy hh:mm aaa");
		return sdf.format(calendar.getTime());
	}

	
	/**
	 * Mutes or unmutes the whole system stream, not only click sounds; isMute is unboxed, so null
	 * throws NullPointerException.
	 */
	public static void soundClickButtonSetMute(final Activity act, Boolean isMute) {
		
		AudioManager audioManagerClickButton = (AudioManager) act.getSystemService(Activity.AUDIO_SERVICE);
		audioManagerClickButton.setStreamMute(AudioManager.STREAM_SYSTEM, isMute);
		
	}
	
    /**
     * The sum of both positions, so (1,2) and (2,1) give the same id 3.
     */
    public static int createIDFrom2Number(int nFirstNumberPosition, int nSecondNumberPosition){

           return nFirstNumberPosition + nSecondNumberPosition;
    }
    
    /**
     * Offsets the number by 2012, e.g. 5 becomes 2017.
     */
    public static int createIDFromNumber(int number){

           return number+2012;
    }
	
	
	/**
	 * Driven by the click type stored in the application: after the first video play0 is hidden
	 * and play2 shown, after the second play2 is hidden, and any other value or null leaves both
	 * buttons unchanged.
	 */
	public static void changePlayButtonsState(final JokerlyApplication application,
			ImageButton jokerlychilditembuttonplay0,
			ImageButton jokerlychilditembuttonplay2){
		if(application.getClickType() != null){
			switch(application.getClickType()){
			case Config.CLICK_FIRSTVIDEO : 
				jokerlychilditembuttonplay0.setVisibility(View.GONE);
				jokerlychilditembuttonplay2.setVisibility(View.VISIBLE);
				break;
			case Config.CLICK_SECONDVIDEO : 
				jokerlychilditembuttonplay2.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Finds the R member class whose name after '$' equals className, e.g. "string" matches
	 * R$string, then reads the static int field name from it. The package comes from
	 * Config.JokerlyPackageName, not from the context, and each caught failure prints its stack
	 * trace and returns 0.
	 */
	public static int getResourseIdByName(final ContextWrapper context, final String className, final String name) {
	    String packageName = Config.JokerlyPackageName;
	    Class r = null;
	    int id = 0;
	    try {
	        r = Class.forName(packageName + ".R");

	        Class[] classes = r.getClasses();
	        Class desireClass = null;

	        for (int i = 0; i < classes.length; ++i) {
	            if (classes[i].getName().split("\\$")[1].equals(className)) {
	                desireClass = classes[i];
	                break;
	            }
	        }

	        if (desireClass != null)
	            id = desireClass.getField(name).getInt(desireClass);
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (SecurityException e) {
	        e.printStackTrace();
	    } catch(IllegalAccessException e) {
	        e.printStackTrace();
	    } catch(NoSuchFieldException e) {
	        e.printStackTrace();
	    }
	    return id;
	}
	
	/**
	 * Returns the default display's size as "widthXheight", e.g. "1080X1920", following the
	 * current orientation.
	 */
	public static String getDeviceResolution(final ContextWrapper context){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
		   .getDefaultDisplay()
		   .getMetrics(displayMetrics);
		return displayMetrics.widthPixels+"X"+displayMetrics.heightPixels;
	}
	
	
	/**
	 * Buckets the screen by pixel size: both sides under 640x360 give "4", both under 1280x720
	 * give "5", anything else "6". Width and height are compared as given, so a portrait 720x1280
	 * screen fails the second test on height and gets "6".
	 */
	public static String getJokerlyTypeScreen(final ContextWrapper context){
		String ret=null;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
		   .getDefaultDisplay()
		   .getMetrics(displayMetrics);
		
		if(displayMetrics.widthPixels < 640 &&
				displayMetrics.heightPixels < 360){
			ret = "4";
		}
		else
			if(displayMetrics.widthPixels < 1280 &&
				displayMetrics.heightPixels < 720){
				ret = "5";
			}
			else{
				ret = "6";
			}
		
		return ret;
	}
	
	/**
	 * Permet à la vue passée en paramètre de s'adapter au ecran de l'utilisateur en faisant un ratio de pourcentage par rapport 
	 * à sa resolution en pixels.
	 * 
	 * @param context
	 * @param view
	 * @param percentWidth Le pourcentage en largeur. Passé en INTEGER. Mettre NULL si non applicable.
	 * @param percentHeight Le pourcentage en hauteur. Passé en INTEGER. Mettre NULL si non applicable.
	 */
	public static void adjustViewToScreen(final ContextWrapper context, final View view, 
			Integer percentWidth, Integer percentHeight){
		
		// Parses width and height back from the "WxH" text; integer math truncates, e.g. 50
		// percent of 1919 pixels gives 959.
		String res = Utils.getDeviceResolution(context);
		
		String heightString = res.substring(res.lastIndexOf("X")+1, res.length());
		
		String widthString = res.substring(0, res.indexOf("X"));
		
		int height = Integer.parseInt(heightString);
		
		int width = Integer.parseInt(widthString);
		
		if(percentHeight != null)
			view.getLayoutParams().height = percentHeight.intValue()*height/100;
		
		if(percentWidth != null)
			view.getLayoutParams().width = percentWidth.intValue()*width/100;
	}
	
	/**
	 * The height becomes percentHeight of the screen height and the width follows the screen's
	 * width/height ratio; on 1080x1920 with 50, the height is 960 and the width 540. Unlike
	 * adjustViewToScreen, percentHeight must not be null.
	 */
	public static void adjustDrawableToScreen(final ContextWrapper context, final View view, 
			Integer percentHeight){
		
		String res = Utils.getDeviceResolution(context);
		
		String heightString = res.substring(res.lastIndexOf("X")+1, res.length());
		
		String widthString = res.substring(0, res.indexOf("X"));
		
		int height = Integer.parseInt(heightString);
		
		int width = Integer.parseInt(widthString);
		
		float ratio = (float) width/height;
		
		
		view.getLayoutParams().height = percentHeight.intValue()*height/100;
		view.getLayoutParams().width = (int) (view.getLayoutParams().height*ratio);
	}
	
	
	/**
	 * Fills errorDialog with the not-connected layout and the "jokerlystatusko" text found by
	 * reflection; its button dismisses the dialog and exits the process with status 0.
	 */
	public static void showStatusKoDialog(final ContextWrapper context, final JokerlyDialog errorDialog){
	    final Jokerly_notconnected jokerly_notconnected = new Jokerly_notconnected(context);

		TextView textView = jokerly_notconnected.jokerlyerrortxt;
		textView.setText(getResourseIdByName(context,"string","jokerlystatusko"));

		Button closeButtonApplication = jokerly_notconnected.jokerlyerreurVersAppliOff;

		closeButtonApplication.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				errorDialog.dismiss(); //close dialog
				killApp(true); //close application
			}
		});

		errorDialog.setContentView(jokerly_notconnected);
		errorDialog.show();
	}
	
	/**
	 * message is a string resource id, and the OK button only dismisses the dialog.
	 */
	public static void showMessageDialog(final ContextWrapper context, final JokerlyDialog dialog, 
			final int message) {

		Jokerly_message jokerly_message = new Jokerly_message(context);
		TextView jokerlyMsgTxt = jokerly_message.jokerlyMsgTxt;
		jokerlyMsgTxt.setText(context.getString(message));
		Button jokerlyMsgOkButton = jokerly_message.jokerlyMsgOkButton;
		jokerlyMsgOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss(); //close dialog
			}
		});

		dialog.setContentView(jokerly_message);
		dialog.show();
	}
	
	/**
	 * Reads the GPS provider's enabled flag from the secure settings through the base context's
	 * content resolver.
	 */
	public static Boolean displayGpsStatus(final ContextWrapper contextWrapper) {
		boolean isGPSEnabled = Settings.Secure.
				isLocationProviderEnabled(contextWrapper.getBaseContext()
						.getContentResolver(), LocationManager.GPS_PROVIDER);
		return isGPSEnabled ? true: false;
	}
	
	/**
	 * Construit l'url qui correspond au build du Call to action
	 * @param webEditorID
	 * @param campaignID
	 * @param type
	 * @return
	 */
	public static String getCallToActionUrl(final String webEditorID, final int campaignID, final String type) {
		// Concatenates values without URL encoding, so webEditorID and type must already be valid
		// query-string text.
		return Config.jokerlyhttp+Config.jokerlyserver+":"+Config.jokerlyport+"/Okidak/wsTracking.htm?webEditor="+
				webEditorID+"&campaign="+campaignID+"&type="+type+"&source=ANDROID&device="+Config.uuid;
	}
	
	public static void resizeBigLogo(final Context context, final ImageView view) {
		
		// ids given to the big logo views when they are built in code
		if(view.getId() == 1001 || view.getId() == 1501){
			// The view's height becomes half the screen height and its width grows by the same
			// factor, e.g. a 200x100 view on a 1920-pixel-high screen becomes 1920 wide and 960
			// high. The new RelativeLayout params replace any rules or margins the view had, so
			// its parent is expected to be a RelativeLayout.
			int screenHeight = context.getResources().getDisplayMetrics().heightPixels/2;
			int viewHeight = view.getHeight();
			double ratio = (double) screenHeight/viewHeight;
			int newWidth = (int) (view.getWidth()*ratio);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, screenHeight);
			view.setLayoutParams(params);
			Log.d("resizeBigLogo", "screenHeight=" + screenHeight + ", viewheight="+viewHeight+ ", newWidth=" + newWidth);
		}
		
	}
	
	/**
	 * Returns "2" when the screen layout size is large or bigger and "1" otherwise, as a string
	 * rather than a boolean.
	 */
	public static String isTablet(Context context) {
		return String.valueOf(((context.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) 
				>= Configuration.SCREENLAYOUT_SIZE_LARGE) ? 2 : 1);
	}
}
