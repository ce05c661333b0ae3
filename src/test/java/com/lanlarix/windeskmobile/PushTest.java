/*
 * Checks the push path from both ends. A refreshed token is saved locally and reaches the server's
 * users table only once someone is logged in. A delivered message becomes notification 0, and its
 * tap intent goes to the login screen. After login that screen passes the message's issue or work
 * order code on to the matching detail screen, or opens the home lists when the message names no
 * code.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The push token reaching the server, and push messages that open their record after login. */
public class PushTest extends AppTestBase {

    /**
     * Scans the users table by USERNAME and returns that row's FIREBASETOKEN; an unknown name
     * fails the test instead of returning empty, so a misspelt user cannot pass as an unset token.
     */
    private static String storedToken(String username) {
        for (int i = 0; i < server.table("users").length(); i++) {
            JSONObject user = server.table("users").optJSONObject(i);
            if (user.optString("USERNAME").equals(username)) {
                return user.optString("FIREBASETOKEN");
            }
        }
        throw new AssertionError("no user " + username);
    }

    @Test
    public void tokenReachesTheServerOnlyForALoggedInUser() throws Exception {
        // A refused login first, so no user is logged in when the token refreshes: the token must
        // still be saved under fbtoken, but no send task may start, which the reflection on the
        // private mSendTokenTask field checks.
        new WebServiceHelper(context).loginCheck("ayse.demir", "wrong");
        FirebaseInstanceId.setToken("tok-1");
        MFirebaseInstanceIDService service = Robolectric.buildService(MFirebaseInstanceIDService.class).create().get();
        service.onTokenRefresh();
        assertEquals("tok-1", PreferenceManager.getDefaultSharedPreferences(context).getString("fbtoken", ""));
        java.lang.reflect.Field task = MFirebaseInstanceIDService.class.getDeclaredField("mSendTokenTask");
        task.setAccessible(true);
        assertNull(task.get(service));

        // Logging in afterwards is enough for the saved tok-1 to reach that user's row, with no
        // further refresh.
        login("ayse.demir", "54321");
        assertEquals("tok-1", storedToken("ayse.demir"));

        FirebaseInstanceId.setToken("tok-2");
        service.onTokenRefresh();
        waitFor(() -> "tok-2".equals(storedToken("ayse.demir")));
        // Only the logged-in user's row changes; the other user's token stays empty.
        assertEquals("", storedToken("ahmet.yilmaz"));
    }

    /**
     * Each call creates a new messaging service and reads back the notification with id 0, so
     * every message in these tests is expected under that id.
     */
    private Notification deliver(Map<String, String> data, RemoteMessage.Notification part) {
        Robolectric.buildService(MFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, part));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    /**
     * Pairs alternate key and value, so data("title", "A", "body", "B") gives {title=A, body=B};
     * an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * The saved intent behind the content PendingIntent is what a tap would start, read through
     * the Robolectric shadow.
     */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Joins title and text with a slash, e.g. "Yeni vaka" and "VK-1001 size atandı" give "Yeni
     * vaka/VK-1001 size atandı", so one assertion covers both.
     */
    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE) + "/" + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void messageOpensTheIssueOrWorkOrderItNamesAfterLogin() {
        Notification issue = deliver(data("title", "Yeni vaka", "body", "VK-1001 size atandı", "issue_code", "VK-1001"), null);
        assertEquals("Yeni vaka/VK-1001 size atandı", title(issue));
        assertEquals(LoginActivity.class.getName(), tap(issue).getComponent().getClassName());

        login("ahmet.yilmaz", "12345");
        // With the credentials already stored, the login screen started from the tap intent
        // finishes by itself and hands issueCode on to the issue detail.
        LoginActivity saved = start(LoginActivity.class, tap(issue));
        waitFor(saved::isFinishing);
        Intent detail = nextStarted(saved);
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VK-1001", detail.getStringExtra("issueCode"));
        IssueDetailActivity issueDetail = start(IssueDetailActivity.class, detail);
        waitFor(() -> issueDetail.mAsyncTask == null);
        assertTrue(visibleText(issueDetail.getWindow().getDecorView()).contains("Üç armatür birden söndü."));

        Notification workorder = deliver(data("title", "İş emri", "body", "IE-2001", "workorder_code", "IE-2001"), null);
        // Clearing the stored pair forces the user to type it, and the tap intent arrives through
        // newIntent on a screen already set up, so the work order code has to come through that
        // new intent rather than the one the screen was built with.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("username", "").putString("password", "").commit();
        LoginActivity typed = Robolectric.buildActivity(LoginActivity.class).setup().newIntent(tap(workorder)).get();
        typed.mUsername.setText("ahmet.yilmaz");
        typed.mPassword.setText("12345");
        typed.mLoginButton.performClick();
        waitFor(typed::isFinishing);
        detail = nextStarted(typed);
        assertEquals(WorkorderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("IE-2001", detail.getStringExtra("workorderCode"));
        assertEquals("workorder", detail.getStringExtra("fromNotification"));
        WorkorderDetailActivity woDetail = start(WorkorderDetailActivity.class, detail);
        waitFor(() -> woDetail.mAsyncTask == null);
        String shown = visibleText(woDetail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("IE-2001") && shown.contains("Drenaj hattı ve tava kontrol edilecek."));
    }

    @Test
    public void notificationPartReplacesTheDataPartAndNoCodeLeadsHome() {
        // When a message carries both parts, the notification part's title and text are shown,
        // while the data part's issue_code still goes into the tap intent.
        Notification both = deliver(data("title", "Veri", "body", "VK-1002", "issue_code", "VK-1002"),
                new RemoteMessage.Notification("Duyuru", "Bakım yarın"));
        assertEquals("Duyuru/Bakım yarın", title(both));
        assertEquals("VK-1002", tap(both).getStringExtra("issueCode"));

        // A message with no issue or work order code leads, after login, to the home lists.
        Notification plain = deliver(data("title", "Bilgi", "body", "Kodsuz"), null);
        assertEquals("Bilgi/Kodsuz", title(plain));
        login("ayse.demir", "54321");
        LoginActivity login = start(LoginActivity.class, tap(plain));
        waitFor(login::isFinishing);
        assertEquals(XlistsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
