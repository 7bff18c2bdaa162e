package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Events.QAListActivity;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

/**
 * The base of HomeScreen and of the screens that are activities: the signed-in user and the
 * event open, the header and the app's colours and font sizes, the alerts, the web page and
 * login screens, the device's registration with the service, the keyboard, and the push
 * notifications that reach the screen on top.
 */
public class BaseActivity extends CommonActivity {

    /**
     * The module number (a menu entry's mModule) and name (its mModuleName) HomeScreen shows;
     * -1 and "" before the first module and after the app is left.
     */
    public static int CurrentModule = -1;
    public static String CurrentModuleName = "";

    /**
     * The broadcast a push notification is delivered to the screen on top with (extras as the
     * notification's: AlertType, Module, MEETING, USERID); it reaches onPNReceive.
     */
    public static final String ACTION_PUSH_NOTIFICATION = "com.ElneZa.MemberSuite.PUSH_NOTIFICATION";

    // The keyboard counts as shown when it takes more than this much of the window (dp).
    private static final int KeyboardMinHeight = 100;

    /**
     * The message of the screen's progress dialogs.
     */
    public String ProcessMessage = "";
    /**
     * Whether the last activity result was RESULT_OK (HomeScreen sets it).
     */
    public boolean isSUCCESS_RESULT = false;
    /**
     * Set when HomeScreen opens an event through its splash (EventSplashLoad).
     */
    public boolean fromEventSplash = false;
    /**
     * False until the screen's first start; a screen that reads it in onStart before calling
     * super can tell a return to it from its first start.
     */
    public boolean isCreated = false;
    /**
     * Set false before super.onCreate by screens that run their own slide in and out.
     */
    public boolean UseActivityAnimation = true;
    /**
     * Set false before super.onCreate by screens that keep their orientation as the manifest
     * gives it; the others turn with the device.
     */
    public boolean ChangeOri = true;
    /**
     * When set, the screen takes up the app's colours again each time it is resumed.
     */
    public boolean refresh = true;
    /**
     * Whether the screen shows the banner ads; a screen that clears it has its ad flipper
     * (R.id.flipAdd) hidden when it resumes.
     */
    public boolean ShowAds = true;

    /**
     * Non-null while the keyboard listeners are attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    /**
     * The last state reported, so only changes reach the screen.
     */
    private boolean keyboardShown = false;

    /**
     * Registered only from onResume to onPause, so only the screen on top gets pushes.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPNReceive(context, intent);
        }
    };

    /**
     * The label text of a key, as getResourceMessage returns it.
     */
    public static class ResourceMessage {
        public String RESOURCE_TEXT = "";
    }

