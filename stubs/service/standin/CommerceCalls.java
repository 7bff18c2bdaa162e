package standin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game zone and event registration: an event's game (GAMES), its rules (GAME_RULES) and the
 * booth codes its QR_SCAN rule covers (GAME_QR_CODES), the points players earned (GAME_ACTIVITY)
 * and the leaderboards and boards made from them, the event's photo gallery (GAME_PHOTOS,
 * GAME_PHOTO_LIKES); the products an event sells (REG_PRODUCTS), what members bought
 * (REG_PURCHASES), their carts (REG_CARTS, REG_CART_LINES), orders (REG_ORDERS), the
 * registrations paid orders make (EVENT_REGISTRATIONS) and badges (BADGES). Dates are GMT,
 * yyyy-MM-dd'T'HH:mm:ss.
 */
class CommerceCalls {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(Methods m) {
        Store store = m.store;

        //region game zone
        // The games of the event in MEETING (or EVENT_CODE), as FILTER allows.
        m.add("GetGame", r -> {
            String meeting = meeting(r);
            return Xml.rows(store.select("GAMES", Filter.of(r.field("FILTER"))
                    .and(row -> row.get("MEETING").equalsIgnoreCase(meeting))));
        });

        m.add("GetGameRules", r -> {
            List<Map<String, String>> rules = store.select("GAME_RULES",
                    row -> row.get("GAME_ID").equals(r.parameter("GAME_ID")));
            rules.sort((a, b) -> Integer.compare(number(a.get("DISPLAY_ORDER")), number(b.get("DISPLAY_ORDER"))));
            return Xml.rows(rules);
        });

        // Every player of the game with points, best first; _TODAY counts only today's points.
        m.add("GetLeaderboard", r -> Xml.rows(standings(store, r.parameter("GAME_ID"), null)));
        m.add("GetLeaderboard_TODAY", r -> Xml.rows(standings(store, r.parameter("GAME_ID"),
                LocalDateTime.now(ZoneOffset.UTC).format(DATE).substring(0, 10))));

        // The signed-in player's activities in the game, each with the player's overall rank.
        m.add("GetMyboard", r -> {
            String gameId = r.parameter("GAME_ID");
            String userId = r.field("USER_ID");
            String rank = "";
            for (Map<String, String> player : standings(store, gameId, null)) {
                if (player.get("ID").equals(userId)) {
                    rank = player.get("RANK");
                }
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> activity : store.select("GAME_ACTIVITY",
                    row -> row.get("GAME_ID").equals(gameId) && row.get("ID").equals(userId))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("ACTIVITY_ID", activity.get("ACTIVITY_ID"));
                row.put("GAME_ID", gameId);
                row.put("DESCRIPTION", activity.get("DESCRIPTION"));
                row.put("POINTS", activity.get("POINTS"));
                row.put("ACTIVITY_DATE", activity.get("ACTIVITY_DATE"));
                row.put("RANK", rank);
                rows.add(row);
            }
            return Xml.rows(rows);
        });

        // (/UploadPhoto) A picture in base64 (IMAGE) for a gallery or a feed (TYPE): kept in
        // UPLOADS with its size; ImageName and Thumbnail are the addresses it is served at.
        m.add("UploadPhoto", r -> {
            String image = r.parameter("IMAGE");
            if (image.isEmpty()) {
                throw new StandInService.Refusal(400, "1", "UploadFail");
            }
            String id = nextId(store, "UPLOADS", "UPLOAD_ID", 1);
            String folder = "https://www.example.org/uploads/" + r.parameter("TYPE").toLowerCase() + "/";
            Map<String, String> upload = new LinkedHashMap<>();
            upload.put("UPLOAD_ID", id);
            upload.put("TYPE", r.parameter("TYPE"));
            upload.put("BYTES", String.valueOf(java.util.Base64.getMimeDecoder().decode(image).length));
            upload.put("IMAGE_NAME", folder + id + ".jpg");
            upload.put("THUMBNAIL", folder + "thumbs/" + id + ".jpg");
            store.upsert("UPLOADS", upload, "UPLOAD_ID");
            return "<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE><ImageName>" + Xml.escape(upload.get("IMAGE_NAME"))
                    + "</ImageName><Thumbnail>" + Xml.escape(upload.get("THUMBNAIL")) + "</Thumbnail></ROOT>";
        });

