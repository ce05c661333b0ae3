/*
 * Drives the work order detail's floating action menu and the WorkorderActionMenuActivity forms it
 * starts, under Robolectric. Each test opens a detail, taps a menu button, and starts the form
 * from the intent the detail fired. It then fills the form's spinners and fields before tapping
 * send or save. Results are checked in two places: the fake server's tables, and the info page of
 * a freshly opened detail. Dialog checks read whichever dialog Robolectric saw last, so each
 * prompt is inspected before the next dialog opens. After any click that may start a form task,
 * settle is called, so assertions never read tables mid-write.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.github.clans.fab.FloatingActionMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail's floating action menu and the forms of WorkorderActionMenuActivity. */
public class WorkorderActionsTest extends AppTestBase {

    /** Taps the menu button and starts the form it asks for. */
    private WorkorderActionMenuActivity openForm(WorkorderDetailActivity detail, int button) {
        ((FloatingActionMenu) detail.findViewById(R.id.floating_action_menu)).open(false);
        // The menu is opened without animation so its buttons can take the click. The detail must
        // answer by firing an intent, and its target class is checked before the form is started
        // with that same intent.
        detail.findViewById(button).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(WorkorderActionMenuActivity.class.getName(), intent.getComponent().getClassName());
        WorkorderActionMenuActivity form = start(WorkorderActionMenuActivity.class, intent);
        // Opening the form can start background work, so the form is handed back only once settle
        // reports no task pending.
        settle(form);
        return form;
    }

    private static void settle(WorkorderActionMenuActivity form) {
        // Each of the three task fields being null is read as no task of that kind pending; the
        // wait holds until all three are null at once.
        waitFor(() -> form.mOperationsGetTask == null && form.mOperationsTask == null && form.addWorkorderCompanyTask == null);
    }

    private static void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The button argument is a DialogInterface.BUTTON_ constant. Running the main looper's
        // queue lets the click's effects, such as a finish or a newly shown dialog, land before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The info page of a freshly opened detail, as a user sees it after the form closes. */
    private String infoTables(String code) {
        // A new detail is opened rather than reusing the one the forms came from, so the page
        // reflects a fresh read of the server.
        WorkorderDetailActivity again = WorkorderDetailTest.openDetail(context, code);
        return visibleText(again.infoFragment.getView());
    }

