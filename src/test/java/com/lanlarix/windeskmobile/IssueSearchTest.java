/*
 * Checks that IssueSearchActivity turns its spinners and date field into extras for
 * IssueListActivity. It also checks that the list loads, pages, refreshes and opens rows from the
 * test server's issues table. Tests either press search and pass the captured intent to openList,
 * or build the same extras with search and skip the search screen. Every load, page change and
 * refresh waits for mAsyncTask to clear before anything is read; refresh does this after pulling
 * the swipe layout. The SLA test reads timer text and colours from row views. It then points the
 * endpoint at an unreachable address and checks that the spinners keep only their placeholders.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** The issue search screen, the issue list it opens, its paging and its rows. */
public class IssueSearchTest extends AppTestBase {

    private IssueSearchActivity openSearch() {
        login("ahmet.yilmaz", "12345");
        IssueSearchActivity search = start(IssueSearchActivity.class, null);
        waitFor(() -> search.mAsyncTask == null);
        return search;
    }

    private static IssueListActivity openList(Intent intent) {
        IssueListActivity list = start(IssueListActivity.class, intent);
        waitFor(() -> list.mAsyncTask == null);
        return list;
    }

    private static void page(IssueListActivity list, View button) {
        button.performClick();
        waitFor(() -> list.mAsyncTask == null);
    }

    /** The extras that IssueSearchActivity sends. */
    private Intent search(String code, String status, String cat1, String idate, String loc, String desc) {
        // fromActivity 2 marks a search, unlike the 1 sent for home lists, and an empty string
        // leaves its filter unset.
        return new Intent(context, IssueListActivity.class).putExtra("fromActivity", 2).putExtra("issueCode", code)
                .putExtra("issueStatus", status).putExtra("issueCat1", cat1).putExtra("issueIdate", idate)
                .putExtra("issueLoc", loc).putExtra("issueDesc", desc);
    }

    @Test
    public void searchListsTheMatchingIssuesPageByPage() {
        IssueSearchActivity search = openSearch();
        choose(search.statusSpinner, "Çözüldü");
        search.btnSearch.performClick();
        Intent sent = nextStarted(search);
        // The spinner shows a label, but the extra carries that status's code.
        assertEquals("RESOLVED", sent.getStringExtra("issueStatus"));

        IssueListActivity list = openList(sent);
        assertEquals(20, list.mIssueListView.getAdapter().getCount());
        // Every row of the first page has the chosen status.
        for (int i = 0; i < 20; i++) {
            assertEquals("Çözüldü", ((Issue) list.mIssueListView.getAdapter().getItem(i)).statusname);
        }
        assertEquals("Sayfa: 1  Toplam sayfa: 2", list.mPagingTitle.getText().toString());
        // The previous button is hidden on the first page, and the next button on the last.
        assertEquals(View.GONE, list.mPagingPrevButton.getVisibility());
        page(list, list.mPagingNextButton);
        // The second page holds a single issue, so 21 issues match in all.
        assertEquals("VK-1029", codes(list.mIssueListView));
        assertEquals(View.GONE, list.mPagingNextButton.getVisibility());
        page(list, list.mPagingPrevButton);
        assertEquals("VK-1006", ((Issue) list.mIssueListView.getAdapter().getItem(0)).code);

        // performItemClick with a null view still reaches the listener; position 1 is the second
        // row, VK-1010.
        list.mIssueListView.performItemClick(null, 1, 1);
        Intent detail = nextStarted(list);
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VK-1010", detail.getStringExtra("issueCode"));
        assertEquals("VK-1010", detail.getStringExtra("issueRelatedCode"));
    }

    @Test
    public void eachFilterNarrowsTheSearchAndHomeListsShowTheirIssues() throws Exception {
        login("ahmet.yilmaz", "12345");
        // All the filled filters must hold at once, and the partial code "VK-100" still finds
        // VK-1001.
        assertEquals("VK-1001", codes(openList(search("VK-100", "NEW", "ELK", "", "", "")).mIssueListView));
        server.table("issues").put(new JSONObject().put("CODE", "VK-1036").put("STATUS", "NEW")
                .put("DESCRIPTION", "Ar&Ge laboratuvarında çeker ocak çalışmıyor.").put("IDATE", "2025-03-11 09:00:00"));
        // The description filter carries an ampersand and must still match the added row.
        assertEquals("VK-1036", codes(openList(search("", "", "", "", "", "Ar&Ge")).mIssueListView));

        Intent mine = new Intent(context, IssueListActivity.class).putExtra("fromActivity", 1)
                .putExtra("listCode", "ISS_MINE").putExtra("listName", "Üzerimdeki Vakalar");
        IssueListActivity list = openList(mine);
        assertEquals("Üzerimdeki Vakalar", list.getTitle().toString());
        assertEquals("VK-1003 VK-1004", codes(list.mIssueListView));
        // A home list that fits on one page hides the paging buttons, and its name becomes the
        // title.
        assertEquals(View.GONE, list.mPagingButtons.getVisibility());
    }

    @Test
    public void emptyPageGoesAwayWhenARefreshBringsRows() throws Exception {
        login("ahmet.yilmaz", "12345");
        IssueListActivity list = openList(search("", "", "", "", "", "kabin aynası"));
        // No issue matches this text, so the empty page shows the empty-page text.
        assertEquals(View.VISIBLE, list.emptyPage.getVisibility());
        assertEquals(context.getString(R.string.empty_page_text), list.emptyText.getText().toString());

        server.table("issues").put(new JSONObject().put("CODE", "VK-1036").put("STATUS", "WAITING")
                .put("DESCRIPTION", "Asansör kabin aynası kırık.").put("IDATE", "2025-03-11 09:00:00"));
        refresh(list);
        // A refresh after the server gains a matching row hides the empty page again.
        assertEquals(View.GONE, list.emptyPage.getVisibility());
        assertEquals("VK-1036", codes(list.mIssueListView));
    }