        // A photo for an event's gallery (MODULE EVENT, ITEM_CODE the meeting). The event's game
        // gives the uploader the points of its PHOTO rule; RESPONSE says "Success|points", or
        // "Success|" when none were earned.
        m.add("InsertPhoto", r -> {
            String userId = r.parameter("USER_ID");
            if (userId.isEmpty() || r.parameter("PHOTO_PATH").isEmpty()) {
                throw new StandInService.Refusal(400, "1", "UploadFail");
            }
            String now = now();
            Map<String, String> photo = new LinkedHashMap<>();
            photo.put("PHOTO_ID", nextId(store, "GAME_PHOTOS", "PHOTO_ID", 801));
            photo.put("ID", userId);
            photo.put("MODULE", r.parameter("MODULE"));
            photo.put("MEETING", r.parameter("ITEM_CODE"));
            photo.put("PHOTO_PATH", r.parameter("PHOTO_PATH"));
            photo.put("THUMBNAIL_PATH", r.parameter("THUMBNAIL_PATH"));
            photo.put("CAPTION", r.parameter("CAPTION"));
            photo.put("DATE_CREATED", now);
            photo.put("LAST_UPDATED", now);
            store.upsert("GAME_PHOTOS", photo, "PHOTO_ID");

            String response = "Success|";
            Map<String, String> rule = rule(store, r.parameter("ITEM_CODE"), "PHOTO");
            if (rule != null) {
                earn(store, rule, userId, "");
                response += number(rule.get("POINTS")) > 0 ? rule.get("POINTS") : "";
            }
            return "<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE><RESPONSE>"
                    + Xml.escape(response) + "</RESPONSE></ROOT>";
        });

        // IS_LIKED 1 adds the user's like of the photo, 0 takes it back.
        m.add("PhotoLikeActions", r -> {
            String photoId = r.parameter("PHOTO_ID");
            String userId = r.parameter("USER_ID");
            if (store.first("GAME_PHOTOS", row -> row.get("PHOTO_ID").equals(photoId)) == null) {
                throw new StandInService.Refusal(404, "1", "Photo not found.");
            }
            if (r.parameter("IS_LIKED").equals("1")) {
                Map<String, String> like = new LinkedHashMap<>();
                like.put("PHOTO_ID", photoId);
                like.put("ID", userId);
                store.upsert("GAME_PHOTO_LIKES", like, "PHOTO_ID", "ID");
            } else {
                store.delete("GAME_PHOTO_LIKES", row -> row.get("PHOTO_ID").equals(photoId) && row.get("ID").equals(userId));
            }
            return Xml.ok();
        });
        //endregion

        //region registration
        // Read (/GetData): the user's open cart for the event in MEETING, opened on first read,
        // as one row per product the event sells with the user's order state. Write
        // (/InsertUpdateRecord): cart lines (ITEMs with PRODUCT_CODE) replace the cart's lines;
        // an order (ITEMs with STATUS) buys the cart.
        m.add("GetUserCart", r -> {
            String userId = r.field("USER_ID");
            if (userId.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "APP_CartServerError");
            }
            if (!r.operation.equalsIgnoreCase("InsertUpdateRecord")) {
                return Xml.rows(cart(store, userId, meeting(r)));
            }
            if (r.items.isEmpty()) {
                throw new StandInService.Refusal(400, "1", "APP_CartServerError");
            }
            if (r.items.get(0).containsKey("PRODUCT_CODE")) {
                manageCart(store, userId, r.items);
            } else {
                for (Map<String, String> order : r.items) {
                    saveOrder(store, userId, order, m.service.paymentsAccepted);
                }
            }
            return Xml.ok();
        });

