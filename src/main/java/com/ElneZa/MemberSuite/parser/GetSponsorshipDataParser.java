package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The banner ads of a GetImagesSub reply (or of its copy kept in the cache), one ITEM per ad.
 */
public class GetSponsorshipDataParser {

    /**
     * This matches ITEM with or without attributes. DOTALL lets an item span lines, and the lazy
     * body stops at the first </ITEM>, so ITEMs must not nest.
     */
    private static final Pattern Item = Pattern.compile("<ITEM(\\s[^>]*)?>(.*?)</ITEM>", Pattern.DOTALL);

    private final String Response;

    public GetSponsorshipDataParser(String Response) {
        // Null becomes "", so GetList finds no items instead of failing.
        this.Response = Response == null ? "" : Response;
    }

    /**
     * The ads in the reply's order; empty when there is no reply or it holds none.
     */
    public List<GetSponsorshipData> GetList() {
        List<GetSponsorshipData> list = new ArrayList<GetSponsorshipData>();
        Matcher item = Item.matcher(Response);
        while (item.find()) {
            // group(2) is the item's inner XML, without its own ITEM tags.
            String xml = item.group(2);
            GetSponsorshipData data = new GetSponsorshipData();
            data.IMAGE_ID = CommonFunctions.GetFieldFromXML(xml, "IMAGE_ID");
            data.IMAGE_PATH = CommonFunctions.GetFieldFromXML(xml, "IMAGE_PATH");
            data.IMAGE_TABLET_PATH = CommonFunctions.GetFieldFromXML(xml, "IMAGE_TABLET_PATH");
            data.IMAGE_LINK = CommonFunctions.GetFieldFromXML(xml, "IMAGE_LINK");
            data.IMAGE_TYPE = CommonFunctions.GetFieldFromXML(xml, "IMAGE_TYPE");
            data.TABLET_IMAGE_TYPE = CommonFunctions.GetFieldFromXML(xml, "TABLET_IMAGE_TYPE");
            data.IMAGE_ENABLED = IsTrue(CommonFunctions.GetFieldFromXML(xml, "IMAGE_ENABLED"));
            data.LOCATOR_ENABLED = IsTrue(CommonFunctions.GetFieldFromXML(xml, "LOCATOR_ENABLED"));
            data.OVERRIDEN = IsTrue(CommonFunctions.GetFieldFromXML(xml, "OVERRIDEN"));
            list.add(data);
        }
        return list;
    }

    // The service writes flags as 1/0 or true/false.
    private static boolean IsTrue(String value) {
        // Y and yes are accepted in any case too. Anything else, blank included, is false.
        return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("y")
                || value.equalsIgnoreCase("yes");
    }
}
