/*
 * Opens a space the way a user does, through search extras, the space result list and a row tap.
 * It then checks the detail screen's header, the info page, the work order, case and entity lists
 * in its record pages, and the notes page. Most steps start background tasks, so each check first
 * waits for the task field (mAsyncTask or mOperationsTask) to clear or finish. One test builds and
 * then destroys the screen while the list replies are held back, and expects both list tasks to
 * end. The entity and notes tests change the server's tables and expect the screen to show the new
 * rows after a refresh or a reload.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

/** A space's header and info page, its three records lists, and its notes. */
public class SpaceDetailTest extends AppTestBase {

    /** Finds the space in the result list and taps it, as a user does. */
    private SpaceDetailActivity open(String code) {
        login("ahmet.yilmaz", "12345");
        // These are the extras a search would send, with every filter empty except spaceCodeET,
        // which narrows the result to the one code.
        Intent search = new Intent().putExtra("fromActivity", 7);
        for (String key : new String[]{"spaceNameET", "buildingET", "floorET", "blockET", "spaceET", "classET", "groupET"}) {
            search.putExtra(key, "");
        }
        SpaceListActivity list = start(SpaceListActivity.class, search.putExtra("spaceCodeET", code));
        waitFor(() -> list.mAsyncTask == null);
        ListView view = list.mSpaceListView;
        // Clicking row 0 starts a task before the detail screen is started, hence the second wait
        // and the start from the list's next started intent.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        waitFor(() -> list.mAsyncTask == null);
        SpaceDetailActivity detail = start(SpaceDetailActivity.class, nextStarted(list));
        waitFor(() -> detail.mAsyncTask == null);
        return detail;
    }

    /**
     * Waits until an adapter is set and then for five more polls, so a list whose adapter appears
     * early still gets a few passes before it is read; passes is a one-element array so the lambda
     * can count.
     */
    private static ListView loaded(ListView list) {
        int[] passes = {0};
        waitFor(() -> list.getAdapter() != null && ++passes[0] > 5);
        return list;
    }

    @Test
    public void headerAndInfoShowTheStoredSpace() throws Exception {
        SpaceDetailActivity detail = open("MH-0001");
        assertEquals("Giriş Holü", detail.mNameView.getText().toString());
        assertEquals("Aktif", detail.mStatusView.getText().toString());
        String info = visibleText(detail.spaceInfoFragment.getView());
        for (String value : new String[]{"Merkez Kampüs > A Binası > Zemin Kat > Kuzey Kanadı > Giriş Holü", "120 m²",
                "A Sınıfı", "Ortak Alan", "Hol", "Grup 1", "Yüksek", "Günlük"}) {
            assertTrue(value, info.contains(value));
        }
        // The attachment path is the server's attach URL followed by the stored relative path
        // space/mahal.png.
        assertEquals(server.attachUrl() + "space/mahal.png", detail.spaceInfoFragment.attachmentPath);

        // the header follows the space loaded, not the one handed over before
        SpaceDetailActivity other = start(SpaceDetailActivity.class, new Intent().putExtra("spaceCode", "MH-0010"));
        waitFor(() -> other.mAsyncTask == null);
        assertEquals("Mutfak", other.mNameView.getText().toString());

        // an unknown code (a scan that the service does not know) leaves the screen without pages
        SpaceDetailActivity unknown = start(SpaceDetailActivity.class,
                new Intent().putExtra("spaceCode", "MH-9999"));
        waitFor(() -> unknown.mAsyncTask == null);
        assertNull(unknown.spaceInfoFragment);
    }

