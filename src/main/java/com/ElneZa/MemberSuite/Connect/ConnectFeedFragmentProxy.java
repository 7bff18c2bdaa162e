/*
 * Supplies a proxy pager adapter in place of the base one and, outside the event flow, builds a
 * three-tab layout and refreshes the saved current page shortly after the view appears. The title
 * setup and delayed refresh rely on FromEvent, view_pager and Titles from ConnectFeedFragment.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapterProxy;
import com.ElneZa.MemberSuite.AppSharedPref;

public class ConnectFeedFragmentProxy extends ConnectFeedFragment {

    /**
     * Passes every argument through unchanged, so only the adapter class differs from the base
     * fragment.
     */
    @Override
    protected ConnectViewPagerAdapter getAdapter(FragmentManager fm, CharSequence[] Titles, int Numboftabs, boolean isConnected,boolean IsCreate,String pageName) {
        return new ConnectViewPagerAdapterProxy(fm,Titles, Numboftabs,isConnected,IsCreate,pageName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!FromEvent) {
            // Refresh the saved current page shortly after the pager has been set up
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // The page index comes from shared preferences, defaulting to 0; a page not
                    // yet built gives null, so nothing is refreshed and the header stays hidden.
                    Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(AppSharedPref.getInt("CURRENT_PAGE", 0));
                    if (fragment != null) {
                        refreshFragment(fragment);
                        showSearchHeader();
                    }

                }
            };
            // The 300 ms delay gives the pager time to create its page fragments before the
            // lookup.
            handler.sendEmptyMessageDelayed(0,300);
        }
    }

    @Override
    protected void initTabsAndTitle() {
        // Four is already set when the base method runs in the event case.
        Numboftabs  = 4;
        if(FromEvent)
        {
            super.initTabsAndTitle();
        }
        else
        {
            // The tab count must match the three titles below.
            Numboftabs = 3;
            Titles = new CharSequence[]{getMessage(getContext(),"APP_Tab_MyContacts"),getMessage(getContext(),"APP_Messages"),getMessage(getContext(),"APP_Request")};
        }
    }
}
