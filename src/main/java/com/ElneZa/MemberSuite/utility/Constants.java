/*
 * Holds app-wide static values that other classes read directly: font sizes, colour slots,
 * run-time flags, service addresses, analytics labels, alert and notification type strings, feed
 * post types, order statuses, and integer request and result codes. The final fields are fixed.
 * The rest are shared mutable state, and a write by any class is seen by every later reader:
 * sizes, colours, flags, prefixes, URLs and the two screen references. CustomInputEditText reads
 * useCustomFont each time it applies a typeface, so toggling that flag only affects fonts applied
 * after the change.
 */
package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;

import java.util.HashMap;

/**
 * Java copies final primitive and String fields set from literals into each class that uses them,
 * so changing one needs those classes recompiled. Non-final fields are read from this class at run
 * time.
 */
public class Constants {

	public static int DBVirsion = 2;
	/**
	 * Sizes come in phone and tablet pairs. FontSize starts equal to NormalFontSize at 14, while
	 * TabletFontSize starts at 16 against NormalTabletFontSize at 18. The button pair is 18 and
	 * 21.
	 */
	public static int TabletFontSize = 16;
	public static int FontSize = 14;
	public static int NormalFontSize = 14;
	public static int NormalTabletFontSize = 18;
	public static int NormalButtonFontSize = 18;
	public static int NormalTabletButtonFontSize = 21;

	// color values initialized to -1 to indicate unset values
	public static int brandcolor = -1;
	/**
	 * Every bit set in -1 also makes it a usable colour int, so the unset state can only be told
	 * apart by comparing against -1 before the value is applied.
	 */
	public static int secondaryColor = -1;
	public static int Eventbrandcolor = -1;
	public static int Eventbrandcolor2 = -1;

	public static int EventImagecolor = -1;
	public static int MenuBackgroundColor = -1;
	public static int MenuBackgroundColor2 = -1;
	/**
	 * Error codes are strings and match only on exact text: "21".equals(ERROR_CODE_21) is true,
	 * but "021" or the number 21 would not match.
	 */
	public static final String ERROR_CODE_21 = "21";

	/**
	 * Both flags start false and nothing in this class resets them, so code that sets one must
	 * also clear it.
	 */
	public static boolean insertingRecords = false;
	public static boolean langChange = false;
	/**
	 * Both start as the same text "DST" and, being mutable, give readers whatever value was last
	 * assigned.
	 */
	public static String Org_Prefix = "DST";
	public static String Org_Group = "DST";

	/**
	 * Read once when the class is initialised. The JVM system property WsMainURL wins if set,
	 * otherwise the built-in default is used. Later changes to the property are not picked up
	 * unless this field is reassigned.
	 */
	public static String WsMainURL = System.getProperty("WsMainURL", "https://master.service.example/AppService.svc");

	/**
	 * Starts as an empty string rather than null, so string methods called on it do not throw
	 * before it is assigned.
	 */
	public static String WSUrl = "";

	/**
	 * Page sizes are stored as text, so numeric use needs parsing: Integer.parseInt(PAGE_SIZE)
	 * gives 20 and Integer.parseInt(STAFF_DIR_PAGE_SIZE) gives 50.
	 */
	public static final String PAGE_SIZE = "20";
	public static final String STAFF_DIR_PAGE_SIZE = "50";
	/**
	 * Both references are null until assigned, so readers must check for null. While either is
	 * set, the static field keeps that object reachable.
	 */
	public static HomeScreen HomeInstance;
	public static LoadWebview FragmentInstance;


	/*****************************
	 * ANALYTICS
	 *********************************/

	public  static final String ANALYTIC_MODULE_CLICK = "Module_click";
	public  static final String ANALYTIC_MODULE_EVENT = "Event";
	public   static final String ANALYTIC_MODULE_LEFT_MENU = "Menu";
	public  static final String ANALYTIC_MODULE_RES_LIB = "Resource Library";
	/**
	 * This has the same text as ANALYTICS_USER_PROFILE, so a recorded value cannot show which of
	 * the two produced it. ANALYTIC_TYPE_LOGIN with ANALYTICS_LOGIN, and ANALYTIC_SUBMOD_INFO with
	 * ANALYTICS_CHAPTER_INFO, pair up the same way.
	 */
	public static final String ANALYTIC_MODULE_PROFILE = "User Profile";

