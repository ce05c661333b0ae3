/*
 * Both typed and saved credentials go through startLogin, which allows only one LoginTask at a
 * time and disables the button while it runs. The task calls loginCheck on a worker thread. On the
 * main thread, the next screen opens only when the result is exactly "success"; otherwise the
 * result text is shown. onNewIntent replaces the stored intent, so the notification extras that
 * are read when the login finishes come from the latest launch.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Launcher: logs in with the typed user name and password, or with the ones that an earlier
 * login saved, and opens the home lists, or the issue or work order that a notification names.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mUsername;
    EditText mPassword;
    Button mLoginButton;
    View mProgressView;
    LoginTask mAuthTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        mUsername = (EditText) findViewById(R.id.loginUsername);
        mPassword = (EditText) findViewById(R.id.loginPassword);
        mLoginButton = (Button) findViewById(R.id.loginButton);
        mProgressView = findViewById(R.id.loginProgress);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.loginSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SettingsActivity.class));
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default makes a missing key count as not saved.
        String savedUser = prefs.getString("username", "");
        String savedPassword = prefs.getString("password", "");
        // Only the user name is put in its field; the login starts without a tap.
        if (!savedUser.isEmpty() && !savedPassword.isEmpty()) {
            mUsername.setText(savedUser);
            startLogin(savedUser, savedPassword);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first launch, and a later
        // notification's extras would be ignored in onPostExecute.
        setIntent(intent);
    }

    void attemptLogin() {
        // Clears the errors left by the previous attempt.
        mUsername.setError(null);
        mPassword.setError(null);
        // The user name is trimmed and the password is not, so a user name of only spaces counts
        // as empty while spaces in a password are kept.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Checked in order, so only the first missing field gets an error and the focus.
        if (TextUtils.isEmpty(username)) {
            mUsername.setError("Kullanıcı adı giriniz");
            mUsername.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            mPassword.setError("Şifre giriniz");
            mPassword.requestFocus();
        } else {
            startLogin(username, password);
        }
    }

    private void startLogin(String username, String password) {
        // A second call while a task runs is dropped; for example, a tap during the automatic
        // login does nothing.
        if (mAuthTask != null) {
            return;
        }
        showProgress(true);
        mAuthTask = new LoginTask(username, password);
        mAuthTask.execute((Void) null);
    }

    void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginButton.setEnabled(!show);
    }

    public class LoginTask extends AsyncTask<Void, Void, String> {
        private final String mUser;
        private final String mPass;

        LoginTask(String username, String password) {
            mUser = username;
            mPass = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread; the returned text is either "success" or the message shown
            // to the user.
            return new WebServiceHelper(LoginActivity.this).loginCheck(mUser, mPass);
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first, so after a failure a new attempt can start.
            mAuthTask = null;
            showProgress(false);
            if ("success".equals(result)) {
                Intent next = new Intent(LoginActivity.this, XlistsActivity.class);
                // Read at completion from whatever intent is current at that moment.
                String from = getIntent().getStringExtra("FROMNOTIFICATION");
                if ("issue".equals(from)) {
                    next = new Intent(LoginActivity.this, IssueDetailActivity.class);
                    next.putExtra("issueCode", getIntent().getStringExtra("issueCode"));
                } else if ("workorder".equals(from)) {
                    next = new Intent(LoginActivity.this, WorkorderDetailActivity.class);
                    // The issue branch passes no issueRelatedCode, so IssueDetailActivity titles
                    // itself with the issue code.
                    next.putExtra("fromNotification", from);
                    next.putExtra("workorderCode", getIntent().getStringExtra("workorderCode"));
                }
                startActivity(next);
                // Finishing removes the login screen, so Back from the next screen does not return
                // to it.
                finish();
            } else {
                // String.valueOf shows a null result as the text "null" instead of throwing.
                Snackbar.make(mLoginButton, String.valueOf(result), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
