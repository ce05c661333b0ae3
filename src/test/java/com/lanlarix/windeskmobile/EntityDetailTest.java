/*
 * Robolectric tests of the entity detail screen against the stub server from AppTestBase, whose
 * seed data is reset before each test. Each test logs in through the app's own client, opens the
 * screen and waits with waitFor until the task fields are null before it asserts. The pages of the
 * nested records pager load when the pager reaches them, so tests change the page to start loads.
 * Edits to server tables between loads check that a reload fetches fresh data.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Entity detail: info with its image, the records pager, the notes. */
public class EntityDetailTest extends AppTestBase {

    /** Opens the entity as a result row or a scan does: the detail in mEntity, the code as the extra. */
    private EntityDetailActivity open(String code) {
        // Logs in first, so that later calls run as this user; the note test expects this user's
        // full name on the stored note.
        login("ahmet.yilmaz", "12345");
        // Fills the static before the start, as opening from a result row does.
        BaseActivity.mEntity = new WebServiceHelper(context).getEntityDetail(code);
        return loaded(start(EntityDetailActivity.class, intent(code)));
    }

    private Intent intent(String code) {
        return new Intent(context, EntityDetailActivity.class).putExtra("entityCode", code);
    }

    private static EntityDetailActivity loaded(EntityDetailActivity detail) {
        // Both conditions are needed: the task can be cleared before the info fragment has a view,
        // and the assertions read that view.
        waitFor(() -> detail.mAsyncTask == null && detail.entityInfoFragment != null
                && detail.entityInfoFragment.getView() != null);
        return detail;
    }

    private static ListView loaded(ListView view) {
        // The adapter is set only when the list's first load finishes.
        waitFor(() -> view.getAdapter() != null);
        return view;
    }

    @Test
    public void infoShowsTheEntityWithItsImage() throws Exception {
        EntityDetailActivity detail = open("CFG-0001");
        assertEquals("Röntgen Cihazı 1", detail.mNameView.getText().toString());
        assertEquals("Aktif", detail.mStatusView.getText().toString());
        String info = visibleText(detail.entityInfoFragment.getView());
        for (String field : new String[]{"Tıbbi Cihazlar", "SN-10037", "Görüntüleme Cihazları", "Philips", "DigitalDiagnost C90"}) {
            assertTrue(field, info.contains(field));
        }
        // The image path is the attachment base URL followed by the file name.
        assertEquals(server.attachUrl() + "cfg-0001.png", detail.entityInfoFragment.attachmentPath);
    }

    @Test
    public void entityNotLoadedBeforeShowsFromItsOwnLoad() throws Exception {
        login("ahmet.yilmaz", "12345");
        // Gives the second seeded entity a FILEPATH of "files/cfg" and a FILENAME of
        // "/cfg-0002.png"; the expected path is the attachment URL followed by "cfg/cfg-0002.png".
        server.table("entities").getJSONObject(1).put("FILEPATH", "files/cfg").put("FILENAME", "/cfg-0002.png");
        // With nothing in the static, the screen must load the entity itself from the entityCode
        // extra.
        BaseActivity.mEntity = null;
        EntityDetailActivity detail = loaded(start(EntityDetailActivity.class, intent("CFG-0002")));
        assertEquals("Klima İç Ünitesi 1", detail.mNameView.getText().toString());
        assertEquals(server.attachUrl() + "cfg/cfg-0002.png", detail.entityInfoFragment.attachmentPath);

        // a scanned code that no entity has
        EntityDetailActivity unknown = start(EntityDetailActivity.class, intent("CFG-9999"));
        // Waits on the error text, since a failed load creates no info fragment to wait for.
        waitFor(() -> visibleText(unknown.getWindow().getDecorView()).contains("Bir Hata Oluştu"));
        assertNull(unknown.entityInfoFragment);
    }

    @Test
    public void recordsAddedToEmptyPagesShowAfterTheReload() throws Exception {
        EntityDetailActivity detail = open("CFG-0003");
        EntityRecordFragment records = detail.recordsFragment;
        ViewPager pager = records.getView().findViewById(R.id.viewpager);
        // Reaching page 2 starts the loads of the case and maintenance lists, which the test waits
        // on below.
        pager.setCurrentItem(2);
        ListView cases = loaded(records.caseFragment.mCaseListView), rows = loaded(records.overhaulFragment.mOverhaulListView);
        waitFor(() -> records.caseFragment.mAsyncTask == null && records.overhaulFragment.mAsyncTask == null);
        // The seed data has no case for CFG-0003, so the empty page is shown.
        assertEquals(View.VISIBLE, records.caseFragment.emptyPage.getVisibility());

        // Points the first seeded issue and maintenance at this entity after the first load.
        // Leaving page 2 and returning must fetch again, so each list then holds one row and hides
        // its empty page.
        server.table("issues").getJSONObject(0).put("CMDBCODE", "CFG-0003");
        server.table("entityMaintenances").getJSONObject(0).put("ENTITYCODE", "CFG-0003");
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        waitFor(() -> cases.getAdapter().getCount() == 1 && rows.getAdapter().getCount() == 1);
        assertEquals(View.GONE, records.caseFragment.emptyPage.getVisibility());
        assertEquals(View.GONE, records.overhaulFragment.emptyPage.getVisibility());
    }

