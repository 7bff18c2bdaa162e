package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers the screens share: text and XML, the request bodies sent to the service, dates,
 * sizes and colours, bitmaps, cached files and a few device services.
 */
public class CommonFunctions {

    private static final String TAG = "CommonFunctions";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Decoded references: the five XML names, nbsp, and decimal (&#39;) or hexadecimal (&#x27;)
     * numbers. Any other name stays as written.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|lt|gt|amp|quot|apos|nbsp);");
    /**
     * Text counts as HTML only when a '<' is followed by a letter, '/' or '!'. So "a < b" is plain
     * text, while "<br>" and "<!-- x -->" are HTML.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");
    /**
     * A link runs up to white space or '<'. Punctuation right after an address, such as a full
     * stop, becomes part of the link.
     */
    private static final Pattern WEB_LINK = Pattern.compile("(https?://[^\\s<]+)");

    //region text
    /**
     * True when the text is not null and holds at least one non-blank character.
     */
    public static boolean HasValue(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * Like HasValue, and the text "null" (a missing value written out as text) counts as empty
     * too.
     */
    public static boolean HasDoubleValue(String value) {
        // The check trims and ignores case, so " NULL " counts as empty as well.
        return HasValue(value) && !value.trim().equalsIgnoreCase("null");
    }

    public static String convertStringToUpperCase(String value) {
        return value == null ? "" : value.toUpperCase();
    }

    public static String convertStringToLowerCase(String value) {
        return value == null ? "" : value.toLowerCase();
    }

    /**
     * Words are split on white space; "EVENT SPEAKERS" and "event speakers" both give
     * "Event Speakers".
     */
    public static String capitalizeFirstLetterOfEachWord(String value) {
        if (!HasValue(value))
            return "";
        StringBuilder result = new StringBuilder();
        // Trimming before the split on runs of white space leaves no empty words, so substring(0,
        // 1) always has a character to take.
        for (String word : value.trim().split("\\s+")) {
            if (result.length() > 0)
                result.append(" ");
            // The rest of each word is lower-cased, so "McDonald" gives "Mcdonald".
            result.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return result.toString();
    }

    /**
     * The parts that have a value, joined with ", "; state and zip share one part, for example
     * "1 Main St, Suite 2, Austin, TX 78701, USA".
     */
    public static String FormatAddress(String address1, String address2, String city, String state,
                                       String zip, String country) {
        // State and zip are joined first. When both are blank, their part is "" and is dropped
        // like any other blank part.
        return join(", ", address1, address2, city, join(" ", state, zip), country);
    }

    private static String join(String separator, String... parts) {
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (HasValue(part)) {
                if (result.length() > 0)
                    result.append(separator);
                // Blank parts are skipped and the others trimmed, so no separator is ever doubled
                // or left at either end.
                result.append(part.trim());
            }
        }
        return result.toString();
    }

    public static boolean isEmailValid(String email) {
        // Spaces around the address are ignored by the check, but the caller's value keeps them.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * True for the codes and names the United States goes by: "US", "USA", "United States" and
     * "United States of America", in any case.
     */
    public static boolean isUnitedStates(String country) {
        if (!HasValue(country))
            return false;
        String name = country.trim();
        return name.equalsIgnoreCase("US") || name.equalsIgnoreCase("USA")
                || name.equalsIgnoreCase("United States") || name.equalsIgnoreCase("United States of America");
    }

    /**
     * The section letters of the alphabetical lists: "#" first, for names that do not start with
     * a letter, then "A" to "Z".
     */
    public static List<String> getAlphabets() {
        List<String> letters = new ArrayList<String>();
        letters.add("#");
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            letters.add(String.valueOf(letter));
        }
        return letters;
    }

    public static String convertStringToBase64(String text) {
        if (text == null)
            return "";
        // NO_WRAP leaves out line breaks, so the text fits in one XML element.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Text that is not valid Base64 comes back unchanged.
     */
    public static String convertBase64ToString(String base64) {
        if (!HasValue(base64))
            return "";
        try {
            // Any text that is valid Base64 is decoded, even when it was not meant as Base64:
            // "abcd" decodes to bytes, not to "abcd". The result is read as UTF-8.
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }
    //endregion

    //region XML and HTML
    /**
     * Escapes the five XML special characters, so the text can stand inside an attribute or an
     * element.
     */
    public static String encodeXmlAttribute(String text) {
        if (text == null)
            return "";
        // '&' has to be replaced first. Otherwise the '&' of each reference made after it would be
        // escaped again: "<" would turn into "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Turns character references back into characters: &amp;lt; &amp;gt; &amp;amp; &amp;quot;
     * &amp;apos; &amp;nbsp; and numeric ones such as &amp;#39;. Each is decoded once, so
     * "&amp;amp;lt;" gives "&amp;lt;".
     */
    public static String unescapeString(String text) {
        if (text == null)
            return "";
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer result = new StringBuffer();
        // The result is built in one pass and never rescanned. That is why each reference is
        // decoded only once.
        while (matcher.find()) {
            // quoteReplacement is needed because decoded text can hold '$' or '\', which
            // appendReplacement would otherwise treat as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(entityText(matcher.group(1))));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String entityText(String name) {
        switch (name) {
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "amp":
                return "&";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00A0";
        }
        try {
            // The group holds the leading '#', so a hexadecimal number starts two characters in
            // and a decimal one starts one character in.
            boolean hex = name.startsWith("#x") || name.startsWith("#X");
            // A number too large for an int throws NumberFormatException. A code point past
            // 0x10FFFF makes toChars throw. Both are IllegalArgumentExceptions, so
            // "&#99999999999;" stays as written.
            int code = hex ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
            // A code point above 0xFFFF gives two chars (a surrogate pair), for example &#128512;.
            return new String(Character.toChars(code));
        } catch (IllegalArgumentException e) {
            return "&" + name + ";";
        }
    }

    /**
     * Makes a value ready to be the text of an element in a request. References already in it are
     * decoded first, so a value escaped earlier (by encodeXmlAttribute) is not escaped twice.
     */
    public static String decodeSpecialChars(String text) {
        // Decoding comes first, so "a & b" and "a &amp; b" both give "a &amp; b".
        return encodeXmlAttribute(unescapeString(text));
    }

    public static boolean hasHTMLTags(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }

    /**
     * The text of the first tagName element of an XML reply, with its character references
     * decoded and trimmed; "" when there is no such element or it is empty.
     */
    public static String GetFieldFromXML(String xml, String tagName) {
        if (!HasValue(xml) || !HasValue(tagName))
            return "";
        // The name is quoted, so characters in it match literally. After the name must come white
        // space, '/' or '>', so looking for NAME does not match <NAMES>. A self-closing <NAME/>
        // gives "".
        Matcher open = Pattern.compile("<" + Pattern.quote(tagName) + "(\\s[^>]*?)?(/?)>").matcher(xml);
        if (!open.find() || open.group(2).equals("/"))
            return "";
        // The search takes the first closing tag after the opening one. A nested element with the
        // same name ends the value early. The closing tag must be written exactly "</NAME>",
        // without spaces.
        int end = xml.indexOf("</" + tagName + ">", open.end());
        if (end < 0)
            return "";
        return unescapeString(xml.substring(open.end(), end)).trim();
    }

    /**
     * A page for a WebView. Text without HTML tags is escaped, its line breaks kept and its web
     * addresses made links; HTML is used as it is. Images are kept within the page width.
     */
    public static String getSpanableString(String text) {
        return htmlPage("", text);
    }

    /**
     * Like getSpanableString, in the app's regular font (the copy copyFontFile makes).
     */
    public static String getHTMLString(Context context, String html) {
        // The font exists only after copyFontFile has run. Without it, the WebView falls back to
        // its default font for the body.
        File font = new File(fontDir(context), context.getString(R.string.regular));
        String fontStyle = "@font-face{font-family:AppFont;src:url('" + Uri.fromFile(font) + "');}"
                + "body{font-family:AppFont;}";
        return htmlPage(fontStyle, html);
    }

    private static String htmlPage(String style, String text) {
        String body = text == null ? "" : text;
        // Plain text is escaped before links are made. So a '"' in an address becomes &quot; and
        // cannot end the href attribute, and "&" in a query shows as "&amp;", which the page reads
        // back as "&".
        if (!hasHTMLTags(body)) {
            // Line breaks are replaced after escaping, so the inserted <br/> is not escaped
            // itself.
            body = encodeXmlAttribute(body).replace("\n", "<br/>");
            // $1 is the whole address, used as both the target and the text of the link.
            body = WEB_LINK.matcher(body).replaceAll("<a href=\"$1\">$1</a>");
        }
        // The viewport and max-width rules keep wide images and frames inside the screen instead
        // of making the page scroll sideways.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img,iframe{max-width:100%;height:auto;}"
                + style + "</style></head><body>" + body + "</body></html>";
    }
    //endregion

    //region request bodies
    /*
     * Every request to the service carries one XML body of this shape. Values are XML-escaped;
     * PARAMETERS holds the fragment one of the builders below made (a parameter that is not XML,
     * such as a JSON object, goes in as escaped text):
     *
     * <REQUEST>
     *     <METHOD>GetEvents</METHOD>         the service method (a string resource); "" when the
     *                                        address names the call (login, version, photo upload)
     *     <UNIQUE_ID></UNIQUE_ID>
     *     <FILTER>TO_DELETE=0</FILTER>       a condition such as LAST_UPDATED>date, or search text
     *     <PAGE_INDEX>1</PAGE_INDEX>         "" when the call is not paged
     *     <PAGE_SIZE>20</PAGE_SIZE>
     *     <USER_ID>123</USER_ID>             the signed-in user, "" for a guest
     *     <EVENT_CODE>EV1</EVENT_CODE>       the event the user is in, "" outside events
     *     <LANGUAGE>en</LANGUAGE>
     *     <PARAMETERS><MEETING>EV1</MEETING></PARAMETERS>
     * </REQUEST>
     */
    public static String getRequestBody(String method, String filter, String parameter) {
        // This overload leaves the unique id and paging empty.
        return requestBody(method, "", filter, parameter, "", "");
    }

    public static String getRequestBody(String method, String uniqueID, String filter, String parameter) {
        return requestBody(method, uniqueID, filter, parameter, "", "");
    }

    public static String getRequestBody(String method, String filter, String parameter, String pageIndex,
                                        String pageSize) {
        return requestBody(method, "", filter, parameter, pageIndex, pageSize);
    }

    private static String requestBody(String method, String uniqueID, String filter, String parameter,
                                      String pageIndex, String pageSize) {
        // A parameter that starts with '<' after trimming goes in unchanged, as ready XML.
        // Anything else is escaped: {"a":1} becomes {&quot;a&quot;:1}.
        String parameters = parameter == null ? "" : parameter.trim();
        if (!parameters.startsWith("<"))
            parameters = encodeXmlAttribute(parameters);
        // The user, event and language are read when the body is built. A body built before
        // sign-in or an event change carries the old values.
        return "<REQUEST>" + tag("METHOD", method) + tag("UNIQUE_ID", uniqueID) + tag("FILTER", filter)
                + tag("PAGE_INDEX", pageIndex) + tag("PAGE_SIZE", pageSize)
                + tag("USER_ID", MainDB.GetUserID()) + tag("EVENT_CODE", MainDB.GetEventCode())
                + tag("LANGUAGE", AppSharedPref.getAppLanguage())
                + "<PARAMETERS>" + parameters + "</PARAMETERS></REQUEST>";
    }

    private static String tag(String name, String value) {
        // A null value gives an empty element, such as <FILTER></FILTER>, because
        // encodeXmlAttribute turns null into "".
        return "<" + name + ">" + encodeXmlAttribute(value) + "</" + name + ">";
    }

    /**
     * The whole body for the version check: the platform and the version the app runs.
     */
    public static String getAppVersionInfoBody(String osName, String appVersion) {
        // The parameters start with '<', so requestBody inserts them unchanged; tag has already
        // escaped the values.
        return getRequestBody("", "", tag("OS", osName) + tag("APP_VERSION", appVersion));
    }

    /**
     * The whole body for /UploadPhoto: what the picture is for (PROFILE, GALLARY, Feed) and the
     * picture as Base64 text.
     */
    public static String getUploadPhotoParam(String type, String base64Image) {
        // Base64 text holds no XML special characters, so escaping leaves the image unchanged.
        return getRequestBody("", "", "", tag("TYPE", type) + tag("IMAGE", base64Image));
    }
    //endregion

    //region parameters: member and login
    public static String getLoginParam(String userId, String loginId, String password) {
        return tag("USER_ID", userId) + tag("LOGIN_ID", loginId) + tag("PASSWORD", password);
    }

    /**
     * The profile fields (getEditUserInfoParam and any a screen adds) as one record.
     */
    public static String getEditParam(String fields) {
        // The fields go in unescaped, so they must already be built with the tag helpers.
        return "<ITEM>" + fields + "</ITEM>";
    }

    public static String getEditUserInfoParam(String id, String firstName, String lastName, String workPhone,
                                              String homePhone, String fax, String email, String address1,
                                              String address2, String city, String state, String zip,
                                              String country, String suppressHomePhone, String suppressWorkPhone,
                                              String suppressHomeAddress, String suppressWorkAddress,
                                              String suppressOtherAddress, String suppressEmail,
                                              String connectThroughRequest, String profileDescription,
                                              String doNotDisturb, String optOut, String picture) {
        return tag("ID", id) + tag("FIRST_NAME", firstName) + tag("LAST_NAME", lastName)
                + tag("WORK_PHONE", workPhone) + tag("HOME_PHONE", homePhone) + tag("FAX", fax)
                + tag("EMAIL", email) + tag("ADDRESS_1", address1) + tag("ADDRESS_2", address2)
                + tag("CITY", city) + tag("STATE_PROVINCE", state) + tag("ZIP", zip) + tag("COUNTRY", country)
                + tag("SUPPRESS_HOME_PHONE", suppressHomePhone) + tag("SUPPRESS_WORK_PHONE", suppressWorkPhone)
                + tag("SUPPRESS_ADDRESS1", suppressHomeAddress) + tag("SUPPRESS_ADDRESS2", suppressWorkAddress)
                + tag("SUPPRESS_ADDRESS3", suppressOtherAddress) + tag("cSUPPRESS_EMAIL", suppressEmail)
                + tag("cCONNECT_THRO_REQUEST", connectThroughRequest)
                + tag("cPROFILE_DESCRIPTION", profileDescription) + tag("CDO_NOT_DISTURB", doNotDisturb)
                + tag("cOPT_OUT", optOut) + tag("cPICTURE", picture);
    }

    public static String getPersonInfoParam(String id) {
        return tag("ID", id);
    }

    public static String getMemberDetail_HL_Param(String id) {
        return tag("ID", id);
    }

    public static String getStaffDirectoryParam(String groupCode) {
        return tag("GROUP_CODE", groupCode);
    }

    /**
     * The members of the member company coId; with an id only that member.
     */
    public static String getCompanyRosterParam(String coId, String id) {
        return tag("CO_ID", coId) + tag("ID", id);
    }
    //endregion

    //region parameters: alerts and notifications
    /**
     * Asks for the alerts of this device newer than the last open date and alert number.
     */
    public static String getMemberAlertParam(String deviceId, String lastOpenDate, String lastAlertNum) {
        return tag("DEVICE_ID", deviceId) + tag("LAST_OPEN_DATE", lastOpenDate) + tag("LAST_ALERT_NUM", lastAlertNum);
    }

    /**
     * Sets the status ("R" read, "D" deleted) of the alerts whose comma separated numbers are given.
     */
    public static String getMemberAlertParam(String deviceId, String status, String alertNums, String userId) {
        // All the alert numbers go in one ALERT_NUM element, as the caller's comma-separated text.
        return tag("DEVICE_ID", deviceId) + tag("STATUS", status) + tag("ALERT_NUM", alertNums)
                + tag("USER_ID", userId);
    }

    public static String getUserNotificationParam(String status, String notificationIds, String userId) {
        return tag("STATUS", status) + tag("NOTIFICATION_ID", notificationIds) + tag("USER_ID", userId);
    }

    public static String getMeetApptAlertParam(String alertNum, String userId, String status) {
        return tag("ALERT_NUM", alertNum) + tag("USER_ID", userId) + tag("STATUS", status);
    }

    /**
     * Answers an appointment request: status "A" accepts, "R" rejects.
     */
    public static String getMeetAppntReqParam(String requestId, String userId, String status) {
        return tag("REQUEST_ID", requestId) + tag("USER_ID", userId) + tag("STATUS", status);
    }

    public static String getAppAnalyticsParam(String module, String subModule, String eventCode, String code,
                                              String action, String id, String device, String userId) {
        return tag("MODULE", module) + tag("SUB_MODULE", subModule) + tag("MEETING", eventCode)
                + tag("CODE", code) + tag("ACTION", action) + tag("ID", id) + tag("DEVICE", device)
                + tag("USER_ID", userId);
    }

    public static String getImageSubParam(String adType, String subCode) {
        return tag("AD_TYPE", adType) + tag("SUB_CODE", subCode);
    }

    public static String getSmartSyncParam(String eventCode) {
        return tag("MEETING", eventCode);
    }
    //endregion

    //region parameters: events
    public static String getMeetingParam(String eventCode) {
        return tag("MEETING", eventCode);
    }

    public static String getEventMoreReqParam(String eventCode) {
        return tag("MEETING", eventCode);
    }

    public static String getAttendeesParam(String eventCode) {
        return tag("MEETING", eventCode);
    }

    public static String getEvalValidParam(String eventCode, String sessionCode, String surveyId) {
        return tag("MEETING", eventCode) + tag("SESSION", sessionCode) + tag("SURVEY_ID", surveyId);
    }

    public static String getFeedbackParam(String eventCode, String sessionCode, String surveyId) {
        return tag("MEETING", eventCode) + tag("SESSION", sessionCode) + tag("SURVEY_ID", surveyId);
    }

    public static String getMySessionReqParam(String lastUpdated, String eventCode, String sessionCode) {
        return tag("LAST_UPDATED", lastUpdated) + tag("MEETING", eventCode) + tag("SESSION", sessionCode);
    }

    public static String getDeleteUserSessionParam(String sessionCode, String userId) {
        return tag("SESSION", sessionCode) + tag("USER_ID", userId);
    }

    public static String getUserExbParam(String exhibitorId, String lastUpdated, String eventCode) {
        return tag("EXB_ID", exhibitorId) + tag("LAST_UPDATED", lastUpdated) + tag("MEETING", eventCode);
    }

    public static String getRoomAvaiReqParam(String eventCode, String startDate) {
        return tag("MEETING", eventCode) + tag("START_DATE", startDate);
    }

    /**
     * A personal session of the user: an appointment, or with a room number a room reservation.
     * Dates as yyyy-MM-dd'T'HH:mm:ss.
     */
    public static String getPersonalSessionParam(String eventCode, String title, String description,
                                                 String location, String roomNumber, String beginDate,
                                                 String endDate) {
        return tag("MEETING", eventCode) + tag("TITLE", title) + tag("DESCRIPTION", description)
                + tag("LOCATION", location) + tag("ROOM_NUMBER", roomNumber)
                + tag("BEGIN_DATE_TIME", beginDate) + tag("END_DATE_TIME", endDate);
    }

    public static String getQuestionListParam(String eventCode, String sessionCode) {
        return tag("MEETING", eventCode) + tag("SESSION", sessionCode);
    }

    /**
     * A new question to a session, or to one of its speakers (speakerId "" for none).
     */
    public static String getAskQuestionParam(String eventCode, String sessionCode, String speakerId,
                                             String speakerName, String question, String isAnonymous) {
        return tag("MEETING", eventCode) + tag("SESSION", sessionCode) + tag("SPEAKER_ID", speakerId)
                + tag("SPEAKER_NAME", speakerName) + tag("QUESTION", question)
                + tag("IS_ANONYMOUS", isAnonymous);
    }

    public static String getSubmitAnswerParam(String questionId, String eventCode, String sessionCode,
                                              String speakerId, String speakerName, String askedBy,
                                              String isAnswered) {
        return tag("QUESTION_ID", questionId) + tag("MEETING", eventCode) + tag("SESSION", sessionCode)
                + tag("SPEAKER_ID", speakerId) + tag("SPEAKER_NAME", speakerName) + tag("ASKED_BY", askedBy)
                + tag("IS_ANSWERED", isAnswered);
    }

    public static String getVoteQuestionParam(String questionId, String userId, String votingStatus) {
        return tag("QUESTION_ID", questionId) + tag("USER_ID", userId) + tag("VOTING_STATUS", votingStatus);
    }

    /**
     * Wraps the scans (DIS_SCAN_BULK records) a screen built.
     */
    public static String getInsertScanInfoParam(String scans) {
        // The scan records go in unescaped, as the caller built them.
        return "<SCAN_INFO>" + scans + "</SCAN_INFO>";
    }

    public static String getSchedulerChkParam(String eventCode, String subCode, String qrText) {
        return tag("MEETING", eventCode) + tag("SUB_CODE", subCode) + tag("QR_TEXT", qrText);
    }

    public static String getRegBadgeParam(String userId, String eventCode) {
        return tag("USER_ID", userId) + tag("MEETING", eventCode);
    }

    /**
     * The badge as printed, as a one-record ROOT.
     */
    public static String getBadgeXMLForCheckout(String company, String city, String firstName, String lastName,
                                                String userId, String eventCode, String state) {
        // This builder wraps its single record in ROOT itself; cart lines are wrapped by the
        // caller instead.
        return "<ROOT><ITEM>" + tag("COMPANY", company) + tag("CITY", city) + tag("FIRST_NAME", firstName)
                + tag("LAST_NAME", lastName) + tag("ID", userId) + tag("MEETING", eventCode)
                + tag("STATE_PROVINCE", state) + "</ITEM></ROOT>";
    }

    public static String getUserCartParam(String eventCode) {
        return tag("MEETING", eventCode);
    }

    /**
     * One cart line as an ITEM record; the caller wraps the lines in ROOT.
     */
    public static String getUserCartXMLForCheckout(RegistrationBean item, String cartId, Context context) {
        // IS_PURCHASED is sent as "1" or "0". Any bean value that is null gives an empty element.
        return "<ITEM>" + tag("CART_ID", cartId) + tag("ID", item.getID()) + tag("MEETING", item.getMEETING())
                + tag("PROD_TYPE", item.getPROD_TYPE()) + tag("PRODUCT_CODE", item.getPRODUCT_CODE())
                + tag("SESSION", item.getSESSION()) + tag("QUANTITY_ORDERED", item.getQUANTITY_ORDERED())
                + tag("PRICE", item.getPRICE()) + tag("PAID_AMOUNT", item.getPAID_AMOUNT())
                + tag("IS_PURCHASED", item.isIS_PURCHASED() ? "1" : "0") + "</ITEM>";
    }
    //endregion

    //region parameters: game zone
    public static String getGameParam(String eventCode) {
        return tag("MEETING", eventCode);
    }

    public static String getGameRuleParam(String gameId) {
        return tag("GAME_ID", gameId);
    }

    public static String getLeaderboardParam(String gameId) {
        return tag("GAME_ID", gameId);
    }

    public static String getMyBoardParam(String gameId) {
        return tag("GAME_ID", gameId);
    }

    public static String getQuizValidationParam(String gameId, String surveyId) {
        return tag("GAME_ID", gameId) + tag("SURVEY_ID", surveyId);
    }

    public static String getInsertPhotoGallParam(String userId, String module, String itemCode, String photoPath,
                                                 String caption, String thumbnailPath) {
        return tag("USER_ID", userId) + tag("MODULE", module) + tag("ITEM_CODE", itemCode)
                + tag("PHOTO_PATH", photoPath) + tag("CAPTION", caption) + tag("THUMBNAIL_PATH", thumbnailPath);
    }

    public static String getInsertPhotoLikeParam(String userId, String photoId, String isLiked) {
        return tag("USER_ID", userId) + tag("PHOTO_ID", photoId) + tag("IS_LIKED", isLiked);
    }
    //endregion

    //region parameters: feeds and news
    public static String getFeedPostParam(String feedPageId) {
        return tag("FEED_PAGE_ID", feedPageId);
    }

    public static String getFeedMemberParam(String feedPageId) {
        return tag("FEED_PAGE_ID", feedPageId);
    }

    public static String getFeedMemberParamHL(String communityKey) {
        return tag("COMMUNITY_KEY", communityKey);
    }

    public static String getFeedCommentPostParam(String postId) {
        return tag("POST_ID", postId);
    }

    public static String getNewsFeedPostParam(String chapterCode, String tags) {
        return tag("CHAPTER_CODE", chapterCode) + tag("TAGS", tags);
    }

    /**
     * A new post on a feed page; message is the title (Higher Logic posts), caption the text.
     */
    public static String getNewFeedPostParam(String feedPageId, String message, String caption, String attachment,
                                             String attachmentType, String thumbnailPath, String userId,
                                             String attachmentSize) {
        // POST_TYPE is always "POST" here. The attachment element is spelled ATTACHEMNT, the same
        // as in getFeedCommentParam.
        return tag("FEED_PAGE_ID", feedPageId) + tag("POST_TYPE", "POST") + tag("MESSAGE", message)
                + tag("CAPTION", caption) + tag("ATTACHEMNT", attachment) + tag("ATTACHMENT_TYPE", attachmentType)
                + tag("IMAGE_THUMBNAIL_PATH", thumbnailPath) + tag("USER_ID", userId)
                + tag("ATTACHMENT_SIZE", attachmentSize);
    }

    /**
     * A comment ("COMMENT") on a post or a reply ("REPLY") to a comment, under the thread's main
     * post and its direct parent.
     */
    public static String getFeedCommentParam(String feedPageId, String mainPostId, String parentPostId,
                                             String message, String caption, String attachment,
                                             String attachmentType, String thumbnailPath, String userId,
                                             String postType) {
        return tag("FEED_PAGE_ID", feedPageId) + tag("MAIN_POST_ID", mainPostId)
                + tag("PARENT_POST_ID", parentPostId) + tag("MESSAGE", message) + tag("CAPTION", caption)
                + tag("ATTACHEMNT", attachment) + tag("ATTACHMENT_TYPE", attachmentType)
                + tag("IMAGE_THUMBNAIL_PATH", thumbnailPath) + tag("USER_ID", userId) + tag("POST_TYPE", postType);
    }

    public static String getNewFeedLikeParam(String postId, String userId, String isLiked) {
        return tag("POST_ID", postId) + tag("USER_ID", userId) + tag("IS_LIKED", isLiked);
    }

    public static String getNewFeedBookMarkParam(String postId, String userId, String isBookmarked) {
        return tag("POST_ID", postId) + tag("USER_ID", userId) + tag("IS_BOOKMARKED", isBookmarked);
    }
    //endregion

    //region parameters: connect
    /**
     * A connection request; status "S" sends it, "P" and the others answer it.
     */
    public static String getSendContactReqParam(String senderId, String receiverId, String eventCode, String status) {
        return tag("SENDERID", senderId) + tag("RECEIVERID", receiverId) + tag("MEETING", eventCode)
                + tag("REQUEST_STATUS", status);
    }

    public static String getSendReqHLParam(String memberId) {
        return tag("RECEIVERID", memberId);
    }

    public static String getUpdateContactReqHLParam(String requestRecordKey, String status) {
        return tag("FRIEND_REQUEST_RECORD_KEY", requestRecordKey) + tag("REQUEST_STATUS", status);
    }

    public static String getUnfriendContactHLParam(String contactId, String status) {
        return tag("CONTACT_ID", contactId) + tag("REQUEST_STATUS", status);
    }

    /**
     * Asks for the messages after the given message id.
     */
    public static String getMessagesParam(String lastMessageId) {
        return tag("LAST_MESSAGE_ID", lastMessageId);
    }

    public static String getMessageUpdateParam(int messageId, String status) {
        // The int id is sent as its decimal text.
        return tag("MESSAGE_ID", String.valueOf(messageId)) + tag("STATUS", status);
    }

    public static String getSendMsgParam(String senderId, String receiverId, String message, String eventCode,
                                         String lastMessageId, String isEncrypted, String status) {
        return tag("SENDERID", senderId) + tag("RECEIVERID", receiverId) + tag("MESSAGE", message)
                + tag("MEETING", eventCode) + tag("LAST_MESSAGE_ID", lastMessageId)
                + tag("IS_ENCRYPTED", isEncrypted) + tag("STATUS", status);
    }

    public static String getNewMessageParam(String subject, String message, String receiverId) {
        return tag("SUBJECT", subject) + tag("MESSAGE", message) + tag("RECEIVERID", receiverId);
    }

    public static String getReplyMessageParam(String subject, String message, String messageKey) {
        return tag("SUBJECT", subject) + tag("MESSAGE", message) + tag("MESSAGE_KEY", messageKey);
    }
    //endregion

    //region parameters: jobs
    public static String getFavParam(String isBookmarked) {
        return tag("IS_BOOKMARKED", isBookmarked);
    }

    public static String getJobFavActionParam(String jobId, String isBookmarked) {
        return tag("JOB_ID", jobId) + tag("IS_BOOKMARKED", isBookmarked);
    }
    //endregion

    //region dates
    private static Locale appLocale() {
        String language = AppSharedPref.getAppLanguage();
        // The locale sets the month and day names of patterns such as "MMM" or "EEEE". With no
        // language stored, the device's locale is used.
        return HasValue(language) ? new Locale(language.trim().toLowerCase()) : Locale.getDefault();
    }

    /**
     * The date in the given pattern, in the app's language and the device's time zone; "" for no
     * date.
     */
    public static String convertDateToString(String format, Date date) {
        if (date == null || !HasValue(format))
            return "";
        // Each call makes its own formatter because SimpleDateFormat holds state while it works
        // and cannot be shared between threads.
        return new SimpleDateFormat(format, appLocale()).format(date);
    }

    /**
     * Reads a date written in the device's time zone; null when it does not match the pattern.
     */
    public static Date convertStringToDate(String format, String value) {
        return parseDate(format, value, TimeZone.getDefault());
    }

    /**
     * Reads a date written in GMT, as the service sends them; null when it does not match the
     * pattern.
     */
    public static Date convertStringToLocalDate(String format, String gmtValue) {
        return parseDate(format, gmtValue, TimeZone.getTimeZone("GMT"));
    }

    private static Date parseDate(String format, String value, TimeZone zone) {
        if (!HasValue(format) || !HasValue(value))
            return null;
        SimpleDateFormat parser = new SimpleDateFormat(format, appLocale());
        parser.setTimeZone(zone);
        // Strict parsing: "2020-02-30" gives null instead of rolling over to March 1.
        parser.setLenient(false);
        // The ParsePosition form returns null instead of throwing. It needs only the start of the
        // text to match, so "2020-05-01T13:45:00.123" parses with the seconds pattern and ".123"
        // is ignored.
        return parser.parse(value.trim(), new ParsePosition(0));
    }

    /**
     * For a date whose clock time is a GMT time read as local time: the local time, formatted.
     */
    public static String getLocalDate(String format, Date gmtDate) {
        if (gmtDate == null)
            return "";
        long time = gmtDate.getTime();
        // The offset that applies at that instant is added. Example: 13:00 read as local time in a
        // GMT+2 zone shows as 15:00. Near a daylight-saving change, the result can be an hour off.
        return convertDateToString(format, new Date(time + TimeZone.getDefault().getOffset(time)));
    }

    /**
     * Now in GMT, for example "2020-05-01T13:45:00" for "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static String getGMTDate(String format) {
        // English is used so the text has Western digits and English names whatever the app's
        // language is.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
    }

    public static String getDeviceDate(String format) {
        return convertDateToString(format, new Date());
    }

    /**
     * Compares two service dates ("yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd"): below 0 when the
     * first is earlier, 0 when equal, above 0 when later. Values that are not such dates are
     * compared as text.
     */
    public static int compareDate(String first, String second) {
        Date firstDate = parseServerDate(first);
        Date secondDate = parseServerDate(second);
        // When either value is not a date, both are compared as text, and null compares as the
        // text "null". Service dates in one format still sort correctly as text.
        if (firstDate == null || secondDate == null)
            return String.valueOf(first).compareTo(String.valueOf(second));
        return firstDate.compareTo(secondDate);
    }

    private static Date parseServerDate(String value) {
        Date date = parseDate(SERVER_DATE_FORMAT, value, TimeZone.getTimeZone("GMT"));
        // The full timestamp pattern must be tried first. Because parsing accepts a matching
        // start, "yyyy-MM-dd" would read "2020-05-01T13:45:00" as midnight.
        return date != null ? date : parseDate("yyyy-MM-dd", value, TimeZone.getTimeZone("GMT"));
    }

    /**
     * Whole minutes from the first date to the second; negative when the second is earlier.
     */
    public static int dateDiffInMin(Date from, Date to) {
        // Integer division cuts toward zero: 90 seconds gives 1 and -90 seconds gives -1.
        return (int) ((to.getTime() - from.getTime()) / DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Whole days (24 hours each) from the first date to the second; 20 hours gives 0.
     */
    public static int daysBetween(Date from, Date to) {
        // Across a spring daylight-saving change, midnight to midnight is 23 hours and gives 0.
        return (int) ((to.getTime() - from.getTime()) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * How long ago the date was, such as "5 minutes ago" or "2 days ago", in the device's
     * language; "" for no date.
     */
    public static String getReadableDate(Date date, Date now) {
        if (date == null || now == null)
            return "";
        // A date after now gives the future form, such as "In 5 minutes".
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The time left until an event starts, such as "In 3 days"; "" once it has started.
     */
    public static String dateBetweenEvent(Date now, Date begin) {
        // A start equal to now also counts as started.
        if (begin == null || now == null || !begin.after(now))
            return "";
        return DateUtils.getRelativeTimeSpanString(begin.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * True when the location was last sent (the stored GMT time) at least the given minutes ago,
     * or never.
     */
    public static boolean shouldCallLocationWS(int minutes) {
        // A missing or unreadable stored time counts as never sent. A stored time in the future
        // gives a negative difference, so the answer is false until that time has passed by the
        // given minutes.
        Date last = convertStringToLocalDate(SERVER_DATE_FORMAT, AppSharedPref.getLocationWsTime());
        return last == null || dateDiffInMin(last, new Date()) >= minutes;
    }
    //endregion

    //region sizes
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        // The check uses the screen size bucket, not the width in dp. Large and xlarge screens
        // count as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Columns of the dashboard grids: 4 on tablets, 3 on phones.
     */
    public static int getDashboardCols(Context context) {
        return isTablet(context) ? 4 : 3;
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // Without a context, the system resources give the device's density.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /**
     * For example 1080 px at density 3 gives 360 dp.
     */
    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(px / resources.getDisplayMetrics().density);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The height an image of the given size takes when shown targetWidth wide, for example 1200 x
     * 800 at 600 wide gives 400.
     */
    public static int calculateImageHeight(int imageWidth, int imageHeight, int targetWidth) {
        // A width of zero or less would divide by zero, so the height is returned unscaled. The -1
        // sizes from getImageSizeFromUrl give -1.
        if (imageWidth <= 0)
            return imageHeight;
        // Converting to float before dividing keeps the fraction until the rounding; integer
        // division would cut it off first.
        return Math.round((float) imageHeight * targetWidth / imageWidth);
    }

    /**
     * Where the view is on the screen.
     */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates in pixels, counted from the top-left of the whole screen, status bar
        // included.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
    //endregion

    //region colours and views
    /**
     * A colour given as "#RRGGBB", "#AARRGGBB" or without the "#"; -1 (white) when it is missing or
     * cannot be read.
     */
    public static int GetColor(String color) {
        return GetColor(color, -1);
    }

    public static int GetColor(String color, int defaultColor) {
        if (!HasValue(color))
            return defaultColor;
        // "#" is added only when missing. Colour names such as "red" become "#red", which
        // parseColor rejects, so they give the default.
        String value = color.trim().startsWith("#") ? color.trim() : "#" + color.trim();
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * The colour with its opacity scaled by ratio, for example 0.2f for a light tint.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        // The ratio scales the colour's own alpha: opaque 255 at 0.2f gives 51. The alpha is not
        // clamped, so the ratio should stay within 0 to 1.
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorStateList getColorStateListChecked(int checkedColor, int uncheckedColor) {
        // A ColorStateList uses the first state set that matches. The empty set matches
        // everything, so it must come last.
        int[][] states = {{android.R.attr.state_checked}, {}};
        return new ColorStateList(states, new int[]{checkedColor, uncheckedColor});
    }

    /*
     * The brand, event and menu colours live in Constants, which the activities fill in and this
     * class does not use; these three backgrounds are drawn in the brand colour resource.
     */
    public static GradientDrawable getAppGradient() {
        return brandGradient();
    }

    public static GradientDrawable getEventGradient() {
        return brandGradient();
    }

    public static GradientDrawable getMenuGradient() {
        return brandGradient();
    }

    private static GradientDrawable brandGradient() {
        // Grey is used when MainDB.context is not set yet. With the same colour at both ends, the
        // gradient is a flat fill.
        int color = MainDB.context == null ? Color.GRAY : ContextCompat.getColor(MainDB.context, R.color.brand_color);
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color, color});
    }

    public static TextView getCoustomTextviewbold(Context context) {
        return fontTextView(context, R.string.bold, Typeface.DEFAULT_BOLD);
    }

    public static TextView getCoustomTextviewRegular(Context context) {
        return fontTextView(context, R.string.regular, Typeface.DEFAULT);
    }

    /**
     * A TextView in one of the app's fonts (assets named by the string resource), or in the
     * system face when the asset cannot be loaded.
     */
    private static TextView fontTextView(Context context, int fontName, Typeface systemFace) {
        TextView textView = new TextViewPlus(context);
        try {
            // createFromAsset throws a RuntimeException when the asset is missing or is not a
            // font.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(fontName)));
        } catch (RuntimeException e) {
            textView.setTypeface(systemFace);
        }
        return textView;
    }

    /**
     * Images are cached on disk; devices short of memory decode them in 16-bit colour.
     */
    public static RequestOptions getGlideRequestOptions(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // RGB_565 takes 2 bytes a pixel instead of 4 and has no alpha.
        boolean lowRam = manager != null && manager.isLowRamDevice();
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(lowRam ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
    }

    public static void copyToClipBoard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Opens the contacts app's new-contact screen filled with these details.
     */
    public static void addToContacts(Context context, String company, String name, String phone, String address,
                                     String email) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an activity.
        // ActivityNotFoundException reaches the caller when no app handles the insert.
        context.startActivity(intent);
    }

    /**
     * Opens the app's page in the Play Store app, or on the Play Store web site when that app is
     * missing.
     */
    public static void showApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused, so a FLAG_ACTIVITY_NEW_TASK added above stays on it. This
            // second start is not caught.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Offers the camera, which saves into outputFileUri (result 123), the gallery (result 122)
     * and, when there is a deleteListener, removing the picture.
     */
    public static void openImagePicker(final Activity activity, final Uri outputFileUri, final ChangePicOptListener deleteListener) {
        // The delete option is always built, then dropped below when there is no listener. So
        // which == 2 only happens when a listener was given.
        String[] options = {activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery), MainDB.getMessage(activity, "APP_Delete")};
        if (deleteListener == null)
            options = Arrays.copyOf(options, 2);
        new AlertDialog.Builder(activity)
                .setTitle(MainDB.getMessage(activity, "APP_Choose_option"))
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT, the camera writes the full picture to that
                            // address, and the result intent may carry no data. The grant flags
                            // let the camera write to an address of the app's own provider.
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The calling activity's onActivityResult tells the camera (123) and
                            // the gallery (122) apart by these codes.
                            activity.startActivityForResult(camera, 123);
                        } else if (which == 2) {
                            deleteListener.onDeletePicture();
                        } else {
                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(gallery, 122);
                        }
                    }
                })
                .setNegativeButton(MainDB.getMessage(activity, "APP_Cancel"), null)
                .show();
    }

    /**
     * Puts the count shown in the header (R.id.txtCountMenu) on the launcher icon, through the
     * badge broadcast some launchers listen to.
     */
    public static void setBadge(Activity activity) {
        int count = 0;
        View header = activity.findViewById(R.id.LLHeader);
        TextView txtCount = header == null ? null : (TextView) header.findViewById(R.id.txtCountMenu);
        try {
            // The count is 0 when the header or its text is missing, or when the text is not a
            // plain number, such as "9+".
            if (txtCount != null && HasValue(txtCount.getText().toString()))
                count = Integer.parseInt(txtCount.getText().toString().trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launcher == null || launcher.getComponent() == null)
            return;
        // Only launchers that listen for this broadcast act on it; for the others it has no
        // effect.
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", activity.getPackageName());
        badge.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        activity.sendBroadcast(badge);
    }

    /**
     * The module number HomeScreen switches on for a module name of the menu, as the menu
     * (MainMenuDB) gives it; 0 for a name the menu doesn't hold. Without a signed-in user the
     * profile gives 11, the sign-in module.
     */
    public static int getModule(String moduleName, String userId) {
        String name = convertStringToUpperCase(moduleName).trim();
        // This check runs before the menu lookup, so without a user the menu database is not
        // opened.
        if (name.equals("PROFILE") && !HasValue(userId))
            return 11;
        // MainDB.context must already be set.
        MainMenuDB db = new MainMenuDB(MainDB.context);
        int module = db.GetModule(name);
        db.close();
        return module;
    }
    //endregion

    //region bitmaps
    /**
     * The bitmap scaled to the given width, keeping its proportions.
     */
    public static Bitmap fullWidthImage(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0)
            return bitmap;
        // createScaledBitmap rejects a size of 0. A 1000 x 1 bitmap scaled to 100 wide would round
        // its height to 0, so it is held at 1.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap scaled to the given height, keeping its proportions.
     */
    public static Bitmap fullHeightImage(Bitmap bitmap, int height) {
        if (bitmap == null || height <= 0 || bitmap.getHeight() <= 0)
            return bitmap;
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the image file at a reduced size: halved as long as it stays at least maxWidth by
     * maxHeight. Null when the file is not an image.
     */
    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight) {
        int[] size = getImageSize(file.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles only while both halved sides still reach the maximum. Example:
        // 4000 x 3000 with 1000 x 1000 stops at 2 and decodes 2000 x 1500. A maximum of zero or
        // less, or a size of -1, decodes at full size.
        while (maxWidth > 0 && maxHeight > 0 && size[0] / (options.inSampleSize * 2) >= maxWidth
                && size[1] / (options.inSampleSize * 2) >= maxHeight)
            options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Width and height of the image file, without decoding it; -1 each when it is not an image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // On a failed decode, outWidth and outHeight are -1.
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    /**
     * Width and height written in an image address as "WIDTHxHEIGHT", for example
     * ".../banner_1080x1920.png"; -1 each when the address holds none.
     */
    public static int[] getImageSizeFromUrl(String url) {
        int[] size = {-1, -1};
        if (!HasValue(url))
            return size;
        // Only the last path segment is searched, so sizes in folder names are ignored. A query
        // after the name is searched too, and the first WIDTHxHEIGHT found wins.
        Matcher matcher = Pattern.compile("(\\d+)[xX](\\d+)").matcher(url.substring(url.lastIndexOf("/") + 1));
        if (matcher.find()) {
            try {
                size[0] = Integer.parseInt(matcher.group(1));
                size[1] = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e) {
                size = new int[]{-1, -1};
            }
        }
        return size;
    }

    /**
     * The image file as JPEG in Base64, at most maxWidth wide; "" when it is not an image.
     */
    public static String GetFileBase64(File file, int maxWidth) {
        return toBase64(loadImage(file, maxWidth));
    }

    /**
     * Like GetFileBase64; the second value is the size sent, as "width|height".
     */
    public static String[] GetFileBase64With_W_H(File file, int maxWidth) {
        Bitmap bitmap = loadImage(file, maxWidth);
        String size = bitmap == null ? "" : bitmap.getWidth() + "|" + bitmap.getHeight();
        return new String[]{toBase64(bitmap), size};
    }

    private static Bitmap loadImage(File file, int maxWidth) {
        // Passing 1 as the height lets only the width set the sample size, and the result stays at
        // least maxWidth wide. Example: 4000 wide with a maximum of 800 decodes at sample 4 to
        // 1000, then scales to 800.
        Bitmap bitmap = decodeFile(file, maxWidth, 1);
        if (bitmap != null && bitmap.getWidth() > maxWidth)
            bitmap = fullWidthImage(bitmap, maxWidth);
        return bitmap;
    }

    private static String toBase64(Bitmap bitmap) {
        if (bitmap == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha, so transparent areas are not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap as JPEG to the target and returns the target.
     */
    public static Uri getImageUri(Bitmap bitmap, Uri target, Context context) {
        try {
            // When no stream can be opened or writing fails, the error is only logged. The target
            // is returned either way, even if nothing was written.
            OutputStream out = context.getContentResolver().openOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        return target;
    }

    /**
     * The file behind a file: address. An address of the app's own provider is taken to name a
     * file in the app's Pictures folder, where the screens create the files they hand out.
     */
    public static String getFilePath(Uri uri, Context context) {
        if (uri == null)
            return "";
        // Only the last segment of the address is kept, so a sub folder in the provider path is
        // not reflected in the file returned.
        if ((context.getPackageName() + ".provider").equals(uri.getAuthority())) {
            File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return new File(pictures, uri.getLastPathSegment()).getAbsolutePath();
        }
        // For other schemes this is the address's path part, which names a file only for file:
        // addresses.
        return uri.getPath();
    }

    /**
     * Copies the orientation, date and camera of the picked picture onto the copy at targetPath.
     */
    public static void saveExifdata(Uri source, String targetPath, Context context) {
        String[] tags = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
                ExifInterface.TAG_MODEL};
        try {
            InputStream in = context.getContentResolver().openInputStream(source);
            // The stream constructor of android.media.ExifInterface exists from Android 7.0 (API
            // 24) on.
            ExifInterface from = new ExifInterface(in);
            ExifInterface to = new ExifInterface(targetPath);
            for (String tag : tags) {
                // Tags the source lacks are left as they are on the copy.
                if (from.getAttribute(tag) != null)
                    to.setAttribute(tag, from.getAttribute(tag));
            }
            to.saveAttributes();
            in.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }
    //endregion

    //region files
    /**
     * The app's folder in the cache (Globals.FOLDER_MAIN_DIR / Globals.FOLDER_NAME), or a sub
     * folder of it; created when missing.
     */
    public static File GetCatcheDir(String subFolder, Context context) {
        // When Globals.FOLDER_MAIN_DIR is null, the app's internal cache is used.
        File base = Globals.FOLDER_MAIN_DIR != null ? Globals.FOLDER_MAIN_DIR : context.getCacheDir();
        File dir = new File(base, Globals.FOLDER_NAME);
        if (HasValue(subFolder))
            dir = new File(dir, subFolder);
        // The result of mkdirs is not checked; the folder is returned even when it could not be
        // made.
        dir.mkdirs();
        return dir;
    }

    /**
     * The cache file for a name, which is first made safe for a file: an address's query is
     * dropped, %-escapes are decoded, and characters other than letters, digits, '.', '-' and '_'
     * become '_'.
     */
    public static File GetCatcheFilePath(String name, Context context) {
        String fileName = name.split("[?#]")[0];
        fileName = Uri.decode(fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(GetCatcheDir("", context), fileName);
    }

    /**
     * The cache file for a name, used as it is.
     */
    public static File GetCatcheFilePathWithoutUpdate(String name, Context context) {
        return new File(GetCatcheDir("", context), name);
    }

    /**
     * Deletes the folder with everything in it; true when it is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null)
            return false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete only removes empty folders. Their
                // results are not checked; a child that stays makes the final delete fail.
                deleteDir(child);
            }
        }
        // Also true when the folder never existed.
        return dir.delete() || !dir.exists();
    }

    /**
     * The file's text; "" when it is missing or cannot be read.
     */
    public static String ReadMessageFromFile(File file) {
        if (file == null || !file.exists())
            return "";
        try {
            InputStream in = new FileInputStream(file);
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            in.close();
            return text;
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, File target) throws java.io.IOException {
        OutputStream out = new FileOutputStream(target);
        // The whole stream is held in memory before it is written, so a large database needs that
        // much memory.
        out.write(readAll(in));
        out.close();
        in.close();
    }

    private static File fontDir(Context context) {
        return new File(context.getFilesDir(), "fonts");
    }

    /**
     * Copies the app's fonts (regular, semi-bold, bold) from the assets into the "fonts" folder of
     * the app's files, once; the pages getHTMLString builds name the regular one there.
     */
    public static void copyFontFile(Context context) {
        File dir = fontDir(context);
        dir.mkdirs();
        int[] fonts = {R.string.regular, R.string.semi_bold, R.string.bold};
        for (int font : fonts) {
            String name = context.getString(font);
            File target = new File(dir, name);
            // An existing copy is never replaced, so a changed font asset with the same name keeps
            // the old copy.
            if (target.exists())
                continue;
            try {
                // The asset's name is the string resource's value.
                copy(context.getAssets().open(name), target);
            } catch (Exception e) {
                AndroidLog.e(TAG, name + ": " + e.getMessage());
            }
        }
    }

    /**
     * Copies the named database into the cache folder, where it can be taken off the device.
     */
    public static void exportDB(Context context, String dbName) {
        File database = context.getDatabasePath(dbName);
        if (!database.exists())
            return;
        try {
            // An earlier export with the same name is overwritten.
            copy(new FileInputStream(database), new File(GetCatcheDir("", context), dbName));
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    public static void deleteDB(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * True when an installed app can show the file, by the content type given or else by the
     * file's extension.
     */
    public static boolean canOpenFile(Context context, String contentType, File file) {
        String type = contentType;
        if (!HasValue(type)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            // The extension is lower-cased because MimeTypeMap's keys are lower case.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(convertStringToLowerCase(extension));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), HasValue(type) ? type : "*/*");
        // From Android 11 on, only apps visible to this app through the manifest's queries can be
        // found.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
    //endregion

    //region device
    public static boolean checkNetworkRechability(Context context) {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Connected means a network is up, not that the service can be reached over it.
        return network != null && network.isConnected();
    }

    public static String getANDROID_ID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // From Android 8.0 on, the value differs per app signing key and user.
        return id == null ? "" : id;
    }

    /**
     * True on the Android emulators (the SDK's, Genymotion), by the build's names.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isBlackBerry() {
        return Build.MANUFACTURER.toLowerCase().contains("blackberry") || Build.BRAND.toLowerCase().contains("blackberry");
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationProvidedEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        // From Android 8.0 on, this lists only the app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClassName))
                return true;
        }
        return false;
    }

    /**
     * The push registration id stored for this version of the app; "" when there is none, or it
     * was stored by another version, which has to register again.
     */
    public static String getRegistrationId(Context context) {
        String id = AppSharedPref.getString("registration_id", "");
        // The stored version is -1 when none was ever stored, and appVersionCode gives 0 when it
        // cannot be read.
        if (AppSharedPref.getInt("registration_app_version", -1) != appVersionCode(context))
            return "";
        return id;
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        AppSharedPref.putString("registration_id", registrationId);
        // The version is stored together with the id, so an update to the app makes
        // getRegistrationId return "".
        AppSharedPref.putInt("registration_app_version", appVersionCode(context));
    }

    private static int appVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
    //endregion

    //region saved filters
    /**
     * Forgets the job board's location filter (JobsFilter).
     */
    public static void resetJobBoardPref() {
        String[] keys = {"jobCountry", "jobState", "jobFilterApplyed"};
        for (String key : keys) {
            AppSharedPref.remove(key);
        }
    }

    /**
     * Forgets the member locator's search settings.
     */
    public static void resetMemberFilterPref() {
        String[] keys = {"MemTitle", "MemCategory", "MemAddress", "MemCity", "MemState", "MemZip", "MemCountry",
                "Memlat", "Memlng", "MemRadius", "MemRadiusEnabled", "MemLocationEnabled", "MemChapterOnly"};
        for (String key : keys) {
            AppSharedPref.remove(key);
        }
    }
    //endregion
}
