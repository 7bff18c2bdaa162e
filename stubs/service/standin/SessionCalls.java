package standin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The user's part of an event (sessions.xml): the schedule (MY_SESSIONS: the user's status "A" or
 * "D" of each session) and the exhibitors the user selected or visited, with the user's notes on
 * them (MY_EXHIBITORS). A /GetData call reads the signed-in user's rows of the event, a
 * /InsertUpdateRecord call of the same method writes them; DeleteSession deletes a personal
 * session. The event's SESSIONS, SPEAKERS, SESSION_SPEAKERS and EXHIBITORS are the records these
 * rows refer to. InsertPersonalSession adds a personal session (an appointment, or a room
 * reservation booking a meeting room of events.xml).
 */
class SessionCalls {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(Methods m) {
        Store store = m.store;

        m.add("GetMySessions", r -> isWrite(r)
                ? write(store, r, "MY_SESSIONS", "SESSION", "SESSIONS", new String[]{"STATUS"})
                : read(store, r, "MY_SESSIONS", row -> true));

        m.add("InsertUserEXBInfo", r -> {
            if (isWrite(r)) {
                return write(store, r, "MY_EXHIBITORS", "EXB_ID", "EXHIBITORS",
                        new String[]{"SELECTED", "VISITED", "NOTES", "IS_ENCRYPTED"});
            }
            String exhibitor = r.parameter("EXB_ID");
            return read(store, r, "MY_EXHIBITORS", row -> exhibitor.isEmpty() || exhibitor.equals(row.get("EXB_ID")));
        });

        // A personal session of the user (an appointment or a room reservation): the app names it
        // by its code without the "_" + user suffix it carries in the app.
        m.add("DeleteSession", r -> {
            String user = r.parameter("USER_ID");
            String code = r.parameter("SESSION");
            if (user.isEmpty() || code.isEmpty()) {
                throw new StandInService.Refusal(400, "1", "SESSION and USER_ID are required.");
            }
            String personal = code + "_" + user;
            Predicate<Map<String, String>> mine = row -> "1".equals(row.get("IS_PERSONAL"))
                    && user.equals(row.get("USER_ID")) && personal.equals(row.get("SESSION"));
            Map<String, String> session = store.first("SESSIONS", mine);
            if (session == null) {
                throw new StandInService.Refusal(404, "1", "Personal session not found.");
            }
            store.delete("SESSIONS", mine);
            store.delete("ROOM_APPOINTMENTS", row -> personal.equals(row.get("SESSION")));
            for (Map<String, String> row : store.select("MY_SESSIONS", row -> personal.equals(row.get("SESSION"))
                    && user.equals(row.get("USER_ID")) && session.get("MEETING").equals(row.get("MEETING")))) {
                row.put("STATUS", "D");
                row.put("LAST_UPDATED", now());
                store.upsert("MY_SESSIONS", row, "MEETING", "SESSION", "USER_ID");
            }
            return Xml.ok();
        });

