package com.bravalor.jokerly.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.exception.Log;

import java.io.File;

/**
 * Polls on the calling thread until the given file exists, then hands the display to the UI
 * thread.
 */
public class DisplayDelayedImage implements Runnable {

	private File				file;				// File name to store image
	private String				url;				// Image Url
	private File				cacheDir;
	private Activity			activity;
	private ImageView			imageView;

	private static final int	THREAD_SLEEP_DURATION	= 150;

	private Log log = null;
	
	public DisplayDelayedImage(File file, String url, File mCacheDir, Activity activity, ImageView imageView, Log log) {
		super();
		this.file = file;
		this.url = url;
		this.cacheDir = mCacheDir;
		this.activity = activity;
		this.imageView = imageView;
		this.log = log;
	}

	@Override
	public void run() {
		boolean continuer = true;
		String filename = null;
		try {
			// filename is only used in log messages, but a null url ends run here without any
			// polling.
			filename = FilenameUtils.getName(url);
		} catch (JokerlyException e) {
			// log is dereferenced on every path, so it must be non-null.
			e.logError(this.getClass().getSimpleName(), log.getLog().logIsDebug());
			continuer = false;
		}

		if (continuer) {
			boolean debutAttente = true;
			// The loop stops after 101 missed checks, each followed by a 150 ms sleep: 101 x 150 =
			// 15150 ms, the "15s" in the log.
			int nombreAttenteMax = 100;
			int nombreAttente = 0;

			while (debutAttente) {
				if (nombreAttente == 0)
					log.logE(this.getClass().getSimpleName(), "debut attente de " + filename + " (" + this.activity.getLocalClassName() + ")");

				// on considere qu'on a attendu enormement et donc que l'on n'a plus d'espoir
				if (nombreAttente > nombreAttenteMax) {
					// Checked before the existence test, so on the timeout pass the image is not
					// shown even if the file has just appeared.
					debutAttente = false;
					log.logE(this.getClass().getSimpleName(), "timed out attente de " + filename + " d\u00c8passant 15s (" + this.activity.getLocalClassName()
							+ ")");
				}

				// on regarde si le fichier existe et que l'on n'est pas arrive a la fin du timeout max
				if (file.exists() && debutAttente == true) {
					Log.d(this.getClass().getSimpleName(), "file exist, wait for image;; filename: " + file.getName());
					// The ImageView is only touched on the UI thread; this thread only waits.
					activity.runOnUiThread(new Displayer(file, imageView, true));
					debutAttente = false;
				} else
					// sinon on attente encore un peu
					nombreAttente++;

				// on attente un peu avant de recommencer
				try {
					// The sleep also runs after success or timeout. An interruption is logged and
					// the loop keeps going.
					Thread.sleep(THREAD_SLEEP_DURATION);
				} catch (InterruptedException e) {
					log.logE(this.getClass().getSimpleName(), "InterruptedException = " + e.getStackTrace());
				}

			}// fin du while

		}// fin du continuer apres le tentative recuperation du nom

	}// fin du run

	/**
	 * Classe permettant d'afficher l'image
	 */
	private class Displayer implements Runnable {

		private String				url				= null;
		private File				cacheDir		= null;
		private ImageView			imageView;
		private File				file;
		private boolean				visible;

		public Displayer(File file, ImageView imageView, boolean visible) {
			super();
			this.file = file;
			this.imageView = imageView;
			this.visible = visible;
		}

		@Override
		public void run() {
			if (visible) {
				// INVISIBLE keeps the view's layout space while loading; it becomes GONE only if
				// no drawable is obtained or it cannot be shown.
				imageView.setVisibility(View.INVISIBLE);
				Drawable d = null;
				try {
					if (url != null && cacheDir != null)
						d = GeneUtils.getDrawable(url, cacheDir);
					else if (file != null)
						d = GeneUtils.getDrawable(file);

					if (d == null)
						imageView.setVisibility(View.GONE);
					else {
						int width = d.getIntrinsicWidth();
						int height = d.getIntrinsicHeight();
						// A height of 0 means the view has no measured height yet, so the size is
						// taken from the image file. Otherwise the width keeps the aspect ratio,
						// e.g. a 200x100 drawable in a 50 px high view gives 200 * 50 / 100 = 100.
						if (imageView.getHeight() == 0) {
							Size size = GeneUtils.getImageSize(file);
							imageView.getLayoutParams().height = size.getHeight();
							imageView.getLayoutParams().width = size.getWidth();
							log.logE(DisplayDelayedImage.this.getClass().getSimpleName(), "w: " + size.getWidth() + ", h:"+ size.getHeight());
						} else
							imageView.getLayoutParams().width = width * imageView.getHeight() / height;

						imageView.setImageDrawable(d);

						imageView.setVisibility(View.VISIBLE);
						
						Log.d("imageLoader", "view id: " + imageView.getId() + ", width: " + GeneUtils.getImageSize(file).getWidth() 
								+ ", height: " + GeneUtils.getImageSize(file).getHeight());
					}
				} catch (NullPointerException e) {
					imageView.setVisibility(View.GONE);
				} catch (Exception e) {
					imageView.setVisibility(View.GONE);
					log.logE(DisplayDelayedImage.this.getClass().getSimpleName(), "Exception = " + e);
				}

			} else
				imageView.setVisibility(View.GONE);
		}// END OF THE RUN
	}// END OF THE DISPLAY IMAGE CLASS

}