	public  static final String ANALYTIC_SUBMOD_SPEAKER = "Speaker";
	public  static final String ANALYTIC_SUBMOD_SESSION = "Session";
	public	static final String ANALYTIC_SUBMOD_TRACK = "Track";
	public  static final String ANALYTIC_SUBMOD_EXHIBITOR = "Exhibitor";
	public  static final String ANALYTIC_SUBMOD_INFO = "Information";
	public  static final String ANALYTIC_SUBMOD_MORE = "More";
	public  static final String ANALYTIC_SUBMOD_ALERT = "Alert";
	public  static final String ANALYTIC_SUBMOD_SPONSOR = "Sponsor";
	public	static final String ANALYTIC_SUBMOD_ATTENDEE = "Attendee";
	public  static final String ANALYTIC_SUBMOD_CONNECT = "Connect";
	public	static final String ANALYTIC_SUBMOD_CONNECT_FEED = "Connect Feed";
	public	static final String ANALYTIC_SUBMOD_CONNECT_MESSAGE = "Connect Messages";
	public	static final String ANALYTIC_SUBMOD_CONNECT_ATTENDEE = "Connect Attendees";
	public	static final String ANALYTIC_SUBMOD_CONNECT_REQUEST = "Connect Requests";
	public	static final String ANALYTIC_SUBMOD_CONNECT_FORUM = "Connect Forum";

	public  static final String ANALYTIC_DESCRIPTION_LISTING="Listing";

	public  static final String ANALYTIC_TYPE_CLICK = "Click";
	public	static final String ANALYTIC_TYPE_APP_OPEN = "APP_OPEN";
	public  static final String ANALYTIC_TYPE_APP_INSTALL = "Install";
	public  static final String ANALYTIC_TYPE_AD_IMPRESSION = "AdImpression";
	public  static final String ANALYTIC_TYPE_HANDOUT_CLICK = "HandoutClick";
	public  static final String ANALYTIC_TYPE_RENEW = "Renew";
	public static final String ANALYTIC_TYPE_LOGIN = "Login";
	public static final String ANALYTIC_TYPE_LOGOUT = "Logout";
	public static final String ANALYTIC_TYPE_REGISTER = "Register";
	public static final String ANALYTIC_TYPE_JOIN = "Join";
	public static final String ANALYTIC_TYPE_EDIT= "Edit";
	public static final String ANALYTIC_TYPE_SPONSOR= "Sponsor";

	public  static final String ANALYTIC_SEARCH = "Search";
	public static final String ANALYTICS_RSS_LIST = "List";
	public static final String ANALYTIC_TYPE_EVENT_OPEN = "EVENT_OPEN";

	/**
	 * These labels begin with a space, so appending one to a name gives a spaced label, e.g.
	 * "Chapter" + ANALYTICS_MEMBERS gives "Chapter Members". ANALYTICS_USER_PROFILE among them has
	 * no leading space.
	 */
	public static final String ANALYTICS_ROSTER_LIST = " Roster List";
	public static final String ANALYTICS_CONTACTS = " Contacts";
	public static final String ANALYTICS_DETAIL_SUFFIX = " Details";
	public static final String ANALYTICS_MESSAGES = " Messages";
	public static final String ANALYTICS_USER_PROFILE = "User Profile";
	public static final String ANALYTICS_REQUESTS = " Requests";
	public static final String ANALYTICS_MEMBERS = " Members";
	public static final String ANALYTICS_POSTS = " Posts";
	public static final String ANALYTICS_FLOOR_MAP = "Event-Floor Map";
	public static final String ANALYTICS_EVENT_SPONSOR = "Event-Sponsors";
	public static final String ANALYTICS_EVENT_EXHIBITOR = "Event-Exhibitors";
	public static final String ANALYTICS_EVENT_SPEAKER = "Event-Speakers";
	public static final String ANALYTICS_EVENT_SESSION = "Event-Sessions";
	public static final String ANALYTICS_EVENT_TRACK = "Event-Tracks";
	public static final String ANALYTICS_EVENT_MESSAGES= "Event-Messages";
	public static final String ANALYTICS_EVENT_REQUESTS = "Event-Requests";
	public static final String ANALYTICS_EVENT_FORUM = "Event-Forums";
	public static final String ANALYTICS_EVENT_INFORMATION = "Event-Info";
	public static final String ANALYTICS_EVENT_BADGE = "Event-Badge";
	public static final String ANALYTICS_QR_CODE = "Event-QR Scan";
	public static final String ANALYTICS_GAME_DASHBOARD = "Event-Game Dashboard";
	public static final String ANALYTICS_GAME_QUIZ = "Event-Game Quiz";
	public static final String ANALYTICS_GAME_LEADERBOARD = "Event-Game Leaderboard";
	public static final String ANALYTICS_GAME_MYBOARD = "Event-Game Myboard";
	public static final String ANALYTICS_GAME_RULES = "Event-Game Rules";
	public static final String ANALYTICS_EVENT_PHOTO_GALLERY = "Event-Photo Gallery";

