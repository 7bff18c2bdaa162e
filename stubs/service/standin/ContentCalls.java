package standin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * News (posts, tags, comments, likes, bookmarks, views), the job board (jobs, featured employers,
 * favourites), the resource library (categories, resources), and the country, state and time zone
 * lists.
 * Seed: content.xml.
 */
class ContentCalls {

    static void register(Methods m) {
        Store store = m.store;

        //region news
        // The feed: general posts and those of the chapters in CHAPTER_CODE (or the one the FILTER
        // names), of any tag of the comma list in TAGS, as the signed-in user sees them; pinned
        // first, newest next.
        m.add("GetNewsFeedPosts", r -> {
            String user = r.field("USER_ID");
            String filter = r.field("FILTER");
            List<String> chapters = List.of(r.parameter("CHAPTER_CODE").toUpperCase().split("\\s*,\\s*"));
            String tag = r.parameter("TAGS").trim();
            boolean namesChapter = filter.toUpperCase().contains("CHAPTER_CODE=");
            List<Map<String, String>> posts = new ArrayList<>();
            for (Map<String, String> post : store.select("NEWS", row -> true)) {
                String chapter = post.getOrDefault("CHAPTER_CODE", "");
                if (!chapter.isEmpty() && !namesChapter && !chapters.contains(chapter.toUpperCase())) {
                    continue;
                }
                if (!tag.isEmpty() && splitList(post.getOrDefault("TAGS", "")).stream().noneMatch(splitList(tag)::contains)) {
                    continue;
                }
                posts.add(newsPost(store, post, user));
            }
            posts.removeIf(search(filter).negate());
            posts.sort(Comparator.<Map<String, String>, String>comparing(p -> p.getOrDefault("IS_PINNED", "0")).reversed()
                    .thenComparing(Comparator.<Map<String, String>, String>comparing(p -> p.getOrDefault("CREATED_ON", "")).reversed()));
            return page(posts, r);
        });

        // Every tag some post carries, once, by name.
        m.add("GetNewsFeedTags", r -> {
            TreeSet<String> tags = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            for (Map<String, String> post : store.select("NEWS", row -> true)) {
                for (String tag : post.getOrDefault("TAGS", "").split(",")) {
                    if (!tag.isBlank()) {
                        tags.add(tag.trim());
                    }
                }
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (String tag : tags) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("TAG", tag);
                rows.add(row);
            }
            return Xml.rows(rows);
        });

        // A like (IS_LIKED) of a post or a comment, or a bookmark (IS_BOOKMARKED) of a post, by
        // the signed-in user; "0" takes it back.
        m.add("GetNewsFeedPostLike", r -> {
            String user = signedIn(r);
            String postId = r.parameter("POST_ID");
            boolean isPost = store.first("NEWS", row -> row.get("POST_ID").equals(postId)) != null;
            if (!isPost && store.first("NEWS_COMMENTS", row -> row.get("POST_ID").equals(postId)) == null) {
                throw new StandInService.Refusal(404, "1", "No such post.");
            }
            String table = r.parameters.containsKey("IS_BOOKMARKED") ? "NEWS_BOOKMARKS" : "NEWS_LIKES";
            if (table.equals("NEWS_BOOKMARKS") && !isPost) {
                throw new StandInService.Refusal(400, "1", "Only posts can be bookmarked.");
            }
            String flag = r.parameter(table.equals("NEWS_BOOKMARKS") ? "IS_BOOKMARKED" : "IS_LIKED");
            mark(store, table, postId, user, flag.equals("1") || flag.equalsIgnoreCase("true"));
            return Xml.ok();
        });

        // Written to /InsertUpdateRecord: a comment (COMMENT) on a post or a reply (REPLY) under
        // one of its comments. Read from /GetData: the post, its document (ATTACHMENT) and its
        // comments and replies, as the FILTER narrows them; reading counts the signed-in user's
        // view of the post.
        m.add("GetNewsFeedPostDetails", r -> {
            if (r.operation.equalsIgnoreCase("InsertUpdateRecord")) {
                String user = signedIn(r);
                String mainId = r.parameter("MAIN_POST_ID");
                String parentId = r.parameter("PARENT_POST_ID");
                String text = r.parameter("CAPTION").isEmpty() ? r.parameter("MESSAGE") : r.parameter("CAPTION");
                if (store.first("NEWS", row -> row.get("POST_ID").equals(mainId)) == null) {
                    throw new StandInService.Refusal(404, "1", "No such post.");
                }
                if (!parentId.equals(mainId) && store.first("NEWS_COMMENTS", row -> row.get("POST_ID").equals(parentId)
                        && row.get("MAIN_POST_ID").equals(mainId)) == null) {
                    throw new StandInService.Refusal(404, "1", "No such comment.");
                }
                if (text.isBlank()) {
                    throw new StandInService.Refusal(400, "1", "The comment is empty.");
                }
                Map<String, String> comment = new LinkedHashMap<>();
                comment.put("POST_ID", nextPostId(store));
                comment.put("MAIN_POST_ID", mainId);
                comment.put("PARENT_POST_ID", parentId);
                comment.put("POST_TYPE", r.parameter("POST_TYPE").isEmpty() ? "COMMENT" : r.parameter("POST_TYPE").toUpperCase());
                comment.put("CAPTION", text);
                comment.put("ATTACHEMNT", r.parameter("ATTACHEMNT"));
                comment.put("ATTACHMENT_TYPE", r.parameter("ATTACHMENT_TYPE"));
                comment.put("IMAGE_THUMBNAIL_PATH", r.parameter("IMAGE_THUMBNAIL_PATH"));
                comment.put("USER_ID", user);
                comment.put("CREATED_ON", now());
                comment.put("LAST_UPDATED", now());
                store.upsert("NEWS_COMMENTS", comment, "POST_ID");
                return Xml.ok();
            }
            String user = r.field("USER_ID");
            String id = r.parameter("POST_ID");
            Map<String, String> asComment = store.first("NEWS_COMMENTS", row -> row.get("POST_ID").equals(id));
            String mainId = asComment == null ? id : asComment.get("MAIN_POST_ID");
            Map<String, String> post = store.first("NEWS", row -> row.get("POST_ID").equals(mainId));
            if (post == null) {
                throw new StandInService.Refusal(404, "1", "No such post.");
            }
            if (!user.isEmpty()) {
                mark(store, "NEWS_VIEWS", mainId, user, true);
            }
            Map<String, String> postRow = new LinkedHashMap<>();
            Map<String, String> seen = newsPost(store, post, user);
            for (String tag : new String[]{"POST_ID", "POST_TYPE", "TITLE", "CAPTION", "ATTACHEMNT", "ATTACHMENT_TYPE",
                    "ATTACHMENT_SIZE", "IMAGE_THUMBNAIL_PATH", "TOTAL_LIKES", "IS_LIKED", "TOTAL_COMMENTS", "CREATED_ON"}) {
                postRow.put(tag, seen.getOrDefault(tag, ""));
            }
            postRow.put("POST_TYPE", "POST");
            postRow.put("MAIN_POST_ID", mainId);
            postRow.put("PARENT_POST_ID", "");
            postRow.put("USER_ID", "");
            postRow.put("USER_NAME", post.getOrDefault("AUTHOR", ""));
            postRow.put("LOGIN_USER_ID", user);
            List<Map<String, String>> rows = new ArrayList<>();
            rows.add(postRow);
            // The post's document, as the detail screen lists attachments: MESSAGE its title.
            if (!post.getOrDefault("ATTACHMENT_URL", "").isEmpty()) {
                Map<String, String> attachment = new LinkedHashMap<>();
                attachment.put("POST_ID", "A" + mainId);
                attachment.put("MAIN_POST_ID", mainId);
                attachment.put("PARENT_POST_ID", mainId);
                attachment.put("POST_TYPE", "ATTACHMENT");
                attachment.put("MESSAGE", post.getOrDefault("ATTACHMENT_TITLE", ""));
                attachment.put("ATTACHEMNT", post.get("ATTACHMENT_URL"));
                rows.add(attachment);
            }
            List<Map<String, String>> comments = store.select("NEWS_COMMENTS", row -> row.get("MAIN_POST_ID").equals(mainId));
            comments.sort(Comparator.comparing(c -> c.getOrDefault("CREATED_ON", "")));
            for (Map<String, String> comment : comments) {
                Map<String, String> person = store.first("USERS", row -> row.get("ID").equals(comment.get("USER_ID")));
                comment.put("USER_NAME", person == null ? "" : person.getOrDefault("FULL_NAME", ""));
                comment.put("USER_PICTURE", person == null ? "" : person.getOrDefault("cPICTURE", ""));
                comment.put("COMPANY", person == null ? "" : person.getOrDefault("COMPANY", ""));
                comment.put("TITLE", person == null ? "" : person.getOrDefault("TITLE", ""));
                comment.put("TOTAL_LIKES", String.valueOf(marks(store, "NEWS_LIKES", comment.get("POST_ID"))));
                comment.put("IS_LIKED", flag(store, "NEWS_LIKES", comment.get("POST_ID"), user));
                comment.put("TOTAL_COMMENTS", String.valueOf(store.select("NEWS_COMMENTS", row -> row.get("PARENT_POST_ID").equals(comment.get("POST_ID"))).size()));
                comment.put("LOGIN_USER_ID", user);
                rows.add(comment);
            }
            rows.removeIf(search(r.field("FILTER")).negate());
            return Xml.rows(rows);
        });
        //endregion

        //region jobs
        // The jobs, newest first, with their employer's name and logo and the signed-in user's
        // favourites; IS_BOOKMARKED=1 in the parameters keeps only those.
        m.add("GetJobBoard", r -> {
            String user = r.field("USER_ID");
            boolean favourites = r.parameter("IS_BOOKMARKED").equals("1");
            List<Map<String, String>> jobs = new ArrayList<>();
            for (Map<String, String> job : store.select("JOBS", row -> true)) {
                Map<String, String> employer = store.first("JOB_EMPLOYERS", row -> row.get("EMPLOYER_ID").equals(job.get("EMPLOYER_ID")));
                job.put("COMPANY", employer == null ? "" : employer.getOrDefault("EMPLOYER_NAME", ""));
                job.put("LOGO", employer == null ? "" : employer.getOrDefault("LOGO", ""));
                job.put("IS_BOOKMARKED", flag(store, "JOB_BOOKMARKS", job.get("JOB_ID"), user));
                if (!favourites || job.get("IS_BOOKMARKED").equals("1")) {
                    jobs.add(job);
                }
            }
            jobs.removeIf(search(r.field("FILTER")).negate());
            jobs.sort(Comparator.<Map<String, String>, String>comparing(j -> j.getOrDefault("POSTED_DATE", "")).reversed());
            return page(jobs, r);
        });

        m.add("GetFeaturedEmployees", r -> {
            List<Map<String, String>> employers = store.select("JOB_EMPLOYERS", search(r.field("FILTER")));
            employers.sort(Comparator.comparing(e -> e.getOrDefault("EMPLOYER_NAME", ""), String.CASE_INSENSITIVE_ORDER));
            return page(employers, r);
        });

        // A job taken into (IS_BOOKMARKED=1) or out of the signed-in user's favourites.
        m.add("JobFavActions", r -> {
            String user = signedIn(r);
            String jobId = r.parameter("JOB_ID");
            if (store.first("JOBS", row -> row.get("JOB_ID").equals(jobId)) == null) {
                throw new StandInService.Refusal(404, "1", "No such job.");
            }
            mark(store, "JOB_BOOKMARKS", jobId, user, r.parameter("IS_BOOKMARKED").equals("1"));
            return Xml.ok();
        });
        //endregion

        //region resource library
        m.add("getResCategories", r -> Xml.rows(store.select("RES_CATEGORIES", Filter.of(r.field("FILTER")))));

        // Every category's subcategories, each with its category's name.
        m.add("getResSubCategories", r -> {
            List<Map<String, String>> rows = store.select("RES_SUBCATEGORIES", Filter.of(r.field("FILTER")));
            for (Map<String, String> row : rows) {
                Map<String, String> category = store.first("RES_CATEGORIES", c -> c.get("CATEGORY_ID").equals(row.get("CATEGORY_ID")));
                row.put("CATEGORY", category == null ? "" : category.get("CATEGORY"));
            }
            return Xml.rows(rows);
        });

        // The library's resources, as FILTER allows, newest first.
        m.add("GetResLib", r -> {
            List<Map<String, String>> rows = store.select("RES_LIBRARY", Filter.of(r.field("FILTER")));
            rows.sort(Comparator.<Map<String, String>, String>comparing(row -> row.getOrDefault("PUBLISH_DATE", "")).reversed());
            return Xml.rows(rows);
        });
        //endregion

        //region countries, states, time zones
        m.add("GetCountries", r -> Xml.rows(store.select("COUNTRIES", Filter.of(r.field("FILTER")))));

        m.add("GetStates", r -> Xml.rows(store.select("STATES", Filter.of(r.field("FILTER")))));

        m.add("GetTimeZones", r -> Xml.rows(store.select("TIME_ZONES", Filter.of(r.field("FILTER")))));
        //endregion
    }

