package com.ElneZa.MemberSuite.Connect;

/**
 * The connect home of the older connect module: the user's contacts, or the event's attendees
 * inside an event, as ConnectListFragment lists them. The connect syncs rebind it through Rebind,
 * and a profile or message screen that logs the user out of connect calls PerformLoginLogout.
 */
public class NewConnectHome extends ConnectListFragment {
    /**
     * Set once a connect sync has finished, as ConnectFeedFragment.WSCalled is.
     */
    public static boolean WSCalled = false;
}
