package com.lanlarix.windeskmobile;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the FCM token in preferences and registers it with the server when a user is logged in.
 */
public class MFirebaseInstanceIDService extends FirebaseInstanceIdService {

    SharedPreferences.Editor prefEditor;
    SharedPreferences prefs;
    private static final String TAG = "MFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FirebaseToken: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Stores the token and sends it to the server if a user is logged in.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor = prefs.edit();
        // The token is stored under "fbtoken" even with no user logged in, so it is still
        // available after a later login.
        prefEditor.putString("fbtoken", token);
        prefEditor.apply();
        // An empty username means that no user is logged in, and then no upload is made.
        if (!prefs.getString("username", "").isEmpty()) {
            mSendTokenTask = new SendFBTokenTask(token);
            mSendTokenTask.execute((Void) null);
        }
    }

    /**
     * Holds the running upload and is cleared when it finishes or is cancelled.
     */
    private MFirebaseInstanceIDService.SendFBTokenTask mSendTokenTask = null;

    public class SendFBTokenTask extends AsyncTask<Void, Void, Boolean> {

        private final String fbtoken;

        SendFBTokenTask(String fbtoken) {
            this.fbtoken = fbtoken;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(MFirebaseInstanceIDService.this);
            String result = wsh.addFireBaseToken(fbtoken);

            // Only the exact reply "success" counts as success.
            return result.equals("success");
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mSendTokenTask = null;

            if (success) {

            }

        }

        @Override
        protected void onCancelled() {
            mSendTokenTask = null;
        }
    }



}
