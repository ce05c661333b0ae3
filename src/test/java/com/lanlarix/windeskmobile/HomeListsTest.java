/*
 * Checks the home screen of stored lists, the navigation drawer, the announcements page and the
 * settings screen against the test server. openLists starts XlistsActivity and waits until its
 * task has finished and its adapter is attached, and row looks a list up by code. Tests log in
 * first wherever the server data they read depends on the user. The settings test changes the
 * stored endpoint through the preference screen and calls WebServiceHelper directly, showing that
 * a new helper uses the changed endpoint.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

/** Home lists, the drawer, announcements and the settings that point the client at the service. */
public class HomeListsTest extends AppTestBase {

    private XlistsActivity openLists() {
        XlistsActivity lists = start(XlistsActivity.class, null);
        // Both the cleared task and the attached adapter are awaited so rows are read from a
        // finished load.
        waitFor(() -> lists.mAsyncTask == null && lists.mXlistView.getAdapter() != null);
        return lists;
    }

    private static Xlist row(XlistsActivity lists, String code) {
        ListView view = lists.mXlistView;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Xlist xlist = (Xlist) view.getAdapter().getItem(i);
            if (xlist.code.equals(code)) {
                return xlist;
            }
        }
        // Fails the test instead of returning null, so a missing code is reported by name.
        throw new AssertionError("no list " + code);
    }

    @Test
    public void listsShowTheirCountsAndOpenTheirRecords() {
        login("ahmet.yilmaz", "12345");
        XlistsActivity lists = openLists();
        // This user has six home lists, and each count is the number of records the list matches.
        assertEquals(6, lists.mXlistView.getAdapter().getCount());
        assertEquals(4, row(lists, "ISS_NEW").count);
        assertEquals(3, row(lists, "WO_MINE").count);

        ListView view = lists.mXlistView;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Xlist xlist = (Xlist) view.getAdapter().getItem(i);
            view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
            Intent opened = nextStarted(lists);
            // A list with no records opens nothing, so nextStarted gives null for it.
            if (xlist.count == 0) {
                assertNull(opened);
                continue;
            }
            // The module field picks the screen: "issue" lists open IssueListActivity and every
            // other module opens WorkorderListActivity.
            Class<?> expected = xlist.module.equals("issue") ? IssueListActivity.class : WorkorderListActivity.class;
            assertEquals(expected.getName(), opened.getComponent().getClassName());
            assertEquals(xlist.code, opened.getStringExtra("listCode"));
            // fromActivity 1 marks a list opened from home, and listCode names the list to load.
            assertEquals(1, opened.getIntExtra("fromActivity", 0));
        }
    }

    @Test
    public void countsComeFromTheStoredRecordsForThatUser() throws Exception {
        login("ayse.demir", "54321");
        // The added issue with status NEW is counted in ISS_NEW on the next load, showing that the
        // counts are computed from the stored rows.
        server.table("issues").put(new JSONObject().put("CODE", "VK-9999").put("STATUS", "NEW"));
        XlistsActivity lists = openLists();
        assertEquals(5, row(lists, "ISS_NEW").count);
        assertEquals(1, row(lists, "ISS_MINE").count);
        assertEquals(0, row(lists, "WO_APPROVAL").count);
    }

    @Test
    public void drawerOpensEachScreen() {
        login("ahmet.yilmaz", "12345");
        XlistsActivity lists = openLists();
        NavigationView drawer = lists.findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The settings item opens SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), nextStarted(lists).getComponent().getClassName());
        int[] items = {R.id.nav_lists, R.id.nav_announcements, R.id.nav_issue_search, R.id.nav_workorder_search,
                R.id.nav_entity_search, R.id.nav_space_search};
        Class<?>[] screens = {XlistsActivity.class, AnnouncementsActivity.class, IssueSearchActivity.class,
                WorkOrderSearchActivity.class, EntitySearchActivity.class, SpaceSearchActivity.class};
        // items and screens are parallel arrays: entry i of each pairs a drawer item with the
        // activity it must start.
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextStarted(lists).getComponent().getClassName());
        }
        // After the drawer switches screens, the home activity is finishing.
        assertTrue(lists.isFinishing());
    }

    @Test
    public void announcementsShowTheUsersRowsOrTheEmptyPage() throws Exception {
        login("ayse.demir", "54321");
        AnnouncementsActivity page = start(AnnouncementsActivity.class, null);
        waitFor(() -> page.mAsyncTask == null);
        String text = visibleText(page.mAnnouncementListView);
        assertTrue(text.contains("Su Kesintisi"));
        // The other announcement does not belong to this user, so it must not show.
        assertTrue(!text.contains("Vardiya Değişikliği"));

        // Empties the server table one row at a time; remove(0) shifts the rest down, so the loop
        // ends when the length reaches zero.
        while (server.table("announcements").length() > 0) {
            server.table("announcements").remove(0);
        }
        AnnouncementsActivity empty = start(AnnouncementsActivity.class, null);
        waitFor(() -> empty.mAsyncTask == null);
        assertEquals(View.VISIBLE, empty.emptyPage.getVisibility());
        // With no rows left, the empty page shows the no-notification text.
        assertEquals(context.getString(R.string.no_notification), empty.emptyText.getText().toString());
    }

    @Test
    public void settingsPointTheClientAtTheService() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        // The preference fragment sits in android.R.id.content, so it is found by that id.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference endpoint = (EditTextPreference) fragment.findPreference("endpoint");
        assertTrue(fragment.findPreference("firmtoken") != null && fragment.findPreference("atchpath") != null);

        String served = endpoint.getText();
        endpoint.setText("http://127.0.0.1:1/none");
        // An unreachable endpoint makes loginCheck return "Hata", and restoring the served value
        // brings back "success", so the helper follows the endpoint preference.
        assertEquals("Hata", new WebServiceHelper(context).loginCheck("ahmet.yilmaz", "12345"));
        endpoint.setText(served);
        assertEquals("success", new WebServiceHelper(context).loginCheck("ahmet.yilmaz", "12345"));
    }
}