	public static final String ANALYTICS_EVENT_EVALUATION = "Event-Evaluation";
	public static final String ANALYTICS_EVENT_DASHBOARD = "Event-Dashboard";
	public static final String ANALYTICS_MAP = "Map";
	public static final String ANALYTICS_EVENT_REGISTRATION = "Event-Registration";
	public static final String ANALYTICS_EVENT_EDIT_REGISTRATION = "Event-Edit Registration";
	public static final String ANALYTICS_FORGOT_PASSWORD = "Forgot Password";
	public static final String ANALYTICS_LOGIN = "Login";
	public static final String ANALYTICS_MEMBERSHIP_CARD = "Membership Card";
	public static final String ANALYTICS_EVENT_SESSION_DETAIL="Event-Session Details";
	public static final String ANALYTICS_EVENT_SPEAKER_DETAILS="Event-Speaker Details";
	public static final String ANALYTICS_EVENT_EXHIBITOR_DETAILS= "Event-Exhibitor Details";
	public static final String ANALYTICS_EVENT_TRACK_DETAIL="Event-Track Details";
	public static final String ANALYTICS_EVENT_ATTENDEES="Event-Attendees";
	public static final String ANALYTICS_EVENT_ATTENDEES_DETAILS="Event-Attendee Details";
	public static final String ANALYTICS_HL_REQUESTS="HL Requests";
	public static final String ANALYTICS_HL_MESSAGES ="HL Messages";
	public static final String ANALYTICS_HL_MEMBERS="HL Members";
	public static final String ANALYTICS_HL_CONNECT = "HL Connect";
	public static final String ANALYTICS_CHAPTER_INFO = "Information";
	public static final String ANALYTICS_EDIT_PROFILE = "Edit Profile";
	/********************* Alert Strings *************************************/
	public  static final String EVENT_LAST_UPDATED="EVENT_LAST_UPDATED";
	public  static final String EVENT_TAGS="EVENT_TAGS";
	public  static final String EVENT_MORE="EVENT_MORE";
	public  static final String EVENT_EVAL ="EVENT_EVALUATION";

	public static boolean IsWSCalled = false;

	/******************* Group Module *************************************/

	public static final String TABLE_ORGANIZATION="tblOrganization";
	/**
	 * Written in upper case like a constant but not final, so it starts true and can be switched
	 * at run time.
	 */
	public static boolean SHOW_EVENT_INFO_DEFAULT=true;
	public static final int LOCATION_JOB_ID=11;
	/**
	 * Message and Requests (1 and 2) share values with RND and ROT below, so the number alone
	 * cannot tell a value from one group apart from the other.
	 */
	public static final int Message=1;
	public static final int Requests=2;
	public static final int CAMERA_REQUEST =123;
	public static final int RESULT_LOAD_IMAGE=122;



	/********** Request codes *******************/
	public static final int REG_SHOW_FIRE_PAC_REQUEST = 1011;
	public static final int REG_BADGE_EDIT = 1012;
	public static final int REG_PAYMENT_REQUEST = 1010;
	public static final int GPS_ENABLE_REQUEST = 124;
	public static final int TWITTER_CODE =125;
	public static final int REG_SESSION_INFO_REQUEST = 126;

	/**
	 * The map reference is final but its entries are not. HashMap does no locking of its own, so
	 * access from several threads needs outside synchronisation. get on an absent key returns
	 * null, which throws NullPointerException if unboxed to boolean.
	 */
	public static final HashMap<Integer, Boolean> DownloadingFiles = new HashMap<Integer, Boolean>();

	// style Constants
	public static boolean useCustomFont= true;

	/**
	 * This is the prefix of the Event- labels: ANALYTICS_EVENT_DASH + "Sessions" equals
	 * ANALYTICS_EVENT_SESSION.
	 */
	public static final String ANALYTICS_EVENT_DASH = "Event-";
	public static final int FIXED = 0;
	public static final int RND = 1;
	public static final int ROT = 2;

