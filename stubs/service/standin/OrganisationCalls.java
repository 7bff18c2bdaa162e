package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the start asks: the organisation with its labels, the menu, the dashboard, the sync dates,
 * the version check and the login; and the organisation's More lists, help and banner ads. */
class OrganisationCalls {

    static void register(Methods m) {
        Store store = m.store;

        m.add("GetOrganization", r -> {
            String prefix = r.parameter("ORG_PREFIX");
            Map<String, String> org = store.first("ORGANIZATION", row -> row.get("ORG_PREFIX").equalsIgnoreCase(prefix));
            if (org == null) {
                throw new StandInService.Refusal(404, "1", "serverError");
            }
            // The organisation's own service is this one.
            org.put("WEBSERVICE_URL", m.service.url());
            StringBuilder xml = new StringBuilder("<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE>");
            Xml.item(xml, "ORGANIZATION", org);
            for (Map<String, String> label : store.select("LABELS", row -> row.get("LANGUAGE").equalsIgnoreCase(r.language()))) {
                Xml.item(xml, "LABEL", label);
            }
            return xml.append("</ROOT>").toString();
        });

        m.add("GetMainMenu", r -> Xml.rows(store.select("MAIN_MENU", Filter.of(r.field("FILTER")))));

        m.add("GetHomeNew", r -> Xml.rows(store.select("DASHBOARD", Filter.of(r.field("FILTER")))));

        // The newest change of each module's data, and of the event's when one is named.
        m.add("GetSmartSync", r -> {
            String meeting = r.parameter("MEETING");
            List<Map<String, String>> dates = new ArrayList<>();
            for (Map<String, String> module : store.select("SYNC_MODULES", row -> true)) {
                String newest = "";
                for (Map<String, String> row : store.select(module.get("TABLE_NAME"),
                        row -> meeting.isEmpty() || meeting.equalsIgnoreCase(row.getOrDefault("MEETING", meeting)))) {
                    String updated = row.getOrDefault("LAST_UPDATED", "");
                    if (updated.compareTo(newest) > 0) {
                        newest = updated;
                    }
                }
                Map<String, String> date = new LinkedHashMap<>();
                date.put("MODULE", module.get("MODULE"));
                date.put("LAST_UPDATED", newest);
                date.put("REDOWNLOAD_DATE", module.get("REDOWNLOAD_DATE"));
                dates.add(date);
            }
            return Xml.rows(dates);
        });

        // The organisation's More lists (each item names the menu MODULE it is listed under).
        m.add("GetMore", r -> {
            List<Map<String, String>> rows = store.select("MORE", Filter.of(r.field("FILTER")));
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("MODULE"))
                    .thenComparing(row -> number(row.get("SORT_ORDER"))));
            return Xml.rows(rows);
        });

        m.add("GetHelp", r -> {
            List<Map<String, String>> rows = store.select("HELP", Filter.of(r.field("FILTER")));
            rows.sort(Comparator.comparing(row -> number(row.get("SORT_ORDER"))));
            return Xml.rows(rows);
        });

        // The banner ads: the organisation's (MEETING empty), or with AD_TYPE Event those of the
        // event in SUB_CODE; FILTER (IMAGE_ENABLED=1) as the app sends it.
        m.add("GetImagesSub", r -> {
            String meeting = r.parameter("AD_TYPE").equalsIgnoreCase("Event") ? r.parameter("SUB_CODE") : "";
            return Xml.rows(store.select("SPONSORS", Filter.of(r.field("FILTER"))
                    .and(row -> row.get("MEETING").equalsIgnoreCase(meeting))));
        });

        m.add("GetVersionInfo", r -> {
            Map<String, String> version = store.first("APP_VERSIONS", row -> row.get("OS").equalsIgnoreCase(r.parameter("OS")));
            if (version == null) {
                return "<ROOT></ROOT>";
            }
            String running = r.parameter("APP_VERSION");
            return "<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE>"
                    + "<IsOmitted>" + (compareVersions(running, version.get("MIN_VERSION")) < 0) + "</IsOmitted>"
                    + "<IsOptional>" + (compareVersions(running, version.get("LIVE_VERSION")) < 0) + "</IsOptional>"
                    + "<LiveVersion>" + Xml.escape(version.get("LIVE_VERSION")) + "</LiveVersion></ROOT>";
        });

        // One row per analytic the app sends: module, sub-module, event, code, action, id, device
        // and user, in the order they come.
        m.add("InsertAnalytic", r -> {
            Map<String, String> analytic = new LinkedHashMap<>();
            for (String field : new String[]{"MODULE", "SUB_MODULE", "MEETING", "CODE", "ACTION", "ID", "DEVICE", "USER_ID"}) {
                analytic.put(field, r.parameter(field));
            }
            store.upsert("ANALYTICS", analytic);
            return Xml.ok();
        });

        // The device's last position, kept per device with the signed-in user, if any.
        m.add("InsertDeviceLocation", r -> {
            Map<String, String> position = new LinkedHashMap<>();
            position.put("DEVICE_ID", r.parameter("DEVICE_ID"));
            position.put("USER_ID", r.field("USER_ID"));
            position.put("LATITUDE", r.parameter("LATITUDE"));
            position.put("LONGITUDE", r.parameter("LONGITUDE"));
            store.upsert("DEVICE_LOCATIONS", position, "DEVICE_ID");
            return Xml.ok();
        });

        // Sign-in by login ID and password, or the signed-in user's profile by USER_ID. A success
        // carries no error fields: the app takes any reply naming ERROR_MESSAGE for a failure.
        m.add("LoginAuth", r -> {
            String userId = r.parameter("USER_ID");
            Map<String, String> user = userId.isEmpty()
                    ? store.first("USERS", row -> row.get("LOGIN_ID").equalsIgnoreCase(r.parameter("LOGIN_ID"))
                            && row.get("PASSWORD").equals(r.parameter("PASSWORD")))
                    : store.first("USERS", row -> row.get("ID").equals(userId));
            if (user == null) {
                throw new StandInService.Refusal(403, "1", "Invalid login ID or password.");
            }
            user.remove("PASSWORD");
            user.remove("LOGIN_ID");
            // The member's own record: his profile's fields (phones, address, category...) too.
            Map<String, String> profile = store.first("MEMBER_PROFILES", row -> row.get("ID").equals(user.get("ID")));
            if (profile != null) {
                user.putAll(profile);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            rows.add(user);
            return Xml.rows(rows);
        });

        // The signed-in member's edit of his own record (path EditprofileAuth): fields of his
        // USERS row change there, the others in his MEMBER_PROFILES row.
        m.add("EditProfile", r -> {
            String id = r.field("USER_ID");
            Map<String, String> user = store.first("USERS", row -> row.get("ID").equals(id));
            if (user == null || r.items.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "noRecord");
            }
            Map<String, String> account = new LinkedHashMap<>(), profile = new LinkedHashMap<>();
            account.put("ID", id);
            profile.put("ID", id);
            for (Map.Entry<String, String> field : r.items.get(0).entrySet()) {
                if (!field.getKey().equals("ID")) {
                    (user.containsKey(field.getKey()) ? account : profile).put(field.getKey(), field.getValue());
                }
            }
            if (account.containsKey("FIRST_NAME") || account.containsKey("LAST_NAME")) {
                account.put("FULL_NAME", (account.getOrDefault("FIRST_NAME", user.get("FIRST_NAME")) + " "
                        + account.getOrDefault("LAST_NAME", user.get("LAST_NAME"))).trim());
            }
            store.upsert("USERS", account, "ID");
            store.upsert("MEMBER_PROFILES", profile, "ID");
            return Xml.ok();
        });

        // The device's registration: its push id and language, and the member signed in on it
        // (none when SIGNED_IN is not 1), kept per device.
        m.add("UpdateUserDevice", r -> {
            Map<String, String> device = new LinkedHashMap<>();
            device.put("DEVICE_ID", r.parameter("DEVICE_ID"));
            device.put("USER_ID", "1".equals(r.parameter("SIGNED_IN")) ? r.field("USER_ID") : "");
            device.put("REGISTRATION_ID", r.parameter("REGISTRATION_ID"));
            device.put("LANGUAGE", r.language());
            store.upsert("USER_DEVICES", device, "DEVICE_ID");
            return Xml.ok();
        });
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted versions number by number: 16.4.2 is older than 16.10.0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
