/*
 * Posts an Open Graph action for the active Facebook session. The action is built from a title,
 * description, object type, integer parameter and action name. run() first builds an object URL: a
 * Graph profile URL, or a query string for the app's object script. It URL-encodes that whole URL
 * and POSTs it as the object parameter of the user's action path. The asynchronous callback
 * reports a result code to MobiFacebook, then calls FBUnlockQueue.
 */
package net.evrabex.artemis;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.net.URLEncoder;

class OpenGraphActionRunnable implements Runnable {
    private final String p_title;
    private final String p_description;

    private final String type;
    private final int    custom_param;
    private final String action;

    OpenGraphActionRunnable(final String p_title, final String p_description, 
            final String type, final int custom_param, final String action) {
        this.p_title         = p_title;
        this.p_description   = p_description;
        
        this.type            = type;
        this.custom_param    = custom_param;
        this.action          = action;
    }
    
    public void run() {
        final Bundle params = new Bundle();
        
        // Quotes and ampersands are escaped before the whole object URL is encoded below. So an
        // ampersand in the title becomes "%26" here and "%2526" in the request. It stays inside
        // the title value instead of starting a new parameter of the object URL.
        String title_str        = p_title.replace("\"", "%26quot%3B");
        String description_str  = p_description.replace("\"", "%26quot%3B");
        
        title_str       = title_str.replace("&", "%26");
        description_str = description_str.replace("&", "%26");
        
        try {
        
            final String title_final        = title_str;
            final String description_final  = description_str;
            
            String graphObject;
            
            // For "profile" the title alone forms the object path; the description and custom
            // parameter are not used.
            if (type.compareTo("profile") == 0) {
                graphObject = "https://graph.facebook.com/" + title_final;
            } else {
                graphObject = "http://og-objects.example/app/scripts/fb_og_object?type=" + type + "&title=" + title_final + "&zt_description=" + description_final + "&zt_custom_param=" + custom_param + "&dumb=1";
            }
            
            graphObject = URLEncoder.encode(graphObject, "utf-8");
            
            final Request postOGRequest = new Request(Session.getActiveSession(), "me/APP_NAMESPACE:" + action + "?" + type + "=" + graphObject, params, HttpMethod.POST, new  Request.Callback() {
                public void onCompleted(final Response response) {
                    if (response == null) {
                        // Completion codes: -1 when there is no response, 4 with the error text, 1
                        // on success.
                        MobiFacebook.nativePostOpenGraphActionDoneNotification(-1,"");
                    } else {
                        final FacebookRequestError error = response.getError();
                        if (error != null) {
                            final String error_message = error.getErrorMessage();
                            MobiFacebook.nativePostOpenGraphActionDoneNotification(4,error_message);
                        } else {
                            MobiFacebook.nativePostOpenGraphActionDoneNotification(1,"");
                        }
                    }
                    MobiFacebook.FBUnlockQueue();
                }
            });
            
            Request.executeBatchAsync(postOGRequest);
        }
        catch (final Exception e)
        {
            // Encoding or sending can throw; this path unlocks the queue but sends no done
            // notification.
            MobiFacebook.FBUnlockQueue();
        }
    }
}