        // Read (/GetData): the badge the member in USER_ID saved for the event in MEETING, or an
        // error reply when none is saved (the app then shows the member's profile). Write
        // (/InsertUpdateRecord): the signed-in member's badge as printed, one ITEM.
        m.add("SaveUserBadge", r -> {
            if (!r.operation.equalsIgnoreCase("InsertUpdateRecord")) {
                String userId = r.parameter("USER_ID").isEmpty() ? r.field("USER_ID") : r.parameter("USER_ID");
                String meeting = meeting(r);
                Map<String, String> badge = store.first("BADGES",
                        row -> row.get("ID").equals(userId) && row.get("MEETING").equalsIgnoreCase(meeting));
                if (userId.isEmpty() || badge == null) {
                    return Xml.error("1", "No badge saved for this event.");
                }
                return Xml.rows(List.of(badge));
            }
            String userId = r.field("USER_ID");
            if (userId.isEmpty()) {
                throw new StandInService.Refusal(403, "1", "Please sign in first.");
            }
            for (Map<String, String> item : r.items) {
                String meeting = item.getOrDefault("MEETING", "");
                if (!userId.equals(item.getOrDefault("ID", ""))) {
                    throw new StandInService.Refusal(403, "1", "The badge of another member cannot be changed.");
                }
                if (store.first("EVENTS", row -> row.get("MEETING_CODE").equalsIgnoreCase(meeting)) == null) {
                    throw new StandInService.Refusal(404, "1", "No event " + meeting + ".");
                }
                Map<String, String> badge = new LinkedHashMap<>();
                badge.put("ID", userId);
                badge.put("MEETING", meeting);
                for (String tag : new String[]{"FIRST_NAME", "LAST_NAME", "COMPANY", "CITY", "STATE_PROVINCE"}) {
                    badge.put(tag, item.getOrDefault(tag, ""));
                }
                badge.put("LAST_UPDATED", now());
                store.upsert("BADGES", badge, "ID", "MEETING");
            }
            return Xml.ok();
        });
        //endregion

