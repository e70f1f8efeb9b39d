/*
 * Builds a full-screen layout with a coloured background and a header row: a Navigateur button at
 * the top right and a white title stretched to the button's top and bottom edges. Below that row
 * sit a WebView and a ProgressBar placed over the WebView's top area. Ids 1700 to 1704 let the
 * RelativeLayout rules tie the children to the button and to the WebView. None of the views gets a
 * URL, listener or web client here.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Jokerly_webview extends RelativeLayout {

	/*
	 * RelativeLayout
	 */
	public WebView webView;
	public Button openBrowserButton;
	public TextView titleTextView;
	public ProgressBar progressBar;
	public android.widget.RelativeLayout.LayoutParams lp;
	
	
	public Jokerly_webview(Context context ) {
		super(context);
		
		this.setId(1700);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.parseColor("#677898"));
		
		 openBrowserButton = new Button(context);
		 openBrowserButton.setId(1701);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// 18 px from the top and 20 px from the right edge; the title and the WebView both take
		// their place from this button.
		lp.setMargins(0 ,18,20 ,0 );
		openBrowserButton.setLayoutParams(lp);
		openBrowserButton.setText("Navigateur");
		this.addView(openBrowserButton);
		
		titleTextView = new TextView(context);
		 titleTextView.setId(1702);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Matching the button's top and bottom gives the title the button's height, so the two
        // share one header row.
        lp.addRule(RelativeLayout.ALIGN_TOP, openBrowserButton.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, openBrowserButton.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins(14, 0, 0, 0);
        titleTextView.setLayoutParams(lp);
        titleTextView.setText("WebViewActivity");
        titleTextView.setTextColor(Color.WHITE);
        this.addView(titleTextView);
		
        webView = new WebView(context);
        webView.setId(1703);
        // WRAP_CONTENT sizing under the button row, centred horizontally, so the WebView's size
        // comes from its content rather than from the space left.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW , openBrowserButton.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        webView.setLayoutParams(lp);
        this.addView(webView);
        
        progressBar = new ProgressBar(context);
        progressBar.setId(1704);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Its top lines up with the WebView's top, and a 184 px top margin moves it down from
		// there.
		lp.addRule(RelativeLayout.ALIGN_TOP , webView.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0,184,0,0);
		progressBar.setLayoutParams(lp);
		// Added after the WebView, so the spinner is drawn on top of the page area.
		this.addView(progressBar);

	}

}
