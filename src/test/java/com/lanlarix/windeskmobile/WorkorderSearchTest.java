/*
 * Covers the work order search form and the list screen it opens, through paging, filters, a
 * barcode scan, saved lists, and a row tap that leads to the detail. Each search click fires an
 * intent, which the test reads with nextStarted and starts itself with results. The search screen
 * stays open between searches, so each section resets the filters it set before. A row tap
 * re-reads that row's work order and leaves it in BaseActivity.mWo2 for the detail screen.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;

/** The work order search form, its list and paging, and a row opening the detail. */
public class WorkorderSearchTest extends AppTestBase {

    private WorkOrderSearchActivity openSearch() {
        WorkOrderSearchActivity search = start(WorkOrderSearchActivity.class, null);
        // The search screen loads its filter choices in the background, so it is returned only
        // after its task field is null.
        waitFor(() -> search.mAsyncTask == null);
        return search;
    }

    private static WorkorderListActivity results(Intent intent) {
        WorkorderListActivity list = start(WorkorderListActivity.class, intent);
        waitFor(() -> list.mAsyncTask == null);
        return list;
    }

    @Test
    public void searchWithEachFilterAndAScanThenPageAndOpenARow() {
        login("ahmet.yilmaz", "12345");
        WorkOrderSearchActivity search = openSearch();
        // A search with no filters lists every work order, in pages of 20. With 26 rows this gives
        // 20 on page 1 and 6 on page 2, and the next button hides on the last page.
        search.searchBtn.performClick();
        WorkorderListActivity all = results(nextStarted(search));
        assertEquals("İş Emri", all.getTitle().toString());
        assertEquals(20, all.mWorkorderListView.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", all.mPagingTitle.getText().toString());
        all.mPagingNextButton.performClick();
        waitFor(() -> all.mAsyncTask == null);
        assertEquals(6, all.mWorkorderListView.getAdapter().getCount());
        assertEquals(View.GONE, all.mPagingNextButton.getVisibility());

        // Status, priority and the picked date.
        choose(search.situation, "Sahada Açık");
        choose(search.priorty, "Yüksek");
        // The month argument 2 shows as 03, and the date is sent as year, month, day digits:
        // 20250312.
        pickDate(search.openingDate, 2025, 2, 12);
        assertEquals("12/03/2025", search.openingDate.getText().toString());
        search.searchBtn.performClick();
        Intent sent = nextStarted(search);
        assertEquals("20250312", sent.getStringExtra("workorderIdate"));
        WorkorderListActivity list = results(sent);
        assertEquals("IE-2007 IE-2009", codes(list.mWorkorderListView));

        // The scan fills the device field; code and location narrow further.
        choose(search.situation, "Durumu (Seçiniz)");
        // The filters are reset to their placeholders so only the scanned device narrows the next
        // search.
        choose(search.priorty, "Öncelik (Seçiniz)");
        search.openingDate.setText("");
        search.barcodeBtn.performClick();
        // Without the camera permission, the first tap starts something for result with request
        // code 1 instead of the scanner. After the permission is granted, the second tap starts
        // the scan action.
        assertEquals(1, shadowOf(search).getNextStartedActivityForResult().requestCode);
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        search.barcodeBtn.performClick();
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(IntentIntegrator.SCAN_ACTION, scan.getAction());
        // A scanner result is faked with a SCAN_RESULT extra, which lands in the device field.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CFG-0001"));
        assertEquals("CFG-0001", search.device.getText().toString());
        search.searchBtn.performClick();
        list = results(nextStarted(search));
        assertEquals("IE-2002 IE-2004 IE-2008", codes(list.mWorkorderListView));
        search.workOrderNo.setText("IE-2008");
        // The lowercase "a blok" still matches IE-2008's location.
        search.locus.setText("a blok");
        search.searchBtn.performClick();
        list = results(nextStarted(search));
        assertEquals("IE-2008", codes(list.mWorkorderListView));

        // A tap re-reads the row's detail and hands it to the detail screen it starts.
        list.mWorkorderListView.performItemClick(null, 0, 0);
        // A copy is made because the lambda below needs a variable that is effectively final, and
        // list is reassigned above.
        WorkorderListActivity tapped = list;
        waitFor(() -> tapped.mAsyncTask == null);
        Intent detail = nextStarted(list);
        assertEquals(WorkorderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("IE-2008", detail.getStringExtra("workorderCode"));
        // The tapped row's work order, read again, is left in the static mWo2 for the detail to
        // take.
        assertEquals("IE-2008", BaseActivity.mWo2.code);
        assertEquals("Split klima gaz dolumu", BaseActivity.mWo2.name);
    }

    @Test
    public void aRefreshOfAListOpenedWithoutAnOriginEnds() throws Exception {
        // Started without login and without extras, so the list has no origin. A pull to refresh
        // must still clear the spinner.
        WorkorderListActivity list = start(WorkorderListActivity.class, new Intent(context, WorkorderListActivity.class));
        list.mSwipeRefreshLayout.setRefreshing(true);
        pull(list.mSwipeRefreshLayout);
        waitFor(() -> list.mAsyncTask == null);
        assertFalse(list.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void savedListPagesAndAnEmptySearchShowsTheEmptyPage() {
        login("ahmet.yilmaz", "12345");
        // fromActivity 1 with a listCode opens a saved list titled by listName. Saved lists show
        // no paging title.
        WorkorderListActivity mine = results(new Intent(context, WorkorderListActivity.class)
                .putExtra("fromActivity", 1).putExtra("listCode", "WO_MINE").putExtra("listName", "Üzerimdeki İş Emirleri"));
        assertEquals("Üzerimdeki İş Emirleri", mine.getTitle().toString());
        assertEquals("IE-2002 IE-2003 IE-2005", codes(mine.mWorkorderListView));
        assertEquals(View.GONE, mine.mPagingTitle.getVisibility());

        WorkOrderSearchActivity search = openSearch();
        search.workOrderNo.setText("IE-9999");
        search.searchBtn.performClick();
        WorkorderListActivity none = results(nextStarted(search));
        // A code matching nothing shows the empty page with its standard text.
        assertEquals(View.VISIBLE, none.emptyPage.getVisibility());
        assertEquals(context.getString(R.string.empty_page_text), none.emptyText.getText().toString());

        // A typed one-digit day or month is padded; a date that is not day/month/year is refused.
        search.workOrderNo.setText("");
        // "12/3/2025" is padded and sent as "20250312". The dashed year-first form starts no list
        // at all.
        search.openingDate.setText("12/3/2025");
        search.searchBtn.performClick();
        assertEquals("20250312", nextStarted(search).getStringExtra("workorderIdate"));
        search.openingDate.setText("2025-03-12");
        search.searchBtn.performClick();
        assertNull(nextStarted(search));
    }
}
