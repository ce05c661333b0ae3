package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Entity detail (J14): info with its image, the records pager, the notes. */
public class EntityDetailTest extends AppTestBase {

    /** Opens the entity as a result row or a scan does: the detail in mEntity, the code as the extra. */
    private EntityDetailActivity open(String code) {
        login("ahmet.yilmaz", "12345");
        BaseActivity.mEntity = new WebServiceHelper(context).getEntityDetail(code);
        EntityDetailActivity detail = start(EntityDetailActivity.class,
                new Intent(context, EntityDetailActivity.class).putExtra("entityCode", code));
        waitFor(() -> detail.mAsyncTask == null && detail.entityInfoFragment != null
                && detail.entityInfoFragment.getView() != null);
        return detail;
    }

    private static ListView loaded(ListView view) {
        waitFor(() -> view.getAdapter() != null);
        return view;
    }

    @Test
    public void infoShowsTheEntityWithItsImage() throws Exception {
        EntityDetailActivity detail = open("CFG-0001");
        assertEquals("Röntgen Cihazı 1", detail.mCodeView.getText().toString());
        assertEquals("Aktif", detail.mStatusView.getText().toString());
        String info = visibleText(detail.entityInfoFragment.getView());
        for (String field : new String[]{"Tıbbi Cihazlar", "SN-10037", "Görüntüleme Cihazları", "Philips", "DigitalDiagnost C90"}) {
            assertTrue(field, info.contains(field));
        }
        assertEquals(server.attachUrl() + "cfg-0001.png", detail.entityInfoFragment.attachmentPath);
    }

    @Test
    public void recordsListsShowTheEntitysRecordsAndOpenThem() throws Exception {
        EntityDetailActivity detail = open("CFG-0001");
        EntityRecordFragment records = detail.recordsFragment;
        ((ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(2);

        ListView wos = loaded(records.workorderInfoFragment.mWorkorderListView);
        assertEquals(3, wos.getAdapter().getCount());
        Workorder wo = (Workorder) wos.getAdapter().getItem(0);
        assertEquals("CFG-0001", wo.modulecode);
        wos.performItemClick(wos.getAdapter().getView(0, null, wos), 0, 0);
        waitFor(() -> records.workorderInfoFragment.mAsyncTask == null);
        Intent opened = nextStarted(detail);
        assertEquals(WorkorderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(wo.code, opened.getStringExtra("workorderCode"));
        assertEquals(wo.code, BaseActivity.mWo2.code);
        // back from it, a swipe away and back loads the list only
        ViewPager pager = records.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor(() -> records.workorderInfoFragment.mAsyncTask == null);
        assertNull(nextStarted(detail));
        pager.setCurrentItem(2);

        ListView cases = loaded(records.caseFragment.mEnityCaseListView);
        assertEquals(3, cases.getAdapter().getCount());
        Issue issue = (Issue) cases.getAdapter().getItem(2);
        cases.performItemClick(cases.getAdapter().getView(2, null, cases), 2, 2);
        opened = nextStarted(detail);
        assertEquals(IssueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(issue.code, opened.getStringExtra("issueCode"));
        assertEquals(issue.relatedcode, opened.getStringExtra("issueRelatedCode"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        EntityOverhaulFragment maintenances = records.overhaulFragment;
        ListView rows = loaded(maintenances.mOverhaulListView);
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
        notes.enterNote.setText("");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(notes.mOperationsTask.result);
        assertEquals(before, server.table("notes").length());
        ShadowDialog.getLatestDialog().dismiss();

        notes.enterNote.setText("Kalibrasyon etiketi yenilendi.");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("success", notes.mOperationsTask.result);
        JSONArray stored = server.table("notes");
        JSONObject note = stored.getJSONObject(stored.length() - 1);
        assertEquals("cfg CFG-0001 Ahmet Yılmaz Kalibrasyon etiketi yenilendi.", note.getString("MODULE") + " "
                + note.getString("MODULECODE") + " " + note.getString("IUSER") + " " + note.getString("BODY"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> notes.getView() != null && visibleText(notes.getView()).contains("Kalibrasyon etiketi yenilendi."));
    }

    @Test
    public void maintenancesPageForwardAndBack() {
        EntityDetailActivity detail = open("CFG-0001");
        ((ViewPager) detail.recordsFragment.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        EntityOverhaulFragment maintenances = detail.recordsFragment.overhaulFragment;
        ListView rows = loaded(maintenances.mOverhaulListView);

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
