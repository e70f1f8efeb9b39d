/*
 * Waits on a worker thread until an image file appears, then posts a Displayer to the activity's
 * UI thread, which decodes the file and sets it as the view's background. The loop checks the file
 * every 150 ms and gives up after about 100 checks, and the Displayer sizes the view from the
 * image or hides it when decoding fails.
 */
package com.bravalor.jokerly.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.exception.Log;

import java.io.File;

public class SetImageToView implements Runnable
{

	private File file;
	private String url;
	private File cacheDir;
	private Activity activity;
	private View view;
	
	/**
	 * Pause between checks of the file, in milliseconds; with the limit of 100 checks the wait
	 * ends near the 15 s named in the log message.
	 */
	private static final int THREAD_SLEEP_DURATION = 150;
	
	private Log log = null;
	
	public SetImageToView(File f, String url, final File cacheDir,Activity activity, final View view, final Log log)
	{
		this.file = f;
		this.url = url;
		this.cacheDir = cacheDir;
		this.activity = activity;
		this.view = view;
		this.log = log;
	}

	public void run()
	{
		String filename = null;
		boolean withoutError = true;
		try {
			// The name serves only the log messages, since the file to watch comes from the
			// constructor; when it cannot be derived the task ends without waiting.
			filename = FilenameUtils.getName(url);
		} catch (JokerlyException je) {
			je.logError("DisplayDelayedImage", log.getLog().logIsDebug());
			withoutError = false;
		}
		
		if (withoutError) {
	        int nombreAttente=0;
			int nombreAttenteMax = 100;
			boolean waitForImage = true;
			while (waitForImage) {
				if (nombreAttente==0)
					log.logE("SetImageToView", "debut attente de "+filename+" ("+activity.getLocalClassName()+")");
				// On the pass where nombreAttente reaches 101, about 15 s in, waitForImage is
				// cleared and the check below takes the counting branch, so a file that appears on
				// this last pass is not shown.
				if (nombreAttente > nombreAttenteMax) {
					waitForImage=false;
					log.logE("SetImageToView", "timed out attente de "+filename+" d\u00c8passant 15s ("+activity.getLocalClassName()+")");
				}
				if (!file.exists() || !waitForImage) {
					nombreAttente++;
				} else {
					// The view is only touched through runOnUiThread, because run executes on the
					// executor's thread.
					activity.runOnUiThread(new Displayer(file, view,true));
					waitForImage=false;
				}
		
		    	// The sleep also runs after the display is posted; an interrupt is logged and the
		    	// loop continues.
		    	try {
		    		Thread.sleep(THREAD_SLEEP_DURATION);
		    	} catch (InterruptedException ex) {
		    		log.logE("SetImageToView", "InterruptedException = " + ex.getStackTrace());
		    	}
	
	
		    }
	
		}
	}


	/**
	 * Its url and cacheDir fields stay null, so the drawable always comes from the file f.
	 */
	private class Displayer implements Runnable
	{
		private String url = null;
		private File cacheDir = null;
		private File f;
		private View view;
		private boolean visible;

		public Displayer(File f, View v, boolean visible)
		{
			this.f = f;
			view = v;
			this.visible = visible;
		}

		public void run()
		{
			if (visible)
			{
				view.setVisibility(View.INVISIBLE);
				Drawable dr = null; 
				int w;
				int h;
				try
				{
					if (url != null && cacheDir != null)
						dr = GeneUtils.getDrawable(url, cacheDir);
					else if (f != null)
						dr = GeneUtils.getDrawable(f);

					if (dr == null )
						view.setVisibility(View.GONE);
					else
					{
						w = dr.getIntrinsicWidth();
						h = dr.getIntrinsicHeight();
						
						// A view not yet laid out takes the file's size; otherwise the height is
						// kept and the width follows the drawable's aspect ratio, e.g. height 200
						// with a 300x150 drawable gives 200*300/150 = 400. An intrinsic height of
						// 0 makes the division throw, and the catch below hides the view.
						if (view.getHeight() == 0) {
							Size size = GeneUtils.getImageSize(f);
							view.getLayoutParams().height = size.getHeight();
							view.getLayoutParams().width = size.getWidth();
							log.logE("SetImageToView", "w: " + size.getWidth() + ", h:" + size.getHeight());
						} else {
							view.getLayoutParams().width = view.getHeight()*w/h;
						}

						// Set as background rather than content, so this works for any View type.
						view.setBackgroundDrawable(dr);
						view.setVisibility(View.VISIBLE);
					}
				}
				catch (NullPointerException npe) {
					// A NullPointerException, such as from a view without layout params, hides the
					// view without logging.
					view.setVisibility(View.GONE);
				}
				catch (Exception e) {
					view.setVisibility(View.GONE);
					log.logE("SetImageToView", "Exception = " + e);
				}
			}
			else
				view.setVisibility(View.GONE);
		}
	}




}
