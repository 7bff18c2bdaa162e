/*
 * Stores news feed posts in one table and reads them back as NewsFeedInfo beans. The overridden
 * setup methods name the table, its POST_ID key, the ITEM record tag and the columns each row
 * needs. Both getNewsFeedList variants sort posts by ROW_NUM as a number and pass their SQL to
 * FromQuery, which builds one bean per row with cursorToObj. updateNewsPost goes the other way,
 * writing a bean's values onto a row that already exists.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The news feed, as the GetNewsFeedPosts reply brings it: one ITEM per post, keyed by POST_ID, in
 * tblNewsFeed. Its callers store only the plain feed here (searches, tags, chapters and bookmarks
 * are read from the reply), page by page; ROW_NUM is the post's place in the feed.
 */
public class NewsFeedDB extends MainDB {

    public NewsFeedDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblNewsFeed";
        // Clearing first means that calling this again still leaves POST_ID as the only key
        // column, not a repeated one.
        PrimaryKey.clear();
        PrimaryKey.add("POST_ID");
    }

    @Override
    public void SetRequiredFields() {
        // ATTACHEMNT is the column name as written here, in updateNewsPost and in cursorToObj, so
        // all three must keep the same spelling.
        ReqFilds = new String[]{"POST_ID", "ROW_NUM", "TOTAL_COUNT", "SUB_ROW_NUM", "POST_TYPE",
                "TITLE", "AUTHOR", "SHORT_DESCRIPTION", "CAPTION", "ATTACHEMNT", "ATTACHMENT_SIZE",
                "ATTACHMENT_TYPE", "ATTACHMENT_TITLE", "ATTACHMENT_URL", "IMAGE_THUMBNAIL_PATH",
                "TOTAL_COMMENTS", "TOTAL_LIKES", "TOTAL_VIEWS", "CHAPTER_CODE", "CHAPTER_NAME",
                "CHAPTER_LOGO", "IS_LIKED", "IS_BOOKMARKED", "IS_PINNED", "TAGS", "LINK_URL",
                "STATUS", "CREATED_ON", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Every stored post, in feed order.
     */
    public ArrayList<NewsFeedInfo> getNewsFeedList() {
        // The cast makes the sort numeric, so ROW_NUM 9 comes before 10 even when the value is
        // held as text.
        return FromQuery("SELECT * FROM " + tblTable + " ORDER BY CAST(ROW_NUM AS INTEGER)",
                null);
    }

    /**
     * The stored posts from place start (0 is the first) up to, not including, place end: (20, 40)
     * is the second page of 20.
     */
    public ArrayList<NewsFeedInfo> getNewsFeedList(int start, int end) {
        // LIMIT is end minus start, floored at 0, and OFFSET is start. For (20, 40) that is LIMIT
        // 20 OFFSET 20. A reversed pair such as (40, 20) gives LIMIT 0 and an empty list.
        return FromQuery("SELECT * FROM " + tblTable + " ORDER BY CAST(ROW_NUM AS INTEGER)"
                        + " LIMIT ? OFFSET ?",
                new String[]{String.valueOf(Math.max(end - start, 0)), String.valueOf(start)});
    }

    private ArrayList<NewsFeedInfo> FromQuery(String sql, String[] args) {
        ArrayList<NewsFeedInfo> list = new ArrayList<NewsFeedInfo>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(cursorToObj(cursor));
            }
        } catch (Exception e) {
            // On any failure the posts already read are dropped, so a caller gets a whole result
            // or an empty list, never part of a page.
            list.clear();
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * Writes what a screen learnt of a post (its counts, the user's like and bookmark, its text) to
     * the stored post with the same POST_ID. The post keeps its place in the feed (ROW_NUM,
     * TOTAL_COUNT, SUB_ROW_NUM); a post that is not stored is not added, and a text the bean does
     * not hold (null) keeps the stored value.
     */
    public void updateNewsPost(NewsFeedInfo info) {
        // With no bean, no id or no table yet, there is no row this could update.
        if (info == null || info.getPOST_ID() == null || !Table_exists(tblTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        PutText(values, "POST_TYPE", info.getPOST_TYPE());
        PutText(values, "TITLE", info.getTITLE());
        PutText(values, "AUTHOR", info.getAUTHOR());
        PutText(values, "SHORT_DESCRIPTION", info.getSHORT_DESCRIPTION());
        PutText(values, "CAPTION", info.getCAPTION());
        PutText(values, "ATTACHEMNT", info.getATTACHEMNT());
        PutText(values, "ATTACHMENT_SIZE", info.getATTACHMENT_SIZE());
        PutText(values, "ATTACHMENT_TYPE", info.getATTACHMENT_TYPE());
        PutText(values, "ATTACHMENT_TITLE", info.getATTACHMENT_TITLE());
        PutText(values, "ATTACHMENT_URL", info.getATTACHMENT_URL());
        PutText(values, "IMAGE_THUMBNAIL_PATH", info.getIMAGE_THUMBNAIL_PATH());
        PutText(values, "CHAPTER_CODE", info.getCHAPTER_CODE());
        PutText(values, "CHAPTER_NAME", info.getCHAPTER_NAME());
        PutText(values, "CHAPTER_LOGO", info.getCHAPTER_LOGO());
        PutText(values, "TAGS", info.getTAGS());
        PutText(values, "LINK_URL", info.getLINK_URL());
        PutText(values, "STATUS", info.getSTATUS());
        PutText(values, "CREATED_ON", info.getCREATED_ON());
        PutText(values, "LAST_UPDATED", info.getLAST_UPDATED());
        // Counts and flags are always written, because the bean gives primitives rather than
        // nulls. A bean that never loaded them sets the stored counts to 0 and the flags to "0".
        values.put("TOTAL_COMMENTS", String.valueOf(info.getTOTAL_COMMENTS()));
        values.put("TOTAL_LIKES", String.valueOf(info.getTOTAL_LIKES()));
        values.put("TOTAL_VIEWS", String.valueOf(info.getTOTAL_VIEWS()));
        // Flags are stored as "1" or "0", the form that cursorToObj reads back through getBoolean.
        values.put("IS_LIKED", info.isIS_LIKED() ? "1" : "0");
        values.put("IS_BOOKMARKED", info.isIS_BOOKMARKED() ? "1" : "0");
        values.put("IS_PINNED", info.isIS_PINNED() ? "1" : "0");
        try {
            // This is an update only: when no row has this POST_ID, nothing changes. An exception
            // is swallowed, so the caller cannot tell whether the write happened.
            DBtracker.update(tblTable, values, "POST_ID = ?", new String[]{info.getPOST_ID()});
        } catch (Exception e) {
        }
    }

    /**
     * Only null is skipped. An empty string is still written and replaces the stored text.
     */
    private static void PutText(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    /**
     * Reads the row the cursor is already on without moving it, so the caller controls iteration.
     */
    private static NewsFeedInfo cursorToObj(Cursor cursor) {
        NewsFeedInfo obj = new NewsFeedInfo();
        obj.setROW_NUM(getInt(cursor, "ROW_NUM"));
        obj.setTOTAL_COUNT(getInt(cursor, "TOTAL_COUNT"));
        obj.setSUB_ROW_NUM(getInt(cursor, "SUB_ROW_NUM"));
        obj.setPOST_ID(getString(cursor, "POST_ID"));
        obj.setPOST_TYPE(getString(cursor, "POST_TYPE"));
        obj.setTITLE(getString(cursor, "TITLE"));
        obj.setAUTHOR(getString(cursor, "AUTHOR"));
        obj.setSHORT_DESCRIPTION(getString(cursor, "SHORT_DESCRIPTION"));
        obj.setCAPTION(getString(cursor, "CAPTION"));
        obj.setATTACHEMNT(getString(cursor, "ATTACHEMNT"));
        obj.setATTACHMENT_SIZE(getString(cursor, "ATTACHMENT_SIZE"));
        obj.setATTACHMENT_TYPE(getString(cursor, "ATTACHMENT_TYPE"));
        obj.setATTACHMENT_TITLE(getString(cursor, "ATTACHMENT_TITLE"));
        obj.setATTACHMENT_URL(getString(cursor, "ATTACHMENT_URL"));
        obj.setIMAGE_THUMBNAIL_PATH(getString(cursor, "IMAGE_THUMBNAIL_PATH"));
        obj.setTOTAL_COMMENTS(getInt(cursor, "TOTAL_COMMENTS"));
        obj.setTOTAL_LIKES(getInt(cursor, "TOTAL_LIKES"));
        obj.setTOTAL_VIEWS(getInt(cursor, "TOTAL_VIEWS"));
        obj.setCHAPTER_CODE(getString(cursor, "CHAPTER_CODE"));
        obj.setCHAPTER_NAME(getString(cursor, "CHAPTER_NAME"));
        obj.setCHAPTER_LOGO(getString(cursor, "CHAPTER_LOGO"));
        obj.setIS_LIKED(getBoolean(cursor, "IS_LIKED"));
        obj.setIS_BOOKMARKED(getBoolean(cursor, "IS_BOOKMARKED"));
        obj.setIS_PINNED(getBoolean(cursor, "IS_PINNED"));
        obj.setTAGS(getString(cursor, "TAGS"));
        obj.setLINK_URL(getString(cursor, "LINK_URL"));
        obj.setSTATUS(getString(cursor, "STATUS"));
        obj.setCREATED_ON(getString(cursor, "CREATED_ON"));
        obj.setLAST_UPDATED(getString(cursor, "LAST_UPDATED"));
        return obj;
    }
}
