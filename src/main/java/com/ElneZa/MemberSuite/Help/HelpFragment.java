/*
 * Shows the help topics as a list with a detail pane. onViewCreated sets the title, then posts a
 * GetHelp request whose JSON response replaces the rows in the help table. The startDrawing
 * callback then reads the rows back and binds them to the list. A click opens the topic's URL, or
 * its stored content when the URL is not valid, as a dialog on tablets or as a detail fragment on
 * phones. toggleEventButtons picks a back or a menu button from the number of fragments in the
 * manager.
 */
package com.ElneZa.MemberSuite.Help;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.GetHelp;
import com.ElneZa.MemberSuite.parser.GetHelpParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

public class HelpFragment extends ListDetailView {
private ShowWebViewActivity show;



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Header=getMessage(getContext(),"APP_Help_Title");
        trackView(Header);
        initializeViewsAndSetListeners();

        ShowMenuButton();
        // Turns the shared showAdds flag back on; Rules clears it.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,true);
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public  void toggleEventButtons()
    {

        super.toggleEventButtons();
        // The button choice below runs only when no event code is set.
        if(!CommonFunctions.HasValue(GetEventCode()))
        {
            // Glide's own fragment on top of the stack is not counted as a screen
            int NoofFragments = 2;
            if(getManager()!=null) {
                int size = getManager().getFragments().size();
                if (getManager().getFragments().get(size - 1) instanceof SupportRequestManagerFragment) {
                    NoofFragments = 3;
                }
            }

            // Example: with two fragments and nothing from Glide on top, 2 > 1 shows a back
            // button. With three fragments and Glide's on top, 3 > 2 also shows back, while two
            // fragments with Glide's on top show the menu.
            if (getManager() != null && getManager().getFragments() != null && getManager().getFragments().size() > (NoofFragments - 1)) {
                ShowBackButtonInBoth();
            } else {

                ShowMenuButton();

            }
        }
    }



    private void initializeViewsAndSetListeners() {
        // Uses 12, the same value that OnListItemClick passes as the dialog id on tablets.
        fromModule = 12;
        ExecuteEvent();
    }

    RunnableResponse startDrawing=new RunnableResponse() {
        @Override
        public void run() {
            GetHelpParser parser=new GetHelpParser(getContext());
            // Fetch returns a cursor that goes to the list's Bind, and the parser is closed after
            // binding.
            Bind(parser.Fetch());
            parser.close();

        }
    };
    private void ExecuteEvent() {
        GetHelpParser parent=new GetHelpParser(getContext());
        // Rows from the new response replace all the stored help rows instead of being added to
        // them.
        parent.DeleteAllBeforeInsert=true;
        WSResponce r=new WSResponce(getContext());
        WSRequest req=new WSRequest(Constants.WSUrl+"/GetData","",startDrawing,WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(R.string.GetHelp),"",""));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(parent);
        r.AddRequest(req);
        r.Start();

    }

    @Override
    public void OnListItemClick(Object object) {
        GetHelp obj=((GetHelp)object);
        // Dismisses the detail view opened by the previous click before a new one is created.
        if(show != null){
            show.dismiss();
        }
        if (isTablet) {
            // Tablets show the topic in a dialog with id 12 instead of loading a detail fragment.
            showDialogFragment(12,null,isValidURL(obj.HELP_URL) ? obj.HELP_URL : obj.HELP_CONTENT,obj.HELP_NAME);
        } else {
            show = new ShowWebViewActivity().newInstance(true, isValidURL(obj.HELP_URL) ? obj.HELP_URL : obj.HELP_CONTENT, obj.HELP_NAME, obj.HELP_ID);
            LoadDetailFragment(show);
        }

    }

    @Override
    public Object GetObectClicked(Cursor cursor) {
        // Turns the clicked cursor row into a GetHelp object for OnListItemClick.
        return GetHelpParser.CursorToObj(cursor);
    }

    @Override
    public Object GetObjFromID(String UniqueID) {
        GetHelpParser parser=new GetHelpParser(getContext());
        // Looks up a single help row by its unique ID and converts it to a GetHelp object.
        Cursor cursor=parser.FetchFromID(UniqueID);
        parser.close();
        return GetHelpParser.CursorToObj(cursor);
    }
}
