package standin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The member network: event attendees, contacts, connection requests, messages, the groups (feed
 * pages) and their members; the feed pages' posts, comments and likes; Higher Logic messages and
 * contact requests; alerts and user notifications; the member locator; the organisation's staff,
 * chapter and board groups; the member directory, company rosters and the Higher Logic member
 * directory and member detail. Members are the USERS rows with their MEMBER_PROFILES (CO_ID: the
 * member company, one of COMPANIES); a request accepted ("A") makes two members contacts. The
 * network's calls but the event's attendees, and the feed's, answer only with the organisation's
 * Connect licence (IS_CONNECT_LICENCED).
 */
class ConnectCalls {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String SUCCESS = "<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE>"
            + "<OUTPUT_MESSAGE>success</OUTPUT_MESSAGE></ROOT>";
    // The rows whose LAST_UPDATED a member's attendee, contact or request row carries.
    private static final String[] REQUEST_DATA = {"CONNECT_REQUESTS", "EVENT_ATTENDEES", "MEMBER_PROFILES"};
    // The member locator sends pages of this size.
    private static final int LOCATOR_PAGE = 500;
    // The fields a member can hide from other members, after his flag for each.
    private static final String[][] SUPPRESSED = {{"SUPPRESS_HOME_PHONE", "HOME_PHONE"}, {"SUPPRESS_WORK_PHONE", "WORK_PHONE"},
            {"SUPPRESS_ADDRESS1", "ADDRESS_1"}, {"SUPPRESS_ADDRESS2", "ADDRESS_2"}, {"SUPPRESS_ADDRESS3", "ADDRESS_3"},
            {"cSUPPRESS_EMAIL", "EMAIL"}};
    // A member's phones in the Higher Logic directory, with the type each is shown under.
    private static final String[][] HL_PHONES = {{"WORK_PHONE", "Work Phone"}, {"HOME_PHONE", "Home Phone"},
            {"CONTACT_PHONE", "Contact Phone"}, {"FAX", "Fax"}};

    static void register(Methods m) {
        Store store = m.store;

        //region connect
        m.add("ConnectAttendees", r -> {
            String meeting = r.parameter("MEETING").isEmpty() ? r.field("EVENT_CODE") : r.parameter("MEETING");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> attendee : store.select("EVENT_ATTENDEES", row -> meeting.equalsIgnoreCase(row.get("MEETING")))) {
                Map<String, String> member = member(store, attendee.get("ID"));
                if (member != null) {
                    member.put("IS_SPEAKER", attendee.get("IS_SPEAKER"));
                    member.put("LAST_UPDATED", newest(member.get("LAST_UPDATED"), attendee.get("LAST_UPDATED")));
                    rows.add(connectFields(store, r.field("USER_ID"), member));
                }
            }
            return Xml.rows(filter(rows, r.field("FILTER")));
        });

