/*
 * Drives the entity search screen against the test server through AppTestBase. Each test logs in
 * and opens EntitySearchActivity, then waits for its service spinner to fill. It then picks rows
 * so that each choice fills the next spinner of the cascade. Pressing search hands the captured
 * intent to a fresh EntityCardListActivity, whose list is read once its task has cleared. The scan
 * test feeds a scanner result back into the activity and checks the detail intent and the static
 * BaseActivity.mEntity. The paging test checks that opening a row does not stop the next page from
 * loading.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;

/** Entity search: the filter cascade, the scan, and the paged result list. */
public class EntitySearchTest extends AppTestBase {

    private EntitySearchActivity openSearch() {
        login("ahmet.yilmaz", "12345");
        EntitySearchActivity search = start(EntitySearchActivity.class, null);
        // Blocks until the service adapter holds six rows, the sign that the first lookup has
        // finished; choosing before then would pick from an unfilled adapter.
        waitFor(() -> search.service.getAdapter() != null && search.service.getAdapter().getCount() == 6);
        return search;
    }

    /** Picks the row with that label and waits until the next spinner of the cascade holds rows. */
    private static void choose(Spinner spinner, String label, Spinner next) {
        choose(spinner, label);
        // More than one row is required because labels treats index 0 as the placeholder row, so a
        // count of one means the next spinner's lookup has not filled it yet.
        waitFor(() -> next.getAdapter() != null && next.getAdapter().getCount() > 1);
    }

    private static String labels(Spinner spinner) {
        StringBuilder out = new StringBuilder();
        // Starts at 1 to leave out the placeholder row; each label ends with a semicolon, so rows
        // A and B give "A;B;" and a placeholder-only spinner gives an empty string.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            out.append(spinner.getAdapter().getItem(i)).append(';');
        }
        return out.toString();
    }

    private EntityCardListActivity search(EntitySearchActivity search) {
        search.searchBtn.performClick();
        // The search button only starts an intent; start builds the list activity from the intent
        // that nextStarted captured, so the list reads exactly the extras the button sent.
        EntityCardListActivity list = start(EntityCardListActivity.class, nextStarted(search));
        // Both a cleared task reference and an attached adapter are awaited, so the assertions
        // read a finished page.
        waitFor(() -> list.mAsyncTask == null && list.mEntityListView.getAdapter() != null);
        return list;
    }

    @Test
    public void brandAndModelChoiceFiltersTheList() {
        EntitySearchActivity search = openSearch();
        choose(search.service, "Mekanik", search.brand);
        // The exact string also fixes the order, so only brands under the chosen service may
        // appear, in the order the server returns them.
        assertEquals("Grundfos;Daikin;", labels(search.brand));
        choose(search.brand, "Daikin", search.model);
        assertEquals("FXSQ;VRV IV;", labels(search.model));
        choose(search.model, "VRV IV");
        EntityCardListActivity list = search(search);
        assertEquals("CFG-0011 CFG-0023", codes(list.mEntityListView));
        // The card shows the entity's location as its full path, with the parts joined by " > ".
        assertTrue(visibleText(list.mEntityListView).contains("Merkez Bina > A Blok > Zemin Kat > Toplantı Salonu 101"));
    }

    @Test
    public void scannedCodeOpensThatEntity() {
        EntitySearchActivity search = openSearch();
        // The camera permission is granted before the click so that the click can start the scan
        // intent.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        search.barcodeBtn.performClick();
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(IntentIntegrator.SCAN_ACTION, scan.getAction());

        // The result is delivered as a scanner returns it, with the code in the SCAN_RESULT extra.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CFG-0002"));
        // the detail opens once its entity is fetched; until then the latest start is the scan
        waitFor(() -> shadowOf(search).peekNextStartedActivity().getComponent() != null);
        Intent opened = nextStarted(search);
        assertEquals(EntityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CFG-0002", opened.getStringExtra("entityCode"));
        // The fetched entity is also left in the static BaseActivity.mEntity.
        assertEquals("Klima İç Ünitesi 1", BaseActivity.mEntity.name);
    }

    @Test
    public void services12To16GoThroughTypeAndDefinition() {
        EntitySearchActivity search = openSearch();
        choose(search.service, "Tıbbi Cihazlar", search.type);
        // This service takes the type and definition path: the free-text model field shows and the
        // brand spinner is hidden until a definition is chosen.
        assertEquals(View.VISIBLE, search.modelFT.getVisibility());
        assertEquals(View.GONE, search.brand.getVisibility());
        choose(search.type, "Görüntüleme Cihazları", search.defn);
        assertEquals("Röntgen Cihazı;Ultrason Cihazı;", labels(search.defn));
        // the definition code "12-1201-02" is split into service, type and definition for the brands
        choose(search.defn, "Ultrason Cihazı", search.brand);
        assertEquals("GE;", labels(search.brand));
        choose(search.brand, "GE");
        // On this path the model spinner stays hidden once a brand is chosen, and the model is
        // matched through the free-text field, where lowercase "logiq" still finds two entities.
        waitFor(() -> search.model.getVisibility() == View.GONE);
        search.modelFT.setText("logiq");
        assertEquals("CFG-0003 CFG-0015", codes(search(search).mEntityListView));

        // another service drops the type and definition chosen before
        choose(search.service, "Elektrik", search.brand);
        // The new service goes straight to brands, so the type spinner is hidden again.
        assertEquals(View.GONE, search.type.getVisibility());
        search.modelFT.setText("");
        // With the text cleared and nothing carried over from the earlier service, this service's
        // search lists six entities.
        assertEquals(6, search(search).mEntityListView.getAdapter().getCount());
    }

    @Test
    public void resultListPagesAlsoAfterARowWasOpened() {
        EntitySearchActivity search = openSearch();
        EntityCardListActivity list = search(search);
        // The first page holds 20 rows of a two-page total.
        assertEquals(20, list.mEntityListView.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", list.mPagingTitle.getText().toString());

        ListView view = list.mEntityListView;
        // Position 4 opens CFG-0005, so positions are zero-based and the codes on this page start
        // at CFG-0001.
        view.performItemClick(view.getAdapter().getView(4, null, view), 4, 4);
        waitFor(() -> list.mAsyncTask == null);
        Intent opened = nextStarted(list);
        assertEquals("CFG-0005", opened.getStringExtra("entityCode"));
        assertEquals("CFG-0005", BaseActivity.mEntity.code);

        list.mPagingNextButton.performClick();
        waitFor(() -> list.mAsyncTask == null);
        // The second page holds the 18 remaining codes, CFG-0021 to CFG-0038, so opening a row
        // left paging working.
        assertEquals("CFG-0021 CFG-0022 CFG-0023 CFG-0024 CFG-0025 CFG-0026 CFG-0027 CFG-0028 CFG-0029 CFG-0030 CFG-0031 CFG-0032 CFG-0033 CFG-0034 CFG-0035 CFG-0036 CFG-0037 CFG-0038", codes(list.mEntityListView));
        assertEquals("Sayfa: 2  Toplam sayfa: 2", list.mPagingTitle.getText().toString());
    }
}
