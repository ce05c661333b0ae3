/*
 * Works the space search screen: four location spinners that cascade from building to space, class
 * and group spinners, a free code field and a camera scan, each feeding the extras of the intent
 * that the search button starts. openSearch logs in and waits for the spinners' data, search lets
 * a few polls pass and then clicks, and openList starts the result list with the intent and waits
 * for its load. The tests check the filtered codes, how a change at one level clears the levels
 * below it, the scan's permission and result handling, and paging back and forth.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The location cascade, class and group filters, the scan, and the paged result list. */
public class SpaceSearchTest extends AppTestBase {

    private SpaceSearchActivity openSearch() {
        login("ahmet.yilmaz", "12345");
        SpaceSearchActivity search = start(SpaceSearchActivity.class, null);
        // Waits for the group adapter and for more than one building entry, since the tests choose
        // from these right away.
        waitFor(() -> search.spaceGroup.getAdapter() != null && search.spaceBuilding.getAdapter().getCount() > 1);
        return search;
    }

    private static Intent search(SpaceSearchActivity search) {
        // Three extra polls let pending spinner selections settle before the click; passes is a
        // one-element array so the lambda can change it.
        int[] passes = {0};
        waitFor(() -> ++passes[0] > 3);
        search.searchBtn.performClick();
        return nextStarted(search);
    }

    private static SpaceListActivity openList(Intent intent) {
        SpaceListActivity list = start(SpaceListActivity.class, intent);
        waitFor(() -> list.mAsyncTask == null);
        return list;
    }

    @Test
    public void cascadeClassAndGroupNarrowTheList() {
        SpaceSearchActivity search = openSearch();
        choose(search.spaceBuilding, "Merkez Kampüs");
        choose(search.spaceFloor, "A Binası");
        choose(search.spaceBlock, "Zemin Kat");
        choose(search.spaceSpace, "Kuzey Kanadı");
        SpaceListActivity list = openList(search(search));
        // The four location levels alone select eight spaces, MH-0001 to MH-0008.
        assertEquals("MH-0001 MH-0002 MH-0003 MH-0004 MH-0005 MH-0006 MH-0007 MH-0008", codes(list.mSpaceListView));
        assertTrue(visibleText(list.mSpaceListView).contains("Merkez Kampüs > A Binası > Zemin Kat > Kuzey Kanadı > Giriş Holü"));

        // Adding class C and group Islak Hacimler to the same location leaves only MH-0004 and
        // MH-0005.
        choose(search.spaceClass, "C");
        choose(search.spaceGroup, "Islak Hacimler");
        assertEquals("MH-0004 MH-0005", codes(openList(search(search)).mSpaceListView));
    }

    @Test
    public void eachLevelResetsTheLevelsBelowIt() {
        SpaceSearchActivity search = openSearch();
        choose(search.spaceBuilding, "Merkez Kampüs");
        choose(search.spaceFloor, "A Binası");
        choose(search.spaceBlock, "1. Kat");
        choose(search.spaceSpace, "Doğu Kanadı");

        // Choosing another floor after all four levels are set reloads the block spinner to two
        // entries; the sent intent keeps BN-2 as the floor but empties block and space, and the
        // space spinner is disabled.
        choose(search.spaceFloor, "B Binası");
        waitFor(() -> search.spaceBlock.getAdapter().getCount() == 2);
        Intent sent = search(search);
        assertEquals("BN-2", sent.getStringExtra("floorET"));
        assertEquals("", sent.getStringExtra("blockET"));
        assertEquals("", sent.getStringExtra("spaceET"));
        assertFalse(search.spaceSpace.isEnabled());
        assertEquals("MH-0017 MH-0018 MH-0019 MH-0020", codes(openList(sent).mSpaceListView));

        // Changing the building clears floor, block and space together; Poliklinik Binası at
        // position 1 shows the floor list has been reloaded for the new building.
        choose(search.spaceBuilding, "Doğu Kampüsü");
        waitFor(() -> position(search.spaceFloor, "Poliklinik Binası") == 1);
        sent = search(search);
        assertEquals("KMP-2", sent.getStringExtra("buildingET"));
        assertEquals("", sent.getStringExtra("floorET") + sent.getStringExtra("blockET") + sent.getStringExtra("spaceET"));
        assertFalse(search.spaceBlock.isEnabled());
    }

