/*
 * Opens the work order detail screen the way a list row does, then checks its header, summary,
 * info and notes pages against the fake server's data. openDetail and tab are also used by the
 * other test classes. openDetail must run after a login, because it reads the detail through
 * WebServiceHelper. The tests cover a note sent from a swiped-to page, a refused blank note, a
 * refresh with no work order, and the detail's own material add dialog.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TableLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The work order detail with its summary, info and notes pages. */
public class WorkorderDetailTest extends AppTestBase {

    /** Opens the detail as a list row does: the detail read first, handed over in mWo2. */
    static WorkorderDetailActivity openDetail(Context context, String code) {
        // mWo2 is static, so it must be set before start; the detail takes its work order from
        // there, not from the intent.
        BaseActivity.mWo2 = new WebServiceHelper(context).getWorkorderDetail(code);
        WorkorderDetailActivity detail = start(WorkorderDetailActivity.class,
                new Intent(context, WorkorderDetailActivity.class).putExtra("workorderCode", code));
        // The detail is returned only after its load task field is back to null.
        waitFor(() -> detail.mAsyncTask == null);
        return detail;
    }

    static void tab(WorkorderDetailActivity detail, int item) {
        detail.bottomNavigationView.findViewById(item).performClick();
        waitFor(() -> true);
    }

    @Test
    public void summaryInfoAndNotesPagesShowTheStoredWorkorder() throws Exception {
        login("ahmet.yilmaz", "12345");
        // The second attachment gets a known display name so it can be found in the documents
        // table.
        server.table("workorderAttachments").getJSONObject(1).put("DISPFILENAME", "Pano fotoğrafı.png");
        WorkorderDetailActivity detail = openDetail(context, "IE-2007");
        String header = visibleText(detail.findViewById(R.id.workOrderDetailSlaBars));
        // The header reads the location heading, the code, and the status name, one per line.
        assertEquals(context.getString(R.string.locus_ie) + "\nIE-2007\nSahada Açık\n", header);
        String summary = visibleText(detail.summaryFragment.getView());
        // The long description is cut short and ends in "...".
        assertTrue(summary.contains("Toplantı salonu priz hatt..."));
        assertTrue(summary.contains("MH-0001\nToplantı Salonu 204\nMerkez Bina>2. Kat>A Blok"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.floating_action_menu).getVisibility());

        tab(detail, R.id.action_info);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        View info = detail.infoFragment.getView();
        String tables = visibleText(info);
        for (String shown : new String[]{"Ahmet Yılmaz", "Topraklı Priz", "FTR-1001", "Volt Elektrik Ltd.", "Pano fotoğrafı.png"}) {
            assertTrue(shown, tables.contains(shown));
        }
        TableLayout documents = info.findViewById(R.id.documentsTable);
        // Tapping the last documents row opens a preview dialog with an image view. The path it
        // shows is the server's attachment URL followed by the stored file name.
        documents.getChildAt(documents.getChildCount() - 1).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(preview.findViewById(R.id.popupImage));
        assertEquals(server.attachUrl() + "wo-2007-pano.png", detail.infoFragment.attachmentPath);

        tab(detail, R.id.action_notes);
        // IE-2007 has no notes, so the notes page shows its empty view.
        assertEquals(View.VISIBLE, detail.notesFragment.emptyPage.getVisibility());

        // An entity's work order in progress: entity header, the entity's name and serial, no menu.
        WorkorderDetailActivity cfg = openDetail(context, "IE-2002");
        // For an entity's work order the header starts with the entity heading. The summary shows
        // the device name and serial, and the action menu is hidden while the order is in
        // progress.
        assertTrue(visibleText(cfg.findViewById(R.id.workOrderDetailSlaBars)).startsWith(context.getString(R.string.entity_ie)));
        assertTrue(visibleText(cfg.summaryFragment.getView()).contains("Split Klima 24000 BTU\nSK-24-5531"));
        assertEquals(View.GONE, cfg.findViewById(R.id.floating_action_menu).getVisibility());
    }

    @Test
    public void aNoteSentFromTheNotesPageIsShownAfterTheReload() {
        login("ahmet.yilmaz", "12345");
        // A notes page is first shown for IE-2001, so a page tied to another work order has been
        // made before this detail opens.
        tab(openDetail(context, "IE-2001"), R.id.action_notes);
        // Swiped to, not tapped: the notes page must still write to this work order.
        WorkorderDetailActivity detail = openDetail(context, "IE-2007");
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The page was reached by setCurrentItem rather than a tab tap, yet the note must still be
        // stored for IE-2007.
        WorkorderNotesFragment notes = detail.notesFragment;
        notes.enterNote.setText("Priz hattı kontrol edildi");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        // The send is answered by an AlertDialog, and confirming it reloads the notes. The wait
        // then holds until the reloaded page shows the note.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> notes.getView() != null && visibleText(notes.getView()).contains("Priz hattı kontrol edildi"));
        assertTrue(visibleText(notes.getView()).contains("Ahmet Yılmaz"));
        // The newest note read back from the server carries the sent text.
        assertEquals("Priz hattı kontrol edildi", last(new WebServiceHelper(context).getNotes("workorder", "IE-2007")).body);
    }

    @Test
    public void aRefusedNoteSaysSoAndKeepsItsTextAndARefreshWithoutAWorkorderEnds() throws Exception {
        login("ahmet.yilmaz", "12345");
        WorkorderDetailActivity detail = openDetail(context, "IE-2007");
        tab(detail, R.id.action_notes);
        WorkorderNotesFragment notes = detail.notesFragment;
        // A note of only spaces is refused with a dialog, and the typed text stays in the field.
        notes.enterNote.setText("   ");
        notes.getView().findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not Gönderilemedi"));
        assertEquals("   ", notes.enterNote.getText().toString());

        // A host may leave the work order out; a pull to refresh then just stops.
        notes.workorder = null;
        notes.swipeRefreshLayout.setRefreshing(true);
        pull(notes.swipeRefreshLayout);
        waitFor(() -> !notes.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void theDetailsOwnAddFormRefusesPlaceholdersAndShowsARefusedAdd() {
        login("ahmet.yilmaz", "12345");
        WorkorderDetailActivity detail = openDetail(context, "IE-2007");
        // The add dialog is opened directly with the material button's view, and the wait covers
        // both the load and the dialog showing.
        detail.setupAddActivityModal(detail.findViewById(R.id.floating_action_menu_material));
        waitFor(() -> detail.mOperationsGetTask == null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        detail.amount.setText("2");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the spinners unset, the dialog's positive button starts no send.
        assertNull(detail.mOperationsTask);

        // The server takes no amount ending in a dot: the screen stays and says so.
        choose(detail.storeSpinner, "Merkez Depo");
        choose(detail.productSpinner, "Topraklı Priz");
        choose(detail.unitSpinner, "ADET");
        // An amount ending in a dot passes the screen's own checks but is refused by the server.
        // The screen stays open and shows the error.
        detail.amount.setText("2.");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.mOperationsTask == null);
        assertTrue(!detail.isFinishing() && visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bir Hata Oluştu"));
    }

    private static <T> T last(java.util.List<T> rows) {
        // An empty list gives index -1 and throws.
        return rows.get(rows.size() - 1);
    }
}
