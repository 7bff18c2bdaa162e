/*
 * Turns a member directory reply into member beans with one XmlPullParser that the methods share
 * and advance in turn. parse finds each ITEM and hands it to ReadMember, which steps through the
 * item's direct children with NextChild. List sections go to ReadEducation, ReadWork or
 * ReadDemographic, and every other child is read whole with ReadText and routed by SetField. Each
 * reader must leave the parser on the end tag of the element it was given, so the caller's next
 * NextChild resumes at the right depth. The isDetail flag set at construction decides whether
 * sections are read or passed over.
 */
package com.ElneZa.MemberSuite.parser;

import android.util.Xml;

import com.ElneZa.MemberSuite.bean.HL_Demographic;
import com.ElneZa.MemberSuite.bean.HL_Education;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.bean.HL_Work;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the members of a Higher Logic member directory reply (GetMembers_DETAIL_HL) into
 * HL_MemDirBean objects, one per ITEM: its flat tags (FULL_NAME, TITLE, COMPANY,
 * PROFILE_DESCRIPTION, PICTURE, ADDRESS_1, ADDRESS_2, EMAIL, PHONE1 to PHONE4 and their
 * PHONE1_TYPE to PHONE4_TYPE) and, for a detail (isDetail), its sections: EducationEntries of
 * Education (SchoolName, Degree, FieldOfStudy, DegreeYear), WorkHistory of Work (Title,
 * OrganizationName, FromDate, ToDate, IsPresent) and Demographics of Demographic
 * (DemographicType, Values of Value).
 */
public class HL_MemDirParser {

    private static final String TAG = "HL_MemDirParser";
    private String Response;
    private boolean isDetail;

    public HL_MemDirParser(String response, boolean isDetail) {
        Response = response == null ? "" : response;
        this.isDetail = isDetail;
    }

