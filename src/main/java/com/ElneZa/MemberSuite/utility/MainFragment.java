package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.AppAdvertisement;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.Locale;

/**
 * The base of the app's screens: a fragment shown in HomeScreen's list pane (LLTabList), or as a
 * dialog (ShowAsDialog). It holds the header the screen shows, reaches HomeScreen's header
 * buttons, the signed-in user and the open event, opens detail screens, and hears back, login and
 * push notifications from HomeScreen.
 */
public class MainFragment extends DialogFragment implements TabStacker.TabStackInterface {

    /**
     * The colour buttons and icons of the screen on top are drawn in: the organisation's, or the
     * open event's.
     */
    public static int brandcolor = Color.BLACK;
    public int ImageColor = Color.BLACK;
    /**
     * Static, and refreshed by every screen's onCreate.
     */
    public static boolean isTablet = false;

    public String Header = "";
    /**
     * Whether setHeader writes to HomeScreen's header; a screen with a header of its own clears it.
     */
    public boolean setHeader = true;
    public String Search = "";
    public String SubCode = "", SubModule = "";
    /**
     * The ID of the item whose detail is shown; "" for none.
     */
    public String LastID = "";
    /**
     * Whether the views get the font size set in the settings when the screen is created.
     */
    public boolean ChangeFontSize = true;
    public boolean is5050View = false;
    public boolean ShowAsDialog = false;
    /**
     * Restricted modules: HomeScreen shows an error text in their place for a guest, or for a
     * user below member level.
     */
    public boolean isLoginRestrictedModule = false, isMemberRestrictedModule = false;
    public String ProcessMessage = "";
    /**
     * The detail screen this screen opened last.
     */
    public MainFragment detail;
    public FragmentActivity c;
    public android.widget.ImageView imgMenu;

