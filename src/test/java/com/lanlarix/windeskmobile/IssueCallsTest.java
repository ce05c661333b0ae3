/*
 * Calls WebServiceHelper methods directly, with no activity, against the test server to check that
 * issue changes are stored and read back. The as helper logs in and builds a helper for that user,
 * so results depend on who is logged in. Each test follows a write with reads such as
 * getIssueDetail, getIssueOperations or getIssueActivities to show its effect. Refused calls are
 * checked through the values they return, such as "error", "false", null or a message string.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** WebServiceHelper's issue calls that no screen makes, and the activities and notes they share. */
public class IssueCallsTest extends AppTestBase {

    private WebServiceHelper as(String username, String password) {
        login(username, password);
        return new WebServiceHelper(context);
    }

    private static List<String> names(List<IssueActivity> activities) {
        List<String> names = new ArrayList<>();
        for (IssueActivity a : activities) {
            // Joins name and description with ": " so that each activity can be compared as one
            // string.
            names.add(a.name + ": " + a.description);
        }
        return names;
    }

    @Test
    public void takeOverAndAppointmentsChangeTheStoredIssue() {
        WebServiceHelper wsh = as("ayse.demir", "54321");
        // Before take-over, these four operations are offered, in this order.
        assertArrayEquals(new String[]{"takeOverIssue", "randevuEkle", "addActivity", "addAttachment"}, wsh.getIssueOperations("VK-1001"));
        assertEquals("success", wsh.takeOverIssue("VK-1001"));
        assertEquals("Ayşe Demir", wsh.getIssueDetail("VK-1001").assigneecontactname);

        assertEquals("success", wsh.randevuEkle("VK-1001", "2025-03-15 10:00:00", "Kat sorumlusu ile gidilecek."));
        Issue issue = wsh.getIssueDetail("VK-1001");
        assertEquals("2025-03-15 10:00:00", issue.planneddate);
        assertEquals("Kat sorumlusu ile gidilecek.", issue.planneddesc);
        // After the take-over and the appointment, cancelIssuePlanned leads and only addActivity
        // and addAttachment remain from before.
        assertArrayEquals(new String[]{"cancelIssuePlanned", "addActivity", "addAttachment"}, wsh.getIssueOperations("VK-1001"));

        assertEquals("success", wsh.cancelPlanned("VK-1001"));
        // Cancelling clears the planned date to an empty string.
        assertEquals("", wsh.getIssueDetail("VK-1001").planneddate);
        // A second cancel, with nothing planned, returns "error", as does a take-over of an
        // unknown code.
        assertEquals("error", wsh.cancelPlanned("VK-1001"));
        assertEquals("error", wsh.takeOverIssue("VK-0000"));
        // An issue that offers no operations gives null rather than an empty array.
        assertNull(wsh.getIssueOperations("VK-1006"));
    }

    @Test
    public void lookupsComeFromTheStoredGroupsUsersAndValues() {
        WebServiceHelper wsh = as("ahmet.yilmaz", "12345");
        // Each lookup returns two parallel arrays, codes then labels, with an empty code and a
        // placeholder label at index 0.
        assertArrayEquals(new String[][]{{"", "MEK", "INS"}, {"Atama Grubu (Seçiniz)", "Mekanik Ekibi", "İnşaat Ekibi"}},
                wsh.getLiveSelectAsgGroups("VK-1006"));
        assertArrayEquals(new String[][]{{"", "ahmet.yilmaz", "mehmet.kaya"}, {"Atanan Kişi (Seçiniz)", "Ahmet Yılmaz", "Mehmet Kaya"}},
                wsh.getLiveSelectUsers("MEK"));
        // An unknown group gives only the placeholder pair.
        assertArrayEquals(new String[][]{{""}, {"Atanan Kişi (Seçiniz)"}}, wsh.getLiveSelectUsers("YOK"));
        String[][] reasons = wsh.getXdrpStatuses("CANCELREASON");
        assertArrayEquals(new String[]{"", "MUKERRER", "YANLIS"}, reasons[0]);
        assertEquals("(Seçiniz)", reasons[1][0]);
    }

    @Test
    public void activitiesAttachmentsAndNotesAreStoredAndReadBack() throws Exception {
        WebServiceHelper wsh = as("mehmet.kaya", "kaya2024");
        List<ActivityType> types = wsh.getAvailableActivities("VK-1003", "issue");
        assertEquals(4, types.size());
        assertEquals("ISS_EKSURE", types.get(0).code);
        assertEquals("Beklemede", types.get(2).statusname);

        // On success, the first element of the result is the string "true", not a boolean.
        String[] added = wsh.addActivity("VK-1003", "ISS_BEKLET", "Parça bekleniyor.", null, "MEK", "mehmet.kaya", "3", "issue");
        assertEquals("true", added[0]);
        List<IssueActivity> activities = wsh.getIssueActivities("VK-1003");
        // The new activity is the third row read back, with its type name in front of the given
        // text.
        assertEquals("Beklemeye Al: Parça bekleniyor.", names(activities).get(2));
        assertEquals("Mehmet Kaya", activities.get(2).iusername);
        // A location that was never given is read back as an empty string.
        assertEquals("", activities.get(2).locationcode);
        Issue issue = wsh.getIssueDetail("VK-1003");
        assertEquals("Beklemede", issue.statusname);
        assertEquals("Mehmet Kaya", issue.assigneecontactname);
        // A workorder activity type is refused on an issue, and the refusal is the string "false".
        assertEquals("false", wsh.addActivity("VK-1003", "WO_BILGI", "", null, null, null, "", "issue")[0]);

        assertEquals("true", wsh.addActivity("IE-2002", "WO_BILGI", "Gaz dolumu yapıldı.", null, null, null, "", "workorder")[0]);
        assertEquals(3, wsh.getAvailableActivities("IE-2001", "workorder").size());
        // After the activity on IE-2002, that workorder offers two types and IE-2001 three.
        assertEquals(2, wsh.getAvailableActivities("IE-2002", "workorder").size());

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
        // The bytes travel Base64-encoded, and the same bytes must come back from the attachment
        // URL.
        assertEquals("success", wsh.addAttachment("issue", "VK-1001", "Arızalı armatür", Base64.encodeToString(png, Base64.DEFAULT)));
        List<IssueAttachment> attachments = wsh.getIssueAttachments("VK-1001");
        assertEquals(1, attachments.size());
        assertEquals("Arızalı armatür", attachments.get(0).name);
        try (InputStream in = new URL(server.attachUrl() + attachments.get(0).filename).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        // An empty file body is refused with a message string instead of "success".
        assertEquals("Bir hata oluştu!", wsh.addAttachment("issue", "VK-1001", "Boş", ""));
    }
}
