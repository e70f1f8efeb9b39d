/*
 * Suggests the app to friends who do not have it. run() requests the user's friends with their
 * devices. The callback keeps friends who have at least one Android or iOS device not marked
 * installed, then shows an apprequests dialog with those IDs as suggestions. Each early return, a
 * failed send and the dialog's completion call nativeSuggestAppToFriendsDoneNotification; this
 * class never unlocks the queue.
 */
package net.evrabex.artemis;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SuggestAppToFriendsRunnable  implements Runnable {
    private final String message;

    SuggestAppToFriendsRunnable(final String message) {
        this.message   = message;
    }

    public void run() {
        final Session session = Session.getActiveSession();
        
        // The session is captured so the callback can check it has not changed while the request
        // was in flight.
        final Request friendDevicesGraphPathRequest = Request.newGraphPathRequest(session, "me/friends", new  Request.Callback() {
            public void onCompleted(final Response response) {
                if (response == null) {
                    MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
                    return;
                }
                final FacebookRequestError error = response.getError();
                if (error != null) {
                    MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
                    return;
                }
                // ignore the response if the active session changed in the meantime.
                if (session!=Session.getActiveSession()) {
                    MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
                    return;
                }
                // start processing friends data.
                final GraphObject graphObject = response.getGraphObject();
                if (graphObject == null) {
                    MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
                    return;
                }
                final JSONArray dataArray = (JSONArray)graphObject.getProperty("data");
                // if user has no friends anyway, get out of here.
                if (dataArray.length() <= 0) {
                    MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
                    return;
                }
                final ArrayList<String> filteredFriendIDs = new ArrayList<String>();
                // iterate over all friends
                for (int i=0; i<dataArray.length(); ++i) {
                    final JSONObject currentUser = dataArray.optJSONObject(i);
                    if (currentUser == null) {
                        continue;
                    }
                    // iterate over all their devices
                    final JSONArray currentUserDevices = currentUser.optJSONArray("devices");
                    if (currentUserDevices == null)
                    {
                        continue;
                    }
                    for (int j=0; j<currentUserDevices.length(); ++j) {
                        final JSONObject currentUserDevice = currentUserDevices.optJSONObject(j);
                        if (currentUserDevice == null) {
                            continue;
                        }

                        // optString returns an empty string when "os" is absent, which matches
                        // neither platform, so such devices are skipped.
                        final String currentUserDeviceOS = currentUserDevice.optString("os");
                        if (currentUserDeviceOS != null && (currentUserDeviceOS.equals("Android") || currentUserDeviceOS.equals("iOS"))) {
                            // consider user a valid option only if they're not actually using our app.
                            if (currentUserDevice.optString("installed") == null || currentUserDevice.optString("installed").compareTo("1") != 0) {
                                // ignore duplicate friend IDs
                                if (filteredFriendIDs.indexOf(currentUser.optString("id")) == -1) {
                                    filteredFriendIDs.add(currentUser.optString("id"));
                                }
                            }
                        }
                    }
                }
                // the dialog is shown even when there are no suggestions.
                final Bundle params = new Bundle();
                params.putString("link","https://play.google.com/store/apps/details?id=APP_PACKAGE_NAME");
                params.putString("message", message);
                // IDs go out as one comma-separated string, e.g. "11,42"; an empty list gives an
                // empty string.
                params.putString("suggestions", TextUtils.join(",", filteredFriendIDs.toArray(new String[filteredFriendIDs.size()])));
                final WebDialog dialog = new WebDialog.Builder(MobiActivity.getInstance(), Session.getActiveSession(), "apprequests", params).setOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(final Bundle values, final FacebookException error) {
                        // The dialog's values and error are ignored; only completion is reported.
                        MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
                    }
                }).build();
                dialog.show();
            }
        });

        // Fields are set before sending so each friend carries a devices array; without it every
        // friend would be skipped.
        final Bundle extraParamsBundle = new Bundle();
        extraParamsBundle.putString("fields", "name,devices,installed");
        friendDevicesGraphPathRequest.setParameters(extraParamsBundle);

        try {
            Request.executeBatchAsync(friendDevicesGraphPathRequest);
        }
        catch (final Exception e) {
            // A failure to start the request still reports completion.
            MobiFacebook.nativeSuggestAppToFriendsDoneNotification();
        }
    }
}
