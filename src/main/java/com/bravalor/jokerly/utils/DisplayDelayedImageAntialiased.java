package com.bravalor.jokerly.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bravalor.jokerly.exception.JokerlyException;

import java.io.File;

/**
 * Classe permettant d'avoir une image dont l'affichage sera retarde dans
 * le temps tant que l'image n'est pas complètement telechargee
 * 
 */
public class DisplayDelayedImageAntialiased implements Runnable {

	private File file;			// Nom du fichier dans lequel enregistrer l'image finale
	private String url;			// Url de l'image a telecharger
	private File cacheDir;
	private Activity activity;
	private ImageView imageView;

	/** Le listener pour la fin du telechargement des images **/
	private ImageDownloadListener	mDownloadListener;

	/**
	 * Constructeur
	 * @param file
	 * @param url
	 * @param mCacheDir
	 * @param activity
	 * @param imageView
	 * @param listener
	 */
	public DisplayDelayedImageAntialiased(File file, String url, File mCacheDir,
											Activity activity, ImageView imageView,
											ImageDownloadListener listener) {
		super();
		this.file = file;
		this.url = url;
		this.cacheDir = mCacheDir;
		this.activity = activity;
		this.imageView = imageView;
		
		this.mDownloadListener = listener;
	}

	@Override
	public void run() {
		boolean continuer = true;

		String filename = null;
		try {
			// A null url ends run here, before any waiting.
			filename = FilenameUtils.getName(url);
		} catch (JokerlyException e) {
			Log.e("FetchImages/run", "Error occured : " + e.getMessage());
			continuer = false;
		}

		// Same wait as DisplayDelayedImage, but with a max of 99: 100 missed checks x 150 ms =
		// 15000 ms.
		if(continuer) {
			boolean debutAttente = true;
			int nombreAttenteMax = 99;
			int nombreAttente = 0;



			while(debutAttente) {
				if( nombreAttente==0 )
					Log.e(getClass().getSimpleName(), "debut attente de "+ filename);

				// on considere qu'on a attendu enormement et donc que l'on n'a plus d'espoir
				if(nombreAttente > nombreAttenteMax) {
					Log.e(this.getClass().getSimpleName(), "fin attente de "+ filename +" d\u00c8passant 15s");
					debutAttente = false;
				}

				// on regarde si le fichier existe et que l'on n'est pas arrive a la fin du timeout max
				if(file.exists() && debutAttente==true){
					// on affiche l'image
					activity.runOnUiThread(new Displayer(url, cacheDir, imageView, mDownloadListener));
					debutAttente = false;
				}
				else
					// sinon on attente encore un peu
					nombreAttente++;

				// on attente un peu avant de recommencer
				try {
					// The sleep also runs once after success or timeout.
					Thread.sleep(150);
				} catch (InterruptedException e) {
					Log.e(this.getClass().getSimpleName(), "InterruptedException = "+ e.getStackTrace());
				}

			}// fin du while

		}// fin du continuer apres le tentative recuperation du nom

	}// fin du run



	/**
	 * Classe permettant d'afficher l'image
	 */
	private class Displayer implements Runnable {

		/** Url de l'image envoyee **/
		private String url;
		/** Le cacheDir pour la recuperation de la bitmap en cache **/
		private File cacheDir;
		/** L'imageview dans laquelle faire l'affichage **/
		private ImageView imageView;
		/** Le listener pour la fin du telechargement des images **/
		private ImageDownloadListener	mDownloadListener = null;
		
		/** Constructeur	**/
		public Displayer(String url, File mCacheDir, ImageView imageView,
							ImageDownloadListener listener) {
			this.url = url;
			this.cacheDir = mCacheDir;
			this.imageView = imageView;
			
			this.mDownloadListener = listener;
		}

		
		
		@Override
		public void run() {
			// Cache le composant
			imageView.setVisibility(View.INVISIBLE);
			Bitmap bmp = null;

			try {
				// Any failure is only logged and bmp stays null.
				bmp = GeneUtils.getBitmap(url, cacheDir);
			} catch (Exception e) { Log.e("DisplayDelayedImageAntialiased/Displayer", "run... "+ e.getStackTrace()); }

			if(bmp != null) {
				// On cree une image anti-aliased
				try {
					// The view's context must be an Activity; only JokerlyException is caught
					// below.
					Bitmap bmWithAlias = Utils.createAntiAliasBitmap((Activity) imageView.getContext(),
							bmp, bmp.getWidth(), bmp.getHeight());
					// On recycle la bitmap precedente
					Utils.recycleBitmap(bmp);
					bmp = bmWithAlias;
				} catch (JokerlyException e) {
					Log.e("DisplayDelayedImageAntialiased/Displayer", "Error occured : " + e.getMessage());
				}
				
				
			}// End of if(bmp != null)

			// Also runs when bmp is null, which clears the image, and the view is made VISIBLE
			// either way.
			imageView.setImageBitmap(bmp);
			imageView.setVisibility(View.VISIBLE);
			
			// Appel du callback listener declare
			if(this.mDownloadListener != null) {
				// The listener receives the bitmap actually displayed: the anti-aliased copy, the
				// original, or null.
				this.mDownloadListener.onDownloadDone(url, bmp);
			}

		}// END OF THE RUN
	}// END OF THE DISPLAY IMAGE CLASS

}
