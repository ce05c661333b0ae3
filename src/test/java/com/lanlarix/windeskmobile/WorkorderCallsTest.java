/*
 * Calls WebServiceHelper directly after a login, without any screen. It covers effort timing,
 * worklogs, downtime, actual dates, status changes and staff lookup. It also checks the Workorder
 * constructor and the entity and space filters of getWorkorder. Each call's answer is compared
 * with what the helper returns, which is "success" or "error", a flag and message pair, or null.
 * Later reads of the same work order then confirm the stored change.
 */
package com.lanlarix.windeskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/** The work order calls that no screen makes, and the entity and space filters of the search. */
public class WorkorderCallsTest extends AppTestBase {

    @Test
    public void effortShutdownStatusAndDateCallsChangeTheStoredWorkorder() {
        login("ahmet.yilmaz", "12345");
        WebServiceHelper wsh = new WebServiceHelper(context);
        // The starting worklog count is kept so the later check is relative to whatever the fake
        // data already holds.
        int logs = wsh.getWorkorderWorklogs("IE-2007").size();
        assertEquals("Closed", wsh.getEffortStatus("IE-2007"));
        assertEquals("success", wsh.startEffort("IE-2007", "2025-03-14 08:00:00"));
        assertEquals("Open", wsh.getEffortStatus("IE-2007"));
        // A second start while the effort is Open is refused, and a stop after the effort has been
        // stopped is refused too.
        assertEquals("error", wsh.startEffort("IE-2007", "2025-03-14 08:05:00"));
        assertEquals("success", wsh.stopEffort("IE-2007"));
        assertEquals("error", wsh.stopEffort("IE-2007"));
        assertEquals("success", wsh.addWorkorderEffort("IE-2007", "workorder", "2025-03-14", "1800", "normal", "Kablo çekildi"));
        // A duration of "yarım" rather than a number of seconds is refused.
        assertEquals("error", wsh.addWorkorderEffort("IE-2007", "workorder", "2025-03-14", "yarım", "normal", ""));
        List<Wo_worklogs> worklogs = wsh.getWorkorderWorklogs("IE-2007");
        assertEquals(logs + 2, worklogs.size());

        assertEquals("success", wsh.addWorkorderShutdownTime("IE-2007", "workorder", "600"));
        assertEquals("600", wsh.getWorkorderDetail("IE-2007").downtime);
        // The action returns a two-element array of a flag string and a message; an empty date is
        // accepted for "start".
        String[] actual = wsh.workorderActualDateAction("IE-2007", "", "start");
        assertEquals("true Tarih kaydedildi", actual[0] + " " + actual[1]);
        assertTrue(!wsh.getWorkorderDetail("IE-2007").actual_startdate.isEmpty());
        // An action other than "start" here, "later", gets "false".
        assertEquals("false", wsh.workorderActualDateAction("IE-2007", "", "later")[0]);

        assertEquals(4, wsh.getWorkorderOperations("IE-2007").length);
        // Only "CLOSED" is taken as a new status code; "DONE" is refused.
        assertEquals("success", wsh.workorderStatusUpdate("IE-2007", "workorder", "CLOSED"));
        assertEquals("error", wsh.workorderStatusUpdate("IE-2007", "workorder", "DONE"));
        assertEquals("CLOSED", wsh.getWoStatus("IE-2007"));
        assertEquals("Kapandı", wsh.getWorkorderDetail("IE-2007").statusname);
        // Once the work order is closed, the operations list is null rather than empty.
        assertNull(wsh.getWorkorderOperations("IE-2007"));

        String[][] staff = wsh.getResourceStaff();
        // The staff table is rows of [code, name] pairs; the first two rows are checked.
        assertEquals("xusr bmasg Personel Ekip", staff[0][0] + " " + staff[0][1] + " " + staff[1][0] + " " + staff[1][1]);
    }

    @Test
    public void aWorkorderBuiltFromItsFieldsKeepsItsTitleAndDevice() {
        Workorder wo = new Workorder(7, "IE-2100", "Open", "1", "2025-03-14", "A Blok", "CFG-0001", "Klima bakımı");
        // The constructor's last argument comes back from getCastedName, and the CFG code from
        // modulecode.
        assertEquals("Klima bakımı CFG-0001", wo.getCastedName() + " " + wo.modulecode);
    }

    @Test
    public void entityAndSpaceFiltersFindTheirWorkorders() {
        login("ayse.demir", "54321");
        WebServiceHelper wsh = new WebServiceHelper(context);
        // expected[i] pairs with filters[i], where the first column is an entity code and the
        // second a space code. Index 0 of the result holds the page's work orders, and index 1
        // holds the total count.
        int[] expected = {3, 1, 3, 1};
        String[][] filters = {{"CFG-0001", ""}, {"CFG-0002", ""}, {"", "MH-0001"}, {"", "MH-0002"}};
        for (int i = 0; i < filters.length; i++) {
            List result = wsh.getWorkorder("", "", "", "", "", "", filters[i][0], filters[i][1], 1);
            assertEquals(expected[i], ((List) result.get(0)).size());
            assertEquals(expected[i], result.get(1));
        }
        // A space code given in the entity slot matches no work order.
        assertEquals(0, ((List) wsh.getWorkorder("", "", "", "", "", "", "MH-0001", "", 1).get(0)).size());
    }
}