	/**
	 * Same value as Handout under Alert Type, so either constant matches the same incoming text.
	 */
	public static final String HANDOUT = "HANDOUT";
	public static final int AllContact = 0;
	public static final int AddSession = 2016;
	public static final String AddToCalender = "ADDTOCALENDER";
	public static final int EditSession = 2019;
	public static final int DeviceSettings = 2026;





	/************************* Result codes **********************************/
	public static final int Login = 2013;
	public static final int Logout = 2014;
	public static final int Feedback = 2015;
	public static final int BookSession = 2017;
	public static final int BookEditSession = 2018;
	public static final int ScanQR = 2020;
	public static final int ScanUserID = 2021;
	public static final int FloorMap = 2022;

	public static final String TAG = "test";

	// Notification Type
	public static final String Alert_Type = "ALERT";
	public static final String Announce_Type = "ANNOUNCE";
	public static final String Appointment_Type = "APPOINTMENTS";
	public static final String Appointment_Cancelled_Type = "APPOINTMENT_CANCEL";
	public static final String Connect_Type = "CONNECT";
	public static final String HLCONNECT_Type = "HLCONNECT";
	public static final String Message_Type = "CONNECT_MSG";
	public static final String Request_Type = "CONNECT_REQ";
	/**
	 * QUESTION_ANSWER_Type contains an ampersand, which must be percent-encoded if the value is
	 * put in a URL query.
	 */
	public static final String QUESTION_ANSWER_Type = "Q&A";
	public static final String Twitter = "TWEET";

	// Alert Type

	public static final String Handout = "HANDOUT";
	public static final String EmailNotes = "EMAIL_NOTES";
	public static final String SURVEY="SURVEY";
	public static final String EXHIBITORS = "EXHIBITORS";
	public static final String SPEAKERS = "SPEAKERS";
	/**
	 * Similar names here carry different values. TYPE_FLOORPLAN is "FLOORMAP" while FLOORPLAN is
	 * "FLOORPLAN", and TYPE_SPONSORS is "SPONSORS" while SPONSORS is "EVENT_SPONSORS", so pick by
	 * value, not by name.
	 */
	public static final String TYPE_FLOORPLAN = "FLOORMAP";
	public static final String TYPE_REG = "REGISTER";
	public static final String TYPE_SPONSORS = "SPONSORS";
	public static final String SESSIONSPEAKER ="SESSIONSPEAKER";
	public static final String TRACKS = "TRACKS";
	public static final String SUBSESSIONSPEAKER = "SUBSESSIONSPEAKER";
	public static final String SUBSESSION = "SUBSESSION";
	public static final String SESSION = "SESSION";
	public static final String SPONSORS = "EVENT_SPONSORS";
	public static final String SOCIAL = "SOCIAL";
	public static final String FLOORPLAN="FLOORPLAN";
	public static final String BADGE="BADGE";
	public static final String ALERTS="ALERTS";
	public static final String EVENT="EVENT";
	public static final String INFORMATION="INFO";

	//  Connect

	public static final String FEED_POST_TYPE_POST = "POST";
	public static final String FEED_POST_TYPE_ATTACHMENT = "ATTACHMENT";
	public static final String FEED_ATTACHMENT_TYPE_IMAGE = "IMAGE";
	public static final String FEED_ATTACHMENT_TYPE_VIDEO = "VIDEO";
	public static final String FEED_POST_TYPE_COMMENT = "COMMENT";
	public static final String FEED_POST_TYPE_REPLY = "REPLY";
	/**
	 * Like ERROR_CODE_21 this is text, and "00".equals("0") is false, so a code sent as "0" would
	 * not match.
	 */
	public static final String ERROR_CODE_00 = "00";


	public static final String ORDER_STATUS_COMPLETED = "COMPLETED";
	public static final String ORDER_STATUS_CANCELLED = "CANCELLED";
	/**
	 * The vertical bar is a regex alternation to String.split and String.matches, so compare with
	 * equals or wrap it with Pattern.quote.
	 */
	public static final String ORDER_STATUS_ONLINE_SUCCESS = "SUCCESS|ONLINE";
	public static final String ORDER_STATUS_INPROGRESS ="IN_PROGRESS";

	public static final int EventSplash=2025;
	public static final int EventSplashLocator = 2027;

	public static final String FUNCTION_TYPE_FIREPAC = "FIREPAC";

}
