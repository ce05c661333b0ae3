/*
 * Wraps every screen's layout in one frame that holds a navigation drawer and a progress view. A
 * subclass calls setContentView first and then onCreateDrawer, which looks up the frame's views.
 * Drawer items that open a top-level screen replace the current one. Settings opens on top of the
 * current screen. Logout makes a background call, then clears the saved login and restarts at the
 * login screen. The static fields are a single slot shared by every screen in the process, so a
 * value set by one screen is still there after that screen finishes.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Screen frame shared by the app's pages after login: the navigation drawer, the progress view
 * and the records handed from a list to the detail it opens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so a screen that has finished leaves its value here for the next screen to read; a
     * later assignment overwrites it for every reader.
     */
    public static Entity mEntity;
    public static Space mSpace;
    public static Workorder mWo2;

    Workorder mWo;
    int upperClass;
    /**
     * Only the dialog from the latest showProgressDialog call is kept, so cancelProgressDialog can
     * close only that one.
     */
    ProgressDialog nDialog;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mProgressView;

    @Override
    public void setContentView(int layoutResID) {
        // Each screen's layout goes inside the frame that holds the drawer and the progress view.
        super.setContentView(R.layout.base_activity);
        // base_activity must contain baseContent; inflating with attachToRoot true adds the
        // screen's views as children of that frame.
        FrameLayout content = (FrameLayout) findViewById(R.id.baseContent);
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    /**
     * Must run after setContentView, because every lookup here needs the views that base_activity
     * supplies.
     */
    protected void onCreateDrawer(Bundle savedInstanceState) {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mProgressView = findViewById(R.id.baseProgress);
        // Both description strings are app_name; they are only the accessibility texts for opening
        // and closing.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Matches the toggle icon to the drawer's current state, which may be restored open.
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes before any navigation, even for an id that openDrawerItem
                // rejects.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return openDrawerItem(item.getItemId());
            }
        });
    }

    /**
     * List and search screens are started and this one is finished, so Back does not return here.
     * Settings is stacked, so Back returns. Logout only starts its task. An unknown id returns
     * false, so the item is not shown as selected.
     */
    private boolean openDrawerItem(int itemId) {
        Class<?> target;
        if (itemId == R.id.nav_lists) {
            target = XlistsActivity.class;
        } else if (itemId == R.id.nav_announcements) {
            target = AnnouncementsActivity.class;
        } else if (itemId == R.id.nav_issue_search) {
            target = IssueSearchActivity.class;
        } else if (itemId == R.id.nav_workorder_search) {
            target = WorkOrderSearchActivity.class;
        } else if (itemId == R.id.nav_entity_search) {
            target = EntitySearchActivity.class;
        } else if (itemId == R.id.nav_space_search) {
            target = SpaceSearchActivity.class;
        } else if (itemId == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (itemId == R.id.nav_logout) {
            new LogoutTask().execute((Void) null);
            return true;
        } else {
            return false;
        }
        startActivity(new Intent(this, target));
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is null on a screen that never called onCreateDrawer, and then the home
        // button falls through to the default handling.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showProgress(boolean show) {
        // The null check lets a screen that skipped onCreateDrawer call this without failing.
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgressDialog(String message, Activity activity) {
        nDialog = new ProgressDialog(activity);
        nDialog.setMessage(message);
        nDialog.show();
    }

    public void cancelProgressDialog() {
        if (nDialog != null) {
            nDialog.cancel();
        }
    }

    public boolean isCameraPermissionGranted() {
        // On API 23 and up without the permission, this asks for it with request code 1 and
        // returns false at once; the user's answer arrives later, so callers must check again.
        // Below 23 the permission is granted at install and the result is true.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
            return false;
        }
        return true;
    }

    public int[] getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels of the current orientation; for example, a 1080 by 1920 portrait display gives
        // [1080, 1920], and the two values swap in landscape.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Tells the service, forgets the saved user name and password, and goes back to the login.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; nothing it returns is read, and the local logout in
            // onPostExecute follows regardless.
            new WebServiceHelper(BaseActivity.this).logout();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
            // With username and password gone, LoginActivity.onCreate no longer logs in
            // automatically.
            prefs.edit().remove("username").remove("password").remove("fullname").apply();
            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes every screen in the task, so Back from the login
            // screen cannot return to a logged-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
