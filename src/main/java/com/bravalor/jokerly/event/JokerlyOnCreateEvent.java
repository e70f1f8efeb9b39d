/*
 * Runs when the activity is created. On the first launch only, it finds the cache directory, gives
 * it to the application, and empties it if it exists. A JokerlyException from these steps is
 * printed and creation goes on.
 */
package com.bravalor.jokerly.event;

import android.content.Context;
import android.os.Bundle;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.utils.FileUtils;
import com.bravalor.jokerly.utils.FilenameUtils;

import java.io.File;

public class JokerlyOnCreateEvent {
	/**
	 * Read once, when the class is first loaded. JokerlyMain.context must already be set at that
	 * point, or this field stays null.
	 */
	static Context context = JokerlyMain.context;

	private static Bundle localSavedInstanceState;

	protected static File mCacheDir = null;

	
	public static void start(Bundle savedInstanceState,
			JokerlyApplication application) {

		// Kept in a static field that this class never reads again.
		localSavedInstanceState = savedInstanceState;

		//is first launch
		if (application.isFirstLaunch()) {
			try {

				mCacheDir = FilenameUtils.getCache(context);
				application.setCacheDirectory(mCacheDir);
				// The exists check skips cleaning when the directory is absent.
				if (mCacheDir.exists()) {
					FileUtils.cleanDirectory(mCacheDir);
				}
			} catch (JokerlyException e) {
				e.printStackTrace();
			}
		}// application.isFirstLaunch()
	}

}
