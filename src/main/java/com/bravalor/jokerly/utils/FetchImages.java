package com.bravalor.jokerly.utils;

import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Classe permettant d'enregistrer une image 
 * dans le cache
 * 
 *
 */
@SuppressWarnings("unused")
public class FetchImages implements Runnable {

	/**
	 * Downloads url into cacheDir under getName(url). The display classes derive their file names
	 * from the same function.
	 */
	private String 				url;			// Url du fichier image
	private File 				cacheDir;		// Le cache (/sdcard/JokerlyDirectory)
	private static final int	THREAD_SLEEP_DURATION	= 120;
	private CountDownLatch		latch;
	
	private Log					log = null;

	/**
	 * Constructeur de la classe
	 * 
	 * @param mLog Classe de Log
	 * @param mCacheDir Nom du cache a utiliser
	 * @param url
	 */
	public FetchImages(Log mLog, File mCacheDir, String url) {
		super();
		this.url = url;
		this.cacheDir = mCacheDir;
		this.log = mLog;
	}
	
	public FetchImages(final LogInterface mLog, File mCacheDir, String url) {
		super();
		this.url = url;
		this.cacheDir = mCacheDir;
		this.log = new Log(mLog);
	}
	
	/**
	 * Constructeur qui accepte en plus un Countdownlatch
	 * @param mLog
	 * @param mCacheDir
	 * @param url
	 * @param latch
	 */
	public FetchImages(final LogInterface mLog, File mCacheDir, String url, CountDownLatch latch) {
		super();
		this.url = url;
		this.cacheDir = mCacheDir;
		this.latch = latch;
		
		this.log = new Log(mLog);
	}
	
	@Override
	public void run() { 
		String urlDecoded = null;
		
		// On recupere l'URL decode
		try {
			urlDecoded = FilenameUtils.decodeUrl(url);
		} catch (JokerlyException e) {
			e.logError("FetchImages/run", this.log.getLog().logIsDebug());
			return;
		}				
		log.logE(this.getClass().getSimpleName(), "run... urlDecoded = "+ urlDecoded);

		boolean continuer = true;
		String filename = null;
		try {
			filename = FilenameUtils.getName(url);
		} catch (JokerlyException e) {
			e.logError("FetchImages/run", this.log.getLog().logIsDebug());
			continuer = false;
		}
				
		if (continuer) {
			boolean stopRetrying	= false;
			int countDownload		= 0;

			// The count is tested before the attempt, so up to 4 attempts run (counts 0 to 3),
			// each followed by 120 ms.
			while (!stopRetrying) {
				if(countDownload>2)
					stopRetrying = true;
				
				try {	
					downloadImage(urlDecoded, cacheDir, filename);
					log.logE(this.getClass().getSimpleName(), "run "+ filename +" correctement obtenu");
					// Success also ends the loop, after one more 120 ms sleep.
					stopRetrying = true;
				} catch (JokerlyException e) {
					log.logE(this.getClass().getSimpleName(), "run "+ filename +" \u00c8chec r\u00c8cup\u00c8ration");
					e.printStackTrace();
					countDownload++;
				}
				// on attente un peu avant de recommencer
				try { Thread.sleep(THREAD_SLEEP_DURATION); }
				catch (InterruptedException e) {}
			}// fin du while

		}// fin du continuer apres le tentative recuperation du nom
		
		// Counted down whether or not the download succeeded, so waiters are released after the
		// attempts run out.
		if( latch != null ) latch.countDown();

	}// fin du run

	/**
	 * Rejoint une url de téléchargement d'un fichier et le dépose dans le cache choisi
	 * 
	 * @param url
	 * @param mCacheDir
	 * @param filename
	 * @throws JokerlyException
	 */
	public void downloadImage(String url, File mCacheDir, String filename) throws JokerlyException {
		log.logE("WebServiceCall", "downloadImage...");

		HttpParams myParams = new BasicHttpParams();
		// 10000 ms applies to opening the connection and separately to each wait for data on the
		// socket, so one attempt can take longer than 10 s.
		HttpConnectionParams.setConnectionTimeout(myParams, Config.TIMEOUT);
		HttpConnectionParams.setSoTimeout(myParams, Config.TIMEOUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(myParams);
		HttpUriRequest request;
		
		try {
			request = new HttpGet(url);
		} catch (IllegalArgumentException e) {
			throw JokerlyException.getException(e, url);
		}

		HttpResponse response;
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			throw JokerlyException.getException(e);
		} catch (IOException e) {
			throw JokerlyException.getException(e);
		}

		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		// Any status other than exactly 200, including other 2xx codes, counts as a failed
		// attempt.
		if( statusCode != HttpStatus.SC_OK ) {
			httpClient.getConnectionManager().shutdown();
			throw JokerlyException.getException("statusCode = " + statusCode);
		}
		
		log.logE("WebServiceCall", "downloadImage... ok statusCode = "+ statusCode);
		
		HttpEntity entity = response.getEntity();

		InputStream instream;
		try {
			// Buffering reads the whole body into memory before it is copied to the file.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			instream = bufHttpEntity.getContent();
		} catch (IOException e) {
			throw JokerlyException.getException(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		// on vient enregistrer dans le cache dans le fichier la sortie
		File f = new File(mCacheDir, filename);
		FileUtils.CopyStream(instream, f);
	}

}// END OF FETCH IMAGES CLASS