    //region life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ChangeOri) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The screens draw under the status and navigation bars; updateStatusBar keeps their
        // content clear of them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The enter slide; finish plays the matching exit.
        if (UseActivityAnimation) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every content change, since the new content needs the bar padding again.
        updateStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateStatusBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isCreated = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colours are filled in before the header is painted from them.
        if (refresh) {
            updateColors();
            ChangeHeaderColor();
        }
        // A screen that clears ShowAds must have set it before it resumes.
        if (!ShowAds && findViewById(R.id.flipAdd) != null) {
            findViewById(R.id.flipAdd).setVisibility(View.GONE);
        }
        IntentFilter filter = new IntentFilter(ACTION_PUSH_NOTIFICATION);
        // From Android 13 a receiver registered at run time takes an export flag; not exported,
        // only the app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver not registered throws.
        unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The observers are taken off while the content view still exists.
        removeKeyboardListeners();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slide must follow super.finish to replace the default one.
        if (UseActivityAnimation) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }
    //endregion

    //region user, event and organisation
    public String GetUserID() {
        return MainDB.GetUserID();
    }

    /**
     * The code of the event open; "" outside events.
     */
    public String GetEventCode() {
        return MainDB.GetEventCode();
    }

    /**
     * The meeting of the event open, which is its event code.
     */
    public String GetMeetingCode() {
        return GetEventCode();
    }

    /**
     * The signed-in member's security level (7 and higher: a member); 0 for a guest.
     */
    public int GetUserSecurity() {
        // No signed-in user is a guest, without a database lookup.
        if (!CommonFunctions.HasValue(GetUserID())) {
            return 0;
        }
        UserInfoParser parser = new UserInfoParser(this);
        UserInfo user = parser.getUserFromID(GetUserID());
        // The user has been read, so the parser can close first.
        parser.close();
        return user == null ? 0 : user.SECURITY;
    }

    /**
     * A setting of the organisation, such as ORG_NAME_MASTER or USER_REG_URL; "" when not set.
     */
    public String getOrg(String key) {
        return new OrganzationController().getString(key, this);
    }

    /**
     * The stored (default) organisation; null before it is fetched.
     */
    public OrganizationInfo getCurrentOrganisazion() {
        // Only the row marked isSetDefault '1' counts.
        return new OrganzationController().GetOrg(
                "select * from tblOrganization where isSetDefault = '1'", this);
    }

    /**
     * True when the main menu holds a visible entry of the module name (HOME, NEWS...).
     */
    public boolean isModuleVisible(String moduleName) {
        MainMenuDB db = new MainMenuDB(this);
        boolean visible = db.isModuleVisible(moduleName);
        db.close();
        return visible;
    }

    /**
     * A setting of the event open that turns a part of it on, such as DISPLAY_SESSIONS (its
     * footer tab) or IS_EXHIBITOR; false outside events or when the event does not set it.
     */
    public boolean isSpecificFooterVisible(String key) {
        NewEventInfoParser parser = new NewEventInfoParser(this);
        // Trimmed; "1" or "true" in any case turns it on, anything else, "0" and "" included,
        // leaves it off.
        String value = parser.getString(GetEventCode(), key).trim();
        parser.close();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * Whether the event open has its Connect tab: the organisation is licensed for Connect and
     * the event shows it (DISPLAY_CONNECT).
     */
    public boolean isEventConnectVisible() {
        return isConnectLicenced() && isSpecificFooterVisible("DISPLAY_CONNECT");
    }

    /**
     * The label as an object, RESOURCE_TEXT its text ("" when there is none).
     */
    public static ResourceMessage getResourceMessage(Context context, String key) {
        ResourceMessage message = new ResourceMessage();
        message.RESOURCE_TEXT = getMessage(context, key);
        return message;
    }

    /**
     * The text with the app's name and the organisation's name in place of {APP_NAME} and
     * {ORG_NAME}.
     */
    public String replaceAll(String text) {
        // An unset organisation name leaves {ORG_NAME} empty.
        return text.replace("{APP_NAME}", getString(R.string.app_name))
                .replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
    }

    /**
     * True when the day stored under key (storeCurrentDay) is not today, or none is stored.
     */
    public boolean isNextDay(String key) {
        // Both sides use "yyyy-MM-dd"; changing one format makes every day a next day.
        return !CommonFunctions.getDeviceDate("yyyy-MM-dd").equals(AppSharedPref.getString(key, ""));
    }

    public void storeCurrentDay(String key) {
        AppSharedPref.putString(key, CommonFunctions.getDeviceDate("yyyy-MM-dd"));
    }

    /**
     * Whether times are shown on the 24-hour clock: the hour format set, or the device's.
     */
    public boolean is24HourFormat() {
        String format = getCurrentHourFormat();
        // "H" is the 24-hour pattern letter: "HH:mm" gives true, "hh:mm a" false. With no format
        // set, the device decides.
        return CommonFunctions.HasValue(format) ? format.contains("H") : DateFormat.is24HourFormat(this);
    }

    public boolean checkNetworkRechability() {
        return CommonFunctions.checkNetworkRechability(this);
    }
    //endregion

    //region colours, header and fonts
    public int getBrandColor() {
        return ContextCompat.getColor(this, R.color.brand_color);
    }

    /**
     * Fills in the app's colours (Constants.brandcolor) and, inside an event, the event's from
     * its settings (EVENT_COLOR, FOOTER_COLOR, IMAGE_COLOR), the brand colour where it sets none.
     */
    public void updateColors() {
        Constants.brandcolor = getBrandColor();
        String eventCode = GetEventCode();
        if (CommonFunctions.HasValue(eventCode)) {
            NewEventInfoParser parser = new NewEventInfoParser(this);
            // An event that leaves a colour empty gets the brand colour for it.
            Constants.Eventbrandcolor = CommonFunctions.GetColor(parser.getString(eventCode, "EVENT_COLOR"),
                    Constants.brandcolor);
            Constants.Eventbrandcolor2 = CommonFunctions.GetColor(parser.getString(eventCode, "FOOTER_COLOR"),
                    Constants.brandcolor);
            Constants.EventImagecolor = CommonFunctions.GetColor(parser.getString(eventCode, "IMAGE_COLOR"),
                    Constants.brandcolor);
            parser.close();
        } else {
            // Outside events the event colours equal the brand colour, so screens can use them
            // either way.
            Constants.Eventbrandcolor = Constants.brandcolor;
            Constants.Eventbrandcolor2 = Constants.brandcolor;
            Constants.EventImagecolor = Constants.brandcolor;
        }
    }

    /**
     * Paints the header (R.id.LLHeader, or R.id.headerId) in the event's colour inside an event,
     * otherwise in the brand colour.
     */
    public void ChangeHeaderColor() {
        // LLHeader wins; headerId is looked up only when the screen has no LLHeader.
        View header = findViewById(R.id.LLHeader);
        if (header == null) {
            header = findViewById(R.id.headerId);
        }
        if (header != null) {
            header.setBackgroundColor(CommonFunctions.HasValue(GetEventCode())
                    ? Constants.Eventbrandcolor : Constants.brandcolor);
        }
    }

    /**
     * Shows the title in the header (R.id.txtHeader).
     */
    public void setHeader(String header) {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        if (txtHeader != null) {
            txtHeader.setText(header);
            txtHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the header's floor map button.
     */
    public void hideFloorMap() {
        View floorMap = findViewById(R.id.imgFloorMap);
        if (floorMap != null) {
            floorMap.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the screen's content clear of the status and navigation bars it is drawn under; runs
     * when the content is set. Screens with a header of their own move that instead.
     */
    public void updateStatusBar() {
        // Replaces any padding the content root had: top for the status bar, bottom for the
        // navigation bar.
        findViewById(android.R.id.content).setPadding(0, AppSharedPref.getStatusBarMargin(), 0,
                AppSharedPref.getNavigationBarMargin());
    }

    public int getStatusBarHeight() {
        return AppSharedPref.getStatusBarMargin();
    }

    /**
     * Sizes the screen's texts to the font size set, as MainFragment.changeFontSize does; texts
     * tagged "donotchangefont" keep theirs.
     */
    public void changeFontSize(Context context) {
        // Any other context does nothing.
        if (context instanceof BaseActivity) {
            changeFontSize(((BaseActivity) context).findViewById(android.R.id.content));
        }
    }

    public void changeFontSize(View view) {
        MainFragment.changeFontSize(view);
    }

    /**
     * A thin grey line, as MainFragment.addVerticleLine draws it.
     */
    public View addVerticleLine(Context context) {
        View line = new View(context);
        // One pixel wide at every density, and as tall as its parent.
        line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.darker_gray));
        return line;
    }

    public Drawable GetDrawable(int id) {
        return AppCompatResources.getDrawable(this, id);
    }

    /**
     * The drawable tinted with the colour. The drawable is not copied, so the tint reaches every
     * view that shows the same resource.
     */
    public Drawable GetDrawable(int id, int color) {
        Drawable drawable = GetDrawable(id);
        // SRC_IN keeps the drawable's shape and paints all of it in the colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * A copy of the drawable tinted with the colour, leaving the others showing it as they are.
     */
    public Drawable GetDrawableMutate(int id, int color) {
        // mutate must come before the filter, or the shared drawable is tinted.
        Drawable drawable = GetDrawable(id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public int getScreenWidth() {
        return CommonFunctions.getScreenWidth(this);
    }

    public int getScreenHeight() {
        return CommonFunctions.getScreenHeight(this);
    }
    //endregion

    //region alerts
    public void ShowAlert(String message) {
        // Its OK button only closes it.
        new CustomDialog().showAlert(this, null, message, getMessage(this, "APP_OK"),
                new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * An alert whose one button (buttonText, or OK when none is given) closes it and calls
     * onNeutralButtonClick.
     */
    public void ShowAlertSingleButton(String message, String buttonText) {
        new CustomDialog().showAlert(this, null, message,
                CommonFunctions.HasValue(buttonText) ? buttonText : getMessage(this, "APP_OK"),
                new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        // Closed before onNeutralButtonClick runs, so that hook may show another
                        // dialog.
                        dialog.dismiss();
                        onNeutralButtonClick();
                    }
                });
    }

    public void ShowAlertSingleButton(String title, String message, String buttonText,
                                      CustomDialog.AlertButtonListener listener) {
        new CustomDialog().showAlert(this, title, message, buttonText, listener);
    }

    public void showAlertWithTwoButton(String title, String message, String positiveText,
                                       String negativeText, CustomDialog.AlertTwoButtonListener listener) {
        new CustomDialog().showAlertWithTwoButton(this, title, message, positiveText, negativeText, listener);
    }

    /**
     * A question answered with Yes (onYesButtonClick) or No (onNoButtonClick).
     */
    public void ShowAlertWithYesNoButton(String message) {
        new CustomDialog().showAlertWithTwoButton(this, null, message, getMessage(this, "APP_Yes"),
                getMessage(this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onYesButtonClick();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onNoButtonClick();
                    }
                });
    }

    /**
     * The button hooks do nothing here; screens override the ones they use.
     */
    public void onNeutralButtonClick() {
    }

    public void onYesButtonClick() {
    }

    public void onNoButtonClick() {
    }

    /**
     * Shows the points a game action earned; reply is the service's RESPONSE, "Success|points".
     */
    public void AddPointForAnimation(String reply) {
        // A reply without "|" carries no points and shows nothing.
        if (reply == null || !reply.contains("|")) {
            return;
        }
        // The text after the first "|", e.g. "Success|25" gives "25" and a toast with " 25 " in
        // place of {points}; "Success|" shows nothing.
        String points = reply.substring(reply.indexOf("|") + 1).trim();
        if (CommonFunctions.HasValue(points)) {
            new CustomToast().showToast(this,
                    getMessage(this, "APP_Points_Earned").replace("{points}", " " + points + " "));
        }
    }
    //endregion

    //region other screens
    /**
     * Opens the page in the app's web page screen, with the title in its header.
     */
    public void openURLInWebView(String url, String title) {
        Intent intent = new Intent(this, LoadWebview.class);
        intent.putExtra("Data", url);
        intent.putExtra("Header", title);
        startActivity(intent);
    }

    /**
     * The login screen; the result comes back with request code 2013.
     */
    public void startLoginActivityForResult() {
        // The screen's onActivityResult must check this same 2013.
        startActivityForResult(new Intent(this, ClientMappingProxyClass.getLogInActivity()), 2013);
    }

    /**
     * Shares the app: the organisation's share message with its app link.
     */
    public void share() {
        MosaicApplication.getInstance().trackAppShare();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getMessage(this, "ShareAppsubject").replace("{APP_NAME}", getString(R.string.app_name)));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getMessage(this, "ShareAppMessage")
                .replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
                .replace("{URL}", getOrg("APP_SHARE_URL")));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Opens the Q&A of meetingsession ("meeting/session"); the Q&A screen reloads in place when
     * it shows that session.
     */
    protected void openOrRefreshQnA(String meetingsession) {
        // args[0] is the meeting and args[1] the session; parts after the second "/" are ignored,
        // and a value without "/" opens nothing.
        String[] args = meetingsession.split("/");
        if (args.length < 2) {
            return;
        }
        startActivity(new Intent(this, QAListActivity.class).putExtra("SESSION", args[1])
                .putExtra("MEETING", args[0]));
    }
    //endregion

    //region service calls
    /**
     * Registers the device with the service: its id, its push registration and language, and
     * with signedIn the member signed in on it (otherwise none).
     */
    public void UpdateUserDevice(boolean signedIn) {
        // Each value is escaped for XML; the device id has the "|Android" form AlarmReceiver sends
        // too.
        String parameters = "<DEVICE_ID>" + CommonFunctions.encodeXmlAttribute(CommonFunctions.getANDROID_ID(this) + "|Android")
                + "</DEVICE_ID><REGISTRATION_ID>" + CommonFunctions.encodeXmlAttribute(CommonFunctions.getRegistrationId(this))
                + "</REGISTRATION_ID><SIGNED_IN>" + (signedIn ? "1" : "0") + "</SIGNED_IN>";
        // No response runnable: the result is not acted on.
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.UpdateUserDevice), "", parameters));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Fetches the countries and their states into CountriesDB and StatesDB from the service at
     * wsUrl, then shows the countries (ShowCountries); inBackground fetches them without a
     * progress dialog and shows nothing.
     */
    public void startGetCountryListThread(String wsUrl, final boolean inBackground) {
        WSResponce responce = new WSResponce(this);
        WSRequest countries = new WSRequest(wsUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        countries.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetCountries), "", ""));
        countries.SetUploadJsonResponce(true);
        countries.SetdatabaseObj(new CountriesDB(this));
        responce.AddRequest(countries);
        // ShowCountries hangs off the states request, the second one added, not off the countries
        // one.
        WSRequest states = new WSRequest(wsUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (!inBackground) {
                    ShowCountries();
                }
            }
        }, WSResponce.METHOD_POST);
        states.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetStates), "", ""));
        states.SetUploadJsonResponce(true);
        states.SetdatabaseObj(new StatesDB(this));
        responce.AddRequest(states);
        if (inBackground) {
            responce.StartInBackGround();
        } else {
            responce.Start();
        }
    }

    /**
     * The screen's country list; startGetCountryListThread shows it once the countries are in.
     */
    public void ShowCountries() {
    }

    public void ShowStates() {
    }

    public void trackView(String screenName) {
        MosaicApplication.getInstance().trackScreenView(screenName);
    }

    public void log(String message) {
        AndroidLog.d(getClass().getSimpleName(), message);
    }
    //endregion

    //region keyboard and push notifications
    public void hideKeyboard() {
        // The focused view's window token is the one the keyboard belongs to; the content view
        // stands in when nothing has the focus.
        View view = getCurrentFocus() != null ? getCurrentFocus() : findViewById(android.R.id.content);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts telling the screen when the keyboard comes up (onShowKeyboard, with its height) and
     * goes (onHideKeyboard), and when another view takes the focus (onActiveViewChanged).
     */
    public void attachKeyboardListeners() {
        // A second attach does nothing, so the callbacks never come twice.
        if (keyboardListener != null) {
            return;
        }
        final View root = findViewById(android.R.id.content);
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // What the window has beyond the content: the keyboard, once it is up.
                int height = root.getRootView().getHeight() - root.getHeight();
                // At density 2 the threshold is 200 px, so smaller gaps such as the bars do not
                // count as a keyboard.
                boolean shown = height > CommonFunctions.convertDpToPixel(KeyboardMinHeight, BaseActivity.this);
                // Layouts run often; only a change of state is reported.
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (shown) {
                        onShowKeyboard(height);
                    } else {
                        onHideKeyboard();
                    }
                }
            }
        };
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                onActiveViewChanged(newFocus);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    public void removeKeyboardListeners() {
        if (keyboardListener == null) {
            return;
        }
        // The same content view attachKeyboardListeners observed.
        ViewTreeObserver observer = findViewById(android.R.id.content).getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(keyboardListener);
        observer.removeOnGlobalFocusChangeListener(focusListener);
        keyboardListener = null;
        focusListener = null;
        // Reset so the next attach starts from a hidden keyboard.
        keyboardShown = false;
    }

    public void onShowKeyboard(int keyboardHeight) {
    }

    public void onHideKeyboard() {
    }

    public void onActiveViewChanged(View view) {
    }

    /**
     * A push notification reached the screen: a Q&A one (Module 41, MEETING "meeting/session")
     * opens or reloads that session's questions.
     */
    public void onPNReceive(Context context, Intent intent) {
        String meeting = intent.getStringExtra("MEETING");
        // A push without Module reads as 0 and is ignored here; only Q&A ones are handled unless a
        // screen overrides this.
        if (intent.getIntExtra("Module", 0) == 41 && CommonFunctions.HasValue(meeting)) {
            openOrRefreshQnA(meeting);
        }
    }
    //endregion
}
