package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as CommonFunctions.getRequestBody builds it: METHOD, UNIQUE_ID, FILTER, PAGE_INDEX,
 * PAGE_SIZE, USER_ID, EVENT_CODE, LANGUAGE, and PARAMETERS holding flat fields or ITEM records.
 */
class Request {
    /** The last segment of the path: GetData, InsertUpdateRecord, LoginAuth, ... */
    final String operation;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, String> parameters = new LinkedHashMap<>();
    final List<Map<String, String>> items = new ArrayList<>();

    private Request(String operation) {
        this.operation = operation;
    }

    static Request parse(String operation, String body) throws Exception {
        Request request = new Request(operation);
        if (body.isBlank()) {
            return request;
        }
        Element root = Xml.parse(body);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            if (n.getNodeName().equals("PARAMETERS")) {
                readParameters((Element) n, request);
            } else {
                request.fields.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
        return request;
    }

    private static void readParameters(Element parameters, Request request) {
        for (Element child : Xml.children(parameters)) {
            if (Xml.children(child).isEmpty()) {
                request.parameters.put(child.getNodeName(), child.getTextContent().trim());
            } else {
                readRecords(child, request);
            }
        }
        if (request.parameters.isEmpty() && request.items.isEmpty()) {
            request.parameters.put("TEXT", parameters.getTextContent().trim());
        }
    }

    /** An element holding only fields is a record; wrappers around records may nest. */
    private static void readRecords(Element element, Request request) {
        List<Element> children = Xml.children(element);
        if (children.stream().allMatch(child -> Xml.children(child).isEmpty())) {
            request.items.add(Xml.record(element));
        } else {
            for (Element child : children) {
                readRecords(child, request);
            }
        }
    }

    /** The METHOD for the shared paths; for the others the path names the call. */
    String method() {
        String method = field("METHOD");
        return method.isEmpty() ? operation : method;
    }

    String field(String name) {
        return fields.getOrDefault(name, "");
    }

    String parameter(String name) {
        return parameters.getOrDefault(name, "");
    }

    String language() {
        return field("LANGUAGE").isEmpty() ? "EN" : field("LANGUAGE").toUpperCase();
    }
}
