/*
 * Turns a URL into its cache file and decodes that file as a Drawable or a Bitmap, or reads only
 * its size.
 */
package com.bravalor.jokerly.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bravalor.jokerly.exception.JokerlyException;

import java.io.File;

/**
 * Images of the cache. An image of a URL is the file FetchImages wrote for it: cacheDir plus
 * FilenameUtils.getName(url).
 */
public class GeneUtils {

	/** The image in f, or null when it cannot be decoded. */
	public static Drawable getDrawable(File f) {
		return Drawable.createFromPath(f.getAbsolutePath());
	}

	public static Drawable getDrawable(String url, File cacheDir) throws JokerlyException {
		// A URL whose file is not in cacheDir gives null, like a file that cannot be decoded.
		return getDrawable(new File(cacheDir, FilenameUtils.getName(url)));
	}

	/** Size of the image in f, read without decoding its pixels; -1 each when not an image. */
	public static Size getImageSize(File f) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read: decodeFile returns null and fills outWidth and outHeight, so
		// even a large image uses no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		return new Size(options.outWidth, options.outHeight);
	}

	public static Bitmap getBitmap(String url, File cacheDir) throws JokerlyException {
		return Utils.decodeFile(new File(cacheDir, FilenameUtils.getName(url)));
	}
}
