package standin;

import org.w3c.dom.Element;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The service's data: named tables of rows, loaded from seed.xml and changed by the writes the
 * app sends. Rows are copied in and out, so a caller never holds the store's own maps.
 */
public class Store {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    /**
     * The seed: seed.xml (organisation, menu, dashboard, members), labels.xml (the label table),
     * and the data of each part of the app.
     */
    static Store seeded() throws Exception {
        Store store = new Store();
        for (String file : new String[]{"seed.xml", "labels.xml", "events.xml", "sessions.xml",
                "commerce.xml", "connect.xml", "content.xml"}) {
            try (InputStream in = Store.class.getResourceAsStream("/standin/" + file)) {
                Element seed = Xml.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Element table : Xml.children(seed)) {
                    List<Map<String, String>> rows = store.table(table.getAttribute("name"));
                    for (Element item : Xml.children(table)) {
                        rows.add(Xml.record(item));
                    }
                }
            }
        }
        return store;
    }

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> select(String table, Predicate<Map<String, String>> where) {
        return table(table).stream().filter(where).map(LinkedHashMap::new).collect(Collectors.toList());
    }

    public synchronized Map<String, String> first(String table, Predicate<Map<String, String>> where) {
        List<Map<String, String>> rows = select(table, where);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Updates the row whose key columns match, or adds it. */
    public synchronized void upsert(String table, Map<String, String> row, String... keys) {
        for (Map<String, String> stored : table(table)) {
            boolean same = keys.length > 0;
            for (String key : keys) {
                same &= String.valueOf(row.get(key)).equalsIgnoreCase(String.valueOf(stored.get(key)));
            }
            if (same) {
                stored.putAll(row);
                return;
            }
        }
        table(table).add(new LinkedHashMap<>(row));
    }

    public synchronized void delete(String table, Predicate<Map<String, String>> where) {
        table(table).removeIf(where);
    }

    /** Sets one column in every row of a table. */
    synchronized void set(String table, String column, String value) {
        for (Map<String, String> row : table(table)) {
            row.put(column, value);
        }
    }
}