        //region photo gallery
        // The photos of the event in MEETING, newest first, each with its uploader and its likes
        // as the signed-in user sees them.
        m.add("GetPhotos", r -> {
            String meeting = meeting(r);
            String userId = r.field("USER_ID");
            List<Map<String, String>> photos = store.select("GAME_PHOTOS", row -> row.get("MEETING").equalsIgnoreCase(meeting));
            photos.sort((a, b) -> b.get("DATE_CREATED").compareTo(a.get("DATE_CREATED")));
            for (Map<String, String> photo : photos) {
                Map<String, String> user = store.first("USERS", row -> row.get("ID").equals(photo.get("ID")));
                List<Map<String, String>> likes = store.select("GAME_PHOTO_LIKES", row -> row.get("PHOTO_ID").equals(photo.get("PHOTO_ID")));
                photo.put("UPLOADER_NAME", user == null ? "" : user.getOrDefault("FULL_NAME", ""));
                photo.put("UPLOADER_PICTURE", user == null ? "" : user.getOrDefault("cPICTURE", ""));
                photo.put("TOTAL_LIKES", String.valueOf(likes.size()));
                photo.put("IS_LIKED", likes.stream().anyMatch(like -> like.get("ID").equals(userId)) ? "1" : "0");
            }
            return Xml.rows(photos);
        });
        //endregion
    }

    //region game zone
    /** The rule of the activity type in the game of the meeting, or null when it has none. */
    private static Map<String, String> rule(Store store, String meeting, String type) {
        Map<String, String> game = store.first("GAMES", row -> row.get("MEETING").equalsIgnoreCase(meeting)
                && !"1".equals(row.get("TO_DELETE")));
        return game == null ? null : store.first("GAME_RULES",
                row -> row.get("GAME_ID").equals(game.get("GAME_ID")) && row.get("ACTIVITY_TYPE").equals(type));
    }

    /**
     * The points of the meeting's QR_SCAN rule for the code scanned: the rule's points for a code it
     * covers (GAME_QR_CODES) that the player has not scanned before, 0 for one he has, and -1 for
     * a code of no rule.
     */
    static int scanPoints(Store store, String meeting, String userId, String code) {
        Map<String, String> rule = rule(store, meeting, "QR_SCAN");
        if (rule == null || store.first("GAME_QR_CODES", row -> row.get("RULE_ID").equals(rule.get("RULE_ID"))
                && row.get("QR_TEXT").equalsIgnoreCase(code)) == null) {
            return -1;
        }
        if (store.first("GAME_ACTIVITY", row -> row.get("GAME_ID").equals(rule.get("GAME_ID"))
                && row.get("ID").equals(userId) && code.equalsIgnoreCase(row.get("QR_TEXT"))) != null) {
            return 0;
        }
        earn(store, rule, userId, code);
        return number(rule.get("POINTS"));
    }

    /** Gives the player the rule's points in its game; code is what he scanned for them, if anything. */
    private static void earn(Store store, Map<String, String> rule, String userId, String code) {
        Map<String, String> activity = new LinkedHashMap<>();
        activity.put("ACTIVITY_ID", nextId(store, "GAME_ACTIVITY", "ACTIVITY_ID", 9001));
        activity.put("GAME_ID", rule.get("GAME_ID"));
        activity.put("ID", userId);
        activity.put("DESCRIPTION", rule.get("DESCRIPTION"));
        activity.put("POINTS", rule.get("POINTS"));
        activity.put("ACTIVITY_DATE", now());
        activity.put("QR_TEXT", code);
        store.upsert("GAME_ACTIVITY", activity, "ACTIVITY_ID");
    }

    /**
     * The players of a game with their points (only those of day, yyyy-MM-dd, when given), best
     * first; players with equal points share a rank (1, 2, 2, 4).
     */
    static List<Map<String, String>> standings(Store store, String gameId, String day) {
        Map<String, Integer> points = new LinkedHashMap<>();
        for (Map<String, String> activity : store.select("GAME_ACTIVITY", row -> row.get("GAME_ID").equals(gameId)
                && (day == null || row.get("ACTIVITY_DATE").startsWith(day)))) {
            points.merge(activity.get("ID"), number(activity.get("POINTS")), Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(points.entrySet());
        order.sort((a, b) -> b.getValue().equals(a.getValue()) ? a.getKey().compareTo(b.getKey())
                : Integer.compare(b.getValue(), a.getValue()));
        List<Map<String, String>> rows = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < order.size(); i++) {
            if (i == 0 || !order.get(i).getValue().equals(order.get(i - 1).getValue())) {
                rank = i + 1;
            }
            String id = order.get(i).getKey();
            Map<String, String> user = store.first("USERS", row -> row.get("ID").equals(id));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ID", id);
            row.put("GAME_ID", gameId);
            row.put("FIRST_NAME", user == null ? "" : user.getOrDefault("FIRST_NAME", ""));
            row.put("LAST_NAME", user == null ? "" : user.getOrDefault("LAST_NAME", ""));
            row.put("USER_PICTURE", user == null ? "" : user.getOrDefault("cPICTURE", ""));
            row.put("POINTS", String.valueOf(order.get(i).getValue()));
            row.put("RANK", String.valueOf(rank));
            rows.add(row);
        }
        return rows;
    }
    //endregion

    //region registration
    static List<Map<String, String>> cart(Store store, String userId, String meeting) {
        Map<String, String> cart = openCart(store, userId, meeting);
        if (cart == null) {
            cart = new LinkedHashMap<>();
            cart.put("CART_ID", nextId(store, "REG_CARTS", "CART_ID", 5001));
            cart.put("ID", userId);
            cart.put("MEETING", meeting);
            cart.put("STATUS", "OPEN");
            store.upsert("REG_CARTS", cart, "CART_ID");
        }
        String cartId = cart.get("CART_ID");
        String balance = money(balance(store, userId, meeting));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> product : store.select("REG_PRODUCTS", row -> row.get("MEETING").equalsIgnoreCase(meeting)
                && row.get("SHOW_IN_APP").equals("1"))) {
            String code = product.get("PRODUCT_CODE");
            Map<String, String> purchase = purchase(store, userId, meeting, code);
            Map<String, String> line = store.first("REG_CART_LINES",
                    row -> row.get("CART_ID").equals(cartId) && row.get("PRODUCT_CODE").equals(code));
            int sold = sold(store, meeting, code, "");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CART_ID", cartId);
            row.put("ID", userId);
            for (String tag : new String[]{"MEETING", "PROD_TYPE", "PRODUCT_CODE", "SESSION", "TITLE", "DESCRIPTION",
                    "BEGIN_DATE", "END_DATE", "TRACKS", "PRICE", "COMPLIMENTARY", "IS_REG_OPTION", "SHOW_IN_APP",
                    "DISPLAY_OPTION"}) {
                row.put(tag, product.getOrDefault(tag, ""));
            }
            row.put("QUANTITY_ORDERED", line != null ? line.get("QUANTITY_ORDERED")
                    : purchase != null ? purchase.get("QUANTITY") : "0");
            row.put("T_QUANTITY_ORDERED", String.valueOf(sold));
            row.put("AVAILABLE_QTY", String.valueOf(number(product.get("CAPACITY")) - sold(store, meeting, code, userId)));
            row.put("IS_PURCHASED", purchase != null ? "1" : "0");
            row.put("PAID_AMOUNT", purchase != null ? purchase.get("PAID_AMOUNT") : "0.00");
            row.put("IN_CART", line != null ? "1" : "0");
            row.put("BILL_BALANCE", balance);
            row.put("LAST_UPDATED", product.get("LAST_UPDATED"));
            rows.add(row);
        }
        return rows;
    }

    /** Replaces the lines of the user's open cart, once every line is still on sale and in stock. */
    static void manageCart(Store store, String userId, List<Map<String, String>> lines) {
        Map<String, String> first = lines.get(0);
        String cartId = first.getOrDefault("CART_ID", "");
        String meeting = first.getOrDefault("MEETING", "");
        Map<String, String> cart = openCart(store, userId, meeting);
        if (cart == null || !cart.get("CART_ID").equals(cartId)) {
            throw new StandInService.Refusal(409, "1", "SP_RegistrationModified");
        }
        for (Map<String, String> line : lines) {
            String code = line.getOrDefault("PRODUCT_CODE", "");
            if (code.equals("BALANCE")) {
                continue;
            }
            Map<String, String> product = store.first("REG_PRODUCTS",
                    row -> row.get("MEETING").equalsIgnoreCase(meeting) && row.get("PRODUCT_CODE").equals(code));
            if (product == null || amount(product.get("PRICE")) != amount(line.get("PRICE"))) {
                throw new StandInService.Refusal(409, "1", "SP_RegistrationModified");
            }
            int available = number(product.get("CAPACITY")) - sold(store, meeting, code, userId);
            if (number(line.get("QUANTITY_ORDERED")) > available) {
                throw new StandInService.Refusal(409, "1", "SP_CartFunctionCapacityFull");
            }
        }
        store.delete("REG_CART_LINES", row -> row.get("CART_ID").equals(cartId));
        for (Map<String, String> line : lines) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String tag : new String[]{"CART_ID", "ID", "MEETING", "PROD_TYPE", "PRODUCT_CODE", "SESSION",
                    "QUANTITY_ORDERED", "PRICE", "PAID_AMOUNT", "IS_PURCHASED"}) {
                row.put(tag, line.getOrDefault(tag, ""));
            }
            row.put("ID", userId);
            store.upsert("REG_CART_LINES", row, "CART_ID", "PRODUCT_CODE");
        }
    }

    /**
     * A completed order buys its cart: new lines become purchases, lines below one return a
     * purchase, the BALANCE line pays what was owed. The cart is then closed and the buyer is
     * registered for the event. An order with an amount to pay is turned down (APP_PaymentDeclined)
     * unless the payment service takes payments.
     */
    static void saveOrder(Store store, String userId, Map<String, String> order, boolean paymentsAccepted) {
        String cartId = order.getOrDefault("CART_ID", "");
        String meeting = order.getOrDefault("MEETING", "");
        Map<String, String> cart = openCart(store, userId, meeting);
        if (cart == null || !cart.get("CART_ID").equals(cartId)) {
            throw new StandInService.Refusal(409, "1", "SP_RegistrationModified");
        }
        if (!order.getOrDefault("STATUS", "").equalsIgnoreCase("COMPLETED")) {
            throw new StandInService.Refusal(400, "1", "APP_CartServerError");
        }
        List<Map<String, String>> lines = store.select("REG_CART_LINES", row -> row.get("CART_ID").equals(cartId));
        double due = 0;
        for (Map<String, String> line : lines) {
            if (line.get("PRODUCT_CODE").equals("BALANCE")) {
                due += balance(store, userId, meeting);
            } else if (!line.get("IS_PURCHASED").equals("1")) {
                due += amount(line.get("PRICE")) * number(line.get("QUANTITY_ORDERED"));
            }
        }
        if (amount(order.get("AMOUNT")) + 0.005 < due) {
            throw new StandInService.Refusal(409, "1", "SP_RegistrationModified");
        }
        if (amount(order.get("AMOUNT")) > 0 && !paymentsAccepted) {
            throw new StandInService.Refusal(402, "1", "APP_PaymentDeclined");
        }
        for (Map<String, String> line : lines) {
            String code = line.get("PRODUCT_CODE");
            int quantity = number(line.get("QUANTITY_ORDERED"));
            if (code.equals("BALANCE")) {
                for (Map<String, String> purchase : store.select("REG_PURCHASES",
                        row -> row.get("ID").equals(userId) && row.get("MEETING").equalsIgnoreCase(meeting))) {
                    purchase.put("PAID_AMOUNT", money(amount(purchase.get("PRICE")) * number(purchase.get("QUANTITY"))));
                    store.upsert("REG_PURCHASES", purchase, "ID", "MEETING", "PRODUCT_CODE");
                }
            } else if (quantity < 1) {
                store.delete("REG_PURCHASES", row -> row.get("ID").equals(userId)
                        && row.get("MEETING").equalsIgnoreCase(meeting) && row.get("PRODUCT_CODE").equals(code));
            } else {
                Map<String, String> held = purchase(store, userId, meeting, code);
                Map<String, String> purchase = new LinkedHashMap<>();
                purchase.put("ID", userId);
                purchase.put("MEETING", meeting);
                purchase.put("PRODUCT_CODE", code);
                purchase.put("QUANTITY", String.valueOf(quantity));
                purchase.put("PRICE", line.get("PRICE"));
                purchase.put("PAID_AMOUNT", held != null ? held.get("PAID_AMOUNT")
                        : money(amount(line.get("PRICE")) * quantity));
                store.upsert("REG_PURCHASES", purchase, "ID", "MEETING", "PRODUCT_CODE");
            }
        }
        cart.put("STATUS", "ORDERED");
        store.upsert("REG_CARTS", cart, "CART_ID");
        Map<String, String> registration = new LinkedHashMap<>();
        registration.put("USER_ID", userId);
        registration.put("MEETING", meeting);
        store.upsert("EVENT_REGISTRATIONS", registration, "USER_ID", "MEETING");
        Map<String, String> saved = new LinkedHashMap<>();
        saved.put("ORDER_ID", nextId(store, "REG_ORDERS", "ORDER_ID", 7001));
        saved.put("CART_ID", cartId);
        saved.put("ID", userId);
        saved.put("MEETING", meeting);
        saved.put("STATUS", order.get("STATUS"));
        saved.put("PAYMENT_TYPE", order.getOrDefault("PAYMENT_TYPE", ""));
        saved.put("API_TRAN_ID", order.getOrDefault("API_TRAN_ID", ""));
        saved.put("AMOUNT", money(amount(order.get("AMOUNT"))));
        saved.put("ORDER_DATE", now());
        store.upsert("REG_ORDERS", saved, "ORDER_ID");
    }

    private static Map<String, String> openCart(Store store, String userId, String meeting) {
        return store.first("REG_CARTS", row -> row.get("ID").equals(userId)
                && row.get("MEETING").equalsIgnoreCase(meeting) && row.get("STATUS").equals("OPEN"));
    }

    private static Map<String, String> purchase(Store store, String userId, String meeting, String code) {
        return store.first("REG_PURCHASES", row -> row.get("ID").equals(userId)
                && row.get("MEETING").equalsIgnoreCase(meeting) && row.get("PRODUCT_CODE").equals(code));
    }

    /** The quantity of a product bought by everyone but exceptUserId. */
    private static int sold(Store store, String meeting, String code, String exceptUserId) {
        int sold = 0;
        for (Map<String, String> purchase : store.select("REG_PURCHASES", row -> row.get("MEETING").equalsIgnoreCase(meeting)
                && row.get("PRODUCT_CODE").equals(code) && !row.get("ID").equals(exceptUserId))) {
            sold += number(purchase.get("QUANTITY"));
        }
        return sold;
    }

    /** What the user still owes for what was bought for the event. */
    private static double balance(Store store, String userId, String meeting) {
        double owed = 0;
        for (Map<String, String> purchase : store.select("REG_PURCHASES",
                row -> row.get("ID").equals(userId) && row.get("MEETING").equalsIgnoreCase(meeting))) {
            owed += amount(purchase.get("PRICE")) * number(purchase.get("QUANTITY")) - amount(purchase.get("PAID_AMOUNT"));
        }
        return Math.max(owed, 0);
    }
    //endregion

    private static String meeting(Request r) {
        return r.parameter("MEETING").isEmpty() ? r.field("EVENT_CODE") : r.parameter("MEETING");
    }

    private static String nextId(Store store, String table, String column, int first) {
        int next = first;
        for (Map<String, String> row : store.select(table, row -> true)) {
            next = Math.max(next, number(row.get(column)) + 1);
        }
        return String.valueOf(next);
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE);
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double amount(String value) {
        try {
            return Math.round(Double.parseDouble(value == null ? "" : value.trim()) * 100) / 100.0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}
