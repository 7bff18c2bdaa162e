/*
 * Shows a module's list of "more" items, stored locally through MoreParser and refreshed from a
 * web service, in a list/detail screen. When the view is created, ExecuteEvent sends a
 * GetSmartSync request whose reply reaches startMore. startMore compares the saved download date
 * (a preference keyed by R.string.GetMore) with the server and re-download dates. It then either
 * draws from local rows or downloads everything again through getFromSrever. Both paths end in
 * startDrawing, which saves the new date on success and binds the rows for Module. Item clicks
 * open the content in a dialog on tablets or in a detail web-view fragment otherwise.
 */
package com.ElneZa.MemberSuite;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.compareDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.getSmartSyncParam;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.MoreParser;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;

public class OrganizationMoreActivity extends ListDetailView {
    private String Module;
    private EventMoreDetail event;
    private ShowWebViewActivity show;

    /**
     * Sets the arguments on this same object and returns it instead of building a new fragment, so
     * it has to be called before the fragment is attached.
     */
    public OrganizationMoreActivity newInstance(String Module) {
        Bundle arg = new Bundle();
        arg.putSerializable("Module", Module);
        setArguments(arg);
        return this;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        // Module must be read before the sync starts, because startDrawing filters rows by it.
        Module = getArguments().getString("Module");
        initializeViewsAndSetListeners();
        ShowMenuButton();
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        ShowMenuButton();
    }

    private void initializeViewsAndSetListeners() {
        fromModule = 5;
        ExecuteEvent();
    }

    private void ExecuteEvent() {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "SMK_MORE", startMore, WSResponce.METHOD_POST);
        // The smart-sync body is built with empty parameters, and its reply carries the MORE dates
        // that startMore reads.
        request.AddParameters("request body",
                getRequestBody(getString(R.string.GetSmartSync),"",getSmartSyncParam("")));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    private RunnableResponse startMore = new RunnableResponse() {
        @Override
        public void run() {
            try {
                String ServerDate = "";
                String MobileDate = "";
                if (HasValue(Response)) {
                    GetSynkDate parserEC = new GetSynkDate(Response);
                    ServerDate = parserEC.GetDate("MORE");
                    MobileDate = parserEC.GetReDownloadDate("MORE");
                }
                String isUpdateAvailable = getFromPref(getResourceString(R.string.GetMore));
                // update is true only when a saved date exists, ServerDate exists and
                // compareDate(saved, ServerDate) is positive.
                boolean update = HasValue(isUpdateAvailable) && HasValue(ServerDate) && compareDate(isUpdateAvailable, ServerDate) > 0;
                boolean doDownload = false;
                if(HasValue(isUpdateAvailable) && HasValue(MobileDate)) {
                    int result = compareDate(isUpdateAvailable, MobileDate);
                    // A forced download is needed when compareDate(saved, MobileDate) is negative.
                    // For example, with a saved date and a MobileDate comparing as -1, doDownload
                    // becomes true and local data is bypassed.
                    doDownload = !(result >= 0);
                }

                if (update && HasValue(isUpdateAvailable) && !doDownload) {
                    startDrawing.run();
                } else {
                    // The date to save is ServerDate, unless MobileDate compares higher, in which
                    // case MobileDate is used. startDrawing stores it only after a successful
                    // download.
                    String sameDate = ServerDate;
                    if(HasValue(ServerDate) && HasValue(MobileDate) && compareDate(ServerDate, MobileDate) < 0) {
                        sameDate = MobileDate;
                    }

                    startDrawing.object = sameDate;
                    getFromSrever();
                }
            } catch (Exception e) {
            }
        }
    };
    private void getFromSrever() {
        MoreParser parser = new MoreParser(getContext());
        // The flag is set before the parser is handed to the request.
        parser.DeleteAllBeforeInsert = true;

        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        request.AddParameters("request body", getRequestBody(getString(R.string.GetMore),"",""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(parser);
        responce.AddRequest(request);
        responce.Start();
    }
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            // The date is saved only when the request succeeded and carries a String, so a failed
            // download leaves the old date in place.
            if (isSuccess && object != null && object instanceof String) {
                SaveToPref(getResourceString(R.string.GetMore), object.toString());
            }
            MoreParser parser = new MoreParser(getContext());
            // Rows are always redrawn from the local table, even after a failed download.
            Bind(parser.Fetch(Module));
            parser.close();
        }
    };
    @Override
    public void OnListItemClick(Object Obj) {
        ShowBackButtonInMobile();
        event = (EventMoreDetail)Obj;

        // Any open detail view is backed out and dismissed first, so only one detail fragment
        // exists at a time.
        if (show != null) {
            show.performBack();
            show.dismiss();
        }

        if (isTablet) {
            // The URL is shown when isValidURL accepts it; otherwise the item's Contents are shown
            // instead.
            showDialogFragment(12, null, isValidURL(event.URL)?event.URL:event.Contents, Header);
        } else {
            show = new ShowWebViewActivity().newInstance(isValidURL(event.URL)?event.URL:event.Contents, event.Title, event.ID);
            LoadDetailFragment(show);
        }
        trackView(AppSharedPref.getSelectedMenu() + " Details");
    }

    @Override
    public Object GetObectClicked(Cursor cursor) {
        // Turns the clicked cursor row into an EventMoreDetail through the parser's static mapper.
        return MoreParser.CursorToObj(cursor);
    }
    @Override
    public Object GetObjFromID(String ID) {
        // Looks up a single item by ID for the base class, for example to restore a selection.
        MoreParser parser = new MoreParser(getContext());
        Cursor cursor = parser.FetchFromID(ID);
        parser.close();
        return MoreParser.CursorToObj(cursor);
    }
}
