/*
 * Turns the ITEM elements of a reply into beans of a given class in two passes. ReadItems flattens
 * each item's direct children into an ordered tag-to-text map, and GetList hands each map to
 * ToBean, which fills a new bean through its public setters found by reflection. Subclasses only
 * name the bean class. A parse error keeps the items finished before it, and a bean that fails to
 * build is logged and left out while the others are kept.
 */
package com.ElneZa.MemberSuite.parser;

import android.util.Xml;

import com.ElneZa.MemberSuite.utility.AndroidLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the ITEM elements of a service reply into beans, one bean per ITEM, without storing them.
 * Each child tag goes to the bean's setter of the same name (set + tag): text as it is, numbers
 * parsed (0 when not a number), flags true for "1", "true", "Y" and "yes". Text properties the
 * reply does not hold are "" rather than null, as they are when read back from the database; tags
 * the bean has no setter for are skipped.
 */
public abstract class ItemListParser<T> {

    private static final String TAG = "ItemListParser";

    private final String Response;
    private final Class<T> beanClass;

    protected ItemListParser(String response, Class<T> beanClass) {
        this.Response = response == null ? "" : response;
        this.beanClass = beanClass;
    }

    /**
     * The reply's ITEMs in the order they came; empty when there is none or the reply can't be
     * read.
     */
    public List<T> GetList() {
        List<T> list = new ArrayList<T>();
        for (Map<String, String> row : ReadItems()) {
            try {
                list.add(ToBean(row));
            } catch (Exception e) {
                AndroidLog.e(TAG, beanClass.getSimpleName() + ": " + e.getMessage());
            }
        }
        return list;
    }

    private List<Map<String, String>> ReadItems() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            XmlPullParser xpp = Xml.newPullParser();
            try {
                // Turns on lenient parsing where the parser supports this feature; a parser that
                // rejects it throws, and reading goes on strict.
                xpp.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception e) {
            }
            xpp.setInput(new StringReader(Response.trim()));

            // row is null outside an item, itemDepth is the current ITEM's depth, and child names
            // the direct child whose text is being gathered.
            Map<String, String> row = null;
            int itemDepth = -1;
            String child = null;
            StringBuilder text = new StringBuilder();
            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // An ITEM nested inside an item is not a new row: at depth itemDepth+1 it is
                    // taken as an ordinary child.
                    if (row == null && xpp.getName().equalsIgnoreCase("ITEM")) {
                        row = new LinkedHashMap<String, String>();
                        itemDepth = xpp.getDepth();
                    } else if (row != null && xpp.getDepth() == itemDepth + 1) {
                        child = xpp.getName();
                        text.setLength(0);
                    }
                } else if (event == XmlPullParser.TEXT && child != null) {
                    // Text of a child's own inner elements is appended too, so such a child yields
                    // all their text joined.
                    text.append(xpp.getText());
                } else if (event == XmlPullParser.END_TAG && row != null) {
                    if (xpp.getDepth() == itemDepth) {
                        // Only complete items are added, so an item cut off by a parse error is
                        // dropped.
                        rows.add(row);
                        row = null;
                    } else if (xpp.getDepth() == itemDepth + 1 && child != null) {
                        // A repeated tag overwrites its value (the last wins) but keeps its first
                        // place in the map; an empty element gives "".
                        row.put(child, text.toString());
                        child = null;
                    }
                }
                event = xpp.next();
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "reply not readable: " + e.getMessage());
        }
        return rows;
    }

    private T ToBean(Map<String, String> row) throws Exception {
        T bean = beanClass.getDeclaredConstructor().newInstance();
        for (Method setter : beanClass.getMethods()) {
            // Each public instance setter taking a String gets "" first, so text properties the
            // reply lacks end as ""; int and boolean properties keep the bean's own defaults.
            if (setter.getName().startsWith("set") && setter.getParameterTypes().length == 1
                    && setter.getParameterTypes()[0] == String.class
                    && !Modifier.isStatic(setter.getModifiers())) {
                setter.invoke(bean, "");
            }
        }
        for (Map.Entry<String, String> field : row.entrySet()) {
            // The tag is matched in the case given: FULL_NAME finds setFULL_NAME, full_name does
            // not.
            Method setter = FindSetter("set" + field.getKey());
            if (setter == null) {
                continue;
            }
            String value = field.getValue();
            // Setters of other parameter types are skipped.
            Class<?> type = setter.getParameterTypes()[0];
            if (type == String.class) {
                setter.invoke(bean, value);
            } else if (type == int.class) {
                setter.invoke(bean, ToInt(value));
            } else if (type == boolean.class) {
                String flag = value.trim();
                setter.invoke(bean, flag.equals("1") || flag.equalsIgnoreCase("true")
                        || flag.equalsIgnoreCase("y") || flag.equalsIgnoreCase("yes"));
            }
        }
        return bean;
    }

    private Method FindSetter(String name) {
        for (Method method : beanClass.getMethods()) {
            // Any parameter type matches; with overloads, the one getMethods lists first is used.
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static int ToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            try {
                // The decimal fallback turns "12.7" into 12 and "-3.9" into -3, and "3000000000"
                // saturates to 2147483647; "" or "abc" give 0.
                return (int) Double.parseDouble(value.trim());
            } catch (Exception ex) {
                return 0;
            }
        }
    }
}
