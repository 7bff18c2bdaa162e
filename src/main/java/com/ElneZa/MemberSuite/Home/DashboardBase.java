/*
 * Shared base for dashboard fragments that turns menu rows, cursor rows and carousel entries into
 * actions: either opening an in-app module looked up in the home screen's Menu, or showing a URL
 * in a web view detail pane. onCreate sets the shared ads flag according to the concrete subclass.
 * onViewCreated loads the left-menu colour and, for most subclasses, starts a background GetData
 * request whose rows go into DashboardDB; its callback calls refreshView, which subclasses
 * override. Module entries act only when MainMenuDB reports the module visible, except EVENTS
 * entries that carry a code. performBack returns from a detail view to the list.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class DashboardBase extends MainFragment {
    /**
     * Defaults to white and is replaced in onViewCreated by the configured colour, with white as
     * the fallback passed to GetColor.
     */
    int App_Leftmenu_Color = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // T7 dashboards turn the shared ads flag off and every other subclass turns it on, so the
        // flag follows the last dashboard created.
        if(this instanceof DashboardT7Fragment||this instanceof DashboardT7PageFragment){
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }else
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated runs, so any use of it during base view setup already
        // sees the configured value.
        App_Leftmenu_Color =  CommonFunctions.GetColor(getMessage(getContext(), "App_Leftmenu_Color"),Color.WHITE);
        super.onViewCreated(view, savedInstanceState);
        // These three subclasses skip the shared GetData call here.
        if(this instanceof DashboardT3PageFragment||this instanceof DashboardT3||this instanceof DashboardT7PageFragment){
            // these dashboards load their own data
        }else
            getDataFromServer();
    }

    /**
     * Reads the ITEM_URL, ITEM_CODE and IS_MODULE columns of the current cursor row. Rows with an
     * empty ITEM_URL, a hidden module or a URL that isValidURL rejects get no click listener at
     * all.
     */
    public void SetClickListner(View convertView, final Cursor cursor) {
        final String ITEM_URL = MainDB.getString(cursor,"ITEM_URL");
        final String ITEM_CODE = MainDB.getString(cursor,"ITEM_CODE");

        if(CommonFunctions.HasValue(ITEM_URL)){
            if(MainDB.getBoolean(cursor,"IS_MODULE")) {
                // Opened only for the visibility check and closed straight away, before any
                // listener is attached.
                MainMenuDB Db = new MainMenuDB(getContext());
                boolean present = Db.isModuleVisible(ITEM_URL);

                Db.close();

                // An EVENTS entry with a code stays clickable even when the events module is
                // hidden in the menu.
                if (present || (ITEM_URL.equalsIgnoreCase("EVENTS")&&CommonFunctions.HasValue(ITEM_CODE))) {

                    // The tag holds the code when present, otherwise the URL, and the click
                    // handler reads it back. For example, ITEM_URL "EVENTS" with ITEM_CODE "M12"
                    // gives the tag "M12", and a click fetches event info for M12.
                    convertView.setTag(CommonFunctions.HasValue(ITEM_CODE)?ITEM_CODE:ITEM_URL);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ITEM_URL.equalsIgnoreCase("EVENTS")&&CommonFunctions.HasValue(ITEM_CODE)) {
                               getHomeInstance().getEventInfoFromServer(view.getTag().toString(), false);
                            } else
                                OpenModule(view.getTag().toString());
                        }
                    });

                }
            }else {
                if(isValidURL( ITEM_URL)) {
                    convertView.setTag(ITEM_URL);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenURL(view.getTag().toString());
                        }
                    });
                }
            }
        }
    }



    /**
     * Works like the cursor overload but takes the values directly. On click, a tag containing
     * "LINK|", "APP|" or "EVENT|" is split at the pipe and routed by its second part. On T3 page
     * and T6 dashboards, a module that MainMenuDB hides still gets a listener that builds and
     * opens the Item directly.
     */
    public void performClick(View convertView, final String ITEM_TEXT, final String ITEM_URL, final String ITEM_CODE, boolean isModule) {



        if(CommonFunctions.HasValue(ITEM_URL)){

            if(isModule) {
                MainMenuDB Db = new MainMenuDB(getContext());
                 boolean present = Db.isModuleVisible(ITEM_URL);
                Db.close();

                if (present || (ITEM_URL.equalsIgnoreCase("EVENTS")&&CommonFunctions.HasValue(ITEM_CODE))) {
                    convertView.setTag(CommonFunctions.HasValue(ITEM_CODE)?ITEM_CODE:ITEM_URL);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (ITEM_URL.equalsIgnoreCase("EVENTS")&&CommonFunctions.HasValue(ITEM_CODE)) {
                                     getHomeInstance().getEventInfoFromServer(view.getTag().toString(), false);
                            } else {
                                String code_url = view.getTag().toString();
                                // contains is used rather than a prefix test, so the marker may
                                // appear anywhere in the tag. For example, "LINK|ABC" splits on
                                // the escaped pipe into ["LINK", "ABC"], and ABC becomes the item
                                // code sent to onMainMenuClick.
                                if (code_url.contains("LINK|") || code_url.contains("APP|")) {
                                    String[] arr = code_url.split("\\|");
                                    // split drops trailing empty strings, so a tag such as "APP|"
                                    // yields one element and the click does nothing.
                                    if (arr.length > 1) {
                                     String    ITEM_CODE = arr[1];
                                        int mTag = CommonFunctions.getModule(ITEM_URL, GetUserID());
                                        Item item = new Item(null, ITEM_TEXT, ITEM_URL, mTag, ITEM_CODE);
                                        getHomeInstance().onMainMenuClick(item);
                                    }
                                }else if (code_url.contains("EVENT|")) {
                                    String[] arr = code_url.split("\\|");
                                    if (arr.length > 1) {
                                        String    Meeting_code = arr[1];
                                        getHomeInstance().getEventInfoFromServer(Meeting_code, false);
                                    }

                                } else
                                    OpenModule(view.getTag().toString());
                            }
                        }
                    });

                }
                else if(this instanceof DashboardT3PageFragment||this instanceof DashboardT6Fragment) {
                    convertView.setTag(CommonFunctions.HasValue(ITEM_CODE)?ITEM_CODE:ITEM_URL);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ITEM_URL.equalsIgnoreCase("EVENTS")&&CommonFunctions.HasValue(ITEM_CODE)) {
                                getHomeInstance().getEventInfoFromServer(v.getTag().toString(), false);
                            } else {
                                int mTag = CommonFunctions.getModule(ITEM_URL, GetUserID());
                                // Here the Item's code is ITEM_URL, not the code parsed from a tag
                                // as in the LINK/APP branch.
                                Item item = new Item(null, ITEM_TEXT, ITEM_URL, mTag, ITEM_URL);

                                // On tablets, module 3 opens as a popup. Module tag 30 goes
                                // straight to SetFragment. Anything else is built as a module
                                // fragment and shown in the detail view with the header hidden.
                                if (isTablet &&item.mModule==3) {
                                    getHomeInstance().OpenEventPopup(item);
                                } else if (mTag == 30) {
                                    getHomeInstance().SetFragment(item);
                                } else {
                                    MainFragment fragment = getHomeInstance().getModuleFragment(mTag, ITEM_TEXT);
                                    getHomeInstance().hideHeader();
                                    ShowDetailView(fragment, ITEM_TEXT);

                                }
                            }
                        }
                    });
                }
            }else {

                // Non-module entries need a URL that isValidURL accepts; otherwise they get no
                // listener.
                if(isValidURL( ITEM_URL)) {
                    convertView.setTag(ITEM_URL);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenURL(view.getTag().toString());
                        }
                    });
                }
            }
        }
    }


    /**
     * Carousel entries act immediately instead of wiring a listener. Unlike the row methods, there
     * is no EVENTS exception, so a hidden module does nothing.
     */
    public void SetClickListner(final CaruselItem carouselItem) {

        if(CommonFunctions.HasValue(carouselItem.Item_URL)){

            if(carouselItem.is_module) {
                MainMenuDB Db = new MainMenuDB(getContext());
                boolean present = Db.isModuleVisible(carouselItem.Item_URL);
                Db.close();

                if (present) {
                    OpenModule(carouselItem.Item_URL);
                }
            }else {

                if(isValidURL( carouselItem.Item_URL)) {
                    OpenURL(carouselItem.Item_URL);
                }
            }
        }



    }
    /**
     * Searches the home Menu by module name, ignoring case, and acts only on the first match
     * because of the break; no match does nothing. Module 3 opens a popup on tablets, 13 opens the
     * profile screen, 11 starts login, and anything else is selected and shown as a fragment.
     */
    public void OpenModule(String Module) {

        for (Item item : getHomeInstance().Menu) {
            if (item.mModuleName.equalsIgnoreCase(Module)) {
                if (isTablet && item.mModule==3) {
                    getHomeInstance().OpenEventPopup(item);
                }else if (item.mModule == 13) {
                    Intent showProfile = new Intent(getContext(), UserProfileActivity.class);
                    showProfile.putExtra("HeaderText", item.mTitle);
                    // Started through the host activity, so request code 2014 returns to the
                    // activity's result handler rather than this fragment's.
                    getActivity().startActivityForResult(showProfile, 2014);

                } else if (item.mModule == 11) {
                    startLoginActivityForResult();
                } else {
                    getHomeInstance().SelectModule(item.mModule);
                    getHomeInstance().SetFragment(item);
                }
                break;
            }
        }
    }
    public void OpenURL(String url) {
        ShowWebViewActivity  fragment = new ShowWebViewActivity().newInstance(url, Header);
        // On phones, ads are stopped and the flag is cleared while the web page shows; tablets
        // keep both unchanged.
        if(!isTablet) {
            stopAdd();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);
         LoadDetailFragment(fragment);
        ShowDetail(!isTablet);
        ShowBackButtonInBoth();

    }

    /**
     * Called when GetData finishes and only delegates to refreshView, so subclasses redraw from
     * the stored rows.
     */
    RunnableResponse response = new RunnableResponse() {
        @Override
        public void run() {

            refreshView();

        }
    };

    /**
     * Sends the GetHomeNew query from string resources. DeleteAllBeforeInsert makes the stored
     * dashboard rows get replaced rather than added to, and the request runs in the background.
     */
    public void getDataFromServer() {
        DashboardDB database = new DashboardDB(getContext());
        database.DeleteAllBeforeInsert = true;
        WSResponce obj = new WSResponce(getContext());


        String url = Constants.WSUrl + "/GetData";

        WSRequest wsrequest = new WSRequest(url, String.valueOf(""), response, WSResponce.METHOD_POST);
        String Query = getResourceString(R.string.GetHomeNew, this);



        String RequestBody = CommonFunctions.getRequestBody(Query, "", "");

        wsrequest.AddParameters("request body", RequestBody);
        wsrequest.SetdatabaseObj(database);
        wsrequest.SetUploadJsonResponce(true);
        obj.AddRequest(wsrequest);

        obj.StartInBackGround();

    }

    /**
     * Does nothing by default; subclasses override it to rebuild their views after the data is
     * stored.
     */
    public void refreshView() {
    }

    /**
     * DashboardT1_New keeps the base behaviour. Other dashboards in a detail view restore the
     * buttons and list and return true to consume the back press; outside a detail view they
     * return false so the caller handles it.
     */
    @Override
    public boolean performBack() {
        if(this instanceof DashboardT1_New)
            return super.performBack();
        else if(inDetail()){
             getHomeInstance().ResetButtonExceptMenu();
            ShowButtons();
            ShowList(true);
            return  true;
        }else
            return false;
    }

    @Override
    public void performOncreate() {

    }
}
