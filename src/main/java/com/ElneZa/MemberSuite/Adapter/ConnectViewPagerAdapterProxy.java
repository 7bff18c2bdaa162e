/*
 * Gives the same pager a different tab layout outside the event context. Position 0 is the connect
 * list, position 1 is HLConnectOptions or the message list depending on isHigherLogic, and every
 * later position is a request list variant. When FromEvent is true it defers entirely to the
 * parent's getItem, so the group list and the feed-id rules only apply there. Pages built here go
 * into the inherited mPageReferenceMap, so getFragment and destroyItem behave as in the parent.
 */
package com.ElneZa.MemberSuite.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.HLConnectOptions;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class ConnectViewPagerAdapterProxy extends ConnectViewPagerAdapter {


    public ConnectViewPagerAdapterProxy(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, boolean fromEvent, boolean isHigherLogic, String Feed_id) {
        super(fm, mTitles, mNumbOfTabsumb, fromEvent, isHigherLogic, Feed_id);
    }

    @Override
    public Fragment getItem(int position) {
        // The event layout, including the feed tab logic, comes from the parent unchanged.
        if (FromEvent) {
            return super.getItem(position);
        }else if (position == 0) {
            MainFragment connectHeader;

            connectHeader = new ConnectListFragment().newInstance(FromEvent);
            connectHeader.setHeader = false;
            mPageReferenceMap.put(position, connectHeader);
            return connectHeader;
        } else if (position == 1) {
            // Example: isHigherLogic true gives connect, HLConnectOptions, HLRequestListFragment;
            // false gives connect, message, request.
            if (isHigherLogic) {
                HLConnectOptions connectHeader;
                connectHeader = new HLConnectOptions();
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            } else {
                MainFragment connectHeader;
                connectHeader = new MessageListFragment().newInstance(FromEvent);
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            }
        } else {
            if (isHigherLogic) {
                HLRequestListFragment connectHeader;
                connectHeader = new HLRequestListFragment();
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            } else {
                RequestListFragment connectHeader;
                connectHeader = new RequestListFragment().newInstance(FromEvent);
                connectHeader.setHeader = false;
                mPageReferenceMap.put(position, connectHeader);
                return connectHeader;
            }
        }
    }

}
