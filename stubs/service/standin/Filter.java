package standin;

import java.util.Map;
import java.util.function.Predicate;

/** The FILTER of a request: conditions COLUMN=value joined by AND, as the app writes them. */
class Filter {

    static Predicate<Map<String, String>> of(String filter) {
        Predicate<Map<String, String>> all = row -> true;
        if (filter == null || filter.isBlank()) {
            return all;
        }
        for (String condition : filter.split("(?i)\\s+and\\s+")) {
            int eq = condition.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String column = condition.substring(0, eq).trim();
            String value = condition.substring(eq + 1).trim().replaceAll("^'|'$", "");
            all = all.and(row -> value.equalsIgnoreCase(row.getOrDefault(column, "")));
        }
        return all;
    }
}
