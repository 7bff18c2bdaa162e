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
 * meeting rooms, the Q&A of its sessions (questions, answered marks, votes), and the surveys (an
 * event's poll, session evaluations, a game's quiz) with the answers members gave, and smart scan:
 * the badges members scanned (SCANS), session check-in and an exhibitor's leads. Seed: events.xml.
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

        // The event's sessions (a personal one only to its user), speakers, which speakers speak at
        // which session, and exhibitors.
        m.add("GetSessions", r -> Xml.rows(sorted(ofEvent(store, "SESSIONS", r, null).stream()
                .filter(row -> !"1".equals(row.get("IS_PERSONAL")) || row.get("USER_ID").equals(r.field("USER_ID")))
                .collect(java.util.stream.Collectors.toList()), "BEGIN_DATE_TIME")));
        m.add("GetSpeakers", r -> Xml.rows(sorted(ofEvent(store, "SPEAKERS", r, null), "LAST_NAME")));
        m.add("GetSessionSpeakers", r -> Xml.rows(ofEvent(store, "SESSION_SPEAKERS", r, null)));
        // BOOTH_SORT, the column the app's booth sort orders by: the booth number padded with
        // zeros, so that booth 9 comes before booth 10.
        m.add("GetExhibitors", r -> {
            List<Map<String, String>> rows = sorted(ofEvent(store, "EXHIBITORS", r, null), "COMPANY");
            for (Map<String, String> row : rows) {
                String booth = row.getOrDefault("BOOTH_NUMBER", "");
                row.put("BOOTH_SORT", "0".repeat(Math.max(0, 8 - booth.length())) + booth);
            }
            return Xml.rows(rows);
        });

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

        // The questions of the survey in SURVEY_ID: an event's poll, a session's evaluation or
        // poll (SESSION), a game's quiz.
        m.add("GetSurvey", r -> Xml.rows(survey(store, r)));
        m.add("GetEvalSurvey", r -> Xml.rows(survey(store, r)));
        m.add("GetSessionPollSurvey", r -> Xml.rows(survey(store, r)));

        // Whether the signed-in user may take a game's quiz (GAME_ID, SURVEY_ID): ERROR_CODE 0
        // when it is the game's and has questions the user has not answered for the game yet,
        // else ERROR_CODE 1 with ERROR_MSG the label key saying why.
        m.add("QuizValidation", r -> {
            String user = r.field("USER_ID");
            String gameId = r.parameter("GAME_ID");
            String surveyId = r.parameter("SURVEY_ID");
            Map<String, String> game = store.first("GAMES",
                    row -> row.get("GAME_ID").equals(gameId) && surveyId.equals(row.get("quiz_id")));
            String why = user.isEmpty() ? "requireLogin"
                    : game == null || store.first("SURVEY_QUESTIONS", row -> row.get("SURVEY_ID").equals(surveyId)) == null ? "QuizNotExists"
                    : store.first("SURVEY_ANSWERS", row -> row.get("SURVEY_ID").equals(surveyId) && row.get("ID").equals(user)
                    && row.get("ITEM_CODE").equalsIgnoreCase(game.get("MEETING") + "/" + gameId)) != null ? "QuizAlreadyTaken" : "";
            return "<ROOT><ERROR_CODE>" + (why.isEmpty() ? "0" : "1") + "</ERROR_CODE><ERROR_MSG>" + why + "</ERROR_MSG></ROOT>";
        });

        // Whether the signed-in user may answer an evaluation (MEETING, SESSION, SURVEY_ID):
        // ERROR_CODE 0 when the survey has questions and the user has not answered it for the
        // event (or event/session) yet, else ERROR_CODE 1 with ERROR_MSG the label key saying why.
        m.add("EvalValidation", r -> {
            String user = r.field("USER_ID");
            String surveyId = r.parameter("SURVEY_ID");
            String session = r.parameter("SESSION");
            String itemCode = meeting(r) + (session.isEmpty() ? "" : "/" + session);
            String why = user.isEmpty() ? "requireLogin"
                    : store.first("SURVEY_QUESTIONS", row -> row.get("SURVEY_ID").equals(surveyId)) == null ? "QuizNotExists"
                    : store.first("SURVEY_ANSWERS", row -> row.get("SURVEY_ID").equals(surveyId) && row.get("ID").equals(user)
                    && row.get("ITEM_CODE").equalsIgnoreCase(itemCode)) != null ? "SPAPP_POLL_VALID_ERR" : "";
            return "<ROOT><ERROR_CODE>" + (why.isEmpty() ? "0" : "1") + "</ERROR_CODE><ERROR_MSG>" + why + "</ERROR_MSG></ROOT>";
        });

        // A signed-in user's answers (ITEMs: SURVEY_ID, QUESTION_ID, ITEM_CODE, SUB_CODE, ID,
        // ANSWER). A game's quiz (ITEM_CODE meeting/game) earns the player the points of the
        // game's QUIZ rule per correct answer, once; RESPONSE then says "Success|points", else
        // "Success|".
        m.add("SaveSurveyAns", r -> {
            String user = r.field("USER_ID");
            if (user.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "Please sign in first.");
            }
            if (r.items.isEmpty()) {
                throw new StandInService.Refusal(400, "1", "APP_One_Ans_Required");
            }
            String surveyId = r.items.get(0).getOrDefault("SURVEY_ID", "");
            String itemCode = r.items.get(0).getOrDefault("ITEM_CODE", "");
            String[] code = itemCode.split("/", 2);
            Map<String, String> game = code.length < 2 ? null : store.first("GAMES",
                    row -> row.get("GAME_ID").equals(code[1]) && row.get("MEETING").equalsIgnoreCase(code[0])
                            && surveyId.equals(row.get("quiz_id")));
            List<Map<String, String>> answers = new ArrayList<>();
            int correct = 0;
            for (Map<String, String> item : r.items) {
                String questionId = item.getOrDefault("QUESTION_ID", "");
                Map<String, String> question = store.first("SURVEY_QUESTIONS",
                        row -> row.get("SURVEY_ID").equals(surveyId) && row.get("QUESTION_ID").equals(questionId));
                if (question == null) {
                    throw new StandInService.Refusal(400, "1", "No question " + questionId + " in survey " + surveyId + ".");
                }
                if (!user.equals(item.getOrDefault("ID", user))) {
                    throw new StandInService.Refusal(403, "1", "Answers of another member cannot be saved.");
                }
                Map<String, String> answer = new LinkedHashMap<>();
                for (String tag : new String[]{"SURVEY_ID", "QUESTION_ID", "ITEM_CODE", "SUB_CODE", "ANSWER"}) {
                    answer.put(tag, item.getOrDefault(tag, ""));
                }
                answer.put("ID", user);
                answer.put("LAST_UPDATED", now());
                answers.add(answer);
                if (isCorrect(question, answer.get("ANSWER"))) {
                    correct++;
                }
            }
            for (Map<String, String> answer : answers) {
                store.upsert("SURVEY_ANSWERS", answer, "SURVEY_ID", "QUESTION_ID", "ITEM_CODE", "SUB_CODE", "ID");
            }
            String response = "Success|";
            Map<String, String> rule = game == null ? null : store.first("GAME_RULES",
                    row -> row.get("GAME_ID").equals(game.get("GAME_ID")) && row.get("ACTIVITY_TYPE").equals("QUIZ"));
            boolean played = rule != null && store.first("GAME_ACTIVITY", row -> row.get("GAME_ID").equals(rule.get("GAME_ID"))
                    && row.get("ID").equals(user) && row.get("DESCRIPTION").equals(rule.get("DESCRIPTION"))) != null;
            if (rule != null && !played && correct > 0) {
                int last = 9000;
                for (Map<String, String> row : store.select("GAME_ACTIVITY", row -> true)) {
                    last = Math.max(last, Integer.parseInt(row.get("ACTIVITY_ID")));
                }
                String points = String.valueOf(correct * Integer.parseInt(rule.get("POINTS")));
                Map<String, String> activity = new LinkedHashMap<>();
                activity.put("ACTIVITY_ID", String.valueOf(last + 1));
                activity.put("GAME_ID", game.get("GAME_ID"));
                activity.put("ID", user);
                activity.put("DESCRIPTION", rule.get("DESCRIPTION"));
                activity.put("POINTS", points);
                activity.put("ACTIVITY_DATE", now());
                store.upsert("GAME_ACTIVITY", activity, "ACTIVITY_ID");
                response += "|" + points;
            }
            return "<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE><RESPONSE>"
                    + Xml.escape(response) + "</RESPONSE></ROOT>";
        });

        //region smart scan
        // Scans the scanner sends (ITEMs DIS_SCAN_BULK: MODULE, ITEM_CODE the event, QR_TEXT the
        // badge or game code scanned, SUB_CODE the session of a check-in, GMT_DATE, UD_FIELD1 the
        // note), kept in SCANS as the signed-in user's. A code of the event's game earns the points
        // of its QR_SCAN rule once per member; a code of no member's badge nor of the game is not
        // kept. RESPONSE "Success|points" when any was kept ("Success|" when none earned points),
        // else turned down as ValidateAttendee
        // turns one down.
        m.add("InsertScanInfoBulk", r -> {
            String user = r.field("USER_ID");
            if (user.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "requireLogin");
            }
            if (r.items.isEmpty()) {
                throw new StandInService.Refusal(400, "1", "InsertOrScanQrCode");
            }
            int points = 0;
            boolean kept = false;
            for (Map<String, String> item : r.items) {
                String qr = item.getOrDefault("QR_TEXT", "");
                int earned = CommerceCalls.scanPoints(store, item.getOrDefault("ITEM_CODE", ""), user, qr);
                if (earned < 0 && store.first("USERS", row -> qr.equalsIgnoreCase(row.get("QR_TEXT"))) == null) {
                    continue;
                }
                points += Math.max(earned, 0);
                kept = true;
                Map<String, String> scan = new LinkedHashMap<>();
                for (String tag : new String[]{"MODULE", "ITEM_CODE", "QR_TEXT", "SUB_CODE", "GMT_DATE", "UD_FIELD1"}) {
                    scan.put(tag, item.getOrDefault(tag, ""));
                }
                scan.put("SCANNER_ID", user);
                store.upsert("SCANS", scan, "SCANNER_ID", "MODULE", "ITEM_CODE", "QR_TEXT", "GMT_DATE");
            }
            if (!kept) {
                return "<ROOT><ERROR_CODE>1</ERROR_CODE><MESSAGE>QRScanFail</MESSAGE></ROOT>";
            }
            return "<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE><RESPONSE>Success|" + (points > 0 ? points : "")
                    + "</RESPONSE></ROOT>";
        });

        // Whether the attendee whose badge reads QR_TEXT is checked in to the session SUB_CODE of
        // MEETING: MESSAGE SUCCESS when the session is in his schedule; a code of no member is
        // refused (ERROR_CODE 1, MESSAGE QRScanFail); otherwise MESSAGE paidSession, and the
        // scanner asks whether to check him in anyway.
        m.add("ValidateAttendee", r -> {
            String meeting = meeting(r);
            String session = r.parameter("SUB_CODE");
            Map<String, String> member = store.first("USERS", row -> r.parameter("QR_TEXT").equalsIgnoreCase(row.get("QR_TEXT")));
            String code = "0", message = "SUCCESS";
            if (member == null) {
                code = "1";
                message = "QRScanFail";
            } else if (store.first("MY_SESSIONS", row -> meeting.equalsIgnoreCase(row.get("MEETING"))
                    && session.equals(row.get("SESSION")) && member.get("ID").equals(row.get("USER_ID"))
                    && "A".equals(row.get("STATUS"))) == null) {
                message = "paidSession";
            }
            return "<ROOT><ERROR_CODE>" + code + "</ERROR_CODE><MESSAGE>" + message + "</MESSAGE></ROOT>";
        });

        // The signed-in user's leads in MEETING: the people he scanned with smart scan, each once
        // with his newest scan, newest first, as other members see them, with the scan's date
        // (SENT_DATE) and note (MESSAGE); a code of no member shows as its text (FULL_NAME).
        // FILTER: FULL_NAME=%text||COMPANY=%text.
        m.add("GetLeadRetrieval", r -> {
            String user = r.field("USER_ID");
            String meeting = meeting(r);
            List<Map<String, String>> scans = store.select("SCANS", row -> !user.isEmpty() && user.equals(row.get("SCANNER_ID"))
                    && "SMART_SCAN".equals(row.get("MODULE")) && meeting.equalsIgnoreCase(row.get("ITEM_CODE")));
            scans.sort(Comparator.comparing((Map<String, String> row) -> row.get("GMT_DATE")).reversed());
            List<Map<String, String>> leads = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, String> scan : scans) {
                String qr = scan.get("QR_TEXT");
                if (seen.contains(qr.toUpperCase())) {
                    continue;
                }
                seen.add(qr.toUpperCase());
                Map<String, String> scanned = store.first("USERS", row -> qr.equalsIgnoreCase(row.get("QR_TEXT")));
                Map<String, String> lead = scanned == null ? null : ConnectCalls.member(store, scanned.get("ID"));
                if (lead == null) {
                    lead = new LinkedHashMap<>();
                    lead.put("ID", "");
                    lead.put("FULL_NAME", qr);
                }
                lead.put("SENT_DATE", scan.get("GMT_DATE"));
                lead.put("MESSAGE", scan.getOrDefault("UD_FIELD1", ""));
                leads.add(lead);
            }
            leads.removeIf(ContentCalls.search(r.field("FILTER")).negate());
            return Xml.rows(leads);
        });
        //endregion
    }

    /**
     * The survey's questions in order. A question asked about each speaker (REPEAT_FOR_SPEAKERS)
     * comes once per speaker of the SESSION, or once without a speaker when there is none;
     * TOTAL_COUNT is the number of questions the app shows (those with a speaker where needed).
     */
    private static List<Map<String, String>> survey(Store store, Request r) {
        String surveyId = r.parameter("SURVEY_ID");
        String meeting = meeting(r);
        String session = r.parameter("SESSION");
        List<Map<String, String>> speakers = new ArrayList<>();
        for (Map<String, String> link : store.select("SESSION_SPEAKERS", row -> !session.isEmpty()
                && row.get("SESSION").equalsIgnoreCase(session) && row.get("MEETING").equalsIgnoreCase(meeting))) {
            String id = link.get("SPEAKER_ID");
            Map<String, String> speaker = store.first("SPEAKERS",
                    row -> row.get("ID").equals(id) && row.get("MEETING").equalsIgnoreCase(meeting));
            speakers.add(Map.of("SPEAKER_ID", id,
                    "SPEAKER_NAME", speaker != null ? speaker.get("FULL_NAME") : name(store, id, "")));
        }
        Map<String, String> nobody = Map.of("SPEAKER_ID", "", "SPEAKER_NAME", "");
        if (speakers.isEmpty()) {
            speakers.add(nobody);
        }
        List<Map<String, String>> questions = store.select("SURVEY_QUESTIONS",
                row -> row.get("SURVEY_ID").equals(surveyId));
        questions.sort(Comparator.comparing(row -> Integer.parseInt(row.get("SORT_ORDER"))));
        List<Map<String, String>> rows = new ArrayList<>();
        int shown = 0;
        for (Map<String, String> question : questions) {
            boolean repeat = "1".equals(question.get("REPEAT_FOR_SPEAKERS"));
            if (!repeat || !speakers.get(0).get("SPEAKER_NAME").isEmpty()) {
                shown++;
            }
            for (Map<String, String> speaker : repeat ? speakers : List.of(nobody)) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String tag : new String[]{"SURVEY_ID", "QUESTION_ID", "QUESTION", "QUESTION_TYPE", "MANDATORY",
                        "REPEAT_FOR_SPEAKERS", "CHOICE", "CHOICE_ID"}) {
                    row.put(tag, question.get(tag));
                }
                row.put("CHOICE_EXISTS", question.get("CHOICE").isEmpty() ? "0" : "1");
                row.putAll(speaker);
                rows.add(row);
            }
        }
        for (Map<String, String> row : rows) {
            row.put("TOTAL_COUNT", String.valueOf(shown));
        }
        return rows;
    }

    /** Whether a quiz answer, a choice ID or the choice's text, is the question's correct choice. */
    private static boolean isCorrect(Map<String, String> question, String answer) {
        String correct = question.getOrDefault("CORRECT_CHOICE_ID", "");
        if (correct.isEmpty() || answer.isEmpty()) {
            return false;
        }
        List<String> ids = List.of(question.get("CHOICE_ID").split("\\|"));
        String[] choices = question.get("CHOICE").split("\\|");
        int index = ids.indexOf(correct);
        return answer.equals(correct) || (index >= 0 && index < choices.length && answer.equalsIgnoreCase(choices[index]));
    }

    /** The event a request is about: MEETING, or the EVENT_CODE of the envelope. */
    private static String meeting(Request r) {
        return r.parameter("MEETING").isEmpty() ? r.field("EVENT_CODE") : r.parameter("MEETING");
    }

    /** The rows of the request's event, narrowed by FILTER, by a numeric order column if one is given. */
    private static List<Map<String, String>> ofEvent(Store store, String table, Request r, String order) {
        String meeting = meeting(r);
        Predicate<Map<String, String>> filter = Filter.of(r.field("FILTER"));
        List<Map<String, String>> rows = store.select(table,
                row -> row.get("MEETING").equalsIgnoreCase(meeting) && filter.test(row));
        if (order != null) {
            rows.sort(Comparator.comparing(row -> Integer.parseInt(row.getOrDefault(order, "0").trim())));
        }
        return rows;
    }

    /** The rows by a text column. */
    private static List<Map<String, String>> sorted(List<Map<String, String>> rows, String column) {
        rows.sort(Comparator.comparing(row -> row.getOrDefault(column, "")));
        return rows;
    }

    /** IS_PAST from END_DATE and now; IS_REG from the user's registrations, IS_EXHIBITOR from the booths he staffs. */
    private static void forUser(Store store, Map<String, String> event, String user) {
        event.put("IS_PAST", String.valueOf(event.get("END_DATE").compareTo(now()) < 0));
        boolean registered = !user.isEmpty() && store.first("EVENT_REGISTRATIONS",
                row -> row.get("USER_ID").equals(user) && row.get("MEETING").equalsIgnoreCase(event.get("MEETING_CODE"))) != null;
        event.put("IS_REG", String.valueOf(registered));
        boolean exhibitor = !user.isEmpty() && store.first("EXHIBITOR_STAFF",
                row -> row.get("USER_ID").equals(user) && row.get("MEETING").equalsIgnoreCase(event.get("MEETING_CODE"))) != null;
        event.put("IS_EXHIBITOR", String.valueOf(exhibitor));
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
