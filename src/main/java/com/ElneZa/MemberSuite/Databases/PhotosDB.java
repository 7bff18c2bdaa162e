package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

/**
 * The photos of the current event's gallery: one ITEM per photo, keyed by PHOTO_ID, in
 * Photos_<event code without - and spaces>. A row holds PHOTO_PATH, THUMBNAIL_PATH, CAPTION,
 * UPLOADER_NAME, UPLOADER_PICTURE, DATE_CREATED (yyyy-MM-dd'T'HH:mm:ss), TOTAL_LIKES and IS_LIKED
 * (1 when the signed-in user likes it).
 */
public class PhotosDB extends MainDB {

    public PhotosDB(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // There is one table per event. The event code "AB-12 C" gives "Photos_AB12C".
        tblTable = "Photos_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("PHOTO_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"PHOTO_PATH", "THUMBNAIL_PATH", "CAPTION", "UPLOADER_NAME",
                "UPLOADER_PICTURE", "DATE_CREATED", "TOTAL_LIKES", "IS_LIKED", "LAST_UPDATED"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * Stores the signed-in user's like ("1") or unlike ("0") of a photo, with its new like count.
     */
    public void updatePhotoLikeStatus(String photoId, String isLiked, String totalLikes) {
        try {
            ContentValues values = new ContentValues();
            values.put("IS_LIKED", isLiked);
            values.put("TOTAL_LIKES", totalLikes);
            // This only changes an existing row. When the photo or its table is missing, nothing
            // is stored, and no error reaches the caller.
            DBtracker.update(tblTable, values, "PHOTO_ID=?",
                    new String[]{photoId == null ? "" : photoId});
        } catch (Exception e) {
        }
    }
}
