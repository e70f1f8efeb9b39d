/*
 * Callback interface with one method, given the URL and the resulting bitmap.
 */
package com.bravalor.jokerly.utils;

import android.graphics.Bitmap;

/**
 * Told when an image has been shown, with the bitmap shown (null when none could be decoded).
 */
public interface ImageDownloadListener {

	void onDownloadDone(String url, Bitmap bitmap);
}
