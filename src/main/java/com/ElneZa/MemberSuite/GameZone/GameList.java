/*
 * Acts as the entry screen for an event's game area. It shows a list view, and when a user ID
 * exists it waits 400 ms and posts a GetGame request; that request is handed a GameDB flagged
 * DeleteAllBeforeInsert and calls Bind when its response arrives. Bind sends users without an ID
 * to login, shows a notice when the first game row needs a registration the user lacks, backs out
 * when no rows exist, and otherwise saves GAME_ID and pushes the game dashboard onto the current
 * tab. Login and next refetch, and logout returns the tab to this list with a login-required
 * message.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.Iterator;
import java.util.List;

public class GameList extends BaseEventDetailFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ads flag is written before the base onCreate runs, so the base setup already sees it
        // off.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        SetListView();
        listview.setBackgroundColor(getResources().getColor(R.color.background));
        ShowButtons();

        // The list itself is the fragment's root view; no layout is inflated here.
        return listview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeader(Header);

        if (CommonFunctions.HasValue(GetUserID())) {

            // The fetch runs 400 ms later; isAdded guards against the fragment having been
            // detached in the meantime, when getContext would no longer be usable for GameDB.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        GetFromServer();
                }
            }, 400);


        } else {
            // With no user ID, Bind takes its login branch straight away, with no network call.
            Bind();
        }

    }

    @Override
    public void ShowButtons() {

        GameDB db = new GameDB(getContext());

        // Example: one game row and CurrentModule 26 gives no back button; two rows, or any other
        // module with a context, shows it in both places.
        if ((db.GetCount() > 1) || (BaseActivity.CurrentModule != 26 && getContext() != null)) {
            ShowBackButtonInBoth();
        }

        db.close();

        super.ShowButtons();
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // An empty current tab name means no tab owns this screen, so the menu button is restored.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
            getHomeInstance().ShowMenuButton();
    }


    /**
     * Passed to each WSRequest as its callback, so every completed fetch ends in Bind.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }

    };

    void GetFromServer() {
        GameDB db = new GameDB(getContext());
        // Set before the database is attached to the request.
        db.DeleteAllBeforeInsert = true;

        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", responce, WSResponce.METHOD_POST);

        String parameters = CommonFunctions.getGameParam(GetEventCode());
        String body = CommonFunctions.getRequestBody(getString(R.string.GetGame), "TO_DELETE=0", parameters);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);

        wsResponce.AddRequest(request);
        wsResponce.Start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The open child fragment gets the result before the base class does.
        if (detail != null) {
            detail.onActivityResult(requestCode, resultCode, data);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();

        // After login, the game data is fetched again, and its callback rebinds the screen.
        GetFromServer();
    }

    @Override
    public void goEventBind() {
        // Bind is skipped without a user ID here, so no login screen is opened from this hook.
        if (CommonFunctions.HasValue(GetUserID())) {
            Bind();
        }
        super.goEventBind();
    }

    @Override
    public void goNxt() {
        GetFromServer();
        super.goNxt();
    }

    @Override
    public void PerformLogout() {
        HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        listview.ShowHideSearchBar(false);
        listview.SetNoItemMessage(getMessage(getContext(), "ConnectLoginRequire"));

        // The tab stack is cleared and detail dropped, so the dashboard and its children are gone
        // and this list shows the login message.
        ClearStack();
        detail = null;

        setHeader(Header);
        getHomeInstance().ResetButtonExceptMenu();
        super.PerformLogout();
    }

    private void Bind() {


        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            listview.ShowHideSearchBar(false);
            listview.SetNoItemMessage(getMessage(getContext(), "ConnectLoginRequire"));
        } else {
            GameDB db = new GameDB(getContext());

            // No cached game at all means the game is off: an alert shows and the screen backs
            // out.
            if (db.GetCount() == 0) {
                ShowAlert(getMessage(getContext(), "GameNotActive"));
                performBack();
            } else {
                // Only the first row of the search is used; REG_REQUIRED and GAME_ID come from it.
                Cursor cursor = db.Search("");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    if (MainDB.getBoolean(cursor, "REG_REQUIRED") && !isREGInEvent()) {
                        listview.ShowHideSearchBar(false);
                        listview.SetNoItemMessage(getMessage(getContext(), "NotRegInSession"));
                    } else {
                        AppSharedPref.putString("GAME_ID", MainDB.getString(cursor, "GAME_ID"));
                        GoDetail(false);
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "GameNotActive"));
                    performBack();
                }
                // The cursor is released in both branches before the database is closed.
                db.cursorDeactivate(cursor);
            }
            db.close();
        }

    }

    /**
     * Bind runs after every fetch, so the current tab's stack is scanned and the dashboard is
     * pushed only if none is on it yet; this keeps duplicates off the stack.
     */
    void GoDetail(boolean onBack) {

        GameZomeHomeFragment frgGame = ClientMappingProxyClass.getGameZoneHome();

        frgGame.Header = Header;

        List<FragmentInfo> frags = getHomeInstance().mTabStacker.mStacks.get(getHomeInstance().mTabStacker.getCurrentTabName());
        boolean found = false;
        for (Iterator<FragmentInfo> it = frags.iterator(); it.hasNext(); ) {
            FragmentInfo info = it.next();
            if (info.mFragment instanceof GameZomeHomeFragment) {
                found = true;
                break;
            }
        }

        if (!found) {
            ShowDetailView(frgGame, frgGame.Header);
        }
    }

    @Override
    public boolean performBack() {

        boolean value = true;

        if (detail != null)
        {
            // Cases: the child handles back, so this class also calls the base back and returns
            // true; the child does not handle it but has its own open child, so the stack is
            // cleared and the dashboard pushed again; otherwise false is returned.
            boolean handled = detail.performBack();

            if (!handled && detail.detail != null) {
                ClearStack();
                getHomeInstance().ResetButtonExceptMenu();
                detail.detail = null;

                GoDetail(true);
            } else {
                if (handled)
                    super.performBack();
                value = handled;
            }
        } else {
            value = super.performBack();
        }

        return value;
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        // Coming back to this screen after the user ID is gone runs the full logout reset.
        if(reason == TabStacker.PresentReason.BACK && !CommonFunctions.HasValue(GetUserID())){
                    PerformLogout();
        }
    }

}