    @Test
    public void materialStaffServiceWithANewCompanyAndTheChecklistAreStoredAndShown() throws Exception {
        login("ahmet.yilmaz", "12345");
        WorkorderDetailActivity detail = WorkorderDetailTest.openDetail(context, "IE-2007");

        WorkorderActionMenuActivity material = openForm(detail, R.id.floating_action_menu_material);
        choose(material.storeSpinner, "Teknik Depo");
        choose(material.productSpinner, "Soğutucu Gaz R410A");
        choose(material.unitSpinner, "KG");
        material.amount.setText("3");
        material.findViewById(R.id.sendBtn).performClick();
        // Waiting for the send task lets isFinishing prove the form closed itself after a
        // successful send.
        settle(material);
        assertTrue(material.isFinishing());

        WorkorderActionMenuActivity staff = openForm(detail, R.id.floating_action_menu_resource);
        choose(staff.responsibleSpinner, "Mehmet Kaya");
        choose(staff.turnofwork, "Akşam");
        staff.findViewById(R.id.sendBtn).performClick();
        settle(staff);

        // No active company: the prompt offers the add form, and the new company can be chosen.
        for (int i = 0; i < server.table("companies").length(); i++) {
            // Setting STATUS to "0" on every company row leaves the service form with no company
            // to offer. Picking a service type then brings up the add-company prompt instead of a
            // list.
            server.table("companies").getJSONObject(i).put("STATUS", "0");
        }
        WorkorderActionMenuActivity service = openForm(detail, R.id.floating_action_menu_service);
        // The company spinner stays hidden until a service type is picked.
        assertEquals(View.GONE, service.company.getVisibility());
        choose(service.serviceType, "Cam Temizlik Servisi");
        assertTrue(shown().contains("Firma bulunamadı, yeni firma eklemek istiyor musunuz?"));
        // Accepting the prompt opens the company form, which becomes the latest dialog read on the
        // next line.
        tap(DialogInterface.BUTTON_POSITIVE);
        android.app.Dialog companyForm = ShadowDialog.getLatestDialog();
        ((EditText) companyForm.findViewById(R.id.companyName)).setText("Parlak Cam Ltd.");
        ((CheckBox) companyForm.findViewById(R.id.activeCompany)).setChecked(true);
        companyForm.findViewById(R.id.addBtn).performClick();
        // settle also waits for addWorkorderCompanyTask. Once it is done, the toast confirms the
        // add and the new company can be picked.
        settle(service);
        assertEquals("Firma Eklendi", ShadowToast.getTextOfLatestToast());
        choose(service.company, "Parlak Cam Ltd.");
        // Picking a company is what reveals the bill fields.
        assertEquals(View.VISIBLE, service.billNo.getVisibility());
        choose(service.payType, "Havale");
        choose(service.billType, "Alış Faturası");
        service.billNo.setText("FTR-2001");
        service.billDate.setText("14/03/2025");
        service.totalcost.setText("1250");
        service.findViewById(R.id.sendBtn).performClick();
        settle(service);

        String info = infoTables("IE-2007");
        // Every value chosen or typed in the three forms must reach the info page; a failure
        // message names the missing value and shows the whole page text.
        for (String shown : new String[]{"Soğutucu Gaz R410A", "Mehmet Kaya", "Akşam", "FTR-2001", "Parlak Cam Ltd.", "1250"}) {
            assertTrue(shown + " in " + info, info.contains(shown));
        }
        JSONObject sparepart = last(server.table("workorderSpareparts"));
        // The spare part row keeps amount and unit apart; "3" and "KG" are joined here to "3 KG".
        assertEquals("3 KG", sparepart.getString("AMOUNT") + " " + sparepart.getString("UNIT"));
        // The labels Havale and Alış Faturası are stored as HAVALE and ALIS, while the typed bill
        // date is kept as written.
        assertEquals("HAVALE ALIS 14/03/2025", last(server.table("workorderServices")).getString("PAYMENT") + " "
                + last(server.table("workorderServices")).getString("BILLTYPE") + " " + last(server.table("workorderServices")).getString("INVDATE"));

        // The to-do list: tick a row, write its note, save, and read it again.
        WorkorderActionMenuActivity todo = openForm(detail, R.id.floating_action_menu_todolist);
        // The IE-2007 checklist has three rows. Each row's views are tagged with the item code
        // plus CHK for its checkbox or DESC for its note, which is how they are found.
        assertEquals(3, todo.todoList.getAdapter().getCount());
        ((CheckBox) todo.todoList.findViewWithTag("CHK-02CHK")).setChecked(true);
        ((EditText) todo.todoList.findViewWithTag("CHK-02DESC")).setText("Uçlar sıkıldı");
        todo.findViewById(R.id.saveBtn).performClick();
        // The save counts as done when its task field is null and a dialog is showing.
        waitFor(() -> todo.issueTodoTask == null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown().contains("Değişiklikler Kaydedildi"));
        tap(DialogInterface.BUTTON_POSITIVE);
        // Confirming the saved-changes dialog closes the form.
        assertTrue(todo.isFinishing());
        // Reopening reads the checklist from the server again, so the kept tick and note prove
        // both were stored.
        WorkorderActionMenuActivity again = openForm(detail, R.id.floating_action_menu_todolist);
        assertTrue(((CheckBox) again.todoList.findViewWithTag("CHK-02CHK")).isChecked());
        assertEquals("Uçlar sıkıldı", ((EditText) again.todoList.findViewWithTag("CHK-02DESC")).getText().toString());
    }

