/*
 * Shows a full-screen page in a WebView, with its address and heading taken from the launching
 * intent's "url" and "title" extras. onCreate removes the title bar, builds the Jokerly_webview
 * layout, wires its components, starts loading the page and only then sets the layout as content.
 * A progress bar spins while a page loads and hides when it finishes, and a button opens the same
 * address in an external browser.
 */
package com.bravalor.jokerly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravalor.jokerly.layout.Jokerly_webview;

import zzxxzzz.ky;

/**
 * Affiche une webview en plein écran
 * Le contenu affiché est donné par l'extra "url" de l'intent.
 */

public class JokerlyWebViewActivity extends Activity {
	/**
	 * Layouts de la webview
	 */
	Jokerly_webview webViewLayout;
	/**
	 * Composants de la webview
	 */
	WebView webView;
	Button openBrowserButton;
	TextView titleTextView;
	ProgressBar progressBar;
	String url;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which runs last here, or
		// Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		Log.e("Webview","Entered webview");
		webViewLayout = new Jokerly_webview(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initWebView must run first because loadUrl uses the webView and titleTextView fields it
		// assigns.
		initWebView();
		loadUrl();
		setContentView(webViewLayout);
	}
	
	public void initWebView( )
	{	
		webView = webViewLayout.webView;
		openBrowserButton = webViewLayout.openBrowserButton;
		titleTextView = webViewLayout.titleTextView;
		progressBar = webViewLayout.progressBar;

		webView.getSettings().setJavaScriptEnabled(true);
	    // Setting a WebViewClient keeps links clicked in the page loading inside this WebView; the
	    // overrides only show or hide the progress bar.
	    webView.setWebViewClient (new WebViewClient () {
			    @Override public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
			        progressBar.setVisibility(View.GONE);
			    }
			    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        super.onPageStarted(view, url, favicon);
			        progressBar.setVisibility(View.VISIBLE);
			        progressBar.setIndeterminate(true);
			    }
	     });
		
	    openBrowserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             	Intent i = new Intent(); 
            	i.setAction(Intent.ACTION_VIEW); 
            	i.addCategory(Intent.CATEGORY_BROWSABLE); 
            	// Uses the url field stored by loadUrl, so the browser opens the address from the
            	// intent, not the page the user may have navigated to since.
            	i.setData(Uri.parse(url)); 
            	startActivity(i); 
            }
        });
	}
	
	
	private void loadUrl()
	{
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleTextView.setText(title);
		url = intent.getStringExtra("url");
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_web_view, menu);
		return true;
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		ky.a(this);
	}

}