    @Test
    public void leavingWhileTheRecordsLoad() {
        login("ahmet.yilmaz", "12345");
        // The controller is kept so the test can drive the screen's lifecycle itself.
        ActivityController<EntityDetailActivity> screen = Robolectric.buildActivity(EntityDetailActivity.class, intent("CFG-0001")).setup().visible();
        EntityRecordFragment records = loaded(screen.get()).recordsFragment;
        ViewPager pager = records.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        loaded(records.caseFragment.mCaseListView);
        waitFor(() -> records.caseFragment.mAsyncTask == null && records.workordersFragment.mAsyncTask == null);

        // Moving away and back starts fresh loads. Destroying the screen while they run must still
        // let each task finish and clear its field without an exception that fails the test.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        screen.pause().stop().destroy();
        waitFor(() -> records.caseFragment.mAsyncTask == null && records.workordersFragment.mAsyncTask == null);
    }

    @Test
    public void recordsListsShowTheEntitysRecordsAndOpenThem() throws Exception {
        EntityDetailActivity detail = open("CFG-0001");
        EntityRecordFragment records = detail.recordsFragment;
        ((ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(2);

        ListView wos = loaded(records.workordersFragment.mWorkorderListView);
        // Three seeded work orders belong to CFG-0001.
        assertEquals(3, wos.getAdapter().getCount());
        Workorder wo = (Workorder) wos.getAdapter().getItem(0);
        assertEquals("CFG-0001", wo.modulecode);
        // The click runs a task before opening the detail; after it ends, both the extra and the
        // static mWo2 must carry the clicked row's code.
        wos.performItemClick(wos.getAdapter().getView(0, null, wos), 0, 0);
        waitFor(() -> records.workordersFragment.mAsyncTask == null);
        Intent opened = nextStarted(detail);
        assertEquals(WorkorderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(wo.code, opened.getStringExtra("workorderCode"));
        assertEquals(wo.code, BaseActivity.mWo2.code);
        // back from it, a swipe away and back loads the list only
        ViewPager pager = records.getView().findViewById(R.id.viewpager);
        // Moving pages away and back reloads the list, but it must not repeat the earlier click;
        // the null from nextStarted shows that no second screen was opened.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor(() -> records.workordersFragment.mAsyncTask == null);
        assertNull(nextStarted(detail));
        pager.setCurrentItem(2);

        ListView cases = loaded(records.caseFragment.mCaseListView);
        assertEquals(3, cases.getAdapter().getCount());
        Issue issue = (Issue) cases.getAdapter().getItem(2);
        // A case row opens the issue detail at once with both codes, and it leaves no dialog
        // showing.
        cases.performItemClick(cases.getAdapter().getView(2, null, cases), 2, 2);
        opened = nextStarted(detail);
        assertEquals(IssueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(issue.code, opened.getStringExtra("issueCode"));
        assertEquals(issue.relatedcode, opened.getStringExtra("issueRelatedCode"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        EntityOverhaulFragment maintenances = records.overhaulFragment;
        ListView rows = loaded(maintenances.mOverhaulListView);
        // The first page holds 20 rows, and the title reports page 1 of 2.
        assertEquals(20, rows.getAdapter().getCount());
        assertTrue(visibleText(rows).contains("Tamamlandı"));
        assertEquals("Sayfa: 1  Toplam sayfa: 2", maintenances.mPagingTitle.getText().toString());
    }

    @Test
    public void noteAddedOnTheNotesPageShowsAfterTheReload() throws Exception {
        EntityDetailActivity detail = open("CFG-0001");
        // a swipe to the notes page, not the tab, must send the note to this entity
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        EntityNotesFragment notes = detail.notesFragment;
        waitFor(() -> notes.getView() != null);
        assertTrue(visibleText(notes.getView()).contains("Cihazın garanti süresi 2026 sonunda bitiyor."));

        int before = server.table("notes").length();
        // An empty note is refused: an error dialog appears, the task result is null and the notes
        // table keeps its length.
        notes.enterNote.setText("");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(notes.mOperationsTask.result);
        assertEquals("Not Gönderilemedi", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(before, server.table("notes").length());
        ShadowDialog.getLatestDialog().dismiss();

        notes.enterNote.setText("Kalibrasyon etiketi yenilendi.");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("success", notes.mOperationsTask.result);
        JSONArray stored = server.table("notes");
        JSONObject note = stored.getJSONObject(stored.length() - 1);
        // The stored note carries module "cfg", the entity code, the logged-in user's full name
        // and the typed body.
        assertEquals("cfg CFG-0001 Ahmet Yılmaz Kalibrasyon etiketi yenilendi.", note.getString("MODULE") + " "
                + note.getString("MODULECODE") + " " + note.getString("IUSER") + " " + note.getString("BODY"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on the result dialog reloads the notes, so the new one appears.
        waitFor(() -> notes.getView() != null && visibleText(notes.getView()).contains("Kalibrasyon etiketi yenilendi."));
    }

    @Test
    public void maintenancesPageForwardAndBack() {
        EntityDetailActivity detail = open("CFG-0001");
        ((ViewPager) detail.recordsFragment.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        EntityOverhaulFragment maintenances = detail.recordsFragment.overhaulFragment;
        ListView rows = loaded(maintenances.mOverhaulListView);

        // The next page holds the 3 remaining rows, starting at BK-0021, for 23 rows in all; going
        // back shows the first page again, starting at BK-0001.
        maintenances.mPagingNextButton.performClick();
        waitFor(() -> maintenances.mAsyncTask == null);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("BK-0021", ((Overhaul) rows.getAdapter().getItem(0)).code);
        assertEquals("Sayfa: 2  Toplam sayfa: 2", maintenances.mPagingTitle.getText().toString());

        maintenances.mPagingPrevButton.performClick();
        waitFor(() -> maintenances.mAsyncTask == null);
        assertEquals("BK-0001", ((Overhaul) rows.getAdapter().getItem(0)).code);
    }
}