    /**
     * Click listeners for a phone number, an e-mail address and a street address shown as text.
     */
    public View.OnClickListener MakeCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            call(((android.widget.TextView) v).getText().toString());
        }
    };
    public View.OnClickListener MakeEmail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Email(((android.widget.TextView) v).getText().toString());
        }
    };
    public View.OnClickListener ShowAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowMap(((android.widget.TextView) v).getText().toString());
        }
    };

    //region life cycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the screen is attached.
        c = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = CommonFunctions.isTablet(getContext());
        // Every screen that is created refreshes the shared colour, so the last one created
        // decides it for all screens.
        brandcolor = Constants.brandcolor;
        ImageColor = brandcolor;
        // A screen that can be a dialog is one only when shown as such, not in a pane.
        setShowsDialog(ShowAsDialog && getId() == 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ChangeFontSize) {
            changeFontSize(getContext());
        }
        // A screen whose view is built again as it comes back gets the state its view had.
        if (getHomeInstance() != null) {
            getHomeInstance().restoreView(this, view);
        }
        // The screen's header buttons and first binding wait until the screen's own
        // onViewCreated is done: a tab screen builds its list (BaseTabFragment) after this.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The post can run after the screen was taken off, when HomeScreen's buttons
                // belong to another screen.
                if (isAdded()) {
                    toggleEventButtons();
                }
            }
        });
        StartAds();
    }

    /**
     * The screen is up (again): it shows its header buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShowButtons();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        if (getHomeInstance() != null) {
            // The screen brought back becomes HomeScreen's current screen (mf) and shows its
            // header again.
            getHomeInstance().mf = this;
            setHeader(Header);
        }
        toggleEventButtons();
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        HideKeyBoard();
    }

    /**
     * Runs when the user logs in or out on this screen; builds the screen again.
     */
    public void PerformLoginLogout() {
        performOncreate();
    }

    public void PerformLogin() {
        PerformLoginLogout();
    }

    public void PerformLogout() {
        PerformLoginLogout();
    }

    /**
     * Fills the screen from its data; screens override it.
     */
    public void performOncreate() {
    }

    /**
     * Back on this screen: takes the top screen off the current stack of HomeScreen; false when
     * there is nothing to go back to.
     */
    public boolean performBack() {
        HomeScreen home = getHomeInstance();
        if (home == null || home.mTabStacker == null) {
            return false;
        }
        // true only when the stack had a screen to take off.
        boolean back = home.mTabStacker.onBackPressed();
        if (back) {
            // This screen's detail is forgotten whichever screen was taken off.
            detail = null;
            Fragment top = home.mTabStacker.getCurrentTopFragment();
            if (top instanceof MainFragment) {
                home.mf = (MainFragment) top;
                // This writes to HomeScreen directly, so the top screen's header shows even when
                // its setHeader flag is false.
                home.setHeader(((MainFragment) top).Header);
            }
        }
        return back;
    }

    public void onBackPressed() {
        // When the stack has nothing to take off, the activity handles back itself.
        if (!performBack() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void finish() {
        onBackPressed();
    }

    /**
     * Closes the screen; one that back already took off its stack has nothing left to close.
     */
    @Override
    public void dismiss() {
        // dismiss needs the fragment manager, which a fragment that is no longer added lacks.
        if (isAdded()) {
            super.dismiss();
        }
    }

    /**
     * A push notification of the type arrived while the screen is up.
     */
    public void onPushNotificationReceive(String type) {
        // Passed on to the open detail; the check against this stops a screen from calling itself.
        if (detail != null && detail != this && detail.isAdded()) {
            detail.onPushNotificationReceive(type);
        }
    }

    /**
     * Plays the notification sound set in the settings.
     */
    public void PlayNotification() {
        // The sound is on unless the setting is turned off.
        if (AppSharedPref.getBoolean("NOTIFICATION_SOUND", true)) {
            try {
                android.media.Ringtone ringtone = android.media.RingtoneManager.getRingtone(getContext(),
                        android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                AndroidLog.e("MainFragment", e.toString());
            }
        }
    }

    public void onShowKeyboard(int keyboardHeight) {
    }

    public void onHideKeyboard() {
    }

    /**
     * The organisation's colours changed: the screen draws itself again.
     */
    public void ResetTheme() {
        brandcolor = Constants.brandcolor;
        ImageColor = brandcolor;
        performOncreate();
    }
    //endregion

    //region the home screen and its header
    /**
     * The activity the screen is in, which screens use as their context.
     */
    @Override
    public FragmentActivity getContext() {
        return getActivity();
    }

    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public HomeScreen getHomeInstance() {
        // A screen outside HomeScreen, or a detached one, uses Constants.HomeInstance, which may
        // be null.
        if (getActivity() instanceof HomeScreen) {
            return (HomeScreen) getActivity();
        }
        return Constants.HomeInstance;
    }

    public void setHeader(String header) {
        // Header is kept even when setHeader is false, so performBack and onTabFragmentPresented
        // can show it again.
        Header = header;
        if (setHeader && getHomeInstance() != null) {
            getHomeInstance().setHeader(header);
        }
    }

    /**
     * The header of the module given by name, from the menu; the screen's own header when the
     * menu has none.
     */
    public String getHeader(String moduleName) {
        if (getHomeInstance() != null) {
            for (Item item : getHomeInstance().Menu) {
                // moduleName must not be null. The match ignores case, and the first matching menu
                // entry wins.
                if (moduleName.equalsIgnoreCase(item.mModuleName)) {
                    return item.mTitle;
                }
            }
        }
        return Header;
    }

    /**
     * Sets HomeScreen's buttons for this screen: back when it is a detail, the menu otherwise.
     */
    public void toggleEventButtons() {
        // A screen shown as a dialog leaves HomeScreen's buttons alone.
        if (getHomeInstance() == null || ShowAsDialog) {
            return;
        }
        // More than one screen in the current stack means there is one to go back to.
        if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            ShowMenuButton();
        }
    }

    /**
     * Tints the header's icons of a screen with its own header; screens with one override it.
     */
    public void changeHomeIconColor() {
    }

    public void ShowButtons() {
        toggleEventButtons();
    }

    public void ShowMenuButton() {
        if (getHomeInstance() != null) {
            getHomeInstance().ShowMenuButton();
        }
    }

    public void ShowBackButtonInBoth() {
        if (getHomeInstance() != null) {
            getHomeInstance().ShowBackButton();
        }
    }

    public void ShowBackButtonInMobile() {
        // Goes by the shared isTablet flag from the last onCreate.
        if (!isTablet) {
            ShowBackButtonInBoth();
        }
    }

    public void ShowBackButtonInTablet() {
        if (isTablet) {
            ShowBackButtonInBoth();
        }
    }

    public void showBackButton(boolean show) {
        if (show) {
            ShowBackButtonInBoth();
        } else {
            ShowMenuButton();
        }
    }

    protected void StartAds() {
        // Ads show unless the setting is turned off and HomeScreen has an ad view.
        if (getHomeInstance() != null && AppSharedPref.getBoolean(AppSharedPref.showAdds, true)
                && getHomeInstance().flipAdd != null) {
            AppAdvertisement.GetInstance().ShowAds(getHomeInstance().flipAdd);
        }
    }

    public void stopAdd() {
        AppAdvertisement.GetInstance().stopAdd();
    }

    /**
     * Needs the activity to be a BaseActivity; any other activity makes the cast throw.
     */
    public void ShowAlert(String message) {
        ((BaseActivity) getActivity()).ShowAlert(message);
    }

    public String replaceAll(String text) {
        return ((BaseActivity) getActivity()).replaceAll(text);
    }

    public void showAlertWithTwoButton(String title, String message, String positiveText, String negativeText,
                                       CustomDialog.AlertTwoButtonListener listener) {
        new CustomDialog().showAlertWithTwoButton(getContext(), title, message, positiveText, negativeText, listener);
    }

    /**
     * Asks the question with Yes and No; the answer calls onYesButtonClick or onNoButtonClick.
     */
    public void ShowAlertWithYesNoButton(String message) {
        showAlertWithTwoButton(null, message, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        onYesButtonClick();
                    }

                    @Override
                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        onNoButtonClick();
                    }
                });
    }

    /**
     * Tells the message with one button (OK when no text is given), which calls
     * onNeutralButtonClick.
     */
    public void ShowAlertSingleButton(String message, String buttonText) {
        // A null buttonText gives "APP_OK". The second button's text is null.
        showAlertWithTwoButton(null, message, buttonText == null ? getMessage(getContext(), "APP_OK") : buttonText,
                null, new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        onNeutralButtonClick();
                    }

                    @Override
                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public void onYesButtonClick() {
    }

    public void onNoButtonClick() {
    }

    public void onNeutralButtonClick() {
    }

    public void openURLInWebView(String url) {
        openURLInWebView(url, Header);
    }

    public void openURLInWebView(String url, String title) {
        ((BaseActivity) getActivity()).openURLInWebView(url, title);
    }

    /**
     * Shares the app's page on Facebook: the share sheet with the organisation's share address.
     */
    public void ShareFB() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getOrg("APP_SHARE_URL"));
        startActivity(Intent.createChooser(share, getMessage(getContext(), "APP_Share")));
    }

    public void startLoginActivityForResult() {
        if (getHomeInstance() != null) {
            getHomeInstance().startLoginActivityForResult();
        }
    }
    //endregion

    //region list and detail
    /**
     * Shows the list pane again, on a phone in place of a detail.
     */
    public void ShowList(boolean show) {
        if (HomeScreen.LLTabList != null) {
            HomeScreen.LLTabList.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether a detail screen is open over this one.
     */
    public boolean inDetail() {
        return detail != null && detail.isAdded();
    }

    /**
     * Opens the detail screen with the header: on a tablet in the detail pane beside the list
     * (is5050View), otherwise over the list. A fragment that is no screen opens nothing.
     */
    public void ShowDetailView(Fragment fragment, String header) {
        ShowDetailView(fragment, header, false);
    }

    /**
     * From a track, the session detail opens over the list (and on a tablet the list makes room).
     */
    public void ShowDetailView(Fragment fragment, String header, boolean overList, boolean fullWidth) {
        // Either flag opens the detail over the list, never in the tablet detail pane.
        ShowDetailView(fragment, header, overList || fullWidth);
    }

    public void ShowDetailView(Fragment fragment, String header, boolean overList) {
        if (!(fragment instanceof MainFragment) || getHomeInstance() == null) {
            return;
        }
        MainFragment screen = (MainFragment) fragment;
        // The header is set before the screen is added, so the stack shows it. detail is kept for
        // inDetail and for passing on push notifications.
        screen.Header = header;
        detail = screen;
        HomeScreen home = getHomeInstance();
        // The detail pane is used only on a tablet, in a 50/50 screen, not overList, and when the
        // pane exists. Otherwise the screen goes on the main stack.
        if (isTablet && is5050View && !overList && HomeScreen.LLTabDetail != null) {
            ShowDetail(true);
            // The detail stack switches to the tab with the name of the current main tab, so each
            // tab keeps details of its own.
            home.mTabStacker_Detail.switchToTab(home.mTabStacker.getCurrentTabName());
            home.mTabStacker_Detail.addFragment(screen, null);
        } else {
            home.mTabStacker.addFragment(screen, null);
            home.mf = screen;
            home.setHeader(header);
            ShowBackButtonInBoth();
        }
    }

    /**
     * Shows or hides the detail pane on a tablet.
     */
    public void ShowDetail(boolean show) {
        if (HomeScreen.LLTabDetail != null) {
            HomeScreen.LLTabDetail.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void ShowDetail() {
        ShowDetail(true);
    }

    /**
     * Opens a detail screen on top of this one, in the same stack.
     */
    public void LoadDetailFragment(MainFragment fragment) {
        if (fragment == null || getHomeInstance() == null) {
            return;
        }
        detail = fragment;
        // A list loaded outside the stack (More, Help, the directory, the locator) becomes its
        // root, so that back from the detail shows the list again.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 0 && getParentFragment() == null) {
            getHomeInstance().mTabStacker.addFragment(this, null);
        }
        getHomeInstance().mTabStacker.addFragment(fragment, null);
        getHomeInstance().mf = fragment;
        ShowBackButtonInBoth();
    }

    /**
     * Shows the fragment in the container of this screen's view, in place of the one there;
     * with addToBackStack, back takes it off again.
     */
    public void LoadFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Does not throw after the state is saved, but then the change can be lost if the activity
        // is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Takes the map (a MapMarker shown in LLMap) off the screen.
     */
    public void RemoveMap() {
        // Without a view there is no LLMap container to search.
        if (getView() == null) {
            return;
        }
        Fragment map = getChildFragmentManager().findFragmentById(R.id.LLMap);
        if (map != null) {
            getChildFragmentManager().beginTransaction().remove(map).commitAllowingStateLoss();
        }
    }

    public FragmentManager getManager() {
        return getActivity() == null ? null : getActivity().getSupportFragmentManager();
    }

    /**
     * Shows a web page, or an HTML text, as a dialog over the screen.
     */
    public void showDialogFragment(int module, String subCode, String data, String header) {
        ShowWebViewActivity show = new ShowWebViewActivity().newInstance(data, header,
                subCode == null ? "" : subCode);
        show.ShowAsDialog = true;
        // The tag carries the module, e.g. 12 gives "module12".
        show.show(getChildFragmentManager(), "module" + module);
    }
    //endregion

    //region user, event and organisation
    public String GetUserID() {
        return AppSharedPref.getString(AppSharedPref.UserID, "");
    }

    /**
     * The signed-in user's ID as the organisation's web pages take it in their links.
     */
    public String GetUserENID() {
        return GetUserID();
    }

    public UserInfo getLoggedInUser() {
        return MosaicApplication.getInstance().getLoggedInUser();
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    public String GetMeetingCode() {
        return GetEventCode();
    }

    public String GetGameID() {
        return AppSharedPref.getString("GAME_ID", "");
    }

    public String getOrg(String key) {
        return new OrganzationController().getString(key, getContext());
    }

    public OrganizationInfo getCurrentOrganisazion() {
        return new OrganzationController().GetOrg("select * from tblOrganization where isSetDefault = '1'", getContext());
    }

    public boolean isConnectLicenced() {
        return ((CommonActivity) getActivity()).isConnectLicenced();
    }

    public boolean isHigherLogicLicenced() {
        return ((CommonActivity) getActivity()).isHigherLogicLicenced();
    }

    public static String getMessage(Context context, String key) {
        return CommonActivity.getMessage(context, key);
    }

    public String getResourceString(int resId) {
        return MosaicApplication.getInstance().getString(resId);
    }

    public String getResourceString(int resId, Fragment fragment) {
        return getResourceString(resId);
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getString(AppSharedPref.AppHourFormat, "");
    }

    public boolean is24HourFormat() {
        // "HH:mm" gives true, "hh:mm a" gives false, and an unset format ("") gives false.
        return getCurrentHourFormat().startsWith("H");
    }

    /**
     * The locale of the language set in the app (French or English).
     */
    public Locale setLocale() {
        // e.g. "fr-CA" becomes "FR-CA", which is French; an unset language, or any other one, is
        // English.
        return AppSharedPref.getString(AppSharedPref.AppLanguage, "").toUpperCase().startsWith("FR")
                ? Locale.FRENCH : Locale.ENGLISH;
    }

    public String getLanguageFullName() {
        // The language named in itself, e.g. "français" or "English".
        return setLocale().getDisplayLanguage(setLocale());
    }

    public String getFromPref(String key) {
        // Keys are scoped to the open event: "Notes" in event "ABC" is stored as "Notes_ABC", and
        // with no event as "Notes_".
        return AppSharedPref.getString(key + "_" + GetEventCode(), "");
    }

    public String getFromPref(String meetingCode, String key) {
        return AppSharedPref.getString(key + "_" + meetingCode, "");
    }

    public void SaveToPref(String key, String value) {
        AppSharedPref.putString(key + "_" + GetEventCode(), value);
    }

    /**
     * The name the screen saves its state under.
     */
    public String getCurrentCalss() {
        return getClass().getSimpleName();
    }

    public void trackView(String screen) {
        new AppAnalytic(getContext()).SendAnalytic(Constants.ANALYTIC_MODULE_CLICK, screen);
    }

    public void SendAnalytic(String action, String subModule, String id) {
        new AppAnalytic(getContext()).SendAnalytic(action, subModule, id, GetEventCode(), SubCode);
    }

    public void SendAnalyticClick(String subModule, String id, String description) {
        new AppAnalytic(getContext()).SendAnalytic(Constants.ANALYTIC_TYPE_CLICK, subModule, id,
                GetEventCode(), SubCode, false, false, description);
    }
    //endregion

    //region drawing
    public Drawable GetDrawable(int resId) {
        return ContextCompat.getDrawable(MosaicApplication.getInstance(), resId);
    }

    /**
     * The drawable tinted in the colour; the tint is shared by all users of the resource.
     */
    public Drawable GetDrawable(int resId, int color) {
        Drawable drawable = GetDrawable(resId);
        if (drawable != null) {
            drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * The drawable tinted in the colour, without changing other users of the resource.
     */
    public Drawable GetDrawableMutate(int resId, int color) {
        // mutate gives this drawable its own state, so the tint stays off other uses of the
        // resource.
        Drawable drawable = GetDrawable(resId).mutate();
        drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(MosaicApplication.getInstance(), resId);
    }

    /**
     * Sizes the texts of the screen to the font size set, but those tagged "donotchangefont".
     */
    public void changeFontSize(Context context) {
        if (getView() != null) {
            changeFontSize(getView());
        }
    }

    /**
     * Scales the texts under the view by the font size set (Constants.FontSize, or
     * TabletFontSize on a tablet) against the normal size, from the size each had in its layout;
     * a text tagged "donotchangefont" keeps its size.
     */
    public static void changeFontSize(View view) {
        if (view instanceof TextView && !"donotchangefont".equals(view.getTag())) {
            TextView text = (TextView) view;
            // The layout size is stored once, so repeated calls scale from it rather than from an
            // already scaled size.
            if (text.getTag(R.id.font_size) == null) {
                text.setTag(R.id.font_size, text.getTextSize());
            }
            boolean tablet = CommonFunctions.isTablet(view.getContext());
            // The float cast keeps the fraction: for FontSize 18 against 16 the scale is 1.125,
            // not 1. A 20px text then becomes 22.5px on every call.
            float scale = tablet ? (float) Constants.TabletFontSize / Constants.NormalTabletFontSize
                    : (float) Constants.FontSize / Constants.NormalFontSize;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) text.getTag(R.id.font_size) * scale);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only a TextView's tag is checked: the children of a group tagged "donotchangefont"
            // are still resized.
            for (int i = 0; i < group.getChildCount(); i++) {
                changeFontSize(group.getChildAt(i));
            }
        }
    }

    public View addDividerLine() {
        View line = new View(getContext());
        // One pixel thick, not one dp.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(getColor(R.color.darker_gray));
        return line;
    }

    public View addVerticleLine() {
        View line = new View(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(getColor(R.color.darker_gray));
        return line;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenOrientation() {
        // A square screen counts as portrait.
        return getScreenWidth() > getScreenHeight() ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }

    public void HideKeyBoard() {
        if (getActivity() != null && getView() != null) {
            android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
    //endregion

    //region texts
    public String getValueIfNotNull(String value) {
        return value == null ? "" : value;
    }

    public boolean isValidURL(String url) {
        // Spaces around the URL are ignored.
        return CommonFunctions.HasValue(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public String removeSpaces(String text) {
        // Takes out whitespace, brackets and hyphens only, e.g. "+1 (555) 123-4567" becomes
        // "+15551234567".
        return text == null ? "" : text.replaceAll("[\\s()-]", "");
    }
    //endregion

    //region call, e-mail, map
    public void call(String number) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + removeSpaces(number))));
    }

    public void Email(String address) {
        // The address goes into the mailto URI as it is, without encoding.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public void ShowMap(String address) {
        // A geo URI at 0,0 with a query searches the map for the address, which is URI-encoded.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    /**
     * Offers to call the number of the person or company.
     */
    public void showCallDialog(final String CompanyName, final String userName, final String phoneNumber,
                               final String Address, final String email) {
        new CustomDialog().showAlertWithTwoButton(getContext(), CompanyName, phoneNumber,
                getMessage(getContext(), "APP_Call"), getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        call(phoneNumber);
                    }

                    @Override
                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Offers to show the address of the person or company on a map.
     */
    public void showAddressDialog(final String CompanyName, final String userName, final String phoneNumber,
                                  final String Address, final String email) {
        new CustomDialog().showAlertWithTwoButton(getContext(), CompanyName, Address,
                getMessage(getContext(), "APP_Map"), getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        ShowMap(Address);
                    }

                    @Override
                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
    //endregion

    //region permissions
    public void requestStoragePermission() {
        if (CommonActivity.isStorageGranted()) {
            PerformStoragePermissionGrant();
        } else {
            // Request code 3 is matched in onRequestPermissionsResult; the calendar request below
            // uses 4.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
    }

    public void requestCalenderPermission() {
        if (CommonActivity.isCalendarGranted()) {
            PerformCalendarPermissionGrant();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR}, 4);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is checked again rather than read from grantResults; a refusal does nothing.
        if (requestCode == 3 && CommonActivity.isStorageGranted()) {
            PerformStoragePermissionGrant();
        } else if (requestCode == 4 && CommonActivity.isCalendarGranted()) {
            PerformCalendarPermissionGrant();
        }
    }

    /**
     * Runs once the app may write files.
     */
    public void PerformStoragePermissionGrant() {
    }

    /**
     * Runs once the app may add events to the device's calendars.
     */
    public void PerformCalendarPermissionGrant() {
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 2013 and 2014 with RESULT_OK rebuild the screen through
        // PerformLoginLogout; other results are ignored here.
        if ((requestCode == 2013 || requestCode == 2014) && resultCode == Activity.RESULT_OK) {
            PerformLoginLogout();
        }
    }
}
