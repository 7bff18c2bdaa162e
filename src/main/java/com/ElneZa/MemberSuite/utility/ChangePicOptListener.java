package com.ElneZa.MemberSuite.utility;

/**
 * Hears the picture picker's "remove picture" choice.
 */
public interface ChangePicOptListener {
    /**
     * Called when the user picks the third option of openImagePicker's dialog, which is only
     * offered when a listener is given.
     */
    void onDeletePicture();
}
