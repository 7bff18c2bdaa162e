package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reading requests and seed data, and writing replies in the shape the app stores. */
class Xml {

    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Map<String, String> record(Element item) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Element field : children(item)) {
            row.put(field.getNodeName(), field.getTextContent().trim());
        }
        return row;
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Rows as ITEM elements under ROOT, the shape MainDB stores. */
    static String rows(List<Map<String, String>> rows) {
        StringBuilder xml = new StringBuilder("<ROOT>");
        for (Map<String, String> row : rows) {
            item(xml, "ITEM", row);
        }
        return xml.append("</ROOT>").toString();
    }

    static void item(StringBuilder xml, String tag, Map<String, String> row) {
        xml.append('<').append(tag).append('>');
        for (Map.Entry<String, String> field : row.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
                    .append("</").append(field.getKey()).append('>');
        }
        xml.append("</").append(tag).append('>');
    }

    static String ok() {
        return error("00", "success");
    }

    static String error(String code, String message) {
        return "<ROOT><ERROR_CODE>" + code + "</ERROR_CODE><ERROR_MESSAGE>" + escape(message)
                + "</ERROR_MESSAGE></ROOT>";
    }
}