        m.add("ConnectMyContacts", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = r.field("USER_ID");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> user : store.select("USERS", row -> !me.isEmpty() && !me.equals(row.get("ID")))) {
                if ("A".equals(status(store, me, user.get("ID")))) {
                    rows.add(connectFields(store, me, member(store, user.get("ID"))));
                }
            }
            return Xml.rows(filter(rows, r.field("FILTER")));
        });

        // The signed-in user's requests; ID is the other member.
        m.add("ConnectReqs", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = r.field("USER_ID");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> request : store.select("CONNECT_REQUESTS", row -> !me.isEmpty()
                    && (me.equals(row.get("SENDERID")) || me.equals(row.get("RECEIVERID"))))) {
                String other = me.equals(request.get("SENDERID")) ? request.get("RECEIVERID") : request.get("SENDERID");
                Map<String, String> row = new LinkedHashMap<>();
                row.put("ID", other);
                for (String field : Arrays.asList("SENDERID", "RECEIVERID", "REQUEST_STATUS", "MEETING", "REQUEST_DATE_GMT",
                        "LAST_UPDATED", "TO_DELETE")) {
                    row.put(field, request.getOrDefault(field, ""));
                }
                row.putAll(names(member(store, other)));
                rows.add(row);
            }
            return Xml.rows(filter(rows, r.field("FILTER")));
        });

        // Sends a request (status S) to the other member, or sets the status of the newest request
        // between the two: P seen, A accepted, R ignored, D disconnected, B blocked.
        m.add("ConnectReqSend", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = signedIn(r);
            String receiver = r.parameter("RECEIVERID"), sender = r.parameter("SENDERID");
            String other = !receiver.isEmpty() && !receiver.equals(me) ? receiver : sender;
            if (other.isEmpty() || other.equals(me) || member(store, other) == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            String status = r.parameter("REQUEST_STATUS").isEmpty() ? "S" : r.parameter("REQUEST_STATUS").toUpperCase();
            Map<String, String> request = newestRequest(store, me, other);
            String current = request == null ? "" : request.get("REQUEST_STATUS");
            if (status.equals("S")) {
                if (current.equals("B")) {
                    throw new StandInService.Refusal(403, "1", "APP_YouAreBlock");
                }
                if ("1".equals(member(store, me).get("cOPT_OUT"))) {
                    throw new StandInService.Refusal(403, "1", "optOutForConnect");
                }
                if (!Arrays.asList("S", "P", "A").contains(current)) {
                    addRequest(store, me, other, r.parameter("MEETING"), status);
                }
            } else if (status.equals("B")) {
                // A block is a request of its own, from the member who blocks.
                if (!current.equals("B") || !me.equals(request.get("SENDERID"))) {
                    addRequest(store, me, other, r.parameter("MEETING"), status);
                }
            } else if (request == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            } else if (!status.equals(current) && (!status.equals("P") || current.equals("S"))) {
                request.put("REQUEST_STATUS", status);
                request.put("LAST_UPDATED", stamp(store, REQUEST_DATA));
                store.upsert("CONNECT_REQUESTS", request, "REQUEST_ID");
                if (status.equals("A")) {
                    Map<String, String> note = new LinkedHashMap<>();
                    note.put("MESSAGE_ID", String.valueOf(nextId(store, "CONNECT_MESSAGES", "MESSAGE_ID")));
                    note.put("SENDERID", me);
                    note.put("RECEIVERID", other);
                    note.put("MESSAGE", "You are now connected.");
                    note.put("IS_ENCRYPTED", "0");
                    note.put("MESSAGE_TYPE", "CONNECTED");
                    note.put("STATUS", "P");
                    note.put("SENT_DATE", now());
                    note.put("MEETING", request.getOrDefault("MEETING", ""));
                    store.upsert("CONNECT_MESSAGES", note, "MESSAGE_ID");
                }
            }
            return SUCCESS;
        });

        // The signed-in user's messages after LAST_MESSAGE_ID; ID and the names are the other member's.
        m.add("ConnectMessages", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = r.field("USER_ID");
            long last = number(r.parameter("LAST_MESSAGE_ID"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> message : store.select("CONNECT_MESSAGES", row -> !me.isEmpty()
                    && (me.equals(row.get("SENDERID")) || me.equals(row.get("RECEIVERID")))
                    && number(row.get("MESSAGE_ID")) > last)) {
                String other = me.equals(message.get("SENDERID")) ? message.get("RECEIVERID") : message.get("SENDERID");
                message.put("ID", other);
                message.putAll(names(member(store, other)));
                rows.add(message);
            }
            rows.sort(Comparator.comparingLong(row -> number(row.get("MESSAGE_ID"))));
            return Xml.rows(rows);
        });

        // A message reaches a member who takes requests only once the two are contacts.
        m.add("ConnectMessageSend", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = signedIn(r);
            String receiver = r.parameter("RECEIVERID");
            Map<String, String> member = member(store, receiver);
            if (member == null || receiver.equals(me)) {
                throw new StandInService.Refusal(404, "1", "msgNotDeliver");
            }
            String status = status(store, me, receiver);
            if (status.equals("B")) {
                throw new StandInService.Refusal(403, "1", "APP_YouAreBlock");
            }
            if ("1".equals(member.get("cOPT_OUT")) || ("1".equals(member.get("cCONNECT_THRO_REQUEST")) && !status.equals("A"))) {
                throw new StandInService.Refusal(403, "1", "msgNotDeliver");
            }
            Map<String, String> message = new LinkedHashMap<>();
            message.put("MESSAGE_ID", String.valueOf(nextId(store, "CONNECT_MESSAGES", "MESSAGE_ID")));
            message.put("SENDERID", me);
            message.put("RECEIVERID", receiver);
            message.put("MESSAGE", r.parameter("MESSAGE"));
            message.put("IS_ENCRYPTED", r.parameter("IS_ENCRYPTED").isEmpty() ? "0" : r.parameter("IS_ENCRYPTED"));
            message.put("MESSAGE_TYPE", "TEXT");
            message.put("STATUS", "P");
            message.put("SENT_DATE", now());
            message.put("MEETING", r.parameter("MEETING"));
            store.upsert("CONNECT_MESSAGES", message, "MESSAGE_ID");
            return Xml.ok();
        });

        // Marks the given message and the earlier ones of the same sender to the user with STATUS.
        m.add("ConnectMessagesUpdate", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = signedIn(r);
            long id = number(r.parameter("MESSAGE_ID"));
            Map<String, String> message = store.first("CONNECT_MESSAGES",
                    row -> number(row.get("MESSAGE_ID")) == id && me.equals(row.get("RECEIVERID")));
            if (message == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            for (Map<String, String> row : store.select("CONNECT_MESSAGES", row -> me.equals(row.get("RECEIVERID"))
                    && message.get("SENDERID").equals(row.get("SENDERID")) && number(row.get("MESSAGE_ID")) <= id)) {
                row.put("STATUS", r.parameter("STATUS").isEmpty() ? "R" : r.parameter("STATUS"));
                store.upsert("CONNECT_MESSAGES", row, "MESSAGE_ID");
            }
            return Xml.ok();
        });

        // Members of a group (FEED_PAGE_ID, or COMMUNITY_KEY for Higher Logic) by name, a page at a time.
        m.add("GetFeedMembers", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String page = r.parameter("FEED_PAGE_ID"), community = r.parameter("COMMUNITY_KEY");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : store.select("FEED_MEMBERS", row -> (!page.isEmpty() && page.equals(row.get("FEED_PAGE_ID")))
                    || (!community.isEmpty() && community.equals(row.get("COMMUNITY_KEY"))))) {
                Map<String, String> member = member(store, row.get("ID"));
                if (member != null) {
                    member.put("FEED_PAGE_ID", row.get("FEED_PAGE_ID"));
                    rows.add(connectFields(store, r.field("USER_ID"), member));
                }
            }
            rows.sort(byName());
            return Xml.rows(page(filter(rows, r.field("FILTER")), r.field("PAGE_INDEX"), r.field("PAGE_SIZE")));
        });

        // The groups (feed pages, FEED_PAGES) the signed-in user is a member of, by title, each
        // with MEMBER_COUNT. FILTER: TITLE=%text.
        m.add("GetFeedPages", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = signedIn(r);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> page : store.select("FEED_PAGES", row -> true)) {
                List<Map<String, String>> members = store.select("FEED_MEMBERS", row -> page.get("FEED_PAGE_ID").equals(row.get("FEED_PAGE_ID")));
                if (members.stream().anyMatch(row -> me.equals(row.get("ID")))) {
                    page.put("MEMBER_COUNT", String.valueOf(members.size()));
                    rows.add(page);
                }
            }
            rows.removeIf(ContentCalls.search(r.field("FILTER")).negate());
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("TITLE"), String.CASE_INSENSITIVE_ORDER));
            return Xml.rows(rows);
        });
        //endregion

        //region feed
        // Read by /GetData (event) or /GetDataForum (group): a feed page's (FEED_PAGE_ID) posts,
        // newest first, a page at a time, narrowed by the FILTER (CAPTION=%text||USER_NAME=%text,
        // USER_ID=id). Written by /InsertUpdateRecord or /InsertUpdateForum: a new post of the
        // signed-in user on the page.
        m.add("GetFeedPosts", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String page = r.parameter("FEED_PAGE_ID");
            if (isWrite(r)) {
                String me = signedIn(r);
                if (page.isEmpty()) {
                    throw new StandInService.Refusal(404, "1", "noRecord");
                }
                if (r.parameter("CAPTION").isBlank() && r.parameter("MESSAGE").isBlank() && r.parameter("ATTACHEMNT").isBlank()) {
                    throw new StandInService.Refusal(400, "1", "APP_Feed_Title_Mand");
                }
                String id = String.valueOf(nextId(store, "FEED_POSTS", "POST_ID"));
                Map<String, String> post = new LinkedHashMap<>();
                post.put("POST_ID", id);
                post.put("MAIN_POST_ID", id);
                post.put("PARENT_POST_ID", "");
                post.put("POST_TYPE", "POST");
                post.put("FEED_PAGE_ID", page);
                for (String field : Arrays.asList("MESSAGE", "CAPTION", "ATTACHEMNT", "ATTACHMENT_TYPE", "ATTACHMENT_SIZE", "IMAGE_THUMBNAIL_PATH")) {
                    post.put(field, r.parameter(field));
                }
                post.put("USER_ID", me);
                post.put("CREATED_ON", now());
                post.put("LAST_UPDATED", now());
                store.upsert("FEED_POSTS", post, "POST_ID");
                return SUCCESS;
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> post : store.select("FEED_POSTS", row -> "POST".equals(row.get("POST_TYPE")) && page.equals(row.get("FEED_PAGE_ID")))) {
                rows.add(feedRow(store, post, r.field("USER_ID")));
            }
            rows.removeIf(ContentCalls.search(r.field("FILTER")).negate());
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("CREATED_ON")).reversed());
            return ContentCalls.page(rows, r);
        });

        // Read: the thread of the post or comment in POST_ID: its post, then the comments and
        // replies in the order written, as the FILTER narrows them (POST_TYPE=COMMENT|POST, or
        // PARENT_POST_ID=id||POST_ID=id for one comment and its replies). Written: a comment
        // (COMMENT) under MAIN_POST_ID, or a reply (REPLY) under the comment in PARENT_POST_ID.
        m.add("GetFeedPostComments", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            if (isWrite(r)) {
                String me = signedIn(r);
                String mainId = r.parameter("MAIN_POST_ID"), parentId = r.parameter("PARENT_POST_ID");
                Map<String, String> post = store.first("FEED_POSTS", row -> row.get("POST_ID").equals(mainId) && "POST".equals(row.get("POST_TYPE")));
                if (post == null || (!parentId.equals(mainId) && store.first("FEED_POSTS", row -> row.get("POST_ID").equals(parentId)
                        && mainId.equals(row.get("MAIN_POST_ID")) && !"POST".equals(row.get("POST_TYPE"))) == null)) {
                    throw new StandInService.Refusal(404, "1", "noRecord");
                }
                if (r.parameter("CAPTION").isBlank()) {
                    throw new StandInService.Refusal(400, "1", "APP_Comment_Fail");
                }
                Map<String, String> comment = new LinkedHashMap<>();
                comment.put("POST_ID", String.valueOf(nextId(store, "FEED_POSTS", "POST_ID")));
                comment.put("MAIN_POST_ID", mainId);
                comment.put("PARENT_POST_ID", parentId);
                comment.put("POST_TYPE", parentId.equals(mainId) ? "COMMENT" : "REPLY");
                comment.put("FEED_PAGE_ID", post.get("FEED_PAGE_ID"));
                comment.put("CAPTION", r.parameter("CAPTION"));
                comment.put("USER_ID", me);
                comment.put("CREATED_ON", now());
                comment.put("LAST_UPDATED", now());
                store.upsert("FEED_POSTS", comment, "POST_ID");
                return SUCCESS;
            }
            String id = r.parameter("POST_ID");
            Map<String, String> asked = store.first("FEED_POSTS", row -> row.get("POST_ID").equals(id));
            if (asked == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            List<Map<String, String>> thread = store.select("FEED_POSTS", row -> asked.get("MAIN_POST_ID").equals(row.get("MAIN_POST_ID")));
            thread.sort(Comparator.comparing((Map<String, String> row) -> !"POST".equals(row.get("POST_TYPE")))
                    .thenComparing(row -> row.get("CREATED_ON")));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : thread) {
                rows.add(feedRow(store, row, r.field("USER_ID")));
            }
            rows.removeIf(ContentCalls.search(r.field("FILTER")).negate());
            return Xml.rows(rows);
        });

        // The signed-in user's like (IS_LIKED 1) of a post, comment or reply; 0 takes it back.
        m.add("GetFeedPostLike", r -> {
            licensed(store, "IS_CONNECT_LICENCED", "Connect");
            String me = signedIn(r);
            String id = r.parameter("POST_ID");
            if (store.first("FEED_POSTS", row -> row.get("POST_ID").equals(id)) == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            String flag = r.parameter("IS_LIKED");
            ContentCalls.mark(store, "FEED_LIKES", id, me, flag.equals("1") || flag.equalsIgnoreCase("true"));
            return SUCCESS;
        });
        //endregion

        //region Higher Logic messages and requests
        // The signed-in user's messages received (inbox) or sent, newest first, a page at a time;
        // USER_ID, USER_NAME and USER_PICTURE are the other member's. FILTER: SUBJECT=%text||USER_NAME=%text.
        m.add("ConnectMessages_INBOX_HL", r -> hlMessages(store, r, true));
        m.add("ConnectMessages_SENT_HL", r -> hlMessages(store, r, false));

        // A new message to RECEIVERID.
        m.add("ConnectMessage_SEND_HL", r -> {
            String me = signedIn(r);
            String receiver = r.parameter("RECEIVERID");
            if (receiver.equals(me) || member(store, receiver) == null) {
                throw new StandInService.Refusal(404, "1", "msgNotDeliver");
            }
            return addHlMessage(store, r, me, receiver);
        });

        // A reply to the message in MESSAGE_KEY, to its other member.
        m.add("ConnectMessage_REPLY_HL", r -> {
            String me = signedIn(r);
            String key = r.parameter("MESSAGE_KEY");
            Map<String, String> message = store.first("HL_MESSAGES", row -> row.get("MESSAGE_KEY").equals(key)
                    && (me.equals(row.get("SENDER_ID")) || me.equals(row.get("RECEIVER_ID"))));
            if (message == null) {
                throw new StandInService.Refusal(404, "1", "msgNotDeliver");
            }
            return addHlMessage(store, r, me, me.equals(message.get("SENDER_ID")) ? message.get("RECEIVER_ID") : message.get("SENDER_ID"));
        });

        // The pending contact requests the signed-in user received or sent; the names are the other member's.
        m.add("ConnectRequest_RECEIVED_HL", r -> hlRequests(store, r, true));
        m.add("ConnectRequest_SENT_HL", r -> hlRequests(store, r, false));

        // REQUEST_STATUS (A accept, R ignore) of the pending request in FRIEND_REQUEST_RECORD_KEY,
        // by the member who received it; or, with CONTACT_ID, of the accepted request between the
        // user and that contact (D: no longer contacts).
        m.add("ConnectRequest_UPDATE_HL", r -> {
            String me = signedIn(r);
            String key = r.parameter("FRIEND_REQUEST_RECORD_KEY"), contact = r.parameter("CONTACT_ID");
            Map<String, String> request = !key.isEmpty()
                    ? store.first("HL_REQUESTS", row -> row.get("FRIEND_REQUEST_RECORD_KEY").equals(key)
                    && me.equals(row.get("RECEIVER_ID")) && "P".equals(row.get("REQUEST_STATUS")))
                    : store.first("HL_REQUESTS", row -> "A".equals(row.get("REQUEST_STATUS")) && !contact.isEmpty()
                    && ((me.equals(row.get("SENDER_ID")) && contact.equals(row.get("RECEIVER_ID")))
                    || (contact.equals(row.get("SENDER_ID")) && me.equals(row.get("RECEIVER_ID")))));
            if (request == null || r.parameter("REQUEST_STATUS").isEmpty()) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            request.put("REQUEST_STATUS", r.parameter("REQUEST_STATUS").toUpperCase());
            store.upsert("HL_REQUESTS", request, "FRIEND_REQUEST_RECORD_KEY");
            return SUCCESS;
        });
        //endregion

        //region alerts and notifications
        // Alerts of the user (or of the device for a guest) numbered after LAST_ALERT_NUM or changed
        // after LAST_OPEN_DATE; one the user deleted comes with TO_DELETE 1.
        m.add("GetMemberAlerts", r -> {
            String owner = owner(r.field("USER_ID"), r.parameter("DEVICE_ID"));
            long lastNum = number(r.parameter("LAST_ALERT_NUM"));
            String lastOpen = r.parameter("LAST_OPEN_DATE");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> alert : store.select("MEMBER_ALERTS", row -> row.get("USER_ID").isEmpty()
                    || row.get("USER_ID").equals(r.field("USER_ID")))) {
                Map<String, String> state = store.first("ALERT_STATUS",
                        row -> row.get("ALERT_NUM").equals(alert.get("ALERT_NUM")) && row.get("OWNER").equals(owner));
                String updated = newest(alert.get("LAST_UPDATED"), state == null ? "" : state.get("LAST_UPDATED"));
                if (number(alert.get("ALERT_NUM")) <= lastNum && updated.compareTo(lastOpen) <= 0) {
                    continue;
                }
                alert.remove("USER_ID");
                alert.put("LAST_UPDATED", updated);
                alert.put("ISREAD", state == null ? "0" : "1");
                alert.put("ALERT_STATUS", state == null ? "" : state.getOrDefault("ANSWER", ""));
                alert.put("TO_DELETE", state != null && "D".equals(state.get("STATUS")) ? "1" : "0");
                rows.add(alert);
            }
            return Xml.rows(rows);
        });

        // STATUS R marks the comma separated ALERT_NUMs read, D deletes them, for the user or device.
        m.add("UpdateMemberAlerts", r -> {
            String user = r.parameter("USER_ID").isEmpty() ? r.field("USER_ID") : r.parameter("USER_ID");
            setAlerts(store, owner(user, r.parameter("DEVICE_ID")), r.parameter("ALERT_NUM"), r.parameter("STATUS"), null);
            return Xml.ok();
        });

        m.add("UpdateApptAlertStatus", r -> {
            setAlerts(store, owner(signedIn(r), ""), r.parameter("ALERT_NUM"), "R", null);
            return Xml.ok();
        });

        // The user's answer (A accepts, R declines) to the meeting request of an APPOINTMENTS alert.
        m.add("RespondAppointment", r -> {
            String me = signedIn(r);
            String requestId = r.parameter("REQUEST_ID");
            Map<String, String> alert = store.first("MEMBER_ALERTS", row -> "APPOINTMENTS".equals(row.get("ALERT_TYPE"))
                    && me.equals(row.get("USER_ID")) && row.get("ALERT_DESC").startsWith(requestId + "|"));
            if (requestId.isEmpty() || alert == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            setAlerts(store, owner(me, ""), alert.get("ALERT_NUM"), "R", r.parameter("STATUS"));
            return Xml.ok();
        });

        // Read by /GetData: the user's notifications, newest first. Written by /InsertUpdateRecord:
        // STATUS R marks the comma separated NOTIFICATION_IDs read, D deletes them.
        m.add("GetUserNotification", r -> {
            String me = r.field("USER_ID");
            if (r.operation.equalsIgnoreCase("InsertUpdateRecord")) {
                signedIn(r);
                List<String> ids = Arrays.asList(r.parameter("NOTIFICATION_ID").split("\\s*,\\s*"));
                Predicate<Map<String, String>> mine = row -> me.equals(row.get("USER_ID")) && ids.contains(row.get("NOTIFICATION_ID"));
                if (r.parameter("STATUS").equalsIgnoreCase("D")) {
                    store.delete("USER_NOTIFICATIONS", mine);
                } else {
                    for (Map<String, String> row : store.select("USER_NOTIFICATIONS", mine)) {
                        row.put("STATUS", r.parameter("STATUS").toUpperCase());
                        store.upsert("USER_NOTIFICATIONS", row, "NOTIFICATION_ID");
                    }
                }
                return Xml.ok();
            }
            List<Map<String, String>> rows = store.select("USER_NOTIFICATIONS", row -> !me.isEmpty() && me.equals(row.get("USER_ID")));
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("GMT_DATE")).reversed());
            rows.forEach(row -> row.remove("USER_ID"));
            return Xml.rows(rows);
        });
        //endregion

        //region directories
        // One of the organisation's groups (GROUP_CODE), in its order, a page at a time.
        m.add("GetStaffDirectoryList", r -> {
            String group = r.parameter("GROUP_CODE");
            List<Map<String, String>> rows = new ArrayList<>();
            List<Map<String, String>> places = store.select("STAFF_GROUPS", row -> group.equalsIgnoreCase(row.get("GROUP_CODE")));
            places.sort(Comparator.comparingLong(row -> number(row.get("SORT_ORDER"))));
            for (Map<String, String> place : places) {
                Map<String, String> member = member(store, place.get("ID"));
                if (member != null) {
                    for (String field : Arrays.asList("GROUP_CODE", "DESIGNATION", "LAST_UPDATED", "TO_DELETE")) {
                        member.put(field, place.get(field));
                    }
                    rows.add(member);
                }
            }
            return Xml.rows(page(filter(rows, r.field("FILTER")), r.field("PAGE_INDEX"), r.field("PAGE_SIZE")));
        });

        // The member locator: members with a place, filtered by the JSON parameters (NAME, CHAPTER,
        // CITY, STATE, COUNTRY, ZIP, CATEGORY, SEARCH_ID; RADIUS in miles around CURRENT_LAT and
        // CURRENT_LONG), sorted by SORT (0 name, 1 distance, 2 category), page PAGE_NUM.
        m.add("GetMembers", r -> {
            String json = r.parameter("TEXT");
            double lat = decimal(json(json, "CURRENT_LAT")), lng = decimal(json(json, "CURRENT_LONG"));
            boolean located = lat != 0 || lng != 0;
            double radius = decimal(json(json, "RADIUS"));
            String sort = json(json, "SORT");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> user : store.select("USERS", row -> true)) {
                Map<String, String> member = member(store, user.get("ID"));
                if (member.getOrDefault("LATITUDE", "").isEmpty()
                        || !matches(member, "ID", json(json, "SEARCH_ID"), false)
                        || !matches(member, "FULL_NAME", json(json, "NAME"), true)
                        || !matches(member, "FULL_NAME", r.field("FILTER"), true)
                        || !matches(member, "CHAPTER", json(json, "CHAPTER"), false)
                        || !matches(member, "CITY", json(json, "CITY"), false)
                        || !matches(member, "STATE_PROVINCE", stateCode(store, json(json, "STATE")), false)
                        || !matches(member, "COUNTRY", json(json, "COUNTRY"), false)
                        || !matches(member, "ZIP", json(json, "ZIP"), false)
                        || !matches(member, "CATEGORY", json(json, "CATEGORY"), false)) {
                    continue;
                }
                double miles = located ? miles(lat, lng, decimal(member.get("LATITUDE")), decimal(member.get("LONGITUDE"))) : 0;
                if (located && radius > 0 && miles > radius) {
                    continue;
                }
                member.put("DISTANCE", located ? String.format(java.util.Locale.ROOT, "%.1f", miles) : "");
                member.put("USERID", member.get("ID"));
                member.put("LIST_LINE_2", member.getOrDefault("CITY", "") + ", " + member.getOrDefault("STATE_PROVINCE", ""));
                member.put("INITIAL_CHARACTER_NAME", initials(member));
                member.put("IS_SHOW_INITIAL_CHARACTER_NAME", member.getOrDefault("cPICTURE", "").isEmpty() ? "1" : "0");
                rows.add(connectFields(store, r.field("USER_ID"), member));
            }
            Comparator<Map<String, String>> order = byName();
            if (sort.equals("1")) {
                order = Comparator.comparingDouble((Map<String, String> row) -> decimal(row.get("DISTANCE"))).thenComparing(order);
            } else if (sort.equals("2")) {
                order = Comparator.comparing((Map<String, String> row) -> row.get("CATEGORY"), String.CASE_INSENSITIVE_ORDER).thenComparing(order);
            }
            rows.sort(order);
            String pageNum = json(json, "PAGE_NUM").isEmpty() ? "1" : json(json, "PAGE_NUM");
            return Xml.rows(page(rows, pageNum, String.valueOf(LOCATOR_PAGE)));
        });

        // The member directory: members and member companies by name, a page at a time, or the
        // entry ID only.
        m.add("GetMemDirectoryDetail", r -> {
            String me = r.field("USER_ID"), id = r.parameter("ID");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> user : store.select("USERS", row -> id.isEmpty() || id.equals(row.get("ID")))) {
                rows.add(connectFields(store, me, member(store, user.get("ID"))));
            }
            for (Map<String, String> company : store.select("COMPANIES", row -> id.isEmpty() || id.equals(row.get("ID")))) {
                rows.add(company(store, company.get("ID")));
            }
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.getOrDefault("LAST_NAME", "").isEmpty()
                    ? row.getOrDefault("FULL_NAME", "") : row.get("LAST_NAME"), String.CASE_INSENSITIVE_ORDER).thenComparing(byName()));
            return Xml.rows(page(filter(rows, r.field("FILTER")), r.field("PAGE_INDEX"), r.field("PAGE_SIZE")));
        });

        // The members of the member company CO_ID by name, a page at a time, or the member ID only.
        m.add("GetCompanyRoster", r -> {
            String me = r.field("USER_ID"), company = r.parameter("CO_ID"), id = r.parameter("ID");
            if (company(store, company) == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> profile : store.select("MEMBER_PROFILES", row -> company.equals(row.get("CO_ID"))
                    && (id.isEmpty() || id.equals(row.get("ID"))))) {
                Map<String, String> member = member(store, profile.get("ID"));
                if (member != null) {
                    rows.add(connectFields(store, me, member));
                }
            }
            rows.sort(byName());
            return Xml.rows(page(filter(rows, r.field("FILTER")), r.field("PAGE_INDEX"), r.field("PAGE_SIZE")));
        });

        // One member or member company by ID; the user sees all of his own fields. REQUEST_STATUS
        // is put as the Higher Logic network has it: X none (or ignored, disconnected), P the
        // user's request waits, RR a request waits for the user, otherwise the newest request's
        // status; FRIEND_REQUEST_RECORD_KEY is that request's REQUEST_ID.
        m.add("GetPersonInfo", r -> {
            String me = r.field("USER_ID"), id = r.parameter("ID");
            Map<String, String> person = id.equals(me) ? profile(store, id) : member(store, id);
            if (person == null) {
                person = company(store, id);
                if (person == null) {
                    throw new StandInService.Refusal(404, "1", "noRecord");
                }
            } else {
                connectFields(store, me, person);
                Map<String, String> request = me.isEmpty() ? null : newestRequest(store, me, id);
                String status = request == null ? "" : request.get("REQUEST_STATUS");
                if (status.equals("S") || status.equals("P")) {
                    status = me.equals(request.get("SENDERID")) ? "P" : "RR";
                } else if (status.isEmpty() || status.equals("R") || status.equals("D")) {
                    status = "X";
                }
                person.put("REQUEST_STATUS", status);
                person.put("FRIEND_REQUEST_RECORD_KEY", request == null ? "" : request.get("REQUEST_ID"));
            }
            List<Map<String, String>> rows = new ArrayList<>();
            rows.add(person);
            return Xml.rows(rows);
        });

        // A member of the Higher Logic directory by ID, as HL_MemDirParser reads it: his fields as
        // other members see them, his phones with their types (PHONE1 to PHONE4, PHONE1_TYPE...),
        // and his EducationEntries, WorkHistory and Demographics. Only with the licence.
        m.add("GetMembers_DETAIL_HL", r -> {
            licensed(store, "IS_HIGHERLOGIC_LICENCED", "Higher Logic");
            String id = r.parameter("ID");
            Map<String, String> member = member(store, id);
            if (member == null) {
                throw new StandInService.Refusal(404, "1", "noRecord");
            }
            Map<String, String> fields = new LinkedHashMap<>();
            for (String field : Arrays.asList("ID", "FIRST_NAME", "LAST_NAME", "FULL_NAME", "TITLE", "COMPANY", "EMAIL",
                    "ADDRESS_1", "ADDRESS_2")) {
                fields.put(field, member.getOrDefault(field, ""));
            }
            fields.put("PICTURE", member.getOrDefault("cPICTURE", ""));
            fields.put("PROFILE_DESCRIPTION", member.getOrDefault("cPROFILE_DESCRIPTION", ""));
            int phones = 0;
            for (String[] phone : HL_PHONES) {
                if (!member.getOrDefault(phone[0], "").isEmpty() && phones < 4) {
                    phones++;
                    fields.put("PHONE" + phones, member.get(phone[0]));
                    fields.put("PHONE" + phones + "_TYPE", phone[1]);
                }
            }
            StringBuilder xml = new StringBuilder("<ROOT><ITEM>");
            for (Map.Entry<String, String> field : fields.entrySet()) {
                xml.append('<').append(field.getKey()).append('>').append(Xml.escape(field.getValue()))
                        .append("</").append(field.getKey()).append('>');
            }
            xml.append("<EducationEntries>");
            for (Map<String, String> row : store.select("HL_EDUCATION", row -> id.equals(row.get("ID")))) {
                row.remove("ID");
                Xml.item(xml, "Education", row);
            }
            xml.append("</EducationEntries><WorkHistory>");
            for (Map<String, String> row : store.select("HL_WORK", row -> id.equals(row.get("ID")))) {
                row.remove("ID");
                Xml.item(xml, "Work", row);
            }
            xml.append("</WorkHistory><Demographics>");
            Map<String, List<String>> demographics = new LinkedHashMap<>();
            for (Map<String, String> row : store.select("HL_DEMOGRAPHICS", row -> id.equals(row.get("ID")))) {
                demographics.computeIfAbsent(row.get("DemographicType"), type -> new ArrayList<>()).add(row.get("Value"));
            }
            for (Map.Entry<String, List<String>> demographic : demographics.entrySet()) {
                xml.append("<Demographic><DemographicType>").append(Xml.escape(demographic.getKey()))
                        .append("</DemographicType><Values>");
                for (String value : demographic.getValue()) {
                    xml.append("<Value>").append(Xml.escape(value)).append("</Value>");
                }
                xml.append("</Values></Demographic>");
            }
            return xml.append("</Demographics></ITEM></ROOT>").toString();
        });

        // The Higher Logic member directory: its members by name (FILTER, e.g. FULL_NAME=%Lee) as
        // other members see them, a page at a time. Only with the licence.
        m.add("GetMembers_HL", r -> {
            licensed(store, "IS_HIGHERLOGIC_LICENCED", "Higher Logic");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> user : store.select("USERS", row -> true)) {
                rows.add(member(store, user.get("ID")));
            }
            rows.sort(byName());
            return Xml.rows(page(filter(rows, r.field("FILTER")), r.field("PAGE_INDEX"), r.field("PAGE_SIZE")));
        });
        //endregion
    }

    //region members
    /**
     * A member as other members see him: his profile with what he suppressed (SUPPRESS_HOME_PHONE,
     * SUPPRESS_WORK_PHONE, SUPPRESS_ADDRESS1 to 3, cSUPPRESS_EMAIL) left empty.
     */
    static Map<String, String> member(Store store, String id) {
        Map<String, String> member = profile(store, id);
        if (member != null) {
            for (String[] field : SUPPRESSED) {
                if (flag(member.get(field[0]))) {
                    member.computeIfPresent(field[1], (name, value) -> "");
                }
            }
        }
        return member;
    }

    /** A member's USERS row without the login, with his MEMBER_PROFILES row. */
    private static Map<String, String> profile(Store store, String id) {
        Map<String, String> user = store.first("USERS", row -> row.get("ID").equals(id));
        if (user == null) {
            return null;
        }
        user.remove("LOGIN_ID");
        user.remove("PASSWORD");
        Map<String, String> profile = store.first("MEMBER_PROFILES", row -> row.get("ID").equals(id));
        if (profile != null) {
            user.putAll(profile);
        }
        return user;
    }

    /** A member company (COMPANIES) as a directory entry: out of connect, its own CO_ID. */
    private static Map<String, String> company(Store store, String id) {
        Map<String, String> company = store.first("COMPANIES", row -> row.get("ID").equals(id));
        if (company != null) {
            company.put("CO_ID", id);
            company.put("IS_COMPANY_RECORD", "1");
            company.put("IS_MYCONTACT", "0");
            company.put("CONNECT_ID", "0");
            company.put("TO_DELETE", "0");
        }
        return company;
    }

    /** The code of a state the app names by its name (STATES) or by its code. */
    private static String stateCode(Store store, String state) {
        Map<String, String> row = store.first("STATES", s -> state.equalsIgnoreCase(s.get("STATE_NAME")));
        return row == null ? state : row.get("STATE_CODE");
    }

    /** Turns the call down while the organisation's licence (IS_CONNECT_LICENCED, IS_HIGHERLOGIC_LICENCED) is off. */
    private static void licensed(Store store, String licence, String name) {
        Map<String, String> organisation = store.first("ORGANIZATION", row -> true);
        if (organisation == null || !flag(organisation.get(licence))) {
            // ERROR_CODE 21: a reply the app does not draw but shows the message of.
            throw new StandInService.Refusal(403, "21", "Not licensed for " + name + ".");
        }
    }

    private static boolean flag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static String initials(Map<String, String> member) {
        String initials = "";
        for (String field : Arrays.asList("FIRST_NAME", "LAST_NAME")) {
            String name = member.getOrDefault(field, "").trim();
            initials += name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        }
        return initials;
    }

    private static Map<String, String> names(Map<String, String> member) {
        Map<String, String> names = new LinkedHashMap<>();
        for (String field : Arrays.asList("FIRST_NAME", "LAST_NAME", "FULL_NAME", "TITLE", "COMPANY", "cPICTURE")) {
            names.put(field, member == null ? "" : member.getOrDefault(field, ""));
        }
        return names;
    }

    /**
     * Adds how the signed-in user stands with the member: IS_MYCONTACT, CONNECT_ID (0 for himself
     * and for members out of connect) and CONNECT_ICON_COLOR (0 blocked, 1 message, 2 pending,
     * 3 connect); LAST_UPDATED becomes the newest of the member's and of their request's.
     */
    private static Map<String, String> connectFields(Store store, String me, Map<String, String> member) {
        Map<String, String> request = me.isEmpty() ? null : newestRequest(store, me, member.get("ID"));
        String status = request == null ? "" : request.get("REQUEST_STATUS");
        boolean contact = status.equals("A");
        member.put("IS_MYCONTACT", contact ? "1" : "0");
        member.put("CONNECT_ID", me.equals(member.get("ID")) || "1".equals(member.get("cOPT_OUT")) ? "0" : "1");
        String color = "3";
        if (status.equals("B")) {
            color = "0";
        } else if (contact || !"1".equals(member.get("cCONNECT_THRO_REQUEST"))) {
            color = "1";
        } else if (status.equals("S") || status.equals("P")) {
            color = "2";
        }
        member.put("CONNECT_ICON_COLOR", color);
        member.put("LAST_UPDATED", newest(member.get("LAST_UPDATED"), request == null ? "" : request.get("LAST_UPDATED")));
        member.put("TO_DELETE", "0");
        return member;
    }

    private static Map<String, String> newestRequest(Store store, String a, String b) {
        return store.select("CONNECT_REQUESTS", row -> !"1".equals(row.get("TO_DELETE"))
                        && ((a.equals(row.get("SENDERID")) && b.equals(row.get("RECEIVERID")))
                        || (b.equals(row.get("SENDERID")) && a.equals(row.get("RECEIVERID")))))
                .stream().max(Comparator.comparing((Map<String, String> row) -> row.get("REQUEST_DATE_GMT"))
                        .thenComparingLong(row -> number(row.get("REQUEST_ID")))).orElse(null);
    }

    private static void addRequest(Store store, String sender, String receiver, String meeting, String status) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("REQUEST_ID", String.valueOf(nextId(store, "CONNECT_REQUESTS", "REQUEST_ID")));
        row.put("SENDERID", sender);
        row.put("RECEIVERID", receiver);
        row.put("MEETING", meeting);
        row.put("REQUEST_STATUS", status);
        row.put("REQUEST_DATE_GMT", now());
        row.put("LAST_UPDATED", stamp(store, REQUEST_DATA));
        row.put("TO_DELETE", "0");
        store.upsert("CONNECT_REQUESTS", row, "REQUEST_ID");
    }

    private static String status(Store store, String a, String b) {
        Map<String, String> request = newestRequest(store, a, b);
        return request == null ? "" : request.get("REQUEST_STATUS");
    }

    private static String signedIn(Request r) {
        if (r.field("USER_ID").isEmpty()) {
            throw new StandInService.Refusal(401, "1", "requireLogin");
        }
        return r.field("USER_ID");
    }

    private static Comparator<Map<String, String>> byName() {
        return Comparator.comparing((Map<String, String> row) -> row.getOrDefault("LAST_NAME", ""), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(row -> row.getOrDefault("FIRST_NAME", ""), String.CASE_INSENSITIVE_ORDER);
    }
    //endregion

    //region feed and Higher Logic
    private static boolean isWrite(Request r) {
        return r.operation.toUpperCase().startsWith("INSERTUPDATE");
    }

    /**
     * A feed post, comment or reply as the signed-in user sees it: with its author's names
     * (USER_NAME, USER_PICTURE, TITLE, COMPANY; LOGIN_USER_ID his user id), its likes, the user's
     * like, and TOTAL_COMMENTS: the comments and replies of a post, the replies of a comment.
     */
    private static Map<String, String> feedRow(Store store, Map<String, String> row, String me) {
        Map<String, String> author = names(member(store, row.get("USER_ID")));
        row.put("USER_NAME", author.get("FULL_NAME"));
        row.put("USER_PICTURE", author.get("cPICTURE"));
        row.put("TITLE", author.get("TITLE"));
        row.put("COMPANY", author.get("COMPANY"));
        row.put("LOGIN_USER_ID", row.get("USER_ID"));
        String id = row.get("POST_ID");
        boolean post = "POST".equals(row.get("POST_TYPE"));
        row.put("TOTAL_COMMENTS", String.valueOf(store.select("FEED_POSTS", other -> !id.equals(other.get("POST_ID"))
                && (post ? id.equals(other.get("MAIN_POST_ID")) : id.equals(other.get("PARENT_POST_ID")))).size()));
        row.put("TOTAL_LIKES", String.valueOf(ContentCalls.marks(store, "FEED_LIKES", id)));
        row.put("IS_LIKED", ContentCalls.flag(store, "FEED_LIKES", id, me));
        return row;
    }

    private static String hlMessages(Store store, Request r, boolean inbox) {
        String me = signedIn(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> message : store.select("HL_MESSAGES", row -> me.equals(row.get(inbox ? "RECEIVER_ID" : "SENDER_ID")))) {
            Map<String, String> other = names(member(store, message.get(inbox ? "SENDER_ID" : "RECEIVER_ID")));
            message.put("USER_ID", message.get(inbox ? "SENDER_ID" : "RECEIVER_ID"));
            message.put("USER_NAME", other.get("FULL_NAME"));
            message.put("USER_PICTURE", other.get("cPICTURE"));
            rows.add(message);
        }
        rows.removeIf(ContentCalls.search(r.field("FILTER")).negate());
        rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("SENT_DATE")).reversed());
        return ContentCalls.page(rows, r);
    }

    private static String addHlMessage(Store store, Request r, String sender, String receiver) {
        if (r.parameter("SUBJECT").isBlank() || r.parameter("MESSAGE").isBlank()) {
            throw new StandInService.Refusal(400, "1", "fillAllRequireFields");
        }
        Map<String, String> message = new LinkedHashMap<>();
        message.put("MESSAGE_KEY", UUID.randomUUID().toString());
        message.put("SENDER_ID", sender);
        message.put("RECEIVER_ID", receiver);
        message.put("SUBJECT", r.parameter("SUBJECT"));
        message.put("MESSAGE", r.parameter("MESSAGE"));
        message.put("IS_READ", "0");
        message.put("SENT_DATE", now());
        store.upsert("HL_MESSAGES", message, "MESSAGE_KEY");
        return SUCCESS;
    }

    private static String hlRequests(Store store, Request r, boolean received) {
        String me = signedIn(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> request : store.select("HL_REQUESTS", row -> "P".equals(row.get("REQUEST_STATUS"))
                && me.equals(row.get(received ? "RECEIVER_ID" : "SENDER_ID")))) {
            String other = request.get(received ? "SENDER_ID" : "RECEIVER_ID");
            Map<String, String> names = names(member(store, other));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("FRIEND_REQUEST_RECORD_KEY", request.get("FRIEND_REQUEST_RECORD_KEY"));
            row.put("CONTACT_ID", other);
            row.put("FULL_NAME", names.get("FULL_NAME"));
            row.put("PICTURE", names.get("cPICTURE"));
            row.put("REQUEST_DATE", request.get("REQUEST_DATE"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("REQUEST_DATE")).reversed());
        return Xml.rows(rows);
    }
    //endregion

    //region alerts
    private static String owner(String userId, String deviceId) {
        return userId.isEmpty() ? "D:" + deviceId : "U:" + userId;
    }

    /** Records status R (read) or D (deleted) of the comma separated alerts; a deleted one stays deleted. */
    private static void setAlerts(Store store, String owner, String alertNums, String status, String answer) {
        for (String num : alertNums.split("\\s*,\\s*")) {
            if (num.isEmpty()) {
                continue;
            }
            Map<String, String> state = store.first("ALERT_STATUS", row -> row.get("ALERT_NUM").equals(num) && row.get("OWNER").equals(owner));
            if (state == null) {
                state = new LinkedHashMap<>();
                state.put("ALERT_NUM", num);
                state.put("OWNER", owner);
            }
            if (!"D".equals(state.get("STATUS"))) {
                state.put("STATUS", status.toUpperCase());
            }
            if (answer != null) {
                state.put("ANSWER", answer);
            }
            state.put("LAST_UPDATED", stamp(store, "ALERT_STATUS", "MEMBER_ALERTS"));
            store.upsert("ALERT_STATUS", state, "ALERT_NUM", "OWNER");
        }
    }
    //endregion

    //region reading requests
    /**
     * Keeps the rows that meet the FILTER: conditions COLUMN=value, COLUMN=%text (holds text),
     * COLUMN>value or COLUMN<value (dates as text), joined by AND.
     */
    private static List<Map<String, String>> filter(List<Map<String, String>> rows, String filter) {
        Predicate<Map<String, String>> all = row -> true;
        for (String condition : filter.split("(?i)\\s+and\\s+")) {
            Matcher m = Pattern.compile("\\s*(\\w+)\\s*(=|>|<)\\s*'?(.*?)'?\\s*").matcher(condition);
            if (!m.matches()) {
                continue;
            }
            String column = m.group(1), operator = m.group(2), value = m.group(3);
            if (operator.equals("=") && value.startsWith("%")) {
                String text = value.replace("%", "").toLowerCase();
                all = all.and(row -> row.getOrDefault(column, "").toLowerCase().contains(text));
            } else if (operator.equals("=")) {
                all = all.and(row -> value.equalsIgnoreCase(row.getOrDefault(column, "")));
            } else {
                int sign = operator.equals(">") ? 1 : -1;
                all = all.and(row -> Integer.signum(row.getOrDefault(column, "").compareTo(value)) == sign);
            }
        }
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (all.test(row)) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** Numbers the rows (ROW_NUM, TOTAL_COUNT, TOTAL_PAGE) and keeps page pageIndex of pageSize. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, String pageIndex, String pageSize) {
        int size = (int) number(pageSize);
        int index = Math.max(1, (int) number(pageIndex));
        int pages = size > 0 ? (rows.size() + size - 1) / size : 1;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("ROW_NUM", String.valueOf(i + 1));
            rows.get(i).put("TOTAL_COUNT", String.valueOf(rows.size()));
            rows.get(i).put("TOTAL_PAGE", String.valueOf(pages));
        }
        if (size <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (index - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static boolean matches(Map<String, String> row, String column, String value, boolean holds) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        String stored = row.getOrDefault(column, "");
        return holds ? stored.toLowerCase().contains(value.toLowerCase()) : stored.equalsIgnoreCase(value);
    }

    /** A string value of a flat JSON object such as {"NAME":"Lee","PAGE_NUM":"1"}; "" when missing. */
    private static String json(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : "";
    }
    //endregion

    //region values
    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE);
    }

    /**
     * The LAST_UPDATED of a change: now, or just after the newest LAST_UPDATED of the tables when
     * the clock is behind the data, so that a sync asking for LAST_UPDATED>its newest still gets it.
     */
    private static String stamp(Store store, String... tables) {
        String newest = "";
        for (String table : tables) {
            for (Map<String, String> row : store.select(table, row -> true)) {
                newest = newest(newest, row.get("LAST_UPDATED"));
            }
        }
        String now = now();
        return now.compareTo(newest) > 0 ? now : LocalDateTime.parse(newest, DATE).plusSeconds(1).format(DATE);
    }

    private static String newest(String a, String b) {
        a = a == null ? "" : a;
        b = b == null ? "" : b;
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long nextId(Store store, String table, String column) {
        return store.select(table, row -> true).stream().mapToLong(row -> number(row.get(column))).max().orElse(0) + 1;
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
    //endregion
}