        // A new personal session of the signed-in user in the event: an appointment (TITLE,
        // DESCRIPTION, LOCATION, BEGIN_DATE_TIME, END_DATE_TIME) or, with a ROOM_NUMBER, a room
        // reservation, which books that room for the time when it is open and free then. The
        // session goes into the user's schedule; the reply holds it as the app stores it.
        m.add("InsertPersonalSession", r -> {
            String user = r.field("USER_ID");
            if (user.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "Please sign in first.");
            }
            String meeting = event(r);
            String begin = r.parameter("BEGIN_DATE_TIME");
            String end = r.parameter("END_DATE_TIME");
            if (store.first("EVENTS", row -> meeting.equalsIgnoreCase(row.get("MEETING_CODE"))) == null) {
                throw new StandInService.Refusal(404, "1", "No event " + meeting + ".");
            }
            if (r.parameter("TITLE").isEmpty() || begin.isEmpty() || end.compareTo(begin) <= 0) {
                throw new StandInService.Refusal(400, "1", "fillAllRequireFields");
            }
            String roomNumber = r.parameter("ROOM_NUMBER");
            String location = r.parameter("LOCATION");
            if (!roomNumber.isEmpty()) {
                Map<String, String> room = store.first("MEETING_ROOMS", row -> meeting.equalsIgnoreCase(row.get("MEETING"))
                        && roomNumber.equals(row.get("ROOM_NUMBER"))
                        && row.get("AVAIL_START").compareTo(begin) <= 0 && row.get("AVAIL_END").compareTo(end) >= 0);
                boolean booked = !store.select("ROOM_APPOINTMENTS", row -> meeting.equalsIgnoreCase(row.get("MEETING"))
                        && roomNumber.equals(row.get("ROOM_NUMBER"))
                        && row.get("APPOINT_START").compareTo(end) < 0 && row.get("APPOINT_END").compareTo(begin) > 0).isEmpty();
                if (room == null || booked) {
                    throw new StandInService.Refusal(409, "1", "roomnotAvailable");
                }
                location = room.get("ROOM_LOCATION");
            }
            int last = 0;
            for (Map<String, String> row : store.select("SESSIONS", row -> row.get("SESSION").startsWith("PS"))) {
                last = Math.max(last, Integer.parseInt(row.get("SESSION").replaceAll("^PS(\\d+)_.*$", "$1")));
            }
            String code = "PS" + (last + 1) + "_" + user;
            String now = now();
            Map<String, String> session = new LinkedHashMap<>();
            session.put("SESSION", code);
            session.put("MEETING", meeting);
            session.put("TITLE", r.parameter("TITLE"));
            session.put("DESCRIPTION", r.parameter("DESCRIPTION"));
            session.put("BEGIN_DATE_TIME", begin);
            session.put("END_DATE_TIME", end);
            session.put("LOCATION", location);
            for (String column : new String[]{"TRACK_ID", "TRACK", "TAGS", "MAIN_SESSION_CODE"}) {
                session.put(column, "");
            }
            session.put("CONFIGURABLE", "0");
            session.put("COMPLIMENTARY", "1");
            session.put("HANDOUT_ICON", "0");
            session.put("BADGE1", "0");
            session.put("IS_PERSONAL", "1");
            session.put("USER_ID", user);
            session.put("LAST_UPDATED", now);
            session.put("TO_DELETE", "0");
            store.upsert("SESSIONS", session, "SESSION");

            Map<String, String> mine = new LinkedHashMap<>();
            mine.put("MEETING", meeting);
            mine.put("SESSION", code);
            mine.put("USER_ID", user);
            mine.put("STATUS", "A");
            mine.put("LAST_UPDATED", now);
            mine.put("TO_DELETE", "0");
            store.upsert("MY_SESSIONS", mine, "MEETING", "SESSION", "USER_ID");

            if (!roomNumber.isEmpty()) {
                int appointment = 0;
                for (Map<String, String> row : store.select("ROOM_APPOINTMENTS", row -> true)) {
                    appointment = Math.max(appointment, Integer.parseInt(row.get("APPOINT_ID")));
                }
                Map<String, String> booking = new LinkedHashMap<>();
                booking.put("APPOINT_ID", String.valueOf(appointment + 1));
                booking.put("MEETING", meeting);
                booking.put("ROOM_NUMBER", roomNumber);
                booking.put("APPOINT_START", begin);
                booking.put("APPOINT_END", end);
                booking.put("USER_ID", user);
                booking.put("TITLE", r.parameter("TITLE"));
                booking.put("SESSION", code);
                store.upsert("ROOM_APPOINTMENTS", booking, "APPOINT_ID");
            }
            session.put("STATUS", "A");
            StringBuilder xml = new StringBuilder("<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE>");
            Xml.item(xml, "ITEM", session);
            return xml.append("</ROOT>").toString();
        });
    }

    private static boolean isWrite(Request r) {
        return r.operation.equalsIgnoreCase("InsertUpdateRecord");
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
    }

    private static String event(Request r) {
        return r.parameter("MEETING").isEmpty() ? r.field("EVENT_CODE") : r.parameter("MEETING");
    }

    /**
     * The signed-in user's rows of the event, as FILTER (TO_DELETE=0) and the LAST_UPDATED
     * parameter ask: a date other than 1900-01-01 gives the rows changed after it. A guest has no
     * rows here.
     */
    private static String read(Store store, Request r, String table, Predicate<Map<String, String>> where) {
        String user = r.field("USER_ID");
        String meeting = event(r);
        String since = r.parameter("LAST_UPDATED").replace(' ', 'T');
        boolean changesOnly = !since.isEmpty() && !since.startsWith("1900-01-01");
        List<Map<String, String>> rows = user.isEmpty() ? new ArrayList<>() : store.select(table,
                Filter.of(r.field("FILTER")).and(where)
                        .and(row -> meeting.equalsIgnoreCase(row.get("MEETING")) && user.equals(row.get("USER_ID")))
                        .and(row -> !changesOnly || row.getOrDefault("LAST_UPDATED", "").compareTo(since) > 0));
        return Xml.rows(rows);
    }

    /**
     * Stores the user's records of the request (ITEMs naming the event, the item by key and the
     * columns): each must be the signed-in user's and name an item of the event in itemTable.
     */
    private static String write(Store store, Request r, String table, String key, String itemTable, String[] columns) {
        String user = r.field("USER_ID");
        if (user.isEmpty()) {
            throw new StandInService.Refusal(403, "1", "Please sign in first.");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> item : r.items) {
            String meeting = item.getOrDefault("MEETING", "").isEmpty() ? event(r) : item.get("MEETING");
            String id = item.getOrDefault(key, "");
            if (!user.equals(item.getOrDefault("USER_ID", user))) {
                throw new StandInService.Refusal(403, "1", "Records of another user cannot be changed.");
            }
            if (store.first(itemTable, row -> id.equals(row.get(key)) && meeting.equalsIgnoreCase(row.get("MEETING"))) == null) {
                throw new StandInService.Refusal(404, "1", "No " + key + " " + id + " in event " + meeting + ".");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MEETING", meeting);
            row.put(key, id);
            row.put("USER_ID", user);
            for (String column : columns) {
                row.put(column, item.getOrDefault(column, ""));
            }
            row.put("LAST_UPDATED", now());
            row.put("TO_DELETE", "0");
            rows.add(row);
        }
        for (Map<String, String> row : rows) {
            store.upsert(table, row, "MEETING", key, "USER_ID");
        }
        return Xml.ok();
    }
}