    @Test
    public void formsRefusePlaceholdersAndTheChecklistKeepsItsKind() throws Exception {
        login("ahmet.yilmaz", "12345");
        WorkorderDetailActivity detail = WorkorderDetailTest.openDetail(context, "IE-2008");

        // Placeholders are refused with a warning and nothing is sent, the one shown while the
        // product list is on its way (the server holds it back until the tap) included.
        WorkorderActionMenuActivity material = openForm(detail, R.id.floating_action_menu_material);
        // Only the amount is filled here, so any send must be refused for its placeholder
        // spinners.
        material.amount.setText("2");
        synchronized (server) {
            // setSelection is used instead of choose so the test does not wait for the product
            // list. The wait only checks that the load task has started.
            material.storeSpinner.setSelection(position(material.storeSpinner, "Merkez Depo"));
            waitFor(() -> material.mOperationsGetTask != null);
            material.findViewById(R.id.sendBtn).performClick();
        }
        // No send task exists, so the tap made while the product list was pending was refused.
        assertNull(material.mOperationsTask);
        // Once the lock is released, the store is chosen again normally. A send with no product
        // picked must still show the fill-all-fields warning.
        choose(material.storeSpinner, "Merkez Depo");
        material.findViewById(R.id.sendBtn).performClick();
        assertTrue(shown().contains("Lütfen tüm alanları doldurunuz!"));
        assertNull(material.mOperationsTask);
        choose(material.productSpinner, "Topraklı Priz");
        // After a product is picked, its unit ADET sits at position 1 of the unit spinner.
        assertEquals("ADET", material.unitSpinner.getItemAtPosition(1));
        WorkorderActionMenuActivity staff = openForm(detail, R.id.floating_action_menu_resource);
        choose(staff.responsibleSpinner, "Ayşe Demir");
        // A staff form with only a person picked is refused the same way.
        staff.findViewById(R.id.sendBtn).performClick();
        assertNull(staff.mOperationsTask);
        // Neither refused form left a spare part or resource row for IE-2008.
        assertEquals(0, countFor(server.table("workorderSpareparts"), "IE-2008") + countFor(server.table("workorderResources"), "IE-2008"));

        // The service form opens step by step: company after a type, bill fields after a company.
        WorkorderActionMenuActivity service = openForm(detail, R.id.floating_action_menu_service);
        // Before a service type is chosen, even the bill number field is hidden.
        assertEquals(View.GONE, service.billNo.getVisibility());
        choose(service.serviceType, "Mekanik Servis");
        assertEquals(View.VISIBLE, service.company.getVisibility());
        assertEquals(View.GONE, service.payType.getVisibility());
        // For this service type the company spinner holds four entries.
        assertEquals(4, service.company.getCount());
        choose(service.company, "Serin Mekanik A.Ş.");
        assertEquals(View.VISIBLE, service.payType.getVisibility());
        assertEquals(View.GONE, service.billType.getVisibility());
        service.billNo.setText("FTR-3001");
        service.findViewById(R.id.sendBtn).performClick();
        // A bill number with the other bill fields still hidden or unset is refused before any
        // send task starts.
        assertNull(service.mOperationsTask);

        // A bill number with a space can't be sent: the refused add throws nothing, stores
        // nothing, says so, and the form stays open.
        choose(service.payType, "Havale");
        service.billNo.setText("FTR 2210");
        service.billDate.setText("15/03/2025");
        service.totalcost.setText("400");
        service.findViewById(R.id.sendBtn).performClick();
        // Unlike the refusals above, this send does reach the server. The error dialog, the
        // still-open form, no started screen and no stored row together show the refusal came back
        // cleanly.
        settle(service);
        assertTrue(shown().contains("Bir Hata Oluştu"));
        assertTrue(!service.isFinishing() && nextStarted(service) == null);
        assertEquals(0, countFor(server.table("workorderServices"), "IE-2008"));

        // An audit checklist is answered with its radio buttons; its notes are not sent.
        WorkorderActionMenuActivity audit = openForm(detail, R.id.floating_action_menu_todolist);
        // Audit rows are tagged with the item code plus RDB. AUD-02 arrives already answered, and
        // AUD-01 is answered here.
        assertTrue(((RadioButton) audit.todoList.findViewWithTag("AUD-02RDB")).isChecked());
        ((RadioButton) audit.todoList.findViewWithTag("AUD-01RDB")).setChecked(true);
        audit.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> audit.issueTodoTask == null && ShadowDialog.getLatestDialog().isShowing());
        JSONArray items = checklist("IE-2008");
        // The first item now has status "1", and its description is stored empty even though it
        // was not filled in.
        assertEquals("1", items.getJSONObject(0).getString("CHECKLISTSTATUS"));
        assertEquals("", items.getJSONObject(0).getString("CHECKLISTDESCRIPTION"));

