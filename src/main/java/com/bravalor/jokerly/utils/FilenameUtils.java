package com.bravalor.jokerly.utils;

import android.content.Context;
import android.os.Environment;

import com.bravalor.jokerly.exception.JokerlyException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class FilenameUtils {

	/**
	 * The Unix separator character.
	 */
	private static final char UNIX_SEPARATOR = '/';

	/**
	 * The Windows separator character.
	 */
	private static final char WINDOWS_SEPARATOR = '\\';
	
	/**
	 * Returns the index of the last directory separator character.
	 * <p>
	 * This method will handle a file in either Unix or Windows format.
	 * The position of the last forward or backslash is returned.
	 * The output will be the same irrespective of the machine that the code is running on.
	 * 
	 * @param filename the filename to find the last path separator in
	 * @return the index of the last separator character, or -1 if there
	 * is no such character
	 * @throws JokerlyException if filename is null
	 */
	public static int indexOfLastSeparator(String filename) throws JokerlyException {
		// A null name gives a JokerlyException rather than a NullPointerException.
		if (filename == null) {
			throw JokerlyException.getException(new NullPointerException("Nom du fichier null"),"Nom du fichier null");
		}
		int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
		int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
		// Whichever separator comes last wins, e.g. "dir\\sub/f.png" gives 7. The result is -1
		// only when neither separator is present.
		return Math.max(lastUnixPos, lastWindowsPos);
	}
	
	/**
	 * Gets a file name usable in the cache from a full filename or url,
	 * by URL-encoding it in UTF-8.
	 * 
	 * @param filename  the filename to query
	 * @return the encoded name
	 * @throws JokerlyException if filename is null
	 */
	public static String getName(String filename) throws JokerlyException {
		if (filename == null) {
			throw JokerlyException.getException(new NullPointerException("Nom du fichier null"),"Nom du fichier null");
		}
		
		try {
			// The whole string is encoded, not just the last segment, so "/" becomes "%2F" and a
			// space becomes "+". Every URL maps to one flat file name.
			filename = URLEncoder.encode(filename, "UTF-8");
		} catch (UnsupportedEncodingException e) {			
			// On this path the input is returned unencoded.
			e.printStackTrace();
		}
		return filename;
	}

    /**
     * Retourne une instance de cache en fonction de l'état de la sdCard
     * @param context
     * @return
     * @throws JokerlyException 
     */
    public static File getCache(Context context) throws JokerlyException
    {
        // Find the dir to save cached images
        File mCacheDir = null;
        // External storage is used when mounted, otherwise the app cache. Files cached in one
        // location are not found when the state changes.
        String sdState = android.os.Environment.getExternalStorageState();
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED))
        {
                File sdDir = android.os.Environment.getExternalStorageDirectory();
                mCacheDir = new File(sdDir, "JokerlyDirectory");
        }
        else{
        	mCacheDir = context.getCacheDir();
        }

        // Make sure the cache dir exists
        FileUtils.forceMkdir(mCacheDir);
        
        return mCacheDir;
    }	
    
    /**
     * Decode l'url et verifie qu'elle est valide.
     * Catch a MalformedURLException and throw a JokerlyException 
     * @param url is String that represents the url
     * @return String with url decode
     * @throws JokerlyException is forwarded to the calling function
     */
    public static String decodeUrl(String url) throws JokerlyException{
    	// Blank means empty after trimming spaces.
    	if(url == null || "".equals(url.trim()))
    		throw JokerlyException.getException("L'url ne doit pas \u00cdtre null ni blanc");
    	
		// On recupere l'URL decode
		String urlDecoded = null;
		String charset = "UTF-8";
		try {
			// Decodes once: "+" becomes a space and "%2520" becomes "%20".
			urlDecoded = URLDecoder.decode(url, charset);
		} catch (UnsupportedEncodingException e) {
			throw JokerlyException.getException(e, charset);
		}
		
		try {
			// Built only to validate; a missing or unknown protocol is rejected.
			new URL(urlDecoded);
		} catch (MalformedURLException e) {
			throw JokerlyException.getException(e, urlDecoded);
		}
		
		return urlDecoded;
    }
}
