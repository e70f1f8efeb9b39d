/*
 * Waits for a WebView page to finish loading. When the finished URL exactly equals the fixed
 * facebook.com address, it activates the stored ad model on that view.
 */
package com.facebook.ads.internal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdBaseWebViewClient extends WebViewClient {
    private HtmlAdDataModel adDataModel;
    
    public void setDataModel (HtmlAdDataModel dataModelIn) {
            this.adDataModel = dataModelIn;      
    }   
            
    @Override
    public void onPageFinished(WebView view, String url) {  
            if (adDataModel != null) {                          
                    if ("http://www.facebook.com/".equals(url)) {                   
                            adDataModel.activateAd(view);                    
                            // Clearing the model means activation happens at most once per
                            // setDataModel call.
                            adDataModel = null;
                    }
            }  
    }
}
