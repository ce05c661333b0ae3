/*
 * Opens IssueDetailActivity as a list row would, with the issue code in both extras, and checks
 * its three pages once the loading task has finished. page selects a bottom navigation item and
 * idles the main looper so that the selection reaches the view pager. It then asserts the pager
 * index and returns that page's fragment view. The documents page is also driven through its
 * preview dialog and its download button. The requests are read from Robolectric's shadow
 * DownloadManager, and the stored download path decides whether one is queued.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The issue detail's summary, activities and documents pages. */
public class IssueDetailTest extends AppTestBase {

    /** Opened as an issue row's tap opens it. */
    private IssueDetailActivity open(String code) {
        login("ahmet.yilmaz", "12345");
        // Both extras carry the same code, as a row tap sends them.
        Intent intent = new Intent(context, IssueDetailActivity.class).putExtra("issueCode", code).putExtra("issueRelatedCode", code);
        IssueDetailActivity detail = start(IssueDetailActivity.class, intent);
        waitFor(() -> detail.mAsyncTask == null);
        return detail;
    }

    /** The page that a tap on the bottom navigation item shows. */
    private static View page(IssueDetailActivity detail, int item, int index) {
        detail.bottomNavigationView.setSelectedItemId(item);
        // Idling runs the posted work, so the pager has moved before its index is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, detail.viewPager.getCurrentItem());
        // The fragment is taken from the pager adapter by index, so the returned view is the one
        // that page built.
        return ((ViewPagerAdapter) detail.viewPager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void threePagesShowTheStoredIssue() throws Exception {
        IssueDetailActivity detail = open("VK-1003");
        String summary = visibleText(page(detail, R.id.action_summary, 0));
        // Each value only has to appear somewhere in the summary text; the durations keep the
        // screen's trailing space.
        for (String shown : new String[]{"VK-1003", "İşlemde", "Mekanik", "2025-03-09 14:05:00", "1 sa 0 dk 0 sn ",
                "8 sa 0 dk 0 sn ", "Zeynep Arslan", "Mekanik Ekibi", "Ahmet Yılmaz", "Toplantı Salonu 204",
                "Arıza Bildirimi", "Merkez Bina > A Blok > 2. Kat > Toplantı Salonu 204", "2 gün", "02125551020"}) {
            assertTrue(shown, summary.contains(shown));
        }
        assertEquals(View.GONE, detail.findViewById(R.id.layoutPlanned).getVisibility());

        String activities = visibleText(page(detail, R.id.action_info, 1));
        // Each activity shows its name, time, user and location code on separate lines, in that
        // order.
        assertTrue(activities.contains("Yerinde İnceleme\n2025-03-09 14:40:00\nAhmet Yılmaz\nA-2-204"));
        assertTrue(activities.contains("Yedek drenaj pompası sipariş edildi."));

        ListView documents = page(detail, R.id.action_notes, 2).findViewById(R.id.issueAtcListView);
        assertEquals(2, documents.getAdapter().getCount());
        View row = documents.getChildAt(0);
        // A document row shows the file name, time, label and download text, each followed by a
        // newline.
        assertEquals("klima_tavan.png\n2025-03-09 14:45:00\nTavandaki su lekesi\nİndir\n", visibleText(row));

        documents.performItemClick(row, 0, 0);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(preview.isShowing());
        // The preview dialog holds the image view, found by its id.
        assertNotNull(shadowOf(preview).getView().findViewById(R.id.popupImage));

        // The storage permission is granted before the click so that the click queues a download.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.issueAtcDownload).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The download URI is the attachment base URL with the stored file name appended.
        assertEquals(server.attachUrl() + "klima_tavan.png", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void previewLoadsTheStoredFileWhenItsLabelDiffers() throws Exception {
        // The second attachment's label is changed so that it no longer equals its file name; the
        // preview path must still be built from the file name.
        server.table("issueAttachments").getJSONObject(1).put("DISPFILENAME", "Drenaj hattı.png");
        IssueDetailActivity detail = open("VK-1003");
        ListView documents = page(detail, R.id.action_notes, 2).findViewById(R.id.issueAtcListView);
        documents.performItemClick(documents.getChildAt(1), 1, 1);
        IssueDocumentsFragment fragment = (IssueDocumentsFragment) ((ViewPagerAdapter) detail.viewPager.getAdapter()).getItem(2);
        assertEquals(server.attachUrl() + "klima_drenaj.png", fragment.attachmentPath);
    }

    @Test
    public void downloadPointsToTheSettingsWhenThePathIsUnusable() {
        IssueDetailActivity detail = open("VK-1004");
        ListView documents = page(detail, R.id.action_notes, 2).findViewById(R.id.issueAtcListView);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Three unusable paths are tried in turn: a space, an empty string and a bare folder name.
        for (String path : new String[]{" ", "", "dosyalar/"}) {
            // commit writes synchronously, so the click that follows reads the new path.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("atchpath", path).commit();
            documents.getChildAt(0).findViewById(R.id.issueAtcDownload).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(visibleText(detail.getWindow().getDecorView()).contains("Ayarlardan indirme yolunu giriniz."));
        }
        // Checked after the loop, so none of the three attempts may have queued a download.
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void issueWithoutActivitiesOrDocumentsShowsTheEmptyPages() {
        IssueDetailActivity detail = open("VK-1001");
        // With no extra time, the additional-time block is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.AdditionalTimeLayout).getVisibility());
        // An empty page shows only its message, followed by the newline that visibleText adds.
        assertEquals(context.getString(R.string.no_activity) + "\n", visibleText(page(detail, R.id.action_info, 1)));
        assertEquals(context.getString(R.string.no_file) + "\n", visibleText(page(detail, R.id.action_notes, 2)));

        IssueDetailActivity planned = open("VK-1004");
        assertEquals(View.VISIBLE, planned.findViewById(R.id.layoutPlanned).getVisibility());
        String summary = visibleText(page(planned, R.id.action_summary, 0));
        assertTrue(summary.contains("2025-03-12 10:00:00\n") && summary.contains("Yetkili servis ile birlikte kontrol edilecek."));

        IssueDetailActivity unknown = open("VK-0000");
        // An unknown code leaves the pager without an adapter and shows an error text, yet the
        // activity stays open.
        assertNull(unknown.viewPager.getAdapter());
        assertTrue(visibleText(unknown.getWindow().getDecorView()).contains("Bir Hata Oluştu"));
        assertFalse(unknown.isFinishing());
    }
}