    /** A post with its counts and the user's like and bookmark. */
    private static Map<String, String> newsPost(Store store, Map<String, String> post, String user) {
        String id = post.get("POST_ID");
        post.put("TOTAL_LIKES", String.valueOf(marks(store, "NEWS_LIKES", id)));
        post.put("TOTAL_COMMENTS", String.valueOf(store.select("NEWS_COMMENTS", row -> row.get("MAIN_POST_ID").equals(id)).size()));
        post.put("TOTAL_VIEWS", String.valueOf(marks(store, "NEWS_VIEWS", id)));
        post.put("IS_LIKED", flag(store, "NEWS_LIKES", id, user));
        post.put("IS_BOOKMARKED", flag(store, "NEWS_BOOKMARKS", id, user));
        return post;
    }

    /** "1" when the table holds the user's mark (like, bookmark, view, favourite) of the item. */
    static String flag(Store store, String table, String itemId, String user) {
        return !user.isEmpty() && store.first(table, row -> row.get("ITEM_ID").equals(itemId)
                && row.get("USER_ID").equals(user)) != null ? "1" : "0";
    }

    /** How many users marked the item. */
    static int marks(Store store, String table, String itemId) {
        return store.select(table, row -> row.get("ITEM_ID").equals(itemId)).size();
    }

