/*
 * Shows images named by URL in views, reading them from a cache directory when the file is already
 * there and otherwise queueing a Runnable on the executor supplied by the caller. Each display
 * method maps the URL to a file under mCacheDir through FilenameUtils.getName, so the cache key is
 * the name returned for that URL. DisplayImage and DisplayImageWithAntiAlias tag the view with the
 * URL and show mDefaultImageId while the file is missing. DisplayImageWithAntiAlias also reports
 * the bitmap it sets to the optional download listener.
 */
package com.bravalor.jokerly.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class ImageLoader {

	/**
	 * Directory holding the cached image files; every lookup builds its File from this directory
	 * and the name taken from the URL.
	 */
	private File mCacheDir = null;

	private ExecutorService executor = null;

	/**
	 * Resource id shown while an image is not yet available; the second and third constructors
	 * leave it at 0.
	 */
	Integer mDefaultImageId = 0;

	/**
	 * Optional callback told when DisplayImageWithAntiAlias has set a bitmap, and handed to the
	 * task it queues; null means no one is told.
	 */
	private ImageDownloadListener mDownloadListener = null;

	boolean mbShouldDisplayImediately = true;

	private Log log = null;

	/**
	 * The context must implement LogInterface, because it is cast to build the Log; any other
	 * context makes the cast throw ClassCastException.
	 */
	public ImageLoader(final Context context, 
			int defaultImageId, 
			boolean bDisplayImmediatly, 
			final File cacheDir,
			ExecutorService executor) {

		this.mCacheDir = cacheDir;

		this.mbShouldDisplayImediately = bDisplayImmediatly ;

		this.mDefaultImageId = defaultImageId;

		this.executor = executor;

		this.log = new Log((LogInterface) context);

	}

	/**
	 * Takes a ready Log instead of casting the context, so any Context works here.
	 */
	public ImageLoader(final Context context, 
			final File cacheDir,
			ExecutorService executor,
			Log log) {

		mCacheDir = cacheDir;
		this.executor = executor;
		this.log = log;

	}

	/**
	 * As with the first constructor, the context must implement LogInterface for the cast below.
	 */
	public ImageLoader(Context context, 
			boolean isForProfil, 
			File cacheDir,
			ExecutorService executor) {

		mCacheDir = cacheDir;

		mDefaultImageId = 0;

		this.executor = executor;

		this.log = new Log((LogInterface) context);

	}

	public void setDownloadListener(ImageDownloadListener listener) {
		mDownloadListener = listener;
	}



	/**
	 * Never touches the view on the calling thread: it only queues a SetImageToView task. Any
	 * exception, such as from FilenameUtils.getName or a task the executor rejects, is only
	 * logged.
	 */
	public void setImageToView(final String url, final Activity activity, final View view, boolean checkHeight) {
		try {
			String filename = FilenameUtils.getName(url);

			File f = new File(mCacheDir, filename);

			log.logE("ImageLoader", "setDownloadListener");
			SetImageToView delayed = new SetImageToView(f, url, mCacheDir,
					activity, view, this.log);

			executor.execute(delayed);


		}
		catch (Exception e) {
			log.logE("ImageLoader", "setImageToView... " + e);
		}
	}



	/**
	 * A URL ending in a slash is only logged. Otherwise the cached file is decoded and shown at
	 * once, or, if absent, a DisplayDelayedImage task is queued. Every exception, including one
	 * from a null url or imageView, is swallowed without logging.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView, boolean checkHeight) {
		log.logE("ImageLoader", "DisplayImage");
		try {
			if(url.endsWith("/")){
				log.logE("DIRECTORY", "this is a directory : "+url);
			}
			else{
				// Tagged before any work is queued, so the view already carries this URL when a
				// queued task runs.
				imageView.setTag(url);

				imageView.setImageResource(mDefaultImageId);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				String filename = FilenameUtils.getName(url);

				File f = new File(mCacheDir, filename);

				if(f.exists()){ //si fichier present dans cache
					log.logE("ImageLoader", "DisplayImage... File exists");
					// Hidden while the drawable is decoded and sized, then shown again once the
					// drawable is set.
					imageView.setVisibility(View.INVISIBLE);
					Drawable dr = null;
					try {
						dr = GeneUtils.getDrawable(f);
					}
					catch (Exception e) {
	
					}
					// A decode that throws also ends here, because the exception is swallowed and
					// dr stays null.
					if (dr == null) { // unreadable file: the default image stays
						imageView.setVisibility(View.VISIBLE);
						return;
					}

					dr.getIntrinsicWidth();
					dr.getIntrinsicHeight();

					// With checkHeight, a view not yet laid out (height 0) takes the image file's
					// own width and height as its layout size; a view that already has a height
					// keeps its size.
					if (checkHeight)
					{
						if(imageView.getHeight() == 0){
							Size size = GeneUtils.getImageSize(f);
							imageView.getLayoutParams().height = size.getHeight();
							imageView.getLayoutParams().width = size.getWidth();
						} //voila le truc qui permet de retailler !
					}
					imageView.setImageDrawable(dr);

					imageView.setVisibility(View.VISIBLE);
				}
				else { //si fichier pas encore dispo local, placement de l'image par defaut et on lance le DL
					log.logE("ImageLoader", "DisplayImage... File doesn't exist");
					imageView.setImageResource(mDefaultImageId);

					// The task gets the file, URL, cache directory and view, and runs on the
					// supplied executor instead of the calling thread.
					DisplayDelayedImage displayDelayedImage = new DisplayDelayedImage(f, url, mCacheDir, activity,
							imageView, this.log);
					executor.execute(displayDelayedImage);			

				}
			}
		}
		catch (Exception e) {

		}

	}


	/**
	 * Surcharge de la fonction de Display d'normale d'image avec antialiasing.
	 * @param url
	 * @param imageView
	 * @throws JokerlyException
	 */
	public void DisplayImageWithAntiAlias(final String url, final Activity activity, final ImageView imageView) throws JokerlyException {
		// Unlike DisplayImage, a slash-ending URL or a name lookup failure returns without tagging
		// the view or changing its image.
		if(url.endsWith("/")){
			return;
		}
		String filename;
		try {
			filename = FilenameUtils.getName(url);
		} catch (JokerlyException je) {
			je.logError("ImageLoader", log.getLog().logIsDebug());
			return;
		}
		File f = new File(mCacheDir, filename);
		if(f.exists()){
			// A cache entry that is a directory is skipped, leaving the view untouched.
			if (f.isDirectory()) return;
			Bitmap bmp = null;
			imageView.setVisibility(View.INVISIBLE);
			try {
				// Decoded from the URL and cache directory rather than from f; any failure leaves
				// bmp null.
				bmp = GeneUtils.getBitmap(url, mCacheDir);
			}
			catch (Exception e) {

			}
			// The bordered copy replaces the decoded bitmap, which is recycled at once. The view's
			// context must be an Activity for the cast, and a JokerlyException from the copy
			// leaves the method with the view still invisible. When decoding failed, the view and
			// listener both receive null.
			if (bmp != null) {
				Bitmap bmWithAlias = Utils.createAntiAliasBitmap(
						(Activity) imageView.getContext(), 
						bmp, 
						bmp.getWidth(), 
						bmp.getHeight());
				Utils.recycleBitmap(bmp);
				bmp = bmWithAlias;
			}
			imageView.setImageBitmap(bmp);

			imageView.setVisibility(View.VISIBLE);
			
			if (mDownloadListener != null) {
				mDownloadListener.onDownloadDone(url, bmp);
			}

		} else {
			// The listener goes to the queued task along with the view.
			imageView.setImageResource(mDefaultImageId);
			DisplayDelayedImageAntialiased delayed = new DisplayDelayedImageAntialiased(f, url, mCacheDir, activity,
					imageView, mDownloadListener);
			executor.execute(delayed);
		}
		// Set after both branches; the early returns above leave the view's previous tag.
		imageView.setTag(url);
	}


	public void stopThread() {

	}


	/**
	 * Returns the executor given to the constructor, on which every task queued by this loader
	 * runs.
	 */
	public ExecutorService getPool() {
		return executor;
	}





}