    @Test
    public void refreshCountsThePagesAgain() throws Exception {
        login("ahmet.yilmaz", "12345");
        IssueListActivity list = openList(search("", "RESOLVED", "", "", "", ""));
        // Twenty more resolved issues make 41, and at 20 per page the count rises to three pages.
        for (int i = 0; i < 20; i++) {
            server.table("issues").put(new JSONObject().put("CODE", "VK-2" + (100 + i)).put("STATUS", "RESOLVED").put("IDATE", "2025-03-11 09:00:00"));
        }
        refresh(list);
        assertEquals("Sayfa: 1  Toplam sayfa: 3", list.mPagingTitle.getText().toString());
    }

    private static void refresh(IssueListActivity list) throws Exception {
        pull(list.mSwipeRefreshLayout);
        waitFor(() -> list.mAsyncTask == null);
    }

    @Test
    public void dateFilterSendsThePickedOrTypedDayAsYearMonthDay() {
        IssueSearchActivity search = openSearch();
        // Month 2 shows as 03, so the month given to pickDate is zero-based; the field shows
        // day/month/year.
        pickDate(search.idateView, 2025, 2, 10);
        assertEquals("10/03/2025", search.idateView.getText().toString());
        search.btnSearch.performClick();
        Intent sent = nextStarted(search);
        // The extra holds year, month and day with no separators.
        assertEquals("20250310", sent.getStringExtra("issueIdate"));
        assertEquals("VK-1001 VK-1002 VK-1008 VK-1009 VK-1030", codes(openList(sent).mIssueListView));
        // A typed one-digit month is padded to two digits in the extra.
        search.idateView.setText("10/3/2025");
        search.btnSearch.performClick();
        assertEquals("20250310", nextStarted(search).getStringExtra("issueIdate"));

        // A year-first date, a date without a year and a five-digit year are all refused: nothing
        // starts and a hint naming the gun/ay/yıl order shows.
        for (String typed : new String[]{"2025-03-10", "10/3", "10/03/20250"}) {
            search.idateView.setText(typed);
            search.btnSearch.performClick();
            assertNull(nextStarted(search));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(visibleText(search.getWindow().getDecorView()).contains("gun/ay/yıl"));
        }
    }

    @Test
    public void spinnersLeadWithTheirPlaceholderAndRowsShowSlaTimersInColour() {
        IssueSearchActivity search = openSearch();
        // Each count includes the placeholder row, which is selected at first.
        assertEquals(9, search.statusSpinner.getCount());
        assertEquals("Durumu (Seçiniz)", search.statusSpinner.getSelectedItem());
        assertEquals(8, search.cat1Spinner.getCount());
        assertEquals("Hizmet (Seçiniz)", search.cat1Spinner.getSelectedItem());
        search.btnSearch.performClick();
        Intent sent = nextStarted(search);
        // A placeholder sends an empty string, so no status or service filter applies.
        assertEquals("", sent.getStringExtra("issueStatus"));
        assertEquals("", sent.getStringExtra("issueCat1"));

        IssueListActivity list = openList(sent);
        assertEquals("Sayfa: 1  Toplam sayfa: 2", list.mPagingTitle.getText().toString());
        // Each call checks the timer's text and colour in one row, and that the row's date reads
        // "A.T: " followed by the issue's idate.
        assertSla(list, "VK-1002", R.id.issueSlaYList, "Geçen YS:35 dk ", R.color.sladanger);
        assertSla(list, "VK-1004", R.id.issueSlaDList, "Geçen DS:17 sa 0 dk ", R.color.slapaused);
        assertSla(list, "VK-1009", R.id.issueSlaDList, "Geçen DS:1 g ", R.color.slainfo);
        assertSla(list, "VK-1006", R.id.issueSlaYList, "Geçen YS:", R.color.slasuccess);
        page(list, list.mPagingNextButton);
        assertSla(list, "VK-1030", R.id.issueSlaDList, "Kalan DS:5 sa 20 dk ", R.color.slawarning);
        assertSla(list, "VK-1032", R.id.issueSlaYList, "Geçen YS:15 dk ", R.color.slainfo);

        // With an unreachable endpoint, both spinners keep only their placeholder row.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("endpoint", "http://127.0.0.1:1/none").commit();
        IssueSearchActivity offline = start(IssueSearchActivity.class, null);
        waitFor(() -> offline.mAsyncTask == null);
        assertEquals(1, offline.statusSpinner.getCount());
        assertEquals(1, offline.cat1Spinner.getCount());
    }

    private void assertSla(IssueListActivity list, String code, int view, String text, int color) {
        // The row index comes from the codes currently listed, so the code must be on the page
        // shown.
        int row = Arrays.asList(codes(list.mIssueListView).split(" ")).indexOf(code);
        View rowView = list.mIssueListView.getAdapter().getView(row, null, list.mIssueListView);
        TextView sla = rowView.findViewById(view);
        assertEquals(text, sla.getText().toString());
        assertEquals(context.getResources().getColor(color), sla.getCurrentTextColor());
        assertEquals("A.T: " + ((Issue) list.mIssueListView.getAdapter().getItem(row)).idate,
                ((TextView) rowView.findViewById(R.id.issueIdateList)).getText().toString());
    }
}