    static void mark(Store store, String table, String itemId, String user, boolean on) {
        if (on) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ITEM_ID", itemId);
            row.put("USER_ID", user);
            row.put("LAST_UPDATED", now());
            store.upsert(table, row, "ITEM_ID", "USER_ID");
        } else {
            store.delete(table, row -> row.get("ITEM_ID").equals(itemId) && row.get("USER_ID").equals(user));
        }
    }

    /** The user a write is for: the USER_ID parameter, else the request's; refused for a guest. */
    private static String signedIn(Request r) {
        String user = r.parameter("USER_ID").isEmpty() ? r.field("USER_ID") : r.parameter("USER_ID");
        if (user.isEmpty()) {
            throw new StandInService.Refusal(403, "1", "Please sign in first.");
        }
        return user;
    }

    /** Posts and comments share one number range, as likes name either by POST_ID. */
    private static String nextPostId(Store store) {
        int max = 0;
        for (String table : new String[]{"NEWS", "NEWS_COMMENTS"}) {
            for (Map<String, String> row : store.select(table, r -> true)) {
                max = Math.max(max, Integer.parseInt(row.get("POST_ID")));
            }
        }
        return String.valueOf(max + 1);
    }

    private static List<String> splitList(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            items.add(item.trim().toLowerCase());
        }
        return items;
    }

    /**
     * The FILTER of the news and job lists: conditions joined by "," that must all hold, each a
     * choice of COLUMN=value terms joined by "||"; "%value" matches text containing the value, and
     * "a|b" either value, both in any case. For example "TITLE=%gis||COMPANY=%gis,STATE_PROVINCE=NB".
     */
    static Predicate<Map<String, String>> search(String filter) {
        Predicate<Map<String, String>> all = row -> true;
        for (String condition : filter.split(",")) {
            if (condition.isBlank()) {
                continue;
            }
            Predicate<Map<String, String>> any = row -> false;
            for (String term : condition.split("\\|\\|")) {
                int eq = term.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String column = term.substring(0, eq).trim();
                String value = term.substring(eq + 1).trim().toLowerCase();
                if (value.startsWith("%")) {
                    String part = value.substring(1);
                    any = any.or(row -> row.getOrDefault(column, "").toLowerCase().contains(part));
                } else {
                    List<String> choices = List.of(value.split("\\|"));
                    any = any.or(row -> choices.contains(row.getOrDefault(column, "").trim().toLowerCase()));
                }
            }
            all = all.and(any);
        }
        return all;
    }

    /**
     * The page PAGE_INDEX (from 1) of PAGE_SIZE rows, every row numbered in ROW_NUM with the
     * whole count in TOTAL_COUNT; all rows when no page is asked for.
     */
    static String page(List<Map<String, String>> rows, Request r) {
        int total = rows.size();
        for (int i = 0; i < total; i++) {
            rows.get(i).put("ROW_NUM", String.valueOf(i + 1));
            rows.get(i).put("TOTAL_COUNT", String.valueOf(total));
        }
        if (r.field("PAGE_INDEX").isEmpty() || r.field("PAGE_SIZE").isEmpty()) {
            return Xml.rows(rows);
        }
        int size = Math.max(Integer.parseInt(r.field("PAGE_SIZE")), 1);
        int from = Math.min((Math.max(Integer.parseInt(r.field("PAGE_INDEX")), 1) - 1) * size, total);
        return Xml.rows(rows.subList(from, Math.min(from + size, total)));
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }
}
