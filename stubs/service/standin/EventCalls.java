package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * The events: the event list and an event's detail, its More list, sponsors, floor map areas,
 * meeting rooms, and the Q&A of its sessions (questions, answered marks, votes). Seed: events.xml.
 */
class EventCalls {

    static void register(Methods m) {
        Store store = m.store;

        // Every event, with the user's registration and whether it is over.
        m.add("GetEvents", r -> {
            List<Map<String, String>> rows = store.select("EVENTS", Filter.of(r.field("FILTER")));
            rows.sort(Comparator.comparing(row -> row.get("BEGIN_DATE")));
            for (Map<String, String> row : rows) {
                forUser(store, row, r.field("USER_ID"));
            }
            return Xml.rows(rows);
        });

        // One event by MEETING; no row when there is no such event.
        m.add("GetEventDetail", r -> {
            String meeting = meeting(r);
            List<Map<String, String>> rows = store.select("EVENTS",
                    row -> row.get("MEETING_CODE").equalsIgnoreCase(meeting) && !"1".equals(row.get("TO_DELETE")));
            for (Map<String, String> row : rows) {
                forUser(store, row, r.field("USER_ID"));
            }
            return Xml.rows(rows);
        });

        m.add("GetEventMore", r -> Xml.rows(ofEvent(store, "EVENT_MORE", r, "SORT_ORDER")));

        // The event's data by module name (Constants.SPONSORS, Constants.FLOORPLAN).
        m.add("EVENT_SPONSORS", r -> Xml.rows(ofEvent(store, "EVENT_SPONSORS", r, "SORT_ORDER")));
        m.add("FLOORPLAN", r -> Xml.rows(ofEvent(store, "FLOOR_MAP_COORDINATES", r, "COORDINATE_ID")));

        // Each room's days from START_DATE on: one row per appointment in the room's hours, or
        // one row without an appointment.
        m.add("GetRooms", r -> {
            String meeting = meeting(r);
            String from = r.parameter("START_DATE");
            List<Map<String, String>> rows = new ArrayList<>();
            List<Map<String, String>> rooms = store.select("MEETING_ROOMS",
                    row -> row.get("MEETING").equalsIgnoreCase(meeting)
                            && row.get("AVAIL_START").substring(0, 10).compareTo(from) >= 0);
            rooms.sort(Comparator.comparing((Map<String, String> row) -> row.get("AVAIL_START").substring(0, 10))
                    .thenComparing(row -> row.get("ROOM_NUMBER")));
            for (Map<String, String> room : rooms) {
                List<Map<String, String>> booked = store.select("ROOM_APPOINTMENTS",
                        a -> a.get("MEETING").equalsIgnoreCase(meeting)
                                && a.get("ROOM_NUMBER").equals(room.get("ROOM_NUMBER"))
                                && a.get("APPOINT_START").compareTo(room.get("AVAIL_START")) >= 0
                                && a.get("APPOINT_END").compareTo(room.get("AVAIL_END")) <= 0);
                booked.sort(Comparator.comparing(a -> a.get("APPOINT_START")));
                if (booked.isEmpty()) {
                    booked.add(Map.of("APPOINT_START", "", "APPOINT_END", ""));
                }
                for (Map<String, String> appointment : booked) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("ROOM_NUMBER", room.get("ROOM_NUMBER"));
                    row.put("ROOM_LOCATION", room.get("ROOM_LOCATION"));
                    row.put("FLOORMAP_NUMBER", room.get("FLOORMAP_NUMBER"));
                    row.put("AVAIL_START", room.get("AVAIL_START"));
                    row.put("AVAIL_END", room.get("AVAIL_END"));
                    row.put("APPOINT_START", appointment.get("APPOINT_START"));
                    row.put("APPOINT_END", appointment.get("APPOINT_END"));
                    row.put("LAST_UPDATED", room.get("LAST_UPDATED"));
                    rows.add(row);
                }
            }
            return Xml.rows(rows);
        });

        // Read (GetData): the questions of MEETING and SESSION, narrowed by FILTER. Write
        // (InsertUpdateRecord): with a QUESTION_ID its answered mark, without one a new question.
        m.add("GetQustions", r -> {
            if (r.operation.equalsIgnoreCase("InsertUpdateRecord")) {
                return r.parameter("QUESTION_ID").isEmpty() ? ask(store, r) : answer(store, r);
            }
            String meeting = meeting(r);
            String session = r.parameter("SESSION");
            Predicate<Map<String, String>> filter = Filter.of(r.field("FILTER"));
            List<Map<String, String>> rows = store.select("SESSION_QUESTIONS",
                    row -> row.get("MEETING").equalsIgnoreCase(meeting)
                            && row.get("SESSION").equalsIgnoreCase(session) && filter.test(row));
            for (Map<String, String> row : rows) {
                forReader(store, row, r.field("USER_ID"));
            }
            return Xml.rows(rows);
        });

