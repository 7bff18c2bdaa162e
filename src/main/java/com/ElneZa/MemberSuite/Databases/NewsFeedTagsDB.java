package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tags of the news feed, as the GetNewsFeedTags reply brings them: one ITEM per TAG, keyed by
 * TAG, in tblNewsFeedTags. Its caller replaces them on each fetch (DeleteAllBeforeInsert).
 */
public class NewsFeedTagsDB extends MainDB {

    public NewsFeedTagsDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE", "TO_DELETE");
        ObjEndTag = "ITEM";
        tblTable = "tblNewsFeedTags";
        PrimaryKey.clear();
        PrimaryKey.add("TAG");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"TAG"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The chips of the feed: first the localized "All" label, then each stored tag once, by name
     * in any case; blank tags are skipped.
     */
    public ArrayList<String> getNewsFeedTags() {
        ArrayList<String> tags = new ArrayList<String>();
        // "All" always comes first, even when no tag is stored or the query fails.
        tags.add(getMessage(context, "APP_All"));
        Cursor cursor = null;
        try {
            // Trimming lets " News" and "News" appear as one tag. DISTINCT is case-sensitive, so
            // "News" and "news" stay two tags; NOCASE affects only their order.
            cursor = DBtracker.rawQuery("SELECT DISTINCT TRIM(TAG) FROM " + tblTable
                    + " ORDER BY TRIM(TAG) COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                String tag = cursor.getString(0);
                // Blank tags are skipped. The contains check also keeps a tag that equals the
                // "All" label from appearing twice.
                if (CommonFunctions.HasValue(tag) && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cursor);
        return tags;
    }
}
