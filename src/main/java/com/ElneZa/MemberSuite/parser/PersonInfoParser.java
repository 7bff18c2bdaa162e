package com.ElneZa.MemberSuite.parser;

import android.database.MatrixCursor;
import android.util.Xml;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the people of a reply into UserInfo objects without storing them: one ITEM per person,
 * each child tag read into the UserInfo field of the same name as MainDB reads a stored row
 * (GetPersonInfo brings one member, ConnectMyContacts the user's contacts).
 */
public class PersonInfoParser {

    private static final String TAG = "PersonInfoParser";
    private String Response;

    public PersonInfoParser(String response) {
        Response = response == null ? "" : response;
    }

    /**
     * The people of the reply in its order; empty when it holds none or cannot be read.
     */
    public List<UserInfo> GetList() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (!CommonFunctions.HasValue(Response)) {
            return list;
        }
        try {
            XmlPullParser xpp = Xml.newPullParser();
            // trim drops leading whitespace, which would make a reply that starts with an XML
            // declaration unreadable.
            xpp.setInput(new StringReader(Response.trim()));
            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // ITEM is matched without regard to case, at any depth.
                if (event == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ITEM")) {
                    // ReadItem leaves the parser on the ITEM's end tag, so next() goes on after
                    // the item.
                    list.add(ToUserInfo(ReadItem(xpp)));
                }
                event = xpp.next();
            }
        } catch (Exception e) {
            // When the reply breaks partway, the people read before the error are still returned.
            AndroidLog.e(TAG, "reply not readable: " + e.getMessage());
        }
        return list;
    }

    /**
     * The child tags of the ITEM the parser stands on, with their text; a child holding elements
     * gives the text inside them. Leaves the parser on the ITEM's end tag.
     */
    private static Map<String, String> ReadItem(XmlPullParser xpp) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        // This is the ITEM's depth. Its children are at depth + 1, and the loop ends on the end
        // tag at the ITEM's own depth.
        int depth = xpp.getDepth();
        String child = null;
        StringBuilder text = new StringBuilder();
        int event = xpp.next();
        while (!(event == XmlPullParser.END_TAG && xpp.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && xpp.getDepth() == depth + 1) {
                child = xpp.getName();
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT && child != null) {
                text.append(xpp.getText());
            } else if (event == XmlPullParser.END_TAG && xpp.getDepth() == depth + 1) {
                // A child that repeats within the item keeps its last value. An empty or
                // self-closing child gives "".
                fields.put(child, text.toString().trim());
                child = null;
            }
            event = xpp.next();
        }
        return fields;
    }

    // The fields read as one row, so that each is converted as a stored row's column would be.
    private static UserInfo ToUserInfo(Map<String, String> fields) {
        // One column per child, in the reply's order; the LinkedHashMap keeps the keys and values
        // in the same order.
        MatrixCursor cursor = new MatrixCursor(fields.keySet().toArray(new String[0]), 1);
        cursor.addRow(fields.values().toArray());
        cursor.moveToFirst();
        UserInfo obj = MainDB.UserCursorToObj(cursor);
        cursor.close();
        return obj;
    }
}