        // A signed-in user's vote for a question (VOTING_STATUS 1) or its withdrawal (0).
        m.add("GetVoteQuestion", r -> {
            String user = r.parameter("USER_ID").isEmpty() ? r.field("USER_ID") : r.parameter("USER_ID");
            String id = r.parameter("QUESTION_ID");
            if (user.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "Please log in to vote.");
            }
            question(store, id);
            Map<String, String> vote = new LinkedHashMap<>();
            vote.put("QUESTION_ID", id);
            vote.put("USER_ID", user);
            if ("1".equals(r.parameter("VOTING_STATUS"))) {
                store.upsert("SESSION_QUESTION_VOTES", vote, "QUESTION_ID", "USER_ID");
            } else {
                store.delete("SESSION_QUESTION_VOTES",
                        row -> row.get("QUESTION_ID").equals(id) && row.get("USER_ID").equals(user));
            }
            touch(store, id, new LinkedHashMap<>());
            return Xml.ok();
        });
    }

    /** The event a request is about: MEETING, or the EVENT_CODE of the envelope. */
    private static String meeting(Request r) {
        return r.parameter("MEETING").isEmpty() ? r.field("EVENT_CODE") : r.parameter("MEETING");
    }

    /** The rows of the request's event, narrowed by FILTER, by a numeric order column. */
    private static List<Map<String, String>> ofEvent(Store store, String table, Request r, String order) {
        String meeting = meeting(r);
        Predicate<Map<String, String>> filter = Filter.of(r.field("FILTER"));
        List<Map<String, String>> rows = store.select(table,
                row -> row.get("MEETING").equalsIgnoreCase(meeting) && filter.test(row));
        rows.sort(Comparator.comparing(row -> Integer.parseInt(row.getOrDefault(order, "0").trim())));
        return rows;
    }

    /** IS_PAST from END_DATE and now; IS_REG from the user's registrations. */
    private static void forUser(Store store, Map<String, String> event, String user) {
        event.put("IS_PAST", String.valueOf(event.get("END_DATE").compareTo(now()) < 0));
        boolean registered = !user.isEmpty() && store.first("EVENT_REGISTRATIONS",
                row -> row.get("USER_ID").equals(user) && row.get("MEETING").equalsIgnoreCase(event.get("MEETING_CODE"))) != null;
        event.put("IS_REG", String.valueOf(registered));
    }

    /** Names from the members, the vote count, and whether the reader voted. */
    private static void forReader(Store store, Map<String, String> question, String user) {
        String id = question.get("QUESTION_ID");
        question.put("SPEAKER_NAME", name(store, question.get("SPEAKER_ID"), question.get("SPEAKER_NAME")));
        String asker = name(store, question.get("ASKED_BY"), question.get("USER_NAME"));
        boolean anonymous = "1".equals(question.get("IS_ANONYMOUS"));
        question.put("USER_NAME", anonymous ? "" : asker);
        question.put("MESSAGE", "Asked by " + (anonymous ? "Anonymous" : asker));
        List<Map<String, String>> votes = store.select("SESSION_QUESTION_VOTES", row -> row.get("QUESTION_ID").equals(id));
        question.put("TOTAL_VOTES", String.valueOf(votes.size()));
        question.put("VOTING_STATUS", votes.stream().anyMatch(row -> row.get("USER_ID").equals(user)) ? "1" : "0");
    }

    private static String name(Store store, String id, String fallback) {
        Map<String, String> member = id == null || id.isEmpty() ? null
                : store.first("USERS", row -> id.equals(row.get("ID")));
        return member != null && member.get("FULL_NAME") != null ? member.get("FULL_NAME")
                : fallback == null ? "" : fallback;
    }

    private static Map<String, String> question(Store store, String id) {
        Map<String, String> question = store.first("SESSION_QUESTIONS", row -> row.get("QUESTION_ID").equals(id));
        if (question == null) {
            throw new StandInService.Refusal(404, "1", "No such question.");
        }
        return question;
    }

    // A signed-in user (the app offers it to the speaker) marks a question answered (1) or not (0).
    private static String answer(Store store, Request r) {
        if (r.field("USER_ID").isEmpty()) {
            throw new StandInService.Refusal(403, "1", "Please log in.");
        }
        String id = r.parameter("QUESTION_ID");
        question(store, id);
        boolean answered = "1".equals(r.parameter("IS_ANSWERED"));
        Map<String, String> change = new LinkedHashMap<>();
        change.put("IS_ANSWERED", answered ? "1" : "0");
        change.put("ANS_DATE", answered ? now() : "");
        touch(store, id, change);
        return Xml.ok();
    }

    // A new question to the session, or to SPEAKER_ID; anonymous when asked so or signed out.
    private static String ask(Store store, Request r) {
        String text = r.parameter("QUESTION");
        if (text.isEmpty()) {
            throw new StandInService.Refusal(400, "1", "The question is empty.");
        }
        int last = 0;
        for (Map<String, String> row : store.select("SESSION_QUESTIONS", row -> true)) {
            last = Math.max(last, Integer.parseInt(row.get("QUESTION_ID")));
        }
        String user = r.field("USER_ID");
        Map<String, String> question = new LinkedHashMap<>();
        question.put("QUESTION_ID", String.valueOf(last + 1));
        question.put("MEETING", meeting(r));
        question.put("SESSION", r.parameter("SESSION"));
        question.put("SPEAKER_ID", r.parameter("SPEAKER_ID"));
        question.put("SPEAKER_NAME", r.parameter("SPEAKER_NAME"));
        question.put("QUESTION", text);
        question.put("ASKED_BY", user);
        question.put("USER_NAME", "");
        question.put("IS_ANONYMOUS", user.isEmpty() || "1".equals(r.parameter("IS_ANONYMOUS")) ? "1" : "0");
        question.put("IS_ANSWERED", "0");
        question.put("CREATED_DATE", now());
        question.put("ANS_DATE", "");
        question.put("LAST_UPDATED", now());
        store.upsert("SESSION_QUESTIONS", question, "QUESTION_ID");
        return Xml.ok();
    }

    private static void touch(Store store, String id, Map<String, String> change) {
        Map<String, String> question = question(store, id);
        question.putAll(change);
        question.put("LAST_UPDATED", now());
        store.upsert("SESSION_QUESTIONS", question, "QUESTION_ID");
    }

    /** Now in GMT, in the seed's date format. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
