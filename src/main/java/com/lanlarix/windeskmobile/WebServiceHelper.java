/*
 * Talks to a PHP web service for issues, work orders, spaces, entities and their lookup lists.
 * Every public method other than the constructor and getUnit appends an action name and its
 * parameters to the base URL built by the constructor, sends one blocking request through
 * doGetAction, doGet or doPostAction, and turns the JSON reply into model objects, paged [list,
 * totalcount] pairs, two-row picker tables or plain result strings. The three network helpers
 * catch every exception and return text: the body, the literal "Hata" after a failed GET, or
 * whatever was read (usually "") after a failed POST. The JSON parse step then maps a failure to
 * an empty list, a placeholder-only table or null, depending on the method. State shared across
 * calls is the default SharedPreferences, where loginCheck stores the signed-in user;
 * prefUsername, copied from those preferences once at construction; and the static productUnits
 * map that getProduct fills and getUnit reads.
 */
package com.lanlarix.windeskmobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceHelper {
    /**
     * Default service URL, used only when no "endpoint" preference is stored. The constructor
     * appends the fixed query parameters to whichever value wins. Because it is a mutable public
     * static and each instance copies it once, a change affects only helpers constructed
     * afterwards.
     */
    public static String endpointLive = "http://app.example/windesk/app/webroot/integration/WindeskMobile.php";

    /**
     * Maps a product code to its unit code. getProduct fills it and getUnit reads it. It is
     * static, so every helper instance shares one map. Entries are only added or overwritten,
     * never removed, so a code listed by any earlier getProduct call stays resolvable for the rest
     * of the process.
     */
    static Map<String, String> productUnits = new HashMap<>();

    /**
     * Service-level credentials, copied into the query string of every request through the
     * endpoint built in the constructor. They are separate from the per-user name and password
     * that loginCheck sends.
     */
    private static final String wsuser = "WS_USER";
    private static final String wspassword = "WS_PASSWORD";

    /**
     * Read from preferences once, in the constructor, and appended as the username parameter by
     * most list and action calls. loginCheck writes a new "username" preference but does not touch
     * this field, so later requests from the same instance still carry the value read at
     * construction (empty before the first login) until a new helper is created. addFireBaseToken
     * is the exception: it reads the preference on every call.
     */
    private String prefUsername;

    /**
     * Default firm token, used when no "firmtoken" preference exists. The constructor joins it
     * with the device id before encoding, so the server receives one combined token per device.
     */
    public static String tokenLive = "FIRM_TOKEN";

    public static String attachPathLive="http://app.example/windesk/app/webroot/attachments/";

    /**
     * Complete base URL with the query string already started after "?". Every request therefore
     * appends its own parameters beginning with "&". It is set once in the constructor and never
     * reassigned.
     */
    private String endpoint = "";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefEditor;
    /**
     * App version code sent by loginCheck as the version parameter; 0 when the package lookup
     * fails.
     */
    int versionCode;

    /**
     * Reads the endpoint, firm token and username from the default SharedPreferences, falling back
     * to the static defaults and to an empty username. It then fixes the base URL for this
     * instance. Because the values are copied here, preference changes made later are invisible to
     * this object. The constructor itself performs no network I/O.
     */
    public WebServiceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This local variable shadows the endpoint field. The field receives the finished URL a
        // few lines below, built from this local value.
        String endpoint = prefs.getString("endpoint", endpointLive);
        String firmToken = prefs.getString("firmtoken", tokenLive);
        prefUsername = prefs.getString("username", "");

        // ANDROID_ID is a per-device string from Settings.Secure. It is concatenated straight
        // after the firm token with no separator; for example, a token "T" and an id "abc" become
        // "Tabc" before encoding.
        String deviceid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        // Only the combined token is URL-encoded. The endpoint and the service credentials are
        // inserted exactly as they are, so they must already be valid inside a URL. The
        // single-argument URLEncoder.encode uses the platform default charset.
        this.endpoint = endpoint + "?use_rest=1&wsusername=" + wsuser + "&wspassword=" + wspassword + "&token=" + URLEncoder.encode(firmToken + deviceid);

        this.context = context;

        try {
            // Looks up this app's own package to obtain the integer version code from its
            // manifest. If the lookup fails, the catch keeps 0, so loginCheck still sends a
            // numeric version.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
            e.printStackTrace();
        }
    }

    /**
     * Checks credentials with the server and mirrors the outcome into preferences. It returns the
     * server's "result" string (for example "success"), the literal "Hata" when the request itself
     * failed, or an exception message when the reply cannot be parsed; that message may be null.
     * Only the password is URL-encoded; the username goes into the URL as given.
     */
    public String loginCheck(String username, String password) {
        String res;
        String urls = endpoint + "&action=loginCheck&username=" + username + "&password=" + URLEncoder.encode(password) + "&platform=android&version=" + versionCode;
        String json = doGetAction(urls);
        // doGetAction reports any network failure with this literal instead of throwing. Checking
        // for it first keeps it away from the JSON parser, and preferences stay untouched after a
        // connection problem.
        if (json.equals("Hata")) {
            res = "Hata";
        } else {
            JSONObject jobj;
            try {
                jobj = new JSONObject(json);
                if (jobj.getString("result").equals("success")) {
                    // The full name comes from the first element of the "record" array. If that
                    // array is missing or empty, the exception is raised before any preference is
                    // edited, so the previous values survive and the catch returns the exception
                    // message.
                    String fullname = jobj.getJSONArray("record").getJSONObject(0).getString("FULLNAME");
                    // apply() updates the in-memory preferences immediately and writes to disk in
                    // the background. That is why addFireBaseToken, called just below, already
                    // reads the new username.
                    prefEditor = prefs.edit();
                    prefEditor.putString("username", username);
                    prefEditor.putString("password", password);
                    prefEditor.putString("fullname", fullname);
                    prefEditor.apply();

                    // A push token saved earlier under "fbtoken" is re-registered for the newly
                    // logged-in user; the default "NONE" means no token was stored. The
                    // registration's own result is ignored and does not change the value this
                    // method returns.
                    String fbToken = prefs.getString("fbtoken","NONE");
                    if (!fbToken.equals("NONE")){
                        addFireBaseToken(fbToken);
                    }
                } else {
                    // Any result other than success clears the three stored values. A rejected
                    // attempt therefore also forgets a previously remembered user.
                    prefEditor = prefs.edit();
                    prefEditor.putString("username", "");
                    prefEditor.putString("password", "");
                    prefEditor.putString("fullname", "");
                    prefEditor.apply();
                }
                // The same key was already read successfully in the branch test above, so this
                // read cannot fail for a reply that got this far.
                res = jobj.getString("result");
            } catch (Exception e) {
                e.printStackTrace();
                res = e.getMessage();
            }
        }
        return res;
    }

    /**
     * Asks the server to end the session for prefUsername, the name captured when this helper was
     * built. Stored preferences are not cleared here; a local logout has to clear them separately.
     * The return values follow loginCheck: the result string, "Hata" after a network failure, or
     * an exception message.
     */
    public String logout() {
        String res;
        String urls = endpoint + "&action=logout&username=" + prefUsername;
        String json = doGetAction(urls);
        if (json.equals("Hata")) {
            res = "Hata";
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                res = jobj.getString("result");
            } catch (Exception e) {
                e.printStackTrace();
                res = e.getMessage();
            }
        }
        return res;
    }

    /**
     * Registers a push token for the user currently stored in preferences. The username is read
     * fresh on every call rather than taken from prefUsername, so it already works right after
     * loginCheck on the same instance. When no user is stored, "NONE" is sent as the username. The
     * token is URL-encoded; the username is not.
     */
    public String addFireBaseToken(String fbtoken) {
        String res;
        String username = prefs.getString("username","NONE");
        String urls = endpoint+"&action=addFireBaseToken&platform=android&username="+username+"&firebasetoken="+URLEncoder.encode(fbtoken);
        String json = doGetAction(urls);
        if (json.equals("Hata")){
            res="Hata";
        }else {
            try {
                JSONObject jobj = new JSONObject(json);
                res=jobj.getString("result");
            }catch (Exception e){
                e.printStackTrace();
                res=e.getMessage();
            }
        }
        return res;
    }

    /**
     * Builds one Xlist per key of the "listCodes" object, looking up the same key in "tabNames",
     * "countArray" and "listModules". It returns an empty list when the request fails, the reply
     * is not JSON, or the result is anything other than success.
     */
    public List<Xlist> getLists() {
        List<Xlist> xlists = new ArrayList<>();
        String urls = endpoint + "&action=getLists&username=" + prefUsername;
        String jsonsting = doGetAction(urls);

        JSONObject jobj;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                JSONObject jobjCodes = jobj.getJSONObject("listCodes");
                JSONObject jobjNames = jobj.getJSONObject("tabNames");
                JSONObject jobjCounts = jobj.getJSONObject("countArray");
                JSONObject jobjModules = jobj.getJSONObject("listModules");
                Iterator<String> keys = jobjCodes.keys();

                // A key present in listCodes but absent from any of the other three objects throws
                // JSONException and ends the loop; lists added before it are still returned. A
                // count string that is not an integer throws NumberFormatException, which this
                // method does not catch, so it reaches the caller.
                while (keys.hasNext()) {
                    String key = keys.next();
                    xlists.add(new Xlist(key, jobjNames.getString(key),
                            Integer.parseInt(jobjCounts.getString(key)),
                            jobjModules.getString(key)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return xlists;
    }

    /**
     * Fetches the announcements visible to prefUsername. It returns an empty list on any network
     * or JSON failure and on a non-success result.
     */
    public List<Announcement> getAnnouncements() {
        List<Announcement> annoList = new ArrayList<>();
        String urls = endpoint + "&action=getAnnouncements&username=" + prefUsername;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                // The server sends count as a string, and an empty string is treated as zero: ""
                // gives 0 and "12" gives 12. Any other non-numeric text throws
                // NumberFormatException, which is not a JSONException, so it escapes the catch
                // below and reaches the caller. The same rule applies to every count and
                // totalcount parsed in this class.
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    // The loop is bounded by count, not by records.length(). If count is larger,
                    // getJSONObject throws, the outer catch ends the loop, and only the
                    // announcements read so far are returned.
                    for (int i = 0; i < count; i++) {
                        Announcement announcement = new Announcement();
                        JSONObject record = records.getJSONObject(i);
                        // A null or missing NAME or ANNOUNCEMENT leaves that field at whatever the
                        // Announcement constructor set.
                        if (!record.isNull("NAME")) {
                            announcement.name = record.getString("NAME");
                        }
                        if (!record.isNull("ANNOUNCEMENT")) {
                            announcement.desc = record.getString("ANNOUNCEMENT");
                        }
                        annoList.add(announcement);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return annoList;
    }

    /**
     * Fetches one page of the issues in a saved list. It returns a raw two-element List: element 0
     * is the List<Issue> for the page and element 1 is the Integer totalcount across all pages, so
     * callers must cast both. On any failure, element 0 is empty and element 1 is 0.
     */
    public List getListIssues(String listCode, int page) {
        // Page numbers are 1-based. Only 0 is mapped to 1; any other value, including a negative
        // one, is used as given.
        if (page == 0) {
            page = 1;
        }
        List<Issue> issues = new ArrayList<>();
        // A page holds 20 rows: limitStart = (page-1)*20 and limitEnd = page*20, so page 3
        // requests 40 and 60. listCode is inserted without URL encoding.
        String urls = endpoint + "&action=getListIssues&username=" + prefUsername + "&listCode=" + listCode + "&limitStart=" + (page - 1) * 20 + "&limitEnd=" + page * 20;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                // totalcount is the size of the whole result set, used for paging, and follows the
                // same empty-string-to-zero rule as count. If parsing fails after count was read,
                // the returned total is still 0, because the exception skips this assignment.
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        Issue issue = new Issue();
                        JSONObject record = records.getJSONObject(i);

                        // Copies the scalar fields with their defaults. SLA entries are parsed
                        // separately below and appended to issue.slas.
                        setIssueFromJson(issue, record);

                        // Exactly the first two SLA entries are read, with secs parsed to int. Any
                        // problem is swallowed here, such as a one-element array, a missing key or
                        // a non-numeric secs. The issue is still added, carrying the SLA entries
                        // parsed before the failure: with a one-element array, that is one entry.
                        try{
                            if (!record.isNull("SLA")){
                                JSONArray slaArray = record.getJSONArray("SLA");
                                for (int j = 0; j<2;j++){
                                    JSONObject slaObj = slaArray.getJSONObject(j);
                                    Sla sla = new Sla(
                                            slaObj.getString("class"),
                                            Integer.parseInt(slaObj.getString("secs")),
                                            slaObj.getString("name"),
                                            slaObj.getString("direction")
                                    );
                                    issue.slas.add(sla);
                                }
                            }
                        }catch (Exception e){

                        }

                        issues.add(issue);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is built after the try block, so a failed request still returns the same
        // two-element shape instead of null.
        List returnList = new ArrayList();
        returnList.add(issues);
        returnList.add(totalcount);
        return returnList;
    }

    /**
     * Fills an Issue from one JSON record, replacing a missing or JSON-null value with "" (or -1
     * for id). The JSON keys do not always match the field names: LOCNAME fills location, LOCATION
     * fills loc, LOCTREE fills locName, and ASSIGNEENAME fills assigneecontactname. Because each
     * read is guarded by has and isNull, the only failure left is a non-numeric ID, which throws
     * NumberFormatException.
     */
    private void setIssueFromJson(Issue issue, JSONObject record) throws JSONException{
        issue.id = !record.has("ID") || record.isNull("ID") ? -1 : Integer.parseInt(record.getString("ID"));
        issue.code = !record.has("CODE") || record.isNull("CODE") ? "" : record.getString("CODE");
        issue.title = !record.has("TITLE") || record.isNull("TITLE") ? "" : record.getString("TITLE");
        issue.relatedcode = !record.has("RELATEDCODE") || record.isNull("RELATEDCODE") ? "" : record.getString("RELATEDCODE");
        issue.sumdesc1 = !record.has("SUMDESC1") || record.isNull("SUMDESC1") ? "" : record.getString("SUMDESC1");
        issue.cat1 = !record.has("CAT1") || record.isNull("CAT1") ? "" : record.getString("CAT1");
        issue.statusname = !record.has("STATUSNAME") || record.isNull("STATUSNAME") ? "" : record.getString("STATUSNAME");
        issue.idate = !record.has("IDATE") || record.isNull("IDATE") ? "" : record.getString("IDATE");
        issue.location = !record.has("LOCNAME") || record.isNull("LOCNAME") ? "" : record.getString("LOCNAME");
        issue.loc = !record.has("LOCATION") || record.isNull("LOCATION") ? "" : record.getString("LOCATION");
        issue.locName = !record.has("LOCTREE") || record.isNull("LOCTREE") ? "" : record.getString("LOCTREE");
        issue.description = !record.has("DESCRIPTION") || record.isNull("DESCRIPTION") ? "" : record.getString("DESCRIPTION");

        issue.contactcode = !record.has("CONTACTCODE") || record.isNull("CONTACTCODE") ? "" : record.getString("CONTACTCODE");
        issue.contactname = !record.has("CONTACTNAME") || record.isNull("CONTACTNAME") ? "" : record.getString("CONTACTNAME");

        issue.asggroup = !record.has("ASSIGNMENTGROUP") || record.isNull("ASSIGNMENTGROUP") ? "" : record.getString("ASSIGNMENTGROUP");
        issue.asggroupname = !record.has("ASSIGNMENTGROUPNAME") || record.isNull("ASSIGNMENTGROUPNAME") ? "" : record.getString("ASSIGNMENTGROUPNAME");

        issue.assigneecontactcode = !record.has("ASSIGNEECONTACTCODE") || record.isNull("ASSIGNEECONTACTCODE") ? "" : record.getString("ASSIGNEECONTACTCODE");
        issue.assigneecontactname = !record.has("ASSIGNEENAME") || record.isNull("ASSIGNEENAME") ? "" : record.getString("ASSIGNEENAME");

        issue.slacode = !record.has("SLACODE") || record.isNull("SLACODE") ? "" : record.getString("SLACODE");
        issue.hys = !record.has("HYS") || record.isNull("HYS") ? "" : record.getString("HYS");
        issue.hds = !record.has("HDS") || record.isNull("HDS") ? "" : record.getString("HDS");
        issue.planneddate = !record.has("PLANNEDDATE") || record.isNull("PLANNEDDATE") ? "" : record.getString("PLANNEDDATE");
        issue.planneddesc = !record.has("PLANNEDDESC") || record.isNull("PLANNEDDESC") ? "" : record.getString("PLANNEDDESC");
        issue.ani = !record.has("ANI") || record.isNull("ANI") ? "" : record.getString("ANI");
    }



    /**
     * Uses the same page scheme and two-element [list, totalcount] return as getListIssues,
     * producing Workorder rows. Unlike setIssueFromJson, ID and CODE are read without a guard. A
     * missing one throws JSONException and ends the loop with the rows read so far. A non-numeric
     * ID throws NumberFormatException to the caller.
     */
    public List getListWorkorders(String listCode, int page) {
        if (page == 0) {
            page = 1;
        }
        List<Workorder> wos = new ArrayList<>();
        String urls = endpoint + "&action=getListWorkorders&username=" + prefUsername + "&listCode=" + listCode + "&limitStart=" + (page - 1) * 20 + "&limitEnd=" + page * 20;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Workorder wo = new Workorder();
                        wo.id = Integer.parseInt(record.getString("ID"));
                        wo.code = record.getString("CODE");
                        // In org.json, isNull is true both for a missing key and for an explicit
                        // null, so each optional field becomes "" in either case.
                        wo.module = record.isNull("MODULE") ? "" : record.getString("MODULE");
                        wo.modulecode = record.isNull("MODULECODE") ? "" : record.getString("MODULECODE");
                        wo.modulename = record.isNull("MODULENAME") ? "" : record.getString("MODULENAME");
                        wo.modulelocation = record.isNull("MODULELOCATION") ? "" : record.getString("MODULELOCATION");
                        wo.name = record.isNull("NAME") ? "" : record.getString("NAME");
                        wo.iuser = record.isNull("IUSER") ? "" : record.getString("IUSER");
                        wo.description = record.isNull("DESCRIPTION") ? "" : record.getString("DESCRIPTION");
                        wo.statusname = record.isNull("STATUSNAME") ? "" : record.getString("STATUSNAME");
                        wo.status = record.isNull("STATUS") ? "" : record.getString("STATUS");
                        wo.idate = record.isNull("IDATE") ? "" : record.getString("IDATE");
                        wo.service = record.isNull("SERVICE") ? "" : record.getString("SERVICE");
                        wos.add(wo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(wos);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Pages the maintenance records of one entity, with the usual 20-row paging and two-element
     * return. Only the lowercase "code" key is required. The reply mixes lowercase keys (code,
     * name, description) with uppercase ones, and the lookups must keep that exact casing.
     */
    public List getMaintaincesFromEntityCode(String entityCode, int page) {
        if (page == 0) {
            page = 1;
        }
        List<Overhaul> overhauls = new ArrayList<>();
        String urls = endpoint + "&action=getMaintaincesFromEntityCode&username=" + prefUsername + "&entityCode=" + entityCode + "&limitStart=" + (page - 1) * 20 + "&limitEnd=" + page * 20;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Overhaul ovh = new Overhaul();
                        ovh.code = record.getString("code");
                        ovh.name = record.isNull("name") ? "" : record.getString("name");
                        ovh.description = record.isNull("description") ? "" : record.getString("description");
                        ovh.status = record.isNull("STATUS") ? "" : record.getString("STATUS");
                        ovh.type = record.isNull("TYPE") ? "" : record.getString("TYPE");
                        ovh.fullname = record.isNull("FULLNAME") ? "" : record.getString("FULLNAME");
                        ovh.plannedStartdate = record.isNull("PLANNED_STARTDATE") ? "" : record.getString("PLANNED_STARTDATE");
                        ovh.plannedEnddate = record.isNull("PLANNED_ENDDATE") ? "" : record.getString("PLANNED_ENDDATE");
                        ovh.firstStartdate = record.isNull("FIRST_STARTDATE") ? "" : record.getString("FIRST_STARTDATE");
                        ovh.woOpentime = record.isNull("WO_OPEN_TIME") ? "" : record.getString("WO_OPEN_TIME");
                        ovh.plannedTime = record.isNull("PLANNED_TIME") ? "" : record.getString("PLANNED_TIME");
                        ovh.duration = record.isNull("DURATION") ? "" : record.getString("DURATION");

                        overhauls.add(ovh);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(overhauls);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Pages the entities that belong to one space, returning [List<Entity>, totalcount]. Only CODE
     * is required; the three other fields fall back to "" when missing or null. spaceCode is
     * inserted without URL encoding.
     */
    public List getEntitiesFromSpaceCode(String spaceCode, int page) {
        if (page == 0) {
            page = 1;
        }
        List<Entity> entities = new ArrayList<>();
        String urls = endpoint + "&action=getEntitiesFromSpaceCode&username=" + prefUsername + "&spaceCode=" + spaceCode + "&limitStart=" + (page - 1) * 20 + "&limitEnd=" + page * 20;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Entity e = new Entity();
                        e.code = record.getString("CODE");
                        e.serialNo = record.isNull("name") ? "" : record.getString("name");
                        e.name = record.isNull("description") ? "" : record.getString("description");
                        e.locTree = record.isNull("STATUS") ? "" : record.getString("STATUS");

                        entities.add(e);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(entities);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Pages the entities of a saved list. It calls the same getEntity server action as the search
     * method getEntity but passes only listCode. Every field is read with getString and no guard,
     * so a single missing key throws JSONException, stops the loop, and returns only the cards
     * read before it.
     */
    public List getListEntityCards(String listCode, int page) {
        if (page == 0) {
            page = 1;
        }
        List<Entity> entities = new ArrayList<>();
        String urls = endpoint + "&action=getEntity&username=" + prefUsername + "&listCode=" + listCode + "&limitStart=" + (page - 1) * 20 + "&limitEnd=" + page * 20;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Entity entity = new Entity();

                        entity.code = record.getString("CODE");
                        entity.serialNo = record.getString("SERIALNO");
                        entity.name = record.getString("NAME");
                        entity.locCode = record.getString("LOCATIONCODE");
                        entity.buildingName = record.getString("bina_adi");
                        entity.floorName = record.getString("kat_adi");
                        entity.blockName = record.getString("kanat_adi");
                        entity.locName = record.getString("mahal_adi");
                        entity.locTree = record.getString("LOCTREE");

                        entities.add(entity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(entities);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Searches issues by the given filters and returns the same [issues, totalcount] pair as
     * getListIssues, with identical record and SLA handling. Only location and description are
     * URL-encoded. The other filters go into the query unchanged, so they must already be
     * URL-safe; a raw "&" would split a value into a new parameter.
     */
    public List getIssues(String issueCode, String issueStatus, String issueCat1, String issueIdate, String issueLoc, String entityCode, String issueDesc, int page) {
        if (page == 0) {
            page = 1;
        }
        List<Issue> issues = new ArrayList<>();
        String urls = endpoint + "&action=getIssues&username=" + prefUsername
                + "&issueCode=" + issueCode
                + "&status=" + issueStatus
                + "&category1=" + issueCat1
                + "&idate=" + issueIdate
                + "&location=" + URLEncoder.encode(issueLoc)
                + "&cmdbCode=" + entityCode
                + "&description=" + URLEncoder.encode(issueDesc)
                + "&limitStart=" + (page - 1) * 20
                + "&limitEnd=" + (page * 20);
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Issue issue = new Issue();
                        // Shares setIssueFromJson with getListIssues and getIssueDetail, so a
                        // change to the issue field mapping applies to all three.
                        setIssueFromJson(issue, record);

                        try{
                            if (!record.isNull("SLA")){
                                JSONArray slaArray = record.getJSONArray("SLA");
                                for (int j = 0; j<2;j++){
                                    JSONObject slaObj = slaArray.getJSONObject(j);
                                    Sla sla = new Sla(
                                            slaObj.getString("class"),
                                            Integer.parseInt(slaObj.getString("secs")),
                                            slaObj.getString("name"),
                                            slaObj.getString("direction")
                                    );
                                    issue.slas.add(sla);
                                }
                            }
                        }catch (Exception e){

                        }

                        issues.add(issue);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List returnList = new ArrayList();
        returnList.add(issues);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Searches work orders by filter values and returns [List<Workorder>, totalcount] with the
     * usual paging. Only location and device are URL-encoded. Each record must have ID and CODE;
     * every other field is optional.
     */
    public List getWorkorder(String workorderCode, String workorderStatus, String workorderPriority, String workorderIdate, String workorderLoc, String workorderDevice, String entityCode, String spaceCode, int page) {
        if (page == 0) {
            page = 1;
        }

        List<Workorder> wos = new ArrayList<>();
        String urls = endpoint + "&action=getWorkorder&username=" + prefUsername
                + "&workorderCode=" + workorderCode
                + "&status=" + workorderStatus
                + "&priority=" + workorderPriority
                + "&idate=" + workorderIdate
                + "&location=" + URLEncoder.encode(workorderLoc)
                + "&device=" + URLEncoder.encode(workorderDevice)
                + "&entityCode=" + entityCode
                + "&spaceCode=" + spaceCode
                + "&limitStart=" + (page - 1) * 20
                + "&limitEnd=" + (page * 20);
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject detail = records.getJSONObject(i);
                        Workorder wo = new Workorder();
                        wo.id = Integer.parseInt(detail.getString("ID"));
                        wo.code = detail.getString("CODE");
                        wo.name = !detail.isNull("NAME") ? detail.getString("NAME") : "";
                        wo.module = !detail.isNull("MODULE") ? detail.getString("MODULE") : "";
                        wo.modulecode = !detail.isNull("MODULECODE") ? detail.getString("MODULECODE") : "";
                        wo.modulename = !detail.isNull("MODULENAME") ? detail.getString("MODULENAME") : "";
                        wo.modulelocation = !detail.isNull("MODULELOCATION") ? detail.getString("MODULELOCATION") : "";
                        wo.status = !detail.isNull("STATUS") ? detail.getString("STATUS") : "";
                        // The search reply carries the status label under IS_EMRI_DURUMU, while
                        // getWorkorderDetail reads STATUSNAME for the same field. Keep the two in
                        // mind separately when renaming keys.
                        wo.statusname = !detail.isNull("IS_EMRI_DURUMU") ? detail.getString("IS_EMRI_DURUMU") : "";
                        wo.responsible = !detail.isNull("RESPONSIBLE") ? detail.getString("RESPONSIBLE") : "";
                        wo.iuser = !detail.isNull("IUSER") ? detail.getString("IUSER") : "";
                        wo.idate = !detail.isNull("IDATE") ? detail.getString("IDATE") : "";
                        wo.planned_startdate = !detail.isNull("PLANNED_STARTDATE") ? detail.getString("PLANNED_STARTDATE") : "";
                        wo.planned_enddate = !detail.isNull("PLANNED_ENDDATE") ? detail.getString("PLANNED_ENDDATE") : "";
                        // PLANNED_TIME, ACTUAL_TIME and DOWNTIME fall back to "0" instead of "",
                        // which keeps them parseable as numbers; the date fields fall back to "".
                        wo.planned_time = !detail.isNull("PLANNED_TIME") ? detail.getString("PLANNED_TIME") : "0";
                        wo.priority = !detail.isNull("PRIORITY") ? detail.getString("PRIORITY") : "";
                        wo.actual_startdate = !detail.isNull("ACTUAL_STARTDATE") ? detail.getString("ACTUAL_STARTDATE") : "";
                        wo.actual_enddate = !detail.isNull("ACTUAL_ENDDATE") ? detail.getString("ACTUAL_ENDDATE") : "";
                        wo.actual_time = !detail.isNull("ACTUAL_TIME") ? detail.getString("ACTUAL_TIME") : "0";
                        wo.downtime = !detail.isNull("DOWNTIME") ? detail.getString("DOWNTIME") : "0";
                        wo.permissionneed = !detail.isNull("PERMISSIONNEED") ? detail.getString("PERMISSIONNEED") : "";
                        wo.closeneed = !detail.isNull("CLOSENEED") ? detail.getString("CLOSENEED") : "";
                        wo.worksafetyneed = !detail.isNull("WORKSAFETYNEED") ? detail.getString("WORKSAFETYNEED") : "";
                        wo.enfectionrisk = !detail.isNull("ENFECTIONRISK") ? detail.getString("ENFECTIONRISK") : "";
                        wo.description = !detail.isNull("DESCRIPTION") ? detail.getString("DESCRIPTION") : "";
                        wo.service = !detail.isNull("SERVICE") ? detail.getString("SERVICE") : "";

                        wos.add(wo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(wos);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Searches entities by eleven filter values with the usual paging and two-element return. Only
     * modelFT is URL-encoded. Unlike getListEntityCards, every field is guarded, so incomplete
     * records still produce an Entity whose missing fields are "".
     */
    public List getEntity(String case_no, String serino, String rfid, String serviceCode, String typeCode, String defnCode, String brand, String model, String modelFT, String mahalno, String spaceCode, int page) {
        if (page == 0) {
            page = 1;
        }

        List<Entity> entities = new ArrayList<>();
        String urls = endpoint + "&action=getEntity&username=" + prefUsername
                + "&case_no=" + case_no
                + "&serino=" + serino
                + "&rfid=" + rfid
                + "&serviceCode=" + serviceCode
                + "&typeCode=" + typeCode
                + "&defnCode=" + defnCode
                + "&brand=" + brand
                + "&model=" + model
                + "&modelFT=" + URLEncoder.encode(modelFT)
                + "&mahalno=" + mahalno
                + "&spaceCode=" + spaceCode
                + "&limitStart=" + (page - 1) * 20
                + "&limitEnd=" + (page * 20);
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Entity entity = new Entity();
                        entity.code = !record.isNull("CODE") ? record.getString("CODE") : "";
                        entity.serialNo = !record.isNull("SERIALNO") ? record.getString("SERIALNO") : "";
                        entity.name = !record.isNull("NAME") ? record.getString("NAME") : "";
                        entity.locCode = !record.isNull("LOCATIONCODE") ? record.getString("LOCATIONCODE") : "";
                        entity.buildingName = !record.isNull("bina_adi") ? record.getString("bina_adi") : "";
                        entity.floorName = !record.isNull("kat_adi") ? record.getString("kat_adi") : "";
                        entity.blockName = !record.isNull("kanat_adi") ? record.getString("kanat_adi") : "";
                        entity.locName = !record.isNull("mahal_adi") ? record.getString("mahal_adi") : "";
                        entity.locTree = !record.isNull("LOCTREE") ? record.getString("LOCTREE") : "";
                        entity.status = !record.isNull("STATUS") ? record.getString("STATUS") : "";

                        entities.add(entity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(entities);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Searches spaces and returns [List<Space>, totalcount]. spaceName is the only URL-encoded
     * filter. Each Space receives name, code, class and location tree, with "" for anything
     * missing.
     */
    public List getSpace(String spaceCode, String spaceName, String buildingCode, String floorCode, String blockCode, String space, String spaceClass, String groupNo, int page) {
        if (page == 0) {
            page = 1;
        }

        List<Space> spaces = new ArrayList<>();
        String urls = endpoint + "&action=getSpace&username=" + prefUsername
                + "&spaceCode=" + spaceCode
                + "&spaceName=" + URLEncoder.encode(spaceName)
                + "&buildingCode=" + floorCode
                + "&floorCode=" + blockCode
                + "&blockCode=" + space
                + "&spaceClass=" + spaceClass
                + "&groupNo=" + groupNo
                + "&limitStart=" + (page - 1) * 20
                + "&limitEnd=" + (page * 20);
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        int totalcount = 0;
        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                totalcount = Integer.parseInt(jobj.getString("totalcount").equals("") ? "0" : jobj.getString("totalcount"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Space spacex = new Space();
                        spacex.name = !record.isNull("NAME") ? record.getString("NAME") : "";
                        spacex.code = !record.isNull("CODE") ? record.getString("CODE") : "";
                        spacex.sClass = !record.isNull("CLASS") ? record.getString("CLASS") : "";
                        spacex.locTree = !record.isNull("LOCTREE") ? record.getString("LOCTREE") : "";

                        spaces.add(spacex);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List returnList = new ArrayList();
        returnList.add(spaces);
        returnList.add(totalcount);

        return returnList;
    }

    /**
     * Loads one space by code. It returns a filled Space on success, and null both for any other
     * result and for a reply that is not JSON, including the "Hata" failure string. Callers must
     * therefore check for null. The raw reply is logged at verbose level.
     */
    public Space getSpaceDetail(String spaceCode) {
        Space space = new Space();
        String urls = endpoint + "&action=getSpaceDetail&spaceCode=" + spaceCode;
        String jsonsting = doGetAction(urls);
        Log.v("resultttt", jsonsting);
        JSONObject jobj;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                JSONObject detail = jobj.getJSONObject("detail");

                space.code = !detail.isNull("CODE") ? detail.getString("CODE") : "";
                space.name = !detail.isNull("NAME") ? detail.getString("NAME") : "";
                space.sClass = !detail.isNull("CLASS") ? detail.getString("CLASS") : "";
                space.locTree = !detail.isNull("LOCTREE") ? detail.getString("LOCTREE") : "";
                // location and locTree both come from LOCTREE, so they always hold the same text.
                space.location = !detail.isNull("LOCTREE") ? detail.getString("LOCTREE") : "";
                space.area = !detail.isNull("AREA") ? detail.getString("AREA") : "";

                space.klass = !detail.isNull("KLASS") ? detail.getString("KLASS") : "";
                space.type = !detail.isNull("TYPE") ? detail.getString("TYPE") : "";
                space.type2 = !detail.isNull("TYPE2") ? detail.getString("TYPE2") : "";
                space.ek18group = !detail.isNull("EK18GROUP") ? detail.getString("EK18GROUP") : "";
                space.cleaningrisk = !detail.isNull("CLEANINGRISK") ? detail.getString("CLEANINGRISK") : "";
                space.disinfection = !detail.isNull("DISINFECTION") ? detail.getString("DISINFECTION") : "";
                space.filePath = !detail.isNull("FILEPATH") ? detail.getString("FILEPATH") : "";
                space.fileName = !detail.isNull("FILENAME") ? detail.getString("FILENAME") : "";
                space.status = !detail.isNull("STATUS") ? detail.getString("STATUS") : "";
            } else {
                space = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            space = null;
        }

        return space;
    }

    /**
     * Loads one issue by code, using setIssueFromJson and the same two-entry SLA parsing as the
     * list methods. It returns null when the result is not success or the reply cannot be parsed.
     * A non-numeric ID throws NumberFormatException to the caller instead.
     */
    public Issue getIssueDetail(String issueCode) {
        Issue issue = new Issue();
        String urls = endpoint + "&action=getIssueDetail&issueCode=" + issueCode;
        String jsonsting = doGetAction(urls);
        Log.v("result", jsonsting);
        JSONObject jobj;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                JSONObject detail = jobj.getJSONObject("detail");
                setIssueFromJson(issue, detail);
                // SLA failures are swallowed separately, so a malformed SLA array never turns the
                // whole issue into null.
                try{
                    if (!detail.isNull("SLA")){
                        JSONArray slaArray = detail.getJSONArray("SLA");
                        for (int j = 0; j<2;j++){
                            JSONObject slaObj = slaArray.getJSONObject(j);
                            Sla sla = new Sla(
                                    slaObj.getString("class"),
                                    Integer.parseInt(slaObj.getString("secs")),
                                    slaObj.getString("name"),
                                    slaObj.getString("direction")
                            );
                            issue.slas.add(sla);
                        }
                    }
                }catch (Exception e){

                }



            } else {
                issue = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            issue = null;
        }
        return issue;
    }

    /**
     * Loads one work order by code. It returns null on a non-success result or an unparsable
     * reply. ID and CODE are required; the remaining fields default to "" or, for the three time
     * fields, "0".
     */
    public Workorder getWorkorderDetail(String woCode) {
        Workorder wo = new Workorder();
        String urls = endpoint + "&action=getWorkorderDetail&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        Log.v("result", jsonsting);
        JSONObject jobj;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                JSONObject detail = jobj.getJSONObject("detail");
                wo.id = Integer.parseInt(detail.getString("ID"));
                wo.code = detail.getString("CODE");
                wo.name = !detail.isNull("NAME") ? detail.getString("NAME") : "";
                wo.module = !detail.isNull("MODULE") ? detail.getString("MODULE") : "";
                wo.modulecode = !detail.isNull("MODULECODE") ? detail.getString("MODULECODE") : "";
                wo.modulename = !detail.isNull("MODULENAME") ? detail.getString("MODULENAME") : "";
                wo.modulelocation = !detail.isNull("MODULELOCATION") ? detail.getString("MODULELOCATION") : "";
                wo.status = !detail.isNull("STATUS") ? detail.getString("STATUS") : "";
                wo.statusname = !detail.isNull("STATUSNAME") ? detail.getString("STATUSNAME") : "";
                wo.responsible = !detail.isNull("RESPONSIBLE") ? detail.getString("RESPONSIBLE") : "";
                wo.iuser = !detail.isNull("IUSER") ? detail.getString("IUSER") : "";
                wo.idate = !detail.isNull("IDATE") ? detail.getString("IDATE") : "";
                wo.planned_startdate = !detail.isNull("PLANNED_STARTDATE") ? detail.getString("PLANNED_STARTDATE") : "";
                wo.planned_enddate = !detail.isNull("PLANNED_ENDDATE") ? detail.getString("PLANNED_ENDDATE") : "";
                wo.planned_time = !detail.isNull("PLANNED_TIME") ? detail.getString("PLANNED_TIME") : "0";
                wo.priority = !detail.isNull("PRIORITY") ? detail.getString("PRIORITY") : "";
                wo.actual_startdate = !detail.isNull("ACTUAL_STARTDATE") ? detail.getString("ACTUAL_STARTDATE") : "";
                wo.actual_enddate = !detail.isNull("ACTUAL_ENDDATE") ? detail.getString("ACTUAL_ENDDATE") : "";
                wo.actual_time = !detail.isNull("ACTUAL_TIME") ? detail.getString("ACTUAL_TIME") : "0";
                wo.downtime = !detail.isNull("DOWNTIME") ? detail.getString("DOWNTIME") : "0";
                wo.permissionneed = !detail.isNull("PERMISSIONNEED") ? detail.getString("PERMISSIONNEED") : "";
                wo.closeneed = !detail.isNull("CLOSENEED") ? detail.getString("CLOSENEED") : "";
                wo.worksafetyneed = !detail.isNull("WORKSAFETYNEED") ? detail.getString("WORKSAFETYNEED") : "";
                wo.enfectionrisk = !detail.isNull("ENFECTIONRISK") ? detail.getString("ENFECTIONRISK") : "";
                wo.description = !detail.isNull("DESCRIPTION") ? detail.getString("DESCRIPTION") : "";
                wo.service = !detail.isNull("SERVICE") ? detail.getString("SERVICE") : "";

            } else {
                wo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wo = null;
        }

        return wo;
    }

    /**
     * Loads one entity by case number. Several keys differ from the list methods: name comes from
     * CMDB_NAME, seriNo (not serialNo) from SERIALNO, location from kanat_adi and locationName
     * from bina_adi. It returns null on a non-success result or an unparsable reply.
     */
    public Entity getEntityDetail(String caseNo) {
        Entity entity = new Entity();
        String urls = endpoint + "&action=getEntityDetail&case_no=" + caseNo;
        String jsonsting = doGetAction(urls);
        Log.v("result", jsonsting);
        JSONObject jobj;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                JSONObject detail = jobj.getJSONObject("detail");
                entity.code = !detail.isNull("CODE") ? detail.getString("CODE") : "";
                entity.name = !detail.isNull("CMDB_NAME") ? detail.getString("CMDB_NAME") : "";
                entity.service = !detail.isNull("SERVICE") ? detail.getString("SERVICE") : "";
                entity.ownership = !detail.isNull("OWNERSHIP") ? detail.getString("OWNERSHIP") : "";
                entity.seriNo = !detail.isNull("SERIALNO") ? detail.getString("SERIALNO") : "";
                entity.location = !detail.isNull("kanat_adi") ? detail.getString("kanat_adi") : "";
                entity.locationName = !detail.isNull("bina_adi") ? detail.getString("bina_adi") : "";
                entity.type = !detail.isNull("CMDB_TYPE") ? detail.getString("CMDB_TYPE") : "";
                entity.category = !detail.isNull("CATEGORY") ? detail.getString("CATEGORY") : "";
                entity.description = !detail.isNull("DESCRIPTION") ? detail.getString("DESCRIPTION") : "";
                entity.brand = !detail.isNull("BRAND_NAME") ? detail.getString("BRAND_NAME") : "";
                entity.model = !detail.isNull("MODEL_NAME") ? detail.getString("MODEL_NAME") : "";
                entity.filePath = !detail.isNull("FILEPATH") ? detail.getString("FILEPATH") : "";
                entity.fileName = !detail.isNull("FILENAME") ? detail.getString("FILENAME") : "";
                entity.status = !detail.isNull("STATUS") ? detail.getString("STATUS") : "";
                entity.locTree = !detail.isNull("LOCTREE") ? detail.getString("LOCTREE") : "";

            } else {
                entity = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }

    /**
     * Returns the activity history of an issue, with three outcomes. A list is returned, empty
     * when count is 0. Null is returned when the result is not success, and also when any JSON
     * error occurs, even after some activities were parsed, because the catch discards the partial
     * list. ID, NAME and IDATE are required; the optional fields keep their IssueActivity defaults
     * when null.
     */
    public List<IssueActivity> getIssueActivities(String issueCode) {
        List<IssueActivity> activities = new ArrayList<>();

        String urls = endpoint + "&action=getIssueActivities&issueCode=" + issueCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        IssueActivity act = new IssueActivity();
                        act.id = Integer.parseInt(record.getString("ID"));
                        act.name = record.getString("NAME");
                        act.idate = record.getString("IDATE");

                        if (!record.isNull("DESCRIPTION"))
                            act.description = record.getString("DESCRIPTION");
                        if (!record.isNull("IUSER"))
                            act.iuser = record.getString("IUSER");
                        if (!record.isNull("IUSERNAME"))
                            act.iusername = record.getString("IUSERNAME");
                        if (!record.isNull("LOCATIONCODE"))
                            act.locationcode = record.getString("LOCATIONCODE");
                        if (!record.isNull("ADDITIONALTIME"))
                            act.additionaltime = record.getString("ADDITIONALTIME");

                        activities.add(act);
                    }
                }
            } else {
                activities = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activities = null;
        }

        return activities;
    }

    /**
     * Sends the same kind of request, with the same null and empty rules, as getIssueActivities,
     * but for a work order, and reuses IssueActivity. ADDITIONALTIME is not read here, so that
     * field keeps its default.
     */
    public List<IssueActivity> getWorkorderActivities(String woCode) {
        List<IssueActivity> activities = new ArrayList<>();

        String urls = endpoint + "&action=getWorkorderActivities&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        IssueActivity act = new IssueActivity();
                        act.id = Integer.parseInt(record.getString("ID"));
                        act.name = record.getString("NAME");
                        act.idate = record.getString("IDATE");

                        if (!record.isNull("DESCRIPTION"))
                            act.description = record.getString("DESCRIPTION");
                        if (!record.isNull("IUSER"))
                            act.iuser = record.getString("IUSER");
                        if (!record.isNull("IUSERNAME"))
                            act.iusername = record.getString("IUSERNAME");
                        if (!record.isNull("LOCATIONCODE"))
                            act.locationcode = record.getString("LOCATIONCODE");

                        activities.add(act);
                    }
                }
            } else {
                activities = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activities = null;
        }

        return activities;
    }

    /**
     * Lists the resources attached to a work order. It returns null for a non-success result or
     * any JSON error, and an empty list when count is 0. All four fields default to "".
     */
    public List<Wo_resource> getWorkorderResources(String woCode) {
        List<Wo_resource> resources = new ArrayList<>();

        String urls = endpoint + "&action=getWorkorderResources&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Wo_resource r = new Wo_resource();
                        r.module = !record.isNull("MODULE") ? record.getString("MODULE") : "";
                        r.modulecode = !record.isNull("MODULECODE") ? record.getString("MODULECODE") : "";
                        r.name = !record.isNull("NAME") ? record.getString("NAME") : "";
                        r.vardiya = !record.isNull("VARDIYA") ? record.getString("VARDIYA") : "";

                        resources.add(r);
                    }
                }
            } else {
                resources = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resources = null;
        }

        return resources;
    }

    /**
     * Lists the materials recorded on a work order; the name comes from PRODUCTNAME, and amount
     * and unit stay strings. The null and empty rules are those of getWorkorderResources.
     */
    public List<Wo_materials> getWorkorderSpareparts(String woCode) {
        List<Wo_materials> materials = new ArrayList<>();

        String urls = endpoint + "&action=getWorkorderSpareparts&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Wo_materials r = new Wo_materials();
                        r.module = !record.isNull("MODULE") ? record.getString("MODULE") : "";
                        r.modulecode = !record.isNull("MODULECODE") ? record.getString("MODULECODE") : "";
                        r.name = !record.isNull("PRODUCTNAME") ? record.getString("PRODUCTNAME") : "";
                        r.amount = !record.isNull("AMOUNT") ? record.getString("AMOUNT") : "";
                        r.unit = !record.isNull("UNIT") ? record.getString("UNIT") : "";

                        materials.add(r);
                    }
                }
            } else {
                materials = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            materials = null;
        }

        return materials;
    }

    /**
     * Lists the external service entries of a work order: billno from FATURANO and total from
     * TOTAL_PRICE, both kept as strings. The null and empty rules are those of
     * getWorkorderResources.
     */
    public List<Wo_services> getWorkorderServices(String woCode) {
        List<Wo_services> services = new ArrayList<>();

        String urls = endpoint + "&action=getWorkorderServices&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Wo_services r = new Wo_services();
                        r.billno = !record.isNull("FATURANO") ? record.getString("FATURANO") : "";
                        r.name = !record.isNull("NAME") ? record.getString("NAME") : "";
                        r.company = !record.isNull("COMPANY") ? record.getString("COMPANY") : "";
                        r.total = !record.isNull("TOTAL_PRICE") ? record.getString("TOTAL_PRICE") : "";

                        services.add(r);
                    }
                }
            } else {
                services = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            services = null;
        }

        return services;
    }

    /**
     * Lists the time entries of a work order: modulecode from CODE, name from USER and effort from
     * TIMEWORKED, all kept as strings. The null and empty rules match the other work order detail
     * lists.
     */
    public List<Wo_worklogs> getWorkorderWorklogs(String woCode) {
        List<Wo_worklogs> worklogs = new ArrayList<>();

        String urls = endpoint + "&action=getWorkorderWorklogs&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Wo_worklogs r = new Wo_worklogs();
                        r.module = !record.isNull("MODULE") ? record.getString("MODULE") : "";
                        r.modulecode = !record.isNull("CODE") ? record.getString("CODE") : "";
                        r.name = !record.isNull("USER") ? record.getString("USER") : "";
                        r.effort = !record.isNull("TIMEWORKED") ? record.getString("TIMEWORKED") : "";

                        worklogs.add(r);
                    }
                }
            } else {
                worklogs = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            worklogs = null;
        }

        return worklogs;
    }

    /**
     * Lists the items linked to a work order, filtered by modulecode. All eleven fields default to
     * "". It returns null for a non-success result or a JSON error, and an empty list when count
     * is 0.
     */
    public List<Wo_related> getRelated(String modulecode, String workorderCode) {
        List<Wo_related> relatedItems = new ArrayList<>();

        String urls = endpoint + "&action=getRelated&modulecode=" + modulecode + "&workorderCode=" + workorderCode;
        String jsonsting = doGetAction(urls);

        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Wo_related r = new Wo_related();
                        r.code = !record.isNull("CODE") ? record.getString("CODE") : "";
                        r.business_code = !record.isNull("BUSINESS_CODE") ? record.getString("BUSINESS_CODE") : "";
                        r.business_name = !record.isNull("BUSINESS_NAME") ? record.getString("BUSINESS_NAME") : "";
                        r.name = !record.isNull("NAME") ? record.getString("NAME") : "";
                        r.locationcode = !record.isNull("LOCATIONCODE") ? record.getString("LOCATIONCODE") : "";
                        r.serialno = !record.isNull("SERIALNO") ? record.getString("SERIALNO") : "";
                        r.loccode = !record.isNull("LOCCODE") ? record.getString("LOCCODE") : "";
                        r.locname = !record.isNull("LOCNAME") ? record.getString("LOCNAME") : "";
                        r.building = !record.isNull("BUILDING") ? record.getString("BUILDING") : "";
                        r.floor = !record.isNull("FLOOR") ? record.getString("FLOOR") : "";
                        r.wing = !record.isNull("WING") ? record.getString("WING") : "";

                        relatedItems.add(r);
                    }
                }
            } else {
                relatedItems = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            relatedItems = null;
        }

        return relatedItems;
    }

    /**
     * Returns attachment metadata for a work order; no file content is fetched here. ID and IDATE
     * are required. NAME, FILENAME and DISPFILENAME keep their defaults when null. A non-numeric
     * ID throws NumberFormatException to the caller.
     */
    public List<WorkerorderAttachment> getWorkorderAttachments(String woCode) {
        List<WorkerorderAttachment> attachments = new ArrayList<>();

        String urls = endpoint + "&action=getWorkorderAttachments&workorderCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        WorkerorderAttachment atc = new WorkerorderAttachment();
                        atc.id = Integer.parseInt(record.getString("ID"));
                        if (!record.isNull("NAME"))
                            atc.name = record.getString("NAME");
                        atc.idate = record.getString("IDATE");
                        if (!record.isNull("FILENAME"))
                            atc.filename = record.getString("FILENAME");
                        if (!record.isNull("DISPFILENAME"))
                            atc.dispfilename = record.getString("DISPFILENAME");

                        attachments.add(atc);
                    }
                }
            } else {
                attachments = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            attachments = null;
        }

        return attachments;
    }

    /**
     * Fetches the notes of any module record; module and code are passed through unencoded and no
     * username is sent. getEntityNotes and getSpaceNotes send the identical request and parse it
     * identically; only their parameter names differ. It returns null for a non-success result or
     * a JSON error.
     */
    public List<Notes> getNotes(String module, String woCode) {
        List<Notes> notes = new ArrayList<>();

        String urls = endpoint + "&action=getNotes&module=" + module + "&moduleCode=" + woCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Notes r = new Notes();
                        r.iuser = !record.isNull("IUSER") ? record.getString("IUSER") : "";
                        r.body = !record.isNull("BODY") ? record.getString("BODY") : "";
                        r.idate = !record.isNull("IDATE") ? record.getString("IDATE") : "";

                        notes.add(r);
                    }
                }
            } else {
                notes = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notes = null;
        }

        return notes;
    }

    /**
     * Sends the same request as getNotes, with an entity code as moduleCode; the null and empty
     * rules are identical.
     */
    public List<Notes> getEntityNotes(String module, String entityCode) {
        List<Notes> notes = new ArrayList<>();

        String urls = endpoint + "&action=getNotes&module=" + module + "&moduleCode=" + entityCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Notes r = new Notes();
                        r.iuser = !record.isNull("IUSER") ? record.getString("IUSER") : "";
                        r.body = !record.isNull("BODY") ? record.getString("BODY") : "";
                        r.idate = !record.isNull("IDATE") ? record.getString("IDATE") : "";

                        notes.add(r);
                    }
                }
            } else {
                notes = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notes = null;
        }

        return notes;
    }

    /**
     * Sends the same request as getNotes, with a space code as moduleCode; the null and empty
     * rules are identical.
     */
    public List<Notes> getSpaceNotes(String module, String spaceCode) {
        List<Notes> notes = new ArrayList<>();

        String urls = endpoint + "&action=getNotes&module=" + module + "&moduleCode=" + spaceCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        Notes r = new Notes();
                        r.iuser = !record.isNull("IUSER") ? record.getString("IUSER") : "";
                        r.body = !record.isNull("BODY") ? record.getString("BODY") : "";
                        r.idate = !record.isNull("IDATE") ? record.getString("IDATE") : "";

                        notes.add(r);
                    }
                }
            } else {
                notes = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notes = null;
        }

        return notes;
    }

    /**
     * Parses attachments exactly as getWorkorderAttachments does, filling IssueAttachment objects
     * for one issue.
     */
    public List<IssueAttachment> getIssueAttachments(String issueCode) {
        List<IssueAttachment> attachments = new ArrayList<>();

        String urls = endpoint + "&action=getIssueAttachments&issueCode=" + issueCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        IssueAttachment atc = new IssueAttachment();
                        atc.id = Integer.parseInt(record.getString("ID"));
                        if (!record.isNull("NAME"))
                            atc.name = record.getString("NAME");
                        atc.idate = record.getString("IDATE");
                        if (!record.isNull("FILENAME"))
                            atc.filename = record.getString("FILENAME");
                        if (!record.isNull("DISPFILENAME"))
                            atc.dispfilename = record.getString("DISPFILENAME");

                        attachments.add(atc);
                    }
                }
            } else {
                attachments = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            attachments = null;
        }

        return attachments;
    }

    /**
     * Returns a picker table: row 0 holds codes and row 1 holds display labels, and column 0 is a
     * placeholder whose code is "". With count 3 the array is 2x4, and records 0 to 2 fill columns
     * 1 to 3. On a failure, a non-success result or count 0, the 2x1 placeholder-only table is
     * returned, so the result is never null.
     */
    public String[][] getStatuses() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Durumu (Seçiniz)";

        String urls = endpoint + "&action=getStatuses";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    // The extra column holds the placeholder, so data columns run from 1 to count.
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Durumu (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        // i-1 converts the table column back to the record index, so column 1
                        // holds record 0.
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("STATUSNAME");
                    }
                }
                // resultArray replaces the default only after the loop completes. If a record is
                // missing or the array is shorter than count, the exception skips this step, and
                // the caller gets the placeholder-only table rather than a half-filled one.
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds a REALVALUE/DISPVALUE picker for the given uniquevalue, with the getStatuses layout.
     * It goes through doGet, which also relaxes StrictMode on the calling thread.
     */
    public String[][] getXdrpStatuses(String uniquevalue) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "(Seçiniz)";

        String urls = endpoint + "&action=getXdrpStatuses&uniquevalue=" + uniquevalue;
        String jsonsting = doGet(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "(Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("REALVALUE");
                        resultArray[1][i] = record.getString("DISPVALUE");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }


    /**
     * Builds the work order status picker, with REALVALUE codes and DISPVALUE labels in the
     * getStatuses layout and the same fallbacks.
     */
    public String[][] getWorkorderStatuses() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Durumu (Seçiniz)";

        String urls = endpoint + "&action=getWorkorderStatuses";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Durumu (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("REALVALUE");
                        resultArray[1][i] = record.getString("DISPVALUE");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the picker of services available to prefUsername, with CODE/NAME columns in the
     * getStatuses layout.
     */
    public String[][] getServices() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Hizmet (Seçiniz)";

        String urls = endpoint + "&action=getServices&username=" + prefUsername;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Hizmet (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds a CODE/NAME picker filtered by serviceCode. An empty serviceCode is still sent to the
     * server, whereas getFloors, getBlocks and getSpaces skip the request for an empty code.
     */
    public String[][] getTur(String serviceCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Ana Kategori (Seçiniz)";

        String urls = endpoint + "&action=getTur&serviceCode=" + serviceCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Ana Kategori (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds a CODE/NAME picker filtered by typeCode, with the same layout and fallbacks as
     * getTur.
     */
    public String[][] getTanim(String typeCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Alt Kategori (Seçiniz)";

        String urls = endpoint + "&action=getTanim&typeCode=" + typeCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Alt Kategori (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds a CODE/NAME picker filtered by three codes at once, each inserted without URL
     * encoding.
     */
    public String[][] getBrand(String serviceCode, String typeCode, String defnCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Marka (Seçiniz)";

        String urls = endpoint + "&action=getBrand&serviceCode=" + serviceCode + "&typeCode=" + typeCode + "&defnCode=" + defnCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Marka (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the top level of the location pickers, with no filter. getFloors, getBlocks and
     * getSpaces each take a code from the level above.
     */
    public String[][] getBuildings() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Kampüs (Seçiniz)";

        String urls = endpoint + "&action=getBuildings";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Kampüs (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the next location level for buildingCode. When the code is null or empty, no request
     * is made and the placeholder-only table is returned, so clearing the upper picker resets this
     * one without network traffic.
     */
    public String[][] getFloors(String buildingCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Bina (Seçiniz)";

        if (buildingCode != null && !buildingCode.isEmpty()) {
            String urls = endpoint + "&action=getFloors&buildingCode=" + buildingCode;
            String jsonsting = doGetAction(urls);
            JSONObject jobj;
            int count = 0;

            try {
                jobj = new JSONObject(jsonsting);
                if (jobj.getString("result").equals("success")) {
                    count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                    if (count > 0) {
                        resultArray = new String[2][count + 1];
                        resultArray[0][0] = "";
                        resultArray[1][0] = "Bina (Seçiniz)";

                        JSONArray records = jobj.getJSONArray("records");

                        for (int i = 1; i <= count; i++) {
                            JSONObject record = records.getJSONObject(i - 1);
                            resultArray[0][i] = record.getString("CODE");
                            resultArray[1][i] = record.getString("NAME");
                        }
                    }
                    if (resultArray != null) {
                        resultDefault = resultArray;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On the skipped path, the only work is this debug log of the placeholder table.
            Log.d("SpinnerGetFloor","arr: "+ Arrays.deepToString(resultDefault));
        }

        return resultDefault;
    }

    /**
     * Builds a CODE/NAME picker filtered by brandCode. Unlike the location pickers, it sends a
     * request even for an empty code.
     */
    public String[][] getModel(String brandCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Model (Seçiniz)";

        String urls = endpoint + "&action=getModel&brandCode=" + brandCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Model (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the location level below getFloors. It skips the request for a null or empty
     * floorCode and then returns the placeholder-only table.
     */
    public String[][] getBlocks(String floorCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Kat (Seçiniz)";

        if (floorCode != null && !floorCode.isEmpty()) {
            String urls = endpoint + "&action=getBlocks&floorCode=" + floorCode;
            String jsonsting = doGetAction(urls);
            JSONObject jobj;
            int count = 0;

            try {
                jobj = new JSONObject(jsonsting);
                if (jobj.getString("result").equals("success")) {
                    count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                    if (count > 0) {
                        resultArray = new String[2][count + 1];
                        resultArray[0][0] = "";
                        resultArray[1][0] = "Kat (Seçiniz)";

                        JSONArray records = jobj.getJSONArray("records");

                        for (int i = 1; i <= count; i++) {
                            JSONObject record = records.getJSONObject(i - 1);
                            resultArray[0][i] = record.getString("CODE");
                            resultArray[1][i] = record.getString("NAME");
                        }
                    }
                    if (resultArray != null) {
                        resultDefault = resultArray;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("SpinnerGetBlock","arr: "+ Arrays.deepToString(resultDefault));
        }

        return resultDefault;
    }

    /**
     * Builds the location level below getBlocks. It skips the request for a null or empty
     * blockCode and then returns the placeholder-only table.
     */
    public String[][] getSpaces(String blockCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Kanat (Seçiniz)";

        if (blockCode != null && !blockCode.isEmpty()) {
            String urls = endpoint + "&action=getSpaces&blockCode=" + blockCode;
            String jsonsting = doGetAction(urls);
            JSONObject jobj;
            int count = 0;

            try {
                jobj = new JSONObject(jsonsting);
                if (jobj.getString("result").equals("success")) {
                    count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                    if (count > 0) {
                        resultArray = new String[2][count + 1];
                        resultArray[0][0] = "";
                        resultArray[1][0] = "Kanat (Seçiniz)";

                        JSONArray records = jobj.getJSONArray("records");

                        for (int i = 1; i <= count; i++) {
                            JSONObject record = records.getJSONObject(i - 1);
                            resultArray[0][i] = record.getString("CODE");
                            resultArray[1][i] = record.getString("NAME");
                        }
                    }
                    if (resultArray != null) {
                        resultDefault = resultArray;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("SpinnerGetSpace","arr: "+ Arrays.deepToString(resultDefault));
        }

        return resultDefault;
    }

    /**
     * Builds the group picker; labels come from the GROUP key rather than NAME.
     */
    public String[][] getGroups() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Grup (Seçiniz)";

        String urls = endpoint + "&action=getGroups";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Grup (Seçiniz)";
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("GROUP");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the work order priority picker from REALVALUE/DISPVALUE pairs.
     */
    public String[][] getWorkorderPriority() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Öncelik (Seçiniz)";

        String urls = endpoint + "&action=getWorkorderPriority";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Öncelik (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("REALVALUE");
                        resultArray[1][i] = record.getString("DISPVALUE");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds a CODE/NAME picker for prefUsername through the getCategory1List action. Its
     * placeholder label is the same as in getServices, but the request differs.
     */
    public String[][] getCategory1List() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Hizmet (Seçiniz)";

        String urls = endpoint + "&action=getCategory1List&username=" + prefUsername;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Hizmet (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the picker of assignment groups the server offers for one issue, in CODE/NAME layout.
     */
    public String[][] getLiveSelectAsgGroups(String issueCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Atama Grubu (Seçiniz)";

        String urls = endpoint + "&action=getLiveSelectAsgGroups&issueCode=" + issueCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Atama Grubu (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the picker of users in one assignment group, with labels from FULLNAME.
     */
    public String[][] getLiveSelectUsers(String asgGroupCode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Atanan Kişi (Seçiniz)";

        String urls = endpoint + "&action=getLiveSelectUsers&asgGroupCode=" + asgGroupCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Atanan Kişi (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject record = records.getJSONObject(i - 1);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("FULLNAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Posts a note body as a form field; module, user and code travel in the query. It returns
     * {success as "true" or "false", info}, or {"false", ""} when the reply has no success key. It
     * returns null when the reply is not JSON, which includes the empty string doPostAction
     * returns on failure.
     */
    public String[] addNote(String module, String modulecode, String body) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addNote&module=" + module + "&username=" + prefUsername + "&moduleCode=" + modulecode;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("body", body));

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = new String[2];
            // If success is present but info is missing, getString throws after the array already
            // exists, so the caller receives [success, null].
            if (!jobj.isNull("success")) {
                result[0] = Boolean.toString(jobj.getBoolean("success"));
                result[1] = jobj.getString("info");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts the type value for a work order; type is sent both in the query and as a form field.
     * The return convention is that of addNote.
     */
    public String[] workorderActualDateAction(String workorderCode, String username, String type) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=workorderActualDateAction&workorderCode=" + workorderCode + "&username=" + prefUsername + "&type=" + type;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", type));

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = new String[2];
            if (!jobj.isNull("success")) {
                result[0] = Boolean.toString(jobj.getBoolean("success"));
                result[1] = jobj.getString("info");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds an activity to an issue or work order. Only description travels in the POST body; every
     * code goes into the query without encoding. The return convention is that of addNote.
     */
    public String[] addActivity(String code, String activityCode, String description, String locationCode, String asgGroupCode, String asgUserCode, String additionalTime, String module) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addActivity&issueCode=" + code + "&username=" + prefUsername + "&activityCode=" + activityCode + "&locationCode=" + locationCode + "&asgGroupCode=" + asgGroupCode + "&asgUserCode=" + asgUserCode + "&additionalTime=" + additionalTime + "&module=&module=" + module;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("description", description));

        String jsonsting = doPostAction(urls, params);
        try {
            jobj = new JSONObject(jsonsting);
            result = new String[2];
            if (!jobj.isNull("success")) {
                result[0] = Boolean.toString(jobj.getBoolean("success"));
                result[1] = jobj.getString("info");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uploads a file as a Base64 string in the POST body, together with its description. It
     * returns "success", or the fixed error message for any other result, a network failure or an
     * unparsable reply. Large payloads are form-encoded as UTF-8 by doPostAction.
     */
    public String addAttachment(String moduleName, String code, String description, String base64Str) {
        String result = "Bir hata oluştu!";
        JSONObject jobj;
        String urls = endpoint + "&action=addAttachment&username=" + prefUsername + "&moduleName=" + moduleName + "&issueCode=" + code;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("description", description));
        params.add(new BasicNameValuePair("base64string", base64Str));

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                result = "success";
            } else {
                result = "Bir hata oluştu!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the operation names the server allows for this work order and user, taken as plain
     * strings from the records array. It returns null, not an empty array, when there are none or
     * the call fails.
     */
    public String[] getWorkorderOperations(String workorderCode) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=getWorkorderOperations&workorderCode=" + workorderCode + "&username=" + prefUsername;
        String jsonsting = doGetAction(urls);

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                int count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    result = new String[count];
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        result[i] = records.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Asks the server to assign the issue to prefUsername and returns the raw result string. It
     * returns null if the reply cannot be parsed, which includes the "Hata" failure string.
     */
    public String takeOverIssue(String issueCode) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=takeOverIssue&issueCode=" + issueCode + "&username=" + prefUsername;
        String jsonsting = doGetAction(urls);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Updates a work order through module and value, both inserted unencoded. It returns the
     * result string, or null when the reply is not JSON.
     */
    public String workorderStatusUpdate(String workordercode, String module, String value) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=workorderStatusUpdate&workordercode=" + workordercode + "&module=" + module + "&value=" + value;
        String jsonsting = doGetAction(urls);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Starts a time-tracking effort at startdate, which is inserted unencoded and must already be
     * URL-safe. It returns the result string or null.
     */
    public String startEffort(String workorderCode, String startdate) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=startEffort&workorderCode=" + workorderCode + "&startdate=" + startdate;
        String jsonsting = doGetAction(urls);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads a status from records, which in this reply is a single JSON object rather than an
     * array. It returns null when count is 0, the result is not success, or parsing fails. It goes
     * through doGet.
     */
    public String getWoStatus(String workorderCode) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=getWoStatus&workorderCode=" + workorderCode;
        String jsonsting = doGet(urls);
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    JSONObject record = jobj.getJSONObject("records");

                    for (int i = 1; i <= count; i++) {
                        result = record.getString("status");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Has the same reply shape and null rules as getWoStatus and returns EFFORTSTATUS. It goes
     * through doGet.
     */
    public String getEffortStatus(String workorderCode) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=getEffortStatus&workorderCode=" + workorderCode;
        String jsonsting = doGet(urls);
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    JSONObject record = jobj.getJSONObject("records");

                    for (int i = 1; i <= count; i++) {
                        result = record.getString("EFFORTSTATUS");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Records worked time on a work order. Only description is posted in the body; the dates,
     * period and type go into the query unencoded. It returns the result string or null.
     */
    public String addWorkorderEffort(String workordercode, String module, String startdate, String workperiod, String type, String description) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addWorkorderEffort&module=workorder&workordercode=" + workordercode + "&startdate=" + startdate + "&workperiod=" + workperiod + "&type=" + type;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("description", description));

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Records a downtime value for a work order through a GET request, with every value in the
     * query. It returns the result string or null.
     */
    public String addWorkorderShutdownTime(String workordercode, String module, String time) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addWorkorderShutdownTime&module=" + module + "&workordercode=" + workordercode + "&time=" + time;
        String jsonsting = doGetAction(urls);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stops the running effort of a work order. It returns the result string, or null when the
     * reply is not JSON.
     */
    public String stopEffort(String workordercode) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=stopEffort&workorderCode=" + workordercode;
        String jsonsting = doGetAction(urls);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Calls the server action cancelIssuePlanned, whose name differs from this method's. It
     * returns the result string or null.
     */
    public String cancelPlanned(String issueCode) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=cancelIssuePlanned&issueCode=" + issueCode + "&username=" + prefUsername;
        String jsonsting = doGetAction(urls);
        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts a date and description for an issue in the form body. Both values and the reply are
     * logged at verbose level. It returns the result string or null.
     */
    public String randevuEkle(String issueCode, String randevuDate, String randevuDesc) {
        String result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=randevuEkle&issueCode=" + issueCode + "&username=" + prefUsername;
        Log.v("date", randevuDate);
        Log.v("desc", randevuDesc);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("randevuDate", randevuDate));
        params.add(new BasicNameValuePair("randevuDesc", randevuDesc));

        String jsonsting = doPostAction(urls, params);
        Log.v("json", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = jobj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lists the activity types offered for an issue or work order; module selects which, and code
     * is sent as issueCode in both cases. Each field is set only when its key is non-null. It
     * returns a raw List of ActivityType, empty on any failure.
     */
    public List getAvailableActivities(String code, String module) {
        String urls = endpoint + "&action=getAvailableActivities&issueCode=" + code + "&module=" + module;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        ActivityType actType;
        List<ActivityType> resultList = new ArrayList<>();

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    JSONArray records = jobj.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject record = records.getJSONObject(i);
                        actType = new ActivityType();

                        if (!record.isNull("ACTIVITYID"))
                            actType.id = Integer.parseInt(record.getString("ACTIVITYID"));
                        if (!record.isNull("CODE"))
                            actType.code = record.getString("CODE");
                        if (!record.isNull("NAME"))
                            actType.name = record.getString("NAME");
                        if (!record.isNull("STATUS"))
                            actType.status = record.getString("STATUS");
                        if (!record.isNull("STATUSNAME"))
                            actType.statusname = record.getString("STATUSNAME");
                        if (!record.isNull("ASSIGNEECC_TYPE"))
                            actType.assigneecc_type = record.getString("ASSIGNEECC_TYPE");
                        if (!record.isNull("ASSIGNEECC_ORG"))
                            actType.assigneecc_org = record.getString("ASSIGNEECC_ORG");
                        if (!record.isNull("ASSIGNEECC_USER"))
                            actType.assigneecc_user = record.getString("ASSIGNEECC_USER");
                        if (!record.isNull("ASGGROUP"))
                            actType.asggroup = record.getString("ASGGROUP");
                        if (!record.isNull("ASGGROUPNAME"))
                            actType.asggroupname = record.getString("ASGGROUPNAME");
                        if (!record.isNull("ADDITIONALTIME"))
                            actType.additionaltime = record.getString("ADDITIONALTIME");

                        resultList.add(actType);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    /**
     * Works like getWorkorderOperations for an issue: a plain String[] of allowed operations, or
     * null when there are none or the call fails.
     */
    public String[] getIssueOperations(String issueCode) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=getIssueOperations&issueCode=" + issueCode + "&username=" + prefUsername;
        String jsonsting = doGetAction(urls);

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                int count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));
                if (count > 0) {
                    result = new String[count];
                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        result[i] = records.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The records value is read as a single JSON object keyed by field name. The catch covers
     * every Exception, so any parse or index problem returns the placeholder-only default.
     */
    public String[][] getResourceStaff() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Kaynak (Seçiniz)";

        String urls = endpoint + "&action=getResourceStaff";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count + 1];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Kaynak (Seçiniz)";

                    JSONObject records = jobj.getJSONObject("records");

                    for (int i = 0; i < records.length(); i++) {
                        if (i + 1 != count) {
                            resultArray[0][i] = "xusr";
                            resultArray[0][i + 1] = "bmasg";
                            resultArray[1][i] = records.getString("xusr");
                            resultArray[1][i + 1] = records.getString("bmasg");
                        }
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the list of responsible people for a service. Every Exception is caught, so a
     * number-format or index error also falls back to the placeholder-only table.
     */
    public String[][] getResponsible(String service) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Sorumlu (Seçiniz)";

        String urls = endpoint + "&action=getResponsible&service=" + service;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Sorumlu (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("FULLNAME");
                        resultArray[1][i] = record.getString("CODE");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the shift picker with CODE/NAME columns. Every Exception is caught, so the fallback
     * is the placeholder-only table.
     */
    public String[][] getTurnofWork() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Vardiya (Seçiniz)";

        String urls = endpoint + "&action=getTurnofWork";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Vardiya (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Adds a resource to a work order through a GET request, with every value in the query. The
     * return convention is that of addNote, including null for an unparsable reply.
     */
    public String[] addResourceStaff(String module, String modulecode, String workordercode, String turnofwork) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addResourceStaff&module=" + module + "&modulecode=" + modulecode + "&workordercode=" + workordercode + "&turnofwork=" + turnofwork;

        String jsonsting = doGetAction(urls);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = new String[2];
            if (!jobj.isNull("success")) {
                result[0] = Boolean.toString(jobj.getBoolean("success"));
                result[1] = jobj.getString("info");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the store picker with CODE/NAME columns, catching every Exception.
     */
    public String[][] getStore() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Depo (Seçiniz)";

        String urls = endpoint + "&action=getStore";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Depo (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Besides building the picker, records each product's UNITCODE under its PRODUCTDEFCODE in the
     * static productUnits map, which getUnit reads later. Entries remain after this call, are
     * shared by all helper instances, and are overwritten when the same code arrives again.
     */
    public String[][] getProduct(String storagecode) {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Ürün (Seçiniz)";

        String urls = endpoint + "&action=getProduct&storagecode=" + storagecode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Ürün (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        // The map is updated before the picker columns are written. If a later
                        // record fails, the units of the earlier products stay recorded even
                        // though the caller receives the placeholder-only table.
                        productUnits.put(record.getString("PRODUCTDEFCODE"), record.getString("UNITCODE"));
                        resultArray[0][i] = record.getString("PRODUCTDEFCODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Makes no request; it looks up the unit cached by getProduct and returns null for a code that
     * no getProduct call has returned yet.
     */
    public String getUnit(String product) {
        return productUnits.get(product);
    }

    /**
     * Adds a material to a work order. The amount is sent both in the query and as the body form
     * field. The return convention is that of addNote.
     */
    public String[] addMaterial(String module, String modulecode, String workordercode, String amount, String unittype) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addMaterial&module=stproductdef&username=" + prefUsername + "&modulecode=" + modulecode + "&workordercode=" + workordercode + "&amount=" + amount + "&unit=" + unittype;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("body", amount));

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = new String[2];
            if (!jobj.isNull("success")) {
                result[0] = Boolean.toString(jobj.getBoolean("success"));
                result[1] = jobj.getString("info");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the service-type picker with CODE/NAME columns, catching every Exception.
     */
    public String[][] getServiceType() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Servis (Seçiniz)";

        String urls = endpoint + "&action=getServiceType";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Servis (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the company picker with CODE/NAME columns, catching every Exception.
     */
    public String[][] getCompany() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Firma (Seçiniz)";

        String urls = endpoint + "&action=getCompany";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Firma (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("CODE");
                        resultArray[1][i] = record.getString("NAME");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the payment-type picker from REALVALUE/DISPVALUE pairs, catching every Exception.
     */
    public String[][] getPaymentType() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Ödeme Türü (Seçiniz)";

        String urls = endpoint + "&action=getPaymentType";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Ödeme Türü (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("REALVALUE");
                        resultArray[1][i] = record.getString("DISPVALUE");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Builds the bill-type picker from REALVALUE/DISPVALUE pairs, catching every Exception.
     */
    public String[][] getBillTypes() {
        String[][] resultArray = null;
        String[][] resultDefault = new String[2][1];
        resultDefault[0][0] = "";
        resultDefault[1][0] = "Fatura Türü (Seçiniz)";

        String urls = endpoint + "&action=getBillTypes";
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    resultArray = new String[2][count];
                    resultArray[0][0] = "";
                    resultArray[1][0] = "Fatura Türü (Seçiniz)";

                    JSONArray records = jobj.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        resultArray[0][i] = record.getString("REALVALUE");
                        resultArray[1][i] = record.getString("DISPVALUE");
                    }
                }
                if (resultArray != null) {
                    resultDefault = resultArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDefault;
    }

    /**
     * Records an invoiced service on a work order. Every value goes into the query unencoded, and
     * the total price and bill number are also posted as form fields. The return convention is
     * that of addNote.
     */
    public String[] addService(String workordercode, String servicecode, String billNo, String companycode, String invdate, String totalprice, String payment, String billType) {
        String[] result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addService&billname=" + billNo + "&companycode=" + companycode + "&invdate=" + invdate + "&totalprice=" + totalprice + "&payment=" + payment + "&billtype=" + billType + "&workordercode=" + workordercode + "&servicecode=" + servicecode;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("total_price", totalprice));
        params.add(new BasicNameValuePair("bill_name", billNo));

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            result = new String[2];
            if (!jobj.isNull("success")) {
                result[0] = Boolean.toString(jobj.getBoolean("success"));
                result[1] = jobj.getString("info");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Creates a company. The name and description are URL-encoded into the query, and the POST
     * body is empty. It returns TRUE or FALSE according to the result, or null when the reply is
     * not JSON, so unboxing it into a boolean without a check throws NullPointerException.
     */
    public Boolean addWoCompany(String name, String description, String status) {
        Boolean result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=addWoCompany&name=" + URLEncoder.encode(name) + "&description=" + URLEncoder.encode(description) + "&status=" + status;
        List<NameValuePair> params = new ArrayList<>();

        String jsonsting = doPostAction(urls, params);
        Log.v("result", jsonsting);

        try {
            jobj = new JSONObject(jsonsting);
            if (jobj.getString("result").equals("success")) {
                result = true;
            } else {
                result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads records as an object holding one type string and a checklist array. That type is
     * copied onto every Checklist; setWorkorderChecklist takes such a type to decide whether
     * descriptions are sent. The loop is bounded by count, not by the array length.
     */
    public List getWorkorderChecklist(String workorderCode) {
        String urls = endpoint + "&action=getWorkorderChecklist&username=" + prefUsername + "&workorderCode=" + workorderCode;
        String jsonsting = doGetAction(urls);
        JSONObject jobj;
        int count = 0;
        Checklist chk;
        List<Checklist> chkList = new ArrayList<>();

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                count = Integer.parseInt(jobj.getString("count").equals("") ? "0" : jobj.getString("count"));

                if (count > 0) {
                    JSONObject r = jobj.getJSONObject("records");
                    String type = r.getString("type");
                    JSONArray records = r.getJSONArray("checklist");

                    for (int i = 0; i < count; i++) {
                        JSONObject detail = records.getJSONObject(i);
                        chk = new Checklist();
                        chk.type = type;
                        // CHECKLISTCODE is required. If it is missing, the loop ends with only the
                        // items read before it.
                        chk.code = detail.getString("CHECKLISTCODE");
                        chk.checklist = !detail.isNull("CHECKLIST") ? detail.getString("CHECKLIST") : "";
                        chk.status = !detail.isNull("CHECKLISTSTATUS") ? detail.getString("CHECKLISTSTATUS") : "";
                        chk.description = !detail.isNull("CHECKLISTDESCRIPTION") ? detail.getString("CHECKLISTDESCRIPTION") : "";

                        chkList.add(chk);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chkList;
    }

    /**
     * Sends every checklist state in one GET request, as two bracketed parameters per item keyed
     * by code. It returns TRUE or FALSE according to the result, or null when the reply is not
     * JSON. type must not be null, because equals is called on it.
     */
    public Boolean setWorkorderChecklist(String workorderCode, List<Checklist> checklists, String type) {
        Boolean result = null;
        JSONObject jobj;
        String urls = endpoint + "&action=setWorkorderChecklist&username=" + prefUsername + "&workorderCode=" + workorderCode;
        int length = checklists.size();

        // Only the "submaintenance" type sends descriptions. For item code C1, status 1 and
        // description "ok", it appends "&checklistStatus[C1]=1&checklistDescription[C1]=ok". Other
        // types send an empty description for every item. Codes and status values are not encoded.
        if (type.equals("submaintenance")) {
            for (int i = 0; i < length; i++) {
                urls += "&checklistStatus[" + checklists.get(i).code + "]=" + checklists.get(i).status + "&checklistDescription[" + checklists.get(i).code + "]=" + URLEncoder.encode(checklists.get(i).description);
            }
        } else {
            for (int i = 0; i < length; i++) {
                urls += "&checklistStatus[" + checklists.get(i).code + "]=" + checklists.get(i).status + "&checklistDescription[" + checklists.get(i).code + "]=";
            }
        }

        String jsonsting = doGetAction(urls);

        try {
            jobj = new JSONObject(jsonsting);

            if (jobj.getString("result").equals("success")) {
                result = true;
            } else {
                result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    ///************* NETWORK FUNCTIONS ***************///

    private String doGet(String urls) {

        // Before the request, this relaxes StrictMode for the calling thread. permitAll lifts
        // every thread-policy check, including the one that rejects network I/O on the main
        // thread, and the new policy stays in force on that thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String res = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urls);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting is limited to 10000 ms, that is, 10 seconds.
            urlConnection.setConnectTimeout(10000);
            // The explicit connect() is not required; getInputStream connects by itself, which is
            // what doGetAction relies on.
            urlConnection.connect();
            // HttpURLConnection throws an IOException from getInputStream for HTTP error statuses
            // of 400 and above, so an error page never reaches the caller; it ends in the "Hata"
            // return instead.
            InputStream in = urlConnection.getInputStream();

            // The reader decodes with the platform default charset, which is UTF-8 on Android.
            InputStreamReader isw = new InputStreamReader(in);
            // Read-ahead loop: each pass keeps the character just read, fetches the next one, then
            // appends the kept one. Every character is appended exactly once, and reading stops at
            // -1, the end of the stream.
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                res += current;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a malformed URL to a timeout or an HTTP error, becomes this
            // literal. Callers either compare against it or let the JSON parser reject it.
            return "Hata";

        } finally {

            // finally runs on both the normal return and the "Hata" return, so the connection is
            // released either way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        Log.v("result", res);
        return res;
    }

    /**
     * Makes the same request with the same read loop as doGet, but without the StrictMode change
     * or the explicit connect; most methods use this helper. On the main thread under Android's
     * default policy, the network call raises an exception that also becomes "Hata", unless doGet
     * has already relaxed that thread's policy.
     */
    private String doGetAction(String urls) {
        String res = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urls);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            // getInputStream opens the connection implicitly and applies the 10-second connect
            // limit set just above.
            InputStream in = urlConnection.getInputStream();

            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                res += current;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Also logs the exception's text at verbose level, next to the stack trace.
            Log.v("hataa", e.toString());
            return "Hata";

        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        Log.v("result", res);
        return res;
    }

    /**
     * POSTs params as a UTF-8 form body to the given URL, whose own query string carries the
     * remaining parameters. A non-2xx reply is not treated as an error; its body is returned like
     * any other. On failure, whatever was read so far is returned, usually "", which is not valid
     * JSON, so the callers' parse step fails. Each call creates and shuts down its own
     * DefaultHttpClient, so no connection is reused.
     */
    private String doPostAction(String urls, List<NameValuePair> params) {
        String res = "";

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(urls);
            // Add your data
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // Execute HTTP Post Request
            HttpEntity entity = httpclient.execute(httppost).getEntity();
            // response de gelen veriyi alma ve stringe döndürme
            InputStream is = entity.getContent();

            // Reads the response entity with the platform default charset, whatever charset the
            // response itself declares.
            InputStreamReader isw = new InputStreamReader(is);
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                res += current;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the connection even when execute or
            // the read loop failed.
            httpclient.getConnectionManager().shutdown();
        }
        return res;
    }
}