    @Test
    public void scannedCodeOpensThatSpace() {
        SpaceSearchActivity search = openSearch();
        // The first click without camera permission only requests it, seen as the permission
        // request activity; after the grant, the second click starts the ZXing scan intent.
        search.barcodeBtn.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(search).getNextStartedActivityForResult().intent.getAction());

        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        search.barcodeBtn.performClick();
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(IntentIntegrator.SCAN_ACTION, scan.getAction());
        // mSpace is cleared so the wait below can only end once the scanned space has been loaded.
        BaseActivity.mSpace = null;
        // The result carries SCAN_RESULT MH-0010, which must open that space's detail screen with
        // Mutfak as the loaded name.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MH-0010"));
        waitFor(() -> BaseActivity.mSpace != null);
        Intent opened = nextStarted(search);
        assertEquals(SpaceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("MH-0010", opened.getStringExtra("spaceCode"));
        assertEquals("Mutfak", BaseActivity.mSpace.name);
    }

    @Test
    public void listPagesOpensARowAndPagesAgain() {
        SpaceListActivity list = openList(search(openSearch()));
        // With no filters the list shows 20 rows on page 1 of 2, and page 2 holds the remaining
        // four, MH-0021 to MH-0024.
        assertEquals(20, list.mSpaceListView.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", list.mPagingTitle.getText().toString());
        list.mPagingNextButton.performClick();
        waitFor(() -> list.mAsyncTask == null);
        assertEquals("MH-0021 MH-0022 MH-0023 MH-0024", codes(list.mSpaceListView));

        ListView view = list.mSpaceListView;
        // Index 1 of page 2 is MH-0022; the tap loads it into BaseActivity.mSpace and starts the
        // detail screen with that code.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
        waitFor(() -> list.mAsyncTask == null);
        Intent opened = nextStarted(list);
        assertEquals("MH-0022", opened.getStringExtra("spaceCode"));
        assertEquals("MH-0022", BaseActivity.mSpace.code);

        list.mPagingPrevButton.performClick();
        waitFor(() -> list.mAsyncTask == null);
        assertEquals(20, list.mSpaceListView.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", list.mPagingTitle.getText().toString());
    }

    @Test
    public void emptyListPagesWhenARefreshBringsRows() throws Exception {
        SpaceSearchActivity search = openSearch();
        // MH-01 matches no space at first, so the empty page shows.
        search.spaceCode.setText("MH-01");
        SpaceListActivity list = openList(search(search));
        assertEquals(View.VISIBLE, list.emptyPage.getVisibility());

        // i from 10 to 30 adds 21 spaces, MH-0110 to MH-0130, under KN-1; at 20 rows a page that
        // makes two pages, so the title reads page 1 of 2 and the next button shows.
        for (int i = 10; i < 31; i++) {
            server.table("spaces").put(new JSONObject().put("CODE", "MH-01" + i).put("NAME", "Depo").put("PARENT", "KN-1"));
        }
        pull(list.mSwipeRefreshLayout);
        waitFor(() -> list.mAsyncTask == null);
        assertEquals(View.GONE, list.emptyPage.getVisibility());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", list.mPagingTitle.getText().toString());
        assertTrue(list.mPagingNextButton.isShown());
    }

    @Test
    public void entitiesOfASpaceAreReadFromTheEntityQuery() {
        login("ahmet.yilmaz", "12345");
        // The result's first item is the page's list of Entity objects and its second is a count,
        // here 8 for MH-0003 on page 1.
        List result = new WebServiceHelper(context).getEntitiesFromSpaceCode("MH-0003", 1);
        Entity first = (Entity) ((List) result.get(0)).get(0);
        assertEquals(8, result.get(1));
        assertEquals("CFG-0003 SN-10111 Ultrason Cihazı 1", first.code + " " + first.serialNo + " " + first.name);
    }
}
