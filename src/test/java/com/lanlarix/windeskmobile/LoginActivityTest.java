/*
 * Drives the login screen through its fields and button and checks where each outcome leads. A
 * right pair finishes the screen, starts the home lists and stores the full name. A wrong password
 * keeps the screen with the service's message, and an empty field stops before any task is
 * created. The last test checks that stored credentials let a fresh login screen pass on its own
 * until the drawer's logout clears them.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    /**
     * Each call starts a new login screen with no intent, types the pair and clicks, then returns
     * the screen so the caller can wait on its task or on its finishing.
     */
    private LoginActivity typeAndPress(String username, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        login.mUsername.setText(username);
        login.mPassword.setText(password);
        login.mLoginButton.performClick();
        return login;
    }

    @Test
    public void rightPairOpensTheHomeLists() {
        LoginActivity login = typeAndPress("ahmet.yilmaz", "12345");
        waitFor(login::isFinishing);
        assertEquals(XlistsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Ahmet Yılmaz", PreferenceManager.getDefaultSharedPreferences(context).getString("fullname", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServiceMessage() {
        LoginActivity login = typeAndPress("ahmet.yilmaz", "wrong");
        // mAuthTask returning to null marks the end of the refused attempt, so the message, the
        // button state and the empty stored username are only checked after it.
        waitFor(() -> login.mAuthTask == null);
        assertTrue(visibleText(login.getWindow().getDecorView()).contains("Kullanıcı adı veya şifre hatalı"));
        assertNull(nextStarted(login));
        assertTrue(login.mLoginButton.isEnabled());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("username", ""));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity login = typeAndPress("ahmet.yilmaz", "");
        assertNotNull(login.mPassword.getError());
        assertNull(login.mAuthTask);
        // The same screen is reused for the opposite case: with the username cleared and the
        // password filled, the username must get an error and still no task may start.
        login.mUsername.setText("");
        login.mPassword.setText("12345");
        login.mLoginButton.performClick();
        assertNotNull(login.mUsername.getError());
        assertNull(login.mAuthTask);
    }

    @Test
    public void savedUserIsLetInAgainButNotAfterLogout() {
        login("ayse.demir", "54321");
        LoginActivity again = start(LoginActivity.class, null);
        waitFor(again::isFinishing);
        assertEquals(XlistsActivity.class.getName(), nextStarted(again).getComponent().getClassName());

        XlistsActivity lists = start(XlistsActivity.class, null);
        NavigationView drawer = lists.findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitFor(lists::isFinishing);
        Intent toLogin = nextStarted(lists);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("username", ""));

        // After logout no stored user is left, so this fresh screen must neither create a task nor
        // start another screen within the short wait.
        LoginActivity afterLogout = start(LoginActivity.class, null);
        shortWait();
        assertNull(afterLogout.mAuthTask);
        assertNull(nextStarted(afterLogout));
    }

    /**
     * Waits a fixed 300 ms by waiting for the clock to pass a deadline, for checks that something
     * does not happen.
     */
    private static void shortWait() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
