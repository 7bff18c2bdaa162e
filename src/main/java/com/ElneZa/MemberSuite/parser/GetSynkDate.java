package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sync dates of a GetSmartSync reply, one ITEM per module (MODULE): the newest change of the
 * module's data on the service (LAST_UPDATED) and the date before which a copy kept on the device
 * must be downloaded again (REDOWNLOAD_DATE). A screen compares them with the date it saved at
 * its last download.
 */
public class GetSynkDate {

    /**
     * This is the same ITEM pattern as the sponsorship parser: attributes allowed, no nesting.
     */
    private static final Pattern Item = Pattern.compile("<ITEM(\\s[^>]*)?>(.*?)</ITEM>", Pattern.DOTALL);

    private final Map<String, String> Dates = new HashMap<String, String>();
    private final Map<String, String> ReDownloadDates = new HashMap<String, String>();

    public GetSynkDate(String Response) {
        // Without a reply both maps stay empty, so every lookup gives "".
        if (!CommonFunctions.HasValue(Response)) {
            return;
        }
        Matcher item = Item.matcher(Response);
        while (item.find()) {
            String xml = item.group(2);
            // Upper-casing with the English locale makes lookups ignore case under any device
            // locale. A Turkish default would turn "i" into a dotted capital.
            String module = CommonFunctions.GetFieldFromXML(xml, "MODULE").toUpperCase(Locale.ENGLISH);
            // A module listed twice keeps the dates of its last ITEM.
            Dates.put(module, CommonFunctions.GetFieldFromXML(xml, "LAST_UPDATED"));
            ReDownloadDates.put(module, CommonFunctions.GetFieldFromXML(xml, "REDOWNLOAD_DATE"));
        }
    }

    /**
     * The newest change of the module's data on the service; "" when the reply has none.
     */
    public String GetDate(String Module) {
        // The module is upper-cased like the keys, so "events" and "EVENTS" give the same date.
        String date = Dates.get(Module == null ? "" : Module.toUpperCase(Locale.ENGLISH));
        return date == null ? "" : date;
    }

    /**
     * The date before which a stored copy of the module is downloaded again; "" when the reply
     * has none.
     */
    public String GetReDownloadDate(String Module) {
        String date = ReDownloadDates.get(Module == null ? "" : Module.toUpperCase(Locale.ENGLISH));
        return date == null ? "" : date;
    }
}