    /**
     * The members of the reply in its order; empty when it holds none or cannot be read.
     */
    public ArrayList<HL_MemDirBean> parse() {
        ArrayList<HL_MemDirBean> list = new ArrayList<HL_MemDirBean>();
        if (!CommonFunctions.HasValue(Response)) {
            return list;
        }
        try {
            XmlPullParser xpp = Xml.newPullParser();
            // Trimmed because an XML declaration placed after leading whitespace makes the parse
            // fail.
            xpp.setInput(new StringReader(Response.trim()));
            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ITEM")) {
                    // ReadMember returns with the parser on this ITEM's end tag, so next() moves
                    // past the item and tags inside it are never taken for another ITEM.
                    list.add(ReadMember(xpp));
                }
                event = xpp.next();
            }
        } catch (Exception e) {
            // A parse error ends the walk; members added before it stay in the returned list, and
            // the one being read is lost.
            AndroidLog.e(TAG, "reply not readable: " + e.getMessage());
        }
        return list;
    }

    private HL_MemDirBean ReadMember(XmlPullParser xpp) throws Exception {
        HL_MemDirBean obj = new HL_MemDirBean();
        // The ITEM's own depth: NextChild stops on its end tag, so the loop covers this item only.
        int depth = xpp.getDepth();
        while (NextChild(xpp, depth)) {
            String name = xpp.getName();
            // Without isDetail a section falls to the last branch, where ReadText consumes it
            // whole and SetField ignores its name, so the parser still lands past it.
            if (name.equalsIgnoreCase("EducationEntries") && isDetail) {
                List<HL_Education> entries = new ArrayList<HL_Education>();
                // A section's entries sit one level deeper, read by a nested NextChild bound to
                // the section's depth.
                int listDepth = xpp.getDepth();
                while (NextChild(xpp, listDepth)) {
                    entries.add(ReadEducation(xpp));
                }
                obj.setEducationEntries(entries);
            } else if (name.equalsIgnoreCase("WorkHistory") && isDetail) {
                List<HL_Work> history = new ArrayList<HL_Work>();
                int listDepth = xpp.getDepth();
                while (NextChild(xpp, listDepth)) {
                    history.add(ReadWork(xpp));
                }
                obj.setWorkHistory(history);
            } else if (name.equalsIgnoreCase("Demographics") && isDetail) {
                List<HL_Demographic> demographics = new ArrayList<HL_Demographic>();
                int listDepth = xpp.getDepth();
                while (NextChild(xpp, listDepth)) {
                    demographics.add(ReadDemographic(xpp));
                }
                obj.setDemographics(demographics);
            } else {
                // ReadText runs even for names SetField doesn't know, because it moves the parser
                // to the child's end tag.
                SetField(obj, name, ReadText(xpp));
            }
        }
        return obj;
    }

    private static void SetField(HL_MemDirBean obj, String name, String value) {
        // Upper-cased so the tag matches in any case; names outside the cases leave the bean
        // unchanged.
        switch (name.toUpperCase()) {
            case "FULL_NAME": obj.setFULL_NAME(value); break;
            case "TITLE": obj.setTITLE(value); break;
            case "COMPANY": obj.setCOMPANY(value); break;
            case "PROFILE_DESCRIPTION": obj.setPROFILE_DESCRIPTION(value); break;
            case "PICTURE": obj.setPICTURE(value); break;
            case "ADDRESS_1": obj.setADDRESS_1(value); break;
            case "ADDRESS_2": obj.setADDRESS_2(value); break;
            case "EMAIL": obj.setEMAIL(value); break;
            case "PHONE1": obj.setPHONE1(value); break;
            case "PHONE1_TYPE": obj.setPHONE1_TYPE(value); break;
            case "PHONE2": obj.setPHONE2(value); break;
            case "PHONE2_TYPE": obj.setPHONE2_TYPE(value); break;
            case "PHONE3": obj.setPHONE3(value); break;
            case "PHONE3_TYPE": obj.setPHONE3_TYPE(value); break;
            case "PHONE4": obj.setPHONE4(value); break;
            case "PHONE4_TYPE": obj.setPHONE4_TYPE(value); break;
        }
    }

    private static HL_Education ReadEducation(XmlPullParser xpp) throws Exception {
        HL_Education obj = new HL_Education();
        int depth = xpp.getDepth();
        while (NextChild(xpp, depth)) {
            String name = xpp.getName();
            // Read before the name is checked, so unknown children are consumed as well.
            String value = ReadText(xpp);
            if (name.equalsIgnoreCase("SchoolName")) {
                obj.setSchoolName(value);
            } else if (name.equalsIgnoreCase("Degree")) {
                obj.setDegree(value);
            } else if (name.equalsIgnoreCase("FieldOfStudy")) {
                obj.setFieldOfStudy(value);
            } else if (name.equalsIgnoreCase("DegreeYear")) {
                // ToInt turns "1998" into 1998, while "", "n/a" or "1998.0" give 0.
                obj.setDegreeYear(ToInt(value));
            }
        }
        return obj;
    }

    private static HL_Work ReadWork(XmlPullParser xpp) throws Exception {
        HL_Work obj = new HL_Work();
        int depth = xpp.getDepth();
        while (NextChild(xpp, depth)) {
            String name = xpp.getName();
            String value = ReadText(xpp);
            if (name.equalsIgnoreCase("Title")) {
                obj.setTitle(value);
            } else if (name.equalsIgnoreCase("OrganizationName")) {
                obj.setOrganizationName(value);
            } else if (name.equalsIgnoreCase("FromDate")) {
                obj.setFromDate(value);
            } else if (name.equalsIgnoreCase("ToDate")) {
                obj.setToDate(value);
            } else if (name.equalsIgnoreCase("IsPresent")) {
                // Only "1" or "true" in any case count as present; anything else, "Y" included, is
                // false.
                obj.setPresent(value.equals("1") || value.equalsIgnoreCase("true"));
            }
        }
        return obj;
    }

    private static HL_Demographic ReadDemographic(XmlPullParser xpp) throws Exception {
        HL_Demographic obj = new HL_Demographic();
        // Created up front so a Demographic without Values still gets an empty list; a second
        // Values element appends to the same list.
        List<String> values = new ArrayList<String>();
        int depth = xpp.getDepth();
        while (NextChild(xpp, depth)) {
            String name = xpp.getName();
            if (name.equalsIgnoreCase("Values")) {
                int listDepth = xpp.getDepth();
                while (NextChild(xpp, listDepth)) {
                    values.add(ReadText(xpp));
                }
            } else if (name.equalsIgnoreCase("DemographicType")) {
                obj.setDemographicType(ReadText(xpp));
            } else {
                // Other children are read only to move the parser past them.
                ReadText(xpp);
            }
        }
        obj.setValues(values);
        return obj;
    }

    /**
     * Moves to the next child element of the element at depth; false, on the element's end tag,
     * when there is none left.
     */
    private static boolean NextChild(XmlPullParser xpp, int depth) throws Exception {
        int event = xpp.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            // For an ITEM at depth 2, a START_TAG at depth 3 is a child and returns true. A
            // grandchild at depth 4 and whitespace text are stepped over, and the END_TAG at depth
            // 2 returns false.
            if (event == XmlPullParser.START_TAG && xpp.getDepth() == depth + 1) {
                return true;
            }
            if (event == XmlPullParser.END_TAG && xpp.getDepth() == depth) {
                return false;
            }
            event = xpp.next();
        }
        // Reached only when the document ends inside the element.
        return false;
    }

    /**
     * The trimmed text of the element the parser stands on (inner elements' text included);
     * leaves the parser on its end tag.
     */
    private static String ReadText(XmlPullParser xpp) throws Exception {
        StringBuilder text = new StringBuilder();
        int depth = xpp.getDepth();
        int event = xpp.next();
        // An END_TAG has its START_TAG's depth, so the deeper end tags of inner elements don't
        // stop the loop.
        while (!(event == XmlPullParser.END_TAG && xpp.getDepth() == depth)) {
            if (event == XmlPullParser.TEXT) {
                text.append(xpp.getText());
            }
            event = xpp.next();
        }
        return text.toString().trim();
    }

    private static int ToInt(String value) {
        try {
            // Any parse failure, empty text included, gives 0; there is no decimal fallback here.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
