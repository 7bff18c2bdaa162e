/*
 * Hands out the app's screens, databases and news-feed adapter through static factory methods.
 * Most methods just construct the base type. The show-card, user-profile and connect-feed getters
 * first look up a client subclass by its full class name, create it by reflection through its
 * no-argument constructor and cast it to the base type. When that lookup or creation fails, they
 * log the error and return a new base instance instead. The login and profile-editing getters
 * return a Class rather than an instance, chosen by the same name lookup. No method keeps state
 * between calls; the only shared value is the logging tag.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;

import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.GameZone.GameZomeHomeFragment;
import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.ShowCard2Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard3Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard4Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.OrganizationSettingActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibActivity;
import com.ElneZa.MemberSuite.SmartScan.QrCodeSS;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;

import java.util.List;

public class ClientMappingProxyClass {

    private static final int BASE = 1;
    private static final int LEXMUNDI = 2;
    private static final int NIUG = 4;
    private static final int TBA = 6;
    private static final int ISAKOS = 8;
    private static final int PCI = 10;
    private static final int ICAZ =13;
    private static final int SPA = 12;
    private static final int IAPD = 20;
    private static final int DST = 23;
    private static final int AOSSM = 27;
    private static final int NAHU = 28;
    private static final int TAHCH = 30;
    private static final int NCTM = 35;

    /**
     * The fully qualified class name, used as the tag for every reflection failure logged below.
     */
    private static final String TAG = ClientMappingProxyClass.class.getName();


    /**
     * Builds a new instance on each call, with no client lookup for the member locator.
     */
    public  static MemberLocator getMemberLocatorFragment(){
        return new MemberLocator();
    }

    public static MemberLocator getMemberLocator2Fragment() {
        return null;
    }

    public  static NewMemberProfile getMemberProfileFragment(){
        return new NewMemberProfile();
    }

    /**
     * Replace this fragment with fragment defining for the particular client
     * */
    public static ShowCardFragment getShowCardFragment(){
        // Stays null unless both the lookup and the instantiation succeed, which the null check
        // after the catch blocks relies on to pick the fallback.
        ShowCardFragment showCard = null;
        try {

            // Class.forName also runs the static initialiser of the class it finds; when the class
            // is absent it throws ClassNotFoundException, which is logged below.
            Class showCardFragmentBaseClass = Class.forName("com.ElneZa.MemberSuite.member.ShowCardFragmentProxy");
            // newInstance needs an accessible no-argument constructor. The cast is not guarded, so
            // a found class that does not extend ShowCardFragment throws ClassCastException to the
            // caller instead of falling back.
            showCard = (ShowCardFragment)showCardFragmentBaseClass.newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }

        // Reached after any caught failure; since newInstance never yields null, callers never get
        // null from this method.
        if (showCard == null) {
            return new ShowCardFragment();
        }

        return showCard;
    }

    /**
     * Replace this fragment with fragment defining for the particular client
     * */
    public static ShowCard2Fragment getShowCard2Fragment(){
        ShowCard2Fragment showCard = null;
        try {

            Class showCardFragmentBaseClass = Class.forName("com.ElneZa.MemberSuite.member.ShowCardFragment2Proxy");
            // Same pattern as the first show-card getter: if ShowCardFragment2Proxy cannot be
            // found, forName throws, the message is logged, showCard stays null and a plain
            // ShowCard2Fragment is returned.
            showCard = (ShowCard2Fragment)showCardFragmentBaseClass.newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }

        if (showCard == null) {
            return new ShowCard2Fragment();
        }

        return showCard;
    }


    /**
     * Replace this fragment with fragment defining for the particular client
     * */
    public static ShowCard3Fragment getShowCard3Fragment(){
        ShowCard3Fragment showCard = null;
        try {

            Class showCardFragmentBaseClass = Class.forName("com.ElneZa.MemberSuite.member.ShowCardFragment3Proxy");
            showCard = (ShowCard3Fragment)showCardFragmentBaseClass.newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }

        if (showCard == null) {
            return new ShowCard3Fragment();
        }

        return showCard;
    }


    /**
     * Replace this fragment with fragment defining for the particular client
     * */
    public static ShowCard4Fragment getShowCard4Fragment(){
        ShowCard4Fragment showCard = null;
        try {

            // Each show-card getter probes its own proxy name, so a client can replace any one of
            // the four cards without touching the others.
            Class showCardFragmentBaseClass = Class.forName("com.ElneZa.MemberSuite.member.ShowCardFragment4Proxy");
            showCard = (ShowCard4Fragment)showCardFragmentBaseClass.newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }

        if (showCard == null) {
            return new ShowCard4Fragment();
        }

        return showCard;
    }


    /**
     * Replace this fragment with fragment defining for the particular client
     * */
    public static UserProfileFragment getUserProfileFragment(){
        UserProfileFragment userProfileFragment = null;
        try {

            Class userProfileFragmentBaseClass = Class.forName("com.ElneZa.MemberSuite.member.UserProfileProxy");
            // The found class must extend UserProfileFragment, or the cast throws past these catch
            // blocks, since only the three reflection exceptions are handled.
            userProfileFragment = (UserProfileFragment)userProfileFragmentBaseClass.newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }

        if (userProfileFragment == null) {
            return new UserProfileFragment();
        }

        return userProfileFragment;
    }


    /**
     * Replace this activity with activity defining for the particular client
     * */
    public static Class getEditUserProfileActivity(){
        // Returns the class, not an instance, because Android activities are started from their
        // class by the system rather than constructed directly.
        return getActivityClass("com.ElneZa.MemberSuite.member.EditUserProfileActivityProxy", EditUserProfileActivity.class);
    }

    /**
     * Replace this activity with activity defining for the particular client
     * */
    public static Class getLogInActivity(){
        return getActivityClass("com.ElneZa.MemberSuite.member.LogInActivityProxy", LogInActivity.class);
    }

    /**
     * The client's activity of the name, as the fragments above are looked up; the base activity
     * when none is present.
     */
    private static Class getActivityClass(String name, Class base){
        // Only ClassNotFoundException is handled because nothing is instantiated here, and the
        // found class is returned without checking that it extends base.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }
        // Returned only when the lookup failed, after its message has been logged.
        return base;
    }


    public static ExhibitorsListActivity getExhibitorsListActivity(){
        return new ExhibitorsListActivity();
    }

    public static QrCodeSS getQrCodeSS() {
        return new QrCodeSS();
    }

    /**
     * Each call builds a new database helper bound to the given context; nothing is cached here.
     */
    public static MemberLocatorDB getMemberLocatorDB(Context context){
        return new MemberLocatorDB(context);
    }

    public static ExhibitorDB getExhibitorDB(Context context){
        return new ExhibitorDB(context);
    }


    public static GameZomeHomeFragment getGameZoneHome(){
        return new GameZomeHomeFragment();
    }

    public static NewsFeedsAdapter getAdapterClass(Context mContext, List<NewsFeedInfo> newsFeed_list, OrganizationInfo mOrgInfo, NewsFeedsAdapter.ItemClickListener itemClickListener, SearchListner mActivitySearch){
        // Passes every argument through unchanged and in the same order to the adapter
        // constructor.
        return new NewsFeedsAdapter(mContext,newsFeed_list,mOrgInfo,itemClickListener,mActivitySearch);
    }

    public static ResourceLibActivity getResourceLibActivityFragment(){
        return new ResourceLibActivity();
    }

    public static CompanyRosterActivity getCompanyRosterActivityFragment(){
        return new CompanyRosterActivity();
    }

    public static MainFragment getSettingsFragment(){
        // The declared type is MainFragment, so callers see the settings screen only through that
        // type's methods.
        return new OrganizationSettingActivity();
    }

    /**
     * Replace this fragment with fragment defining for the particular client
     * */
    public static ConnectFeedFragment getConnectFeedFragment(){
        ConnectFeedFragment connectFeedFragment = null;
        try {

            Class connectFeedFragmentBaseClass = Class.forName("com.ElneZa.MemberSuite.Connect.ConnectFeedFragmentProxy");
            // The client subclass is looked up under the Connect package named here, and it must
            // extend ConnectFeedFragment. Access and instantiation failures are logged and lead to
            // the base fragment below.
            connectFeedFragment = (ConnectFeedFragment)connectFeedFragmentBaseClass.newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG,e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG,e.getMessage());
        }

        // Covers every caught failure path, so this getter also never returns null.
        if (connectFeedFragment == null) {
            return new ConnectFeedFragment();
        }

        return connectFeedFragment;
    }


}
