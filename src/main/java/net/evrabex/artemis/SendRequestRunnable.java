/*
 * Shows the apprequests web dialog for the active session with a message and data payload,
 * optionally addressed to one friend. The completion listener reports cancel, error or success to
 * MobiFacebook. It passes back the friend ID and data with each report, then calls FBUnlockQueue
 * on every outcome.
 */
package net.evrabex.artemis;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

class SendRequestRunnable implements Runnable {
    private final String message;
    private final String data;
    private final long   friendID;
    
    SendRequestRunnable(final String message, final String data, final long friendID) {
        this.message     = message;
        this.data        = data;
        this.friendID    = friendID;
    }
    
    public void run() {
        final Bundle params = new Bundle();
        
        params.putString("link","https://play.google.com/store/apps/details?id=APP_PACKAGE_NAME");
        params.putString("message", message);
        params.putString("data",data);
        
        // A friendID of 0 or less adds no "to" parameter, leaving the recipient unset.
        if (friendID > 0) {
            params.putString("to", String.valueOf(friendID));
        }
        
        // Hard coding friction mode to be free. 
        params.putString("frictionless","1");
              
        final WebDialog dialog = new WebDialog.Builder(MobiActivity.getInstance(), Session.getActiveSession(), "apprequests", params).setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(final Bundle values, final FacebookException error) {
                if (error != null) {
                    // Cancellation is told apart from other errors by the exception type, so a
                    // closed dialog is reported separately from a failure.
                    if (error instanceof FacebookOperationCanceledException) {
                        MobiFacebook.nativeSendRequestCancelled(friendID, data);
                    } else {
                        MobiFacebook.nativeSendRequestDoneWithError(friendID, data);
                    }
                } else {
                    MobiFacebook.nativeSendRequestDone(friendID, data);
                }
                MobiFacebook.FBUnlockQueue();
            }
        }).build();
        
        dialog.show();
    }
}
