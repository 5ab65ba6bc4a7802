/*
 * Handles Firebase instance ID token refresh callbacks by reading the current token and logging
 * whether it is present.
 */
package ca.bravenor.chat.ceoca;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public  class  FCMIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token exists, never the token itself.
        Log.wtf("GGGGGGG", refreshedToken == null ? "no token" : "token refreshed");
    }
}
