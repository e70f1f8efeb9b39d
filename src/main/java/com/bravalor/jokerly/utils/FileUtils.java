/*
 * Wraps each I/O failure with the file or directory involved, so the message names the path. The
 * stream methods close what they open.
 */
package com.bravalor.jokerly.utils;

import com.bravalor.jokerly.exception.JokerlyException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations of the cache. Every failure is a JokerlyException.
 */
public class FileUtils {

	/**
	 * Deletes everything inside directory, sub-directories included, and keeps directory itself.
	 */
	public static void cleanDirectory(File directory) throws JokerlyException {
		// listFiles gives null for a path that is not a directory or cannot be read. That is an
		// error here, not an empty directory.
		File[] files = directory.listFiles();
		if (files == null) {
			throw JokerlyException.getException(new IOException("Not a readable directory"), directory);
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A sub-directory is emptied first, since delete() removes only an empty
				// directory.
				cleanDirectory(file);
			}
			// Stops at the first file that cannot be deleted; the files before it are already
			// gone.
			if (!file.delete()) {
				throw JokerlyException.getException(new IOException("Unable to delete"), file);
			}
		}
	}

	/**
	 * Makes directory and its missing parents. An existing directory is fine.
	 */
	public static void forceMkdir(File directory) throws JokerlyException {
		// mkdirs returns false when the directory already exists, so isDirectory decides the
		// outcome; a plain file at that path fails.
		if (!directory.mkdirs() && !directory.isDirectory()) {
			throw JokerlyException.getException(new IOException("Unable to create directory"), directory);
		}
	}

	/**
	 * Writes text to file in UTF-8, replacing what it held.
	 */
	public static void saveToFile(File file, String text) throws JokerlyException {
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(text.getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw JokerlyException.getException(e, file);
		}
	}

	/**
	 * Copies is into file, replacing what it held, and closes both streams.
	 */
	public static void CopyStream(InputStream is, File file) throws JokerlyException {
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				Utils.CopyStream(is, os);
			} finally {
				os.close();
				is.close();
			}
		} catch (IOException e) {
			throw JokerlyException.getException(e, file);
		}
	}
}