        // A work order without a checklist says so and closes the form.
        WorkorderActionMenuActivity empty = openForm(WorkorderDetailTest.openDetail(context, "IE-2009"), R.id.floating_action_menu_todolist);
        // IE-2009 has no checklist, so the form shows the empty-list prompt and finishes once it
        // is confirmed.
        assertTrue(shown().contains("Yapılacaklar Listesi Boş"));
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void checklistRowsScrolledAwayKeepTheirItemAndAnswer() throws Exception {
        login("ahmet.yilmaz", "12345");
        for (int i = 10; i < 30; i++) {
            // Items 10 to 29 are appended to both checklists, making each list long enough to
            // scroll and recycle its row views.
            checklist("IE-2007").put(new JSONObject().put("CHECKLISTCODE", "CHK-" + i).put("CHECKLIST", "Madde " + i)
                    .put("CHECKLISTSTATUS", "0").put("CHECKLISTDESCRIPTION", ""));
            checklist("IE-2008").put(new JSONObject().put("CHECKLISTCODE", "AUD-" + i).put("CHECKLIST", "Soru " + i)
                    .put("CHECKLISTSTATUS", "0").put("CHECKLISTDESCRIPTION", ""));
        }
        // A recycled row shows its own item, and a ticked row scrolled back shows the tick.
        WorkorderActionMenuActivity todo = openForm(WorkorderDetailTest.openDetail(context, "IE-2007"), R.id.floating_action_menu_todolist);
        ((CheckBox) todo.todoList.findViewWithTag("CHK-02CHK")).setChecked(true);
        // Scrolling down to row 22 and back to row 12 shows row 19 in a recycled view. That view's
        // checkbox must carry row 19's own label, not that of the row it last showed.
        scroll(todo, 22);
        scroll(todo, 12);
        assertEquals("Madde 19", ((CheckBox) todo.todoList.findViewWithTag("CHK-19CHK")).getText().toString());
        scroll(todo, 0);
        // Back at the top, the tick set before scrolling must still show.
        assertTrue(((CheckBox) todo.todoList.findViewWithTag("CHK-02CHK")).isChecked());

        // An audit answer scrolled off is saved, and so is every other row's own status.
        WorkorderActionMenuActivity audit = openForm(WorkorderDetailTest.openDetail(context, "IE-2008"), R.id.floating_action_menu_todolist);
        ((RadioButton) audit.todoList.findViewWithTag("AUD-01RDB")).setChecked(true);
        // Row 21 being shown puts AUD-01's view off screen before the save, so its answer must be
        // kept outside the view.
        scroll(audit, 21);
        audit.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> audit.issueTodoTask == null && ShadowDialog.getLatestDialog().isShowing());
        JSONArray items = checklist("IE-2008");
        // The first three statuses are AUD-01 set here, AUD-02 already answered, and the third
        // item left as it was, giving "1 1 0".
        assertEquals("1 1 0", items.getJSONObject(0).getString("CHECKLISTSTATUS") + " " + items.getJSONObject(1).getString("CHECKLISTSTATUS")
                + " " + items.getJSONObject(2).getString("CHECKLISTSTATUS"));
    }

    private static void scroll(WorkorderActionMenuActivity form, int row) {
        form.todoList.setSelection(row);
        // The wait holds until the requested row lies between the first and last visible
        // positions, so its view exists for the next lookup.
        waitFor(() -> form.todoList.getLastVisiblePosition() >= row && form.todoList.getFirstVisiblePosition() <= row);
    }

    private static String shown() {
        // Gathers the visible text of the latest dialog's whole window, so titles, messages and
        // buttons are all searched.
        return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static JSONArray checklist(String code) throws Exception {
        // The lookup matches each table row's WORKORDERCODE against code. It returns the first
        // match's checklist array.
        JSONArray lists = server.table("checklists");
        for (int i = 0; i < lists.length(); i++) {
            if (lists.getJSONObject(i).getString("WORKORDERCODE").equals(code)) {
                return lists.getJSONObject(i).getJSONArray("checklist");
            }
        }
        // A missing work order fails the test here, rather than returning null for a later call to
        // trip on.
        throw new AssertionError("no checklist " + code);
    }

    private static int countFor(JSONArray rows, String code) throws Exception {
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            // Adds one for each row whose WORKORDERCODE equals code, so an empty table gives 0.
            n += rows.getJSONObject(i).getString("WORKORDERCODE").equals(code) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject last(JSONArray rows) throws Exception {
        // An empty array makes the index -1, which getJSONObject rejects with a JSONException.
        return rows.getJSONObject(rows.length() - 1);
    }
}