    @Test
    public void recordListsPageAndOpenTheirDetail() {
        SpaceDetailActivity detail = open("MH-0001");
        // Selecting action_info is what brings up spaceRecordFragment's view here, and the test
        // waits for that view before reading its child fragments.
        detail.bottomNavigationView.setSelectedItemId(R.id.action_info);
        waitFor(() -> detail.spaceRecordFragment.getView() != null);
        SpaceWorkordersFragment workorders = detail.spaceRecordFragment.workordersFragment;
        ListView view = loaded(workorders.mWorkorderListView);
        assertEquals("IE-2003 IE-2007 IE-2015", codes(view));
        // Tapping index 1 opens IE-2007 and also leaves that work order in the static
        // BaseActivity.mWo2.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
        waitFor(() -> workorders.mAsyncTask == null);
        Intent opened = nextStarted(detail);
        assertEquals(WorkorderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("IE-2007", opened.getStringExtra("workorderCode"));
        assertEquals("IE-2007", BaseActivity.mWo2.code);

        SpaceCaseFragment cases = detail.spaceRecordFragment.caseFragment;
        view = loaded(cases.mCaseListView);
        assertEquals("VK-1024 VK-1025 VK-1031", codes(view));
        view.performItemClick(view.getAdapter().getView(2, null, view), 2, 2);
        opened = nextStarted(detail);
        assertEquals(IssueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("VK-1031", opened.getStringExtra("issueCode"));

        ViewPager records = detail.spaceRecordFragment.getView().findViewById(R.id.viewpager);
        // Page 2 of the record pager holds the entity list, whose list view only exists once the
        // page is created, hence the wait.
        records.setCurrentItem(2);
        waitFor(() -> detail.spaceRecordFragment.entityFragment.mEntityListView != null);
        SpaceEntityFragment entities = detail.spaceRecordFragment.entityFragment;
        // MH-0001's entities fill one page of 20 with one left over, so page 2 holds the single
        // CFG-0038.
        assertEquals(20, loaded(entities.mEntityListView).getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", entities.mPagingTitle.getText().toString());
        entities.mPagingNextButton.performClick();
        waitFor(() -> entities.mAsyncTask == null);
        view = entities.mEntityListView;
        assertEquals("CFG-0038", codes(view));
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        waitFor(() -> entities.mAsyncTask == null);
        opened = nextStarted(detail);
        assertEquals(EntityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CFG-0038", opened.getStringExtra("entityCode"));
        assertEquals("Yolcu Asansörü 8", BaseActivity.mEntity.name);
        // back from it, a swipe away and back loads the list only
        records.setCurrentItem(1);
        records.setCurrentItem(2);
        waitFor(() -> entities.mAsyncTask == null);
        // The reload after the swipe must not start another screen, so no intent may be pending.
        assertNull(nextStarted(detail));
    }

    @Test
    public void entitiesOfAnEmptySpaceShowAfterARefresh() throws Exception {
        SpaceDetailActivity detail = open("MH-0010");
        detail.bottomNavigationView.setSelectedItemId(R.id.action_info);
        waitFor(() -> detail.spaceRecordFragment.getView() != null);
        ((ViewPager) detail.spaceRecordFragment.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        SpaceEntityFragment entities = detail.spaceRecordFragment.entityFragment;
        // MH-0010 has no entities at first, so the entity page shows emptyPage.
        waitFor(() -> entities.emptyPage != null && entities.emptyPage.getVisibility() == View.VISIBLE);

        // A new entity row is put straight into the server table; the pull refresh must read it
        // again, hide the empty page and list the new code.
        server.table("entities").put(new JSONObject().put("CODE", "CFG-0039").put("STATUS", "Aktif").put("LOCATIONCODE", "MH-0010"));
        pull(entities.mSwipeRefreshLayout);
        waitFor(() -> entities.mAsyncTask == null);
        assertEquals(View.GONE, entities.emptyPage.getVisibility());
        assertEquals("CFG-0039", codes(entities.mEntityListView));
    }

    @Test
    public void leavingWhileTheRecordsLoadStopsQuietly() throws Exception {
        // The first open, through the search and the list, only serves to get a working intent for
        // rebuilding the screen.
        Intent intent = open("MH-0001").getIntent();
        ActivityController<SpaceDetailActivity> screen;
        // the replies wait while the screen is built, and the lists' replies until it is left
        synchronized (server) {
            screen = Robolectric.buildActivity(SpaceDetailActivity.class, intent).setup().visible();
        }
        SpaceDetailActivity detail = screen.get();
        // Between the two locked sections drain lets the pool finish its work; the second section
        // then waits until both list fragments have a task in flight.
        drain();
        synchronized (server) {
            waitFor(() -> detail.spaceRecordFragment != null && detail.spaceRecordFragment.caseFragment != null
                    && detail.spaceRecordFragment.caseFragment.mAsyncTask != null
                    && detail.spaceRecordFragment.workordersFragment.mAsyncTask != null);
        }
        drain();
        // The screen is paused, stopped and destroyed while both list tasks are still set; the
        // last wait passes only if both task fields then return to null.
        screen.pause().stop().destroy();
        waitFor(() -> detail.spaceRecordFragment.caseFragment.mAsyncTask == null
                && detail.spaceRecordFragment.workordersFragment.mAsyncTask == null);
    }

    /** Waits for the background tasks to end while their results wait for the main thread. */
    private static void drain() throws InterruptedException {
        // AsyncTask.THREAD_POOL_EXECUTOR is cast to ThreadPoolExecutor so the loop can poll, every
        // 20 ms, until no thread is active and the queue is empty; the loop has no time limit.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            Thread.sleep(20);
        }
    }

    @Test
    public void noteAddedShowsAfterTheReload() throws Exception {
        SpaceDetailActivity detail = open("MH-0001");
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        SpaceNotesFragment notes = detail.spaceNotesFragment;
        waitFor(() -> notes.getView() != null);
        assertTrue(visibleText(notes.notesCard).contains("Mahal anahtarı güvenlik biriminde."));

        // Sending with the note field empty still finishes the task but shows a dialog reading
        // "Not Gönderilemedi".
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> notes.mOperationsTask.getStatus() == AsyncTask.Status.FINISHED);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Not Gönderilemedi", message.getText().toString());

        notes.enterNote.setText("Kapı kolu gevşek");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> notes.mOperationsTask.getStatus() == AsyncTask.Status.FINISHED);
        // With text typed the task's result is true; once the dialog's positive button is clicked,
        // the card is expected to show the note and the user's full name.
        assertTrue(notes.mOperationsTask.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> visibleText(notes.notesCard).contains("Kapı kolu gevşek"));
        assertTrue(visibleText(notes.notesCard).contains("Ahmet Yılmaz"));
        JSONArray stored = server.table("notes");
        // The last row of the notes table is the one just added; its MODULE, MODULECODE and BODY
        // joined with spaces must read "space", the space code and the note text.
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals("space MH-0001 Kapı kolu gevşek", last.getString("MODULE") + " " + last.getString("MODULECODE") + " " + last.getString("BODY"));
    }
}
