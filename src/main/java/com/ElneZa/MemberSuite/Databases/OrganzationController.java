package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads the stored organisation (OrganizationSettingsDB) and fetches it: the organisation call,
 * then what the start needs from the organisation's own service (the main menu and the home
 * dashboard).
 */
public class OrganzationController {

    public OrganzationController() {
    }

    //region reading
    /**
     * The number of rows the query returns; 0 when nothing is stored yet.
     */
    public int GetOrgCount(String query, Context c) {
        OrganizationSettingsDB db = new OrganizationSettingsDB(c);
        Cursor cursor = db.ExecuteRawQuery(query);
        int count = cursor == null ? 0 : cursor.getCount();
        MainDB.cursorDeactivate(cursor);
        db.close();
        return count;
    }

    /**
     * The first organisation the query returns; null when there is none.
     */
    public OrganizationInfo GetOrg(String query, Context c) {
        OrganizationSettingsDB db = new OrganizationSettingsDB(c);
        Cursor cursor = db.ExecuteRawQuery(query);
        OrganizationInfo obj = null;
        if (cursor != null && cursor.moveToFirst()) {
            obj = OrganizationSettingsDB.cursorToObj(cursor);
        }
        MainDB.cursorDeactivate(cursor);
        db.close();
        return obj;
    }

    /**
     * A column of the default organisation, such as ORG_NAME_MASTER or APP_SHARE_URL; "" when it
     * is not set.
     */
    public String getString(String key, Context c) {
        OrganizationSettingsDB db = new OrganizationSettingsDB(c);
        Cursor cursor = db.FetchDefault();
        String value = cursor == null ? "" : MainDB.getString(cursor, key);
        MainDB.cursorDeactivate(cursor);
        db.close();
        return value;
    }

    /**
     * The first column of the organisation's sort setting key, a column list such as
     * "LAST_NAME,FIRST_NAME"; "" when it is not set.
     */
    public String getFirstSortColumn(Context c, String key) {
        String value = getString(key, c);
        // "LAST_NAME, FIRST_NAME" gives "LAST_NAME". A value without a comma is only trimmed.
        if (value.contains(",")) {
            value = value.substring(0, value.indexOf(","));
        }
        return value.trim();
    }
    //endregion

    //region fetching
    /**
     * The organisation call to the master service at url for the organisation orgPrefix, in the
     * language set. Its reply is stored (the organisation, its settings and its labels); then
     * the main menu and the home dashboard are fetched from the organisation's WEBSERVICE_URL,
     * and runnable runs at the end (isSuccess when all were stored, Response the organisation
     * reply). With queuedByCaller the request is only returned, for the caller's own queue;
     * otherwise it is sent at once. A message shows a progress dialog with it; without one the
     * requests run in the background.
     */
    public WSRequest GetOrganisationInfo(final Context c, String url, String orgPrefix,
                                         final String message, boolean queuedByCaller,
                                         final RunnableResponse runnable) {
        OrganizationSettingsDB db = new OrganizationSettingsDB(c);
        // The reply replaces the stored organisation.
        db.DeleteAllBeforeInsert = true;
        // The organisation call goes to the master service at url. The menu and home calls go to
        // the organisation's own WEBSERVICE_URL.
        WSRequest request = new WSRequest(url + "/" + c.getString(R.string.GetOrganization), "",
                new RunnableResponse() {
                    @Override
                    public void run() {
                        // When the organisation call fails, the menu and the home dashboard are
                        // not fetched, and runnable gets false with the failing reply.
                        if (!isSuccess) {
                            Finish(runnable, Response, false);
                            return;
                        }
                        // Read by the settings screen (last refresh) and HomeScreen (the daily
                        // refetch).
                        AppSharedPref.putLong("lastUpdatecall", new Date().getTime());
                        // Only the day of the month is kept, so the same day in another month
                        // compares equal.
                        AppSharedPref.putInt("OrgRefdate",
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                        // Copied here because inside the inner runnable, Response names that
                        // runnable's own field, which holds the menu and home reply, not this one.
                        final String orgReply = Response;
                        // Read from the stored default organisation, not from url.
                        String wsUrl = getString("WEBSERVICE_URL", c);
                        WSResponce responce = new WSResponce(c);
                        responce.AddRequest(GetMainMenuRequest(c, wsUrl));
                        responce.AddRequest(GetHomeRequest(c, wsUrl));
                        responce.SetRunnableResponce(new RunnableResponse() {
                            @Override
                            public void run() {
                                // isSuccess here is the result of the menu and home requests; the
                                // organisation call has already succeeded by now.
                                Finish(runnable, orgReply, isSuccess);
                            }
                        });
                        // Uses the same message, so the follow-up calls show a dialog, or run in
                        // the background, just as the organisation call did.
                        Start(responce, message);
                    }
                }, WSResponce.METHOD_POST);
        // orgPrefix is XML-encoded so that characters such as < or & cannot break the ORG_PREFIX
        // element.
        request.AddParameters("request body", CommonFunctions.getRequestBody("", "",
                "<ORG_PREFIX>" + CommonFunctions.encodeXmlAttribute(orgPrefix) + "</ORG_PREFIX>"));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        db.close();

        // With queuedByCaller nothing is sent here; the request only runs once the caller adds it
        // to its own WSResponce.
        if (!queuedByCaller) {
            WSResponce responce = new WSResponce(c);
            responce.AddRequest(request);
            Start(responce, message);
        }
        return request;
    }

    // The drawer menu's visible entries, replacing the stored menu.
    private WSRequest GetMainMenuRequest(Context c, String wsUrl) {
        MainMenuDB mainMenuDB = new MainMenuDB(c);
        mainMenuDB.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(wsUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(
                c.getString(R.string.GetMainMenu), "MENU_VISIBILITY=1", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(mainMenuDB);
        mainMenuDB.close();
        return request;
    }

    // The home dashboard, replacing the stored one.
    private WSRequest GetHomeRequest(Context c, String wsUrl) {
        DashboardDB dashboardDB = new DashboardDB(c);
        dashboardDB.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(wsUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(
                c.getString(R.string.GetHomeNew), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(dashboardDB);
        dashboardDB.close();
        return request;
    }

    private static void Start(WSResponce responce, String message) {
        // A null or empty message means no dialog.
        if (CommonFunctions.HasValue(message)) {
            responce.SetLoadingMessage(message);
            responce.Start();
        } else {
            responce.StartInBackGround();
        }
    }

    private static void Finish(RunnableResponse runnable, String response, boolean success) {
        // With no runnable, the result is dropped.
        if (runnable != null) {
            // The runnable never gets a null Response; it gets "" instead.
            runnable.Response = response == null ? "" : response;
            runnable.isSuccess = success;
            runnable.run();
        }
    }
    //endregion
}
