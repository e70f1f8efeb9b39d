/*
 * Downloads a single image in the background and shows it on the main thread. doInBackground
 * passes the first URL argument to download_Image, which opens the URL's content stream, decodes
 * it into a drawable and returns its bitmap. onPostExecute then sets that bitmap on the image
 * view, and wraps it as a drawable for the background of the other targets.
 */
package com.bravalor.jokerly.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fills every non-null public target after a successful download. Set the fields and res before execute.
 */
public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap>{
	
		public ImageView imageView = null;
		public RelativeLayout relativeLayout = null;
		public LinearLayout linearLayout = null;
		public ImageButton imageButton = null;
		public Resources res;
		
		@Override
		protected Bitmap doInBackground(String ...url) {
			 Log.e("download Task", "downloading " + url[0]);
			 try {
				// Only url[0] is fetched; any further arguments are ignored.
				return download_Image(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			 // On failure null reaches onPostExecute, which leaves every target as it is.
			 return null;
		 }
			
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null)
				return;
			// The one drawable built here with res is shared by the relative layout, linear layout
			// and button backgrounds.
			Drawable d = new BitmapDrawable(res,result);
			if(imageView != null)
				imageView.setImageBitmap(result);
			if(relativeLayout != null)
				relativeLayout.setBackgroundDrawable(d);
			if(linearLayout != null) 
				linearLayout.setBackgroundDrawable(d);
			if(imageButton != null) 
				imageButton.setBackgroundDrawable(d);
		}
			
		private Bitmap download_Image(String [] url) throws MalformedURLException, IOException{
			InputStream is = (InputStream) new URL(url[0]).getContent();
			BitmapDrawable bd = (BitmapDrawable) Drawable.createFromStream(is, "src name");
			is.close();
			// A null drawable gives a null bitmap, which onPostExecute returns on without touching
			// any view.
			return bd == null ? null : bd.getBitmap();
		}

}
